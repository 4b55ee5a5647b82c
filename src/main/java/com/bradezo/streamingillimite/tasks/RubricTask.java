/*
 * Runs on its own thread. run sends "user_id" to the "rubrics" path through WebTask.get and posts
 * the list built by RubricListParser. The listener is set separately through
 * setOnFinishedListener.
 */
package com.bradezo.streamingillimite.tasks;

import com.bradezo.streamingillimite.models.Rubric;
import com.bradezo.streamingillimite.parsers.RubricListParser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fetches the rubrics, sorted by label.
 */
public class RubricTask extends WebTask<ArrayList<Rubric>> {

    private final int mUserId;

    public RubricTask(int userId) {
        mUserId = userId;
    }

    @Override
    public void run() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(mUserId));
        String data = get("rubrics", params);
        // On null, get has already reported the failure.
        if (data != null) {
            success(new RubricListParser().startParsing(data));
        }
    }
}
