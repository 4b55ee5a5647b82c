/*
 * Lists the app's custom permission names as string constants: A4S database provider read and
 * write, A4S sending, and C2D messages.
 */
package com.bradezo.streamingillimite;

public final class Manifest {
  public static final class permission {
    public static final String A4S_READ_DATABASE="com.bradezo.streamingillimite.provider.A4S_READ_DATABASE";
    public static final String A4S_SEND="com.bradezo.streamingillimite.permission.A4S_SEND";
    public static final String A4S_WRITE_DATABASE="com.bradezo.streamingillimite.provider.A4S_WRITE_DATABASE";
    public static final String C2D_MESSAGE="com.bradezo.streamingillimite.permission.C2D_MESSAGE";
  }
}
