package com.bradezo.streamingillimite.connection;

/**
 * Status code and body of a web service reply.
 */
public class WebResponse {

    /**
     * The reply's status code; WebTask takes 200 to 299 as success.
     */
    private final int code;
    private final String data;

    /**
     * Both values are final, so a reply cannot change after WebClient builds it.
     */
    public WebResponse(int code, String data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
