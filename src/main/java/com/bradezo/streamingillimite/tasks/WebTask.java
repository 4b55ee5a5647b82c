package com.bradezo.streamingillimite.tasks;

import android.os.Handler;
import android.os.Looper;

import com.bradezo.streamingillimite.connection.WebClient;
import com.bradezo.streamingillimite.connection.WebResponse;

import java.io.IOException;
import java.util.HashMap;

/**
 * Background thread that calls the web service and hands its result to the listener on the main
 * thread, since the listeners touch views.
 */
public abstract class WebTask<T> extends Thread {

    /**
     * System property holding the web service's address; a run or a test points it elsewhere.
     */
    public static final String API_URL_PROPERTY = "streamingillimite.api_url";
    public static final String DEFAULT_API_URL = "https://api.app-site.example/api/";

    /**
     * Bound to the main looper, so tasks created on any thread deliver their results on the main
     * thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ICallback<T> mListener;

    public void setOnFinishedListener(ICallback<T> listener) {
        mListener = listener;
    }

    protected static String url(String path) {
        // The property is read on every call, so a change made before a request applies to that
        // request. For example, "movies" with the default gives ".../api/movies".
        return System.getProperty(API_URL_PROPERTY, DEFAULT_API_URL) + path;
    }

    /**
     * GETs a service path; a failed request or a status that is not 2xx is reported to the
     * listener as a failure (with that status, or -1) and gives null.
     */
    protected String get(String path, HashMap<String, String> params) {
        try {
            WebResponse response = new WebClient().getRequest(url(path), params, false);
            // Integer division puts 200 to 299 on 2. For example, 204 passes and 302 or 404 fail.
            if (response.getCode() / 100 == 2) {
                return response.getData();
            }
            failure(response.getCode(), response.getData());
        } catch (IOException e) {
            failure(-1, e.toString());
        }
        return null;
    }

    protected void success(final T result) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // mListener is read when this runs, not when success is called.
                mListener.onSuccess(result);
            }
        });
    }

    protected void failure(final int code, final String message) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onFailure(code, message);
            }
        });
    }
}
