/*
 * Shows a titled grid of movies passed in the intent, and when one is tapped, fetches its full
 * details with a MovieDetailTask before opening MovieDetailsActivity. Grid clicks are switched off
 * while a fetch is pending and come back whenever setupMovieList runs again, which happens on
 * failure and on every resume. The wentToDetails and slideRight flags pick the slide transition
 * onResume applies after returning from the details, login or account screens.
 */
package com.bradezo.streamingillimite.activites;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradezo.streamingillimite.R;
import com.bradezo.streamingillimite.StreamingApplication;
import com.bradezo.streamingillimite.adapters.MovieGridAdapter;
import com.bradezo.streamingillimite.models.Movie;
import com.bradezo.streamingillimite.tasks.ICallback;
import com.bradezo.streamingillimite.tasks.MovieDetailTask;
import com.bradezo.streamingillimite.utils.Utils;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class MovieListActivity extends AppCompatActivity implements ICallback<Movie>, View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "MOVIE_LIST_TAG";

    private String title;
    private GridView mMovieGrid;
    private ProgressDialog mDialog;
    private Typeface mLaoTypeface;
    /**
     * Movies from the "list-movies" extra; a null list closes the activity in setupMovieList.
     */
    private ArrayList<Movie> movies;
    private boolean slideRight = true;
    /**
     * Set just before opening the details screen so the next onResume slides in from the left;
     * onResume clears it.
     */
    private boolean wentToDetails = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_list);

        Intent intent = getIntent();
        title = intent.getStringExtra("title-movie");
        movies = (ArrayList<Movie>) intent.getSerializableExtra("list-movies");
        setupFonts();
        setupMovieList();
        setupMovieListTitle(title);
        setupBackButton();
        ((StreamingApplication) getApplication()).trackActivity(this);

    }

    private void setupFonts() {
        mLaoTypeface = Typeface.createFromAsset(getAssets(), "fonts/lao.ttf");
    }

    private void setupMovieListTitle(String title) {
        TextView movieListTitle = (TextView) findViewById(R.id.movie_list_title);
        movieListTitle.setText(title);
    }


    /**
     * Called only after onItemClick has assigned mDialog, either directly when offline or through
     * onFailure; the dialog is dismissed only if it is still showing.
     */
    private void showNetworkErrorDialog() {
        ((StreamingApplication) getApplication()).trackAlertNetwork();
        Utils.checkConnection(this, null);

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }

    }

    /**
     * Each call builds a fresh adapter and registers this activity as the item listener again,
     * which is how clicks disabled in onItemClick come back.
     */
    private void setupMovieList() {
        if (movies != null) {
            MovieGridAdapter adapter = new MovieGridAdapter(this, R.layout.layout_grid_movie_item, movies);
            mMovieGrid = (GridView) findViewById(R.id.movie_grid);
            mMovieGrid.setAdapter(adapter);
            mMovieGrid.setOnItemClickListener(this);
        } else {
            finish();
        }
    }


    /**
     * Back closes the activity directly.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.movie_list_login_button_text:
                slideRight = false;
                startLoginActivity();
                ((StreamingApplication) getApplication()).trackGotoLogin("categories");
                break;

            case R.id.movie_list_account_button_text:
                slideRight = false;
                startAccountActivity();
                break;

            case R.id.movie_list_back_button:
                slideRight = true;
                finish();
                break;

        }
    }

    private void setupLoginButtons() {

        AutofitTextView loginText = (AutofitTextView) findViewById(R.id.movie_list_login_button_text);
        AutofitTextView accountText = (AutofitTextView) findViewById(R.id.movie_list_account_button_text);
        loginText.setTypeface(mLaoTypeface);
        accountText.setTypeface(mLaoTypeface);

        if (((StreamingApplication) getApplication()).isLoggedIn()) {
            loginText.setVisibility(View.GONE);
            accountText.setVisibility(View.VISIBLE);
            accountText.setOnClickListener(this);
        } else {
            loginText.setVisibility(View.VISIBLE);
            accountText.setVisibility(View.GONE);
            loginText.setOnClickListener(this);
        }
    }


    private void setupBackButton() {
        LinearLayout backButton = (LinearLayout) findViewById(R.id.movie_list_back_button);
        backButton.setOnClickListener(this);
    }

    private void startAccountActivity() {
        Intent intent = new Intent(this, AccountActivity.class);
        startActivity(intent);
    }

    private void startLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Running this on every resume restores grid clicks after a successful fetch has opened
        // the details screen.
        setupMovieList();

        setupLoginButtons();

        // Returning from details slides from the left, and other returns slide from the right;
        // there is no override after login or account, since those set slideRight to false.
        if(slideRight){
            if(wentToDetails){
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            } else {
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        }
        wentToDetails = false;
        slideRight = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onSuccess(Movie movie) {

        mDialog.dismiss();
        startMovieDetailsActivity(movie);
        ((StreamingApplication) getApplication()).trackSelectMovie(movie.getTitle());

    }

    /**
     * Passes the chosen movie, the whole grid list for the details strip and the title used in the
     * year/type line, under the keys MovieDetailsActivity reads.
     */
    private void startMovieDetailsActivity(Movie movie) {
        Intent intent = new Intent(this, MovieDetailsActivity.class);
        intent.putExtra("intent-details-movie", movie);
        intent.putExtra("intent-list-movie", movies);
        intent.putExtra("intent-category-title", title);
        wentToDetails = true;
        startActivity(intent);
    }

    @Override
    public void onFailure(int code, String message) {
        // Re-binding the grid restores the click listener removed in onItemClick before the error
        // is shown.
        setupMovieList();
        showNetworkErrorDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((StreamingApplication) getApplication()).trackSelectMovieVia(title);
        // Removing the listener blocks further taps, so only one detail request runs at a time.
        mMovieGrid.setOnItemClickListener(null);
        mDialog = Utils.showLoading(this);
        // Offline taps show the error and re-enable clicks at once, since no task will call back.
        if (Utils.isNetworkAvailable(this)) {
            mDialog.show();
            fetchMovieDetails(movies.get(position).getId());
        } else {
            showNetworkErrorDialog();
            mMovieGrid.setOnItemClickListener(this);
        }
    }

    /**
     * This activity is the task's listener, so the result comes back through onSuccess or
     * onFailure.
     */
    private void fetchMovieDetails(int id) {
        MovieDetailTask movieDetailTask = new MovieDetailTask(((StreamingApplication) getApplication()).getUserId(), id);
        movieDetailTask.setOnFinishedListener(this);
        movieDetailTask.start();
    }
}
