/*
 * Runs on its own thread. run sends the login and password to the "login" path through LoginParser
 * and posts one of three outcomes on the main thread. A null response becomes a failure with -1, a
 * response whose error is non-zero becomes a failure carrying that error, and anything else
 * becomes success with the response.
 */
package com.bradezo.streamingillimite.tasks;

import android.content.Context;

import com.bradezo.streamingillimite.models.LoginResponse;
import com.bradezo.streamingillimite.parsers.LoginParser;

import java.util.HashMap;

/**
 * Checks a login and password; a refused login ends in onFailure with its error code (1100).
 */
public class LoginTask extends WebTask<LoginResponse> {

    private final Context mContext;
    private final String mLogin;
    private final String mPassword;

    public LoginTask(Context context, String login, String password, ICallback<LoginResponse> callback) {
        mContext = context;
        mLogin = login;
        mPassword = password;
        setOnFinishedListener(callback);
    }

    @Override
    public void run() {
        HashMap<String, String> params = new HashMap<>();
        params.put("login", mLogin);
        params.put("password", mPassword);
        LoginResponse response = new LoginParser(mContext, url("login"), params).getLogin();
        // Checked first because getError would otherwise be called on null.
        if (response == null) {
            failure(-1, "login failed");
        } else if (response.getError() != 0) {
            failure(response.getError(), "login refused");
        } else {
            success(response);
        }
    }
}
