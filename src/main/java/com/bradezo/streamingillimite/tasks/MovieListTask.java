/*
 * Runs on its own thread. run sends "user_id" and "rubric_id" to the "movies" path through
 * WebTask.get and posts the list parsed by MovieListParser. The constructor takes no listener, so
 * setOnFinishedListener must be called before the result is posted.
 */
package com.bradezo.streamingillimite.tasks;

import com.bradezo.streamingillimite.models.Movie;
import com.bradezo.streamingillimite.parsers.MovieListParser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fetches the movies of one rubric.
 */
public class MovieListTask extends WebTask<ArrayList<Movie>> {

    private final int mUserId;
    private final int mRubricId;

    public MovieListTask(int userId, int rubricId) {
        mUserId = userId;
        mRubricId = rubricId;
    }

    @Override
    public void run() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(mUserId));
        params.put("rubric_id", String.valueOf(mRubricId));
        String data = get("movies", params);
        // On null, get has already posted the failure, so nothing more is sent.
        if (data != null) {
            success(new MovieListParser().startParsing(data));
        }
    }
}
