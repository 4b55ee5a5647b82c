/*
 * Performs blocking HTTP GET requests with OkHttp and returns the status code and body as a
 * WebResponse. Query parameters are appended to the URL, and basic-auth challenges can be answered
 * through an authenticator. A new client with fixed timeouts is built for each call. Network
 * failures come out as IOException, while non-success status codes are returned rather than
 * thrown.
 */
package com.bradezo.streamingillimite.connection;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class WebClient {

    /**
     * Timeouts are in seconds and are applied to the client builder before each request.
     */
    public final static int CONNECTION_TIMEOUT = 30;
    public final static int READ_TIMEOUT = 30;
    public final static int WRITE_TIMEOUT = 10;
    private final static String TAG = "WebClient";

    public WebResponse getRequest(String url, HashMap<String, String> nvps, boolean
            basicAuth) throws IOException {

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        if (nvps != null) {
            Iterator i = nvps.entrySet().iterator();
            String sep = "?";
            while (i.hasNext()) {
                Map.Entry pair = (Map.Entry) i.next();
                url = url + sep + pair.getKey() + "=" + URLEncoder.encode(pair.getValue().toString(), "utf-8");
                sep = "&";
            }
        }
        if (basicAuth) {
            // OkHttp calls the authenticator only after a 401 challenge, so credentials are sent
            // only once the server asks for them.
            clientBuilder.authenticator(new Authenticator() {
                public Request authenticate(Route route, Response response) throws IOException {
                    // The first 401 counts 1 and retries, the second counts 2 and retries, the
                    // third counts 3 and stops. That allows at most two authenticated retries, and
                    // the final 401 reaches the caller as a normal response.
                    if (responseCount(response) >= 3) {
                        return null; // If we've failed 3 times, give up.
                    }

                    String credential = Credentials.basic("YOUR_API_USERNAME", "YOUR_API_PASSWORD");
                    return response.request().newBuilder().header("Authorization", credential).build();
                }
            });
        }

        clientBuilder.connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
        clientBuilder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);

        OkHttpClient client = clientBuilder.build();

        Request request = new Request.Builder().url(url).build();

        // execute blocks the calling thread until a response arrives, so callers must run it off
        // the main thread.
        Response response = client.newCall(request).execute();

        // string() reads the whole body into memory and closes it.
        return new WebResponse(response.code(), response.body().string());

    }

    /**
     * Counts this response plus each earlier one linked through priorResponse, so a first reply
     * counts 1.
     */
    private int responseCount(Response response) {
        int result = 1;
        while ((response = response.priorResponse()) != null) {
            result++;
        }
        return result;
    }
}
