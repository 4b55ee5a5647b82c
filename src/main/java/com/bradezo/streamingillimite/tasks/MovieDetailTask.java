/*
 * Runs on its own thread. run sends "user_id" and "movie_id" as strings to the "movie" path
 * through WebTask.get, parses the body with MovieDetailParser and posts the Movie. The constructor
 * takes no listener, so setOnFinishedListener must be called before the result is posted.
 */
package com.bradezo.streamingillimite.tasks;

import com.bradezo.streamingillimite.models.Movie;
import com.bradezo.streamingillimite.parsers.MovieDetailParser;

import java.util.HashMap;

/**
 * Fetches the details of one movie.
 */
public class MovieDetailTask extends WebTask<Movie> {

    private final int mUserId;
    private final int mMovieId;

    public MovieDetailTask(int userId, int movieId) {
        mUserId = userId;
        mMovieId = movieId;
    }

    @Override
    public void run() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(mUserId));
        params.put("movie_id", String.valueOf(mMovieId));
        String data = get("movie", params);
        // On null, get has already posted the failure, so nothing more is sent.
        if (data != null) {
            success(new MovieDetailParser().startParsing(data));
        }
    }
}
