/*
 * Checks on a background thread whether a remote configuration allows account creation, and
 * reports the answer to the callback on the activity's UI thread. run fetches the configuration
 * and reads data.FR.ShowCreateAccountLink, calling success(true) only for "1", failure with code 1
 * for any other value, and failure with -1 for request or JSON errors.
 */
package com.synelin.streamingillimite.tasks;

import android.app.Activity;
import android.text.TextUtils;

import com.bradezo.streamingillimite.connection.WebClient;
import com.bradezo.streamingillimite.connection.WebResponse;
import com.bradezo.streamingillimite.tasks.ICallback;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountCreationTask extends Thread {

    private final Activity mContext;
    private final ICallback<Boolean> mCallback;

    public AccountCreationTask(Activity context, ICallback<Boolean> callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    public void run() {
        WebClient webClient = new WebClient();
        WebResponse response;

        try {
            // The configuration address is a setting, so a run or a test can point it elsewhere.
            response = webClient.getRequest(System.getProperty("streamingillimite.config_url",
                    "https://config.example/configuration/getall?application_id=<APPLICATION_ID>&login=<LOGIN>&pass=<PASSWORD>"), null, false);
        } catch (IOException e) {
            // An IO error becomes code -1, so the single check below handles it the same way as a
            // response whose code is -1.
            response = new WebResponse(-1, "");
        }

        if (response.getCode() == -1) {
            failure(-1, "failed.");
            return;
        }

        try {
            // A body that is not JSON, or lacks data, FR or the flag, throws JSONException and
            // ends as failure -1.
            JSONObject data = (new JSONObject(response.getData())).getJSONObject("data");
            JSONObject fr = data.getJSONObject("FR");
            String showCreateAccount = fr.getString("ShowCreateAccountLink");

            // The remote configuration enables account creation with the value "1"
            if (TextUtils.equals(showCreateAccount, "1")) {
                success(true);
            } else {
                // Code 1 marks a readable "disabled" answer, apart from the -1 errors.
                failure(1, "");
            }

        } catch (JSONException e) {
            failure(-1, "Json failure: " + e);
        }
    }

    private void failure(final int code, final String response) {
        // Posting through the activity moves the callback off this worker thread onto the UI
        // thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCallback.onFailure(code, response);
            }
        });
    }

    private void success(final boolean response) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCallback.onSuccess(response);
            }
        });
    }
}
