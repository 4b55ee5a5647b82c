/*
 * Runs on its own thread. run sends the user id as "user_id" to the "account" path through
 * AccountParser and posts the parsed Account to the callback given to the constructor. When
 * nothing could be parsed, it posts a failure with code -1 instead.
 */
package com.bradezo.streamingillimite.tasks;

import com.bradezo.streamingillimite.models.Account;
import com.bradezo.streamingillimite.parsers.AccountParser;

import java.util.HashMap;

/**
 * Fetches the account of a user id.
 */
public class AccountTask extends WebTask<Account> {

    private final String mUserId;

    public AccountTask(ICallback<Account> callback, String userId) {
        mUserId = userId;
        setOnFinishedListener(callback);
    }

    @Override
    public void run() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", mUserId);
        Account account = new AccountParser(url("account"), params).getAccount();
        if (account == null) {
            failure(-1, "no account");
        } else {
            success(account);
        }
    }
}
