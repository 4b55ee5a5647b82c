// Stand-in for the push SDK's logger (the SDK is not served by any registry).
package com.ad4screen.sdk;

public final class Log {

    public static void internal(String message) {
        android.util.Log.d("A4S", message);
    }
}
