/*
 * Shows one movie's detail page from the Movie passed in the launching intent. updateMovieDetails
 * binds the cover, title, length, year/type line, directors, actors, age badge and synopsis, and
 * tapping the cover opens the player or the login screen. On tablets, a horizontal strip of
 * related movies from the same intent is laid out once the window first gains focus, because its
 * cover and divider widths come from the measured gap between the two navigator buttons. Tapping a
 * strip item runs a MovieDetailTask; onSuccess swaps mCurrentMovie and re-binds every detail view
 * in place, while onFailure offers a retry of the last requested id. The left and right navigators
 * scroll the strip one cover-plus-divider step at a time.
 */
package com.bradezo.streamingillimite.activites;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bradezo.streamingillimite.R;
import com.bradezo.streamingillimite.StreamingApplication;
import com.bradezo.streamingillimite.adapters.MovieDetailsListAdapter;
import com.bradezo.streamingillimite.models.Movie;
import com.bradezo.streamingillimite.tasks.ICallback;
import com.bradezo.streamingillimite.tasks.MovieDetailTask;
import com.bradezo.streamingillimite.utils.Constant;
import com.bradezo.streamingillimite.utils.Utils;
import com.bradezo.streamingillimite.views.HorizontalListView;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import me.grantland.widget.AutofitTextView;

public class MovieDetailsActivity extends AppCompatActivity implements ICallback<Movie>, View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "DetailsActivity";

    /**
     * Movie currently shown; it starts as the intent's movie and is replaced each time a strip
     * fetch succeeds.
     */
    private Movie mCurrentMovie;
    /**
     * Loading dialog created in onItemClick; onSuccess and onFailure dismiss it, so they rely on a
     * fetch having been started from the strip.
     */
    private ProgressDialog mDialog;

    private Typeface mLaoTypeface;
    private Typeface mLaoBoldTypeface;
    private ArrayList<Movie> mMovies;
    private HorizontalListView mSameTypeMovieList;
    private int mScrollCounter = 0;
    /**
     * Cleared by the login and account buttons and set back to true at the end of each onResume;
     * together with firstTime it decides whether the slide-in transition is applied.
     */
    private boolean slideRight = true;
    private boolean firstTime = true;
    private String mCategoryTitle;
    /**
     * Guards onWindowFocusChanged so the strip is sized and filled only once, even though focus
     * changes many times.
     */
    private boolean mListCreated = false;
    /**
     * Id of the last movie passed to fetchMovieDetails, kept so the retry in onFailure can request
     * it again.
     */
    private int mRequestedMovieId;

    /**
     * Length of one strip step, one cover plus one divider, computed in onWindowFocusChanged and
     * multiplied by the target index in moveListBy.
     */
    private int mWidthToScroll = 0;
    private int mListChildCount = 0;
    /**
     * Divider width in the reference layout; only its ratio to LIST_REAL_WIDTH is used, so
     * dividers scale with the actual strip width.
     */
    public static final float LIST_DIVIDER_REAL_WIDTH = 10.0f;
    public static final float LIST_REAL_WIDTH = 1414.0f;

    /**
     * Number of covers that fit across the strip at once.
     */
    public static final int LIST_ITEM_NUMBER = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_details);
        // The movie and category title come from the extras set by the launching screen; a missing
        // movie closes the activity before any detail view is bound.
        mCurrentMovie = (Movie) getIntent().getSerializableExtra("intent-details-movie");
        mCategoryTitle = getIntent().getStringExtra("intent-category-title");
        if (mCurrentMovie == null) {
            finish();
        } else {
            // Fonts are loaded first because every setup method called by updateMovieDetails reads
            // mLaoTypeface or mLaoBoldTypeface.
            setupFonts();
            setupBackButton();
            updateMovieDetails();
        }

        // Only the container and navigator clicks are set up here; the strip's contents wait for
        // onWindowFocusChanged, when its width is known.
        if (StreamingApplication.isTablet) {
            showBottomList();
            setupNavigationButtons();
        }
    }

    /**
     * Re-binds every detail view from mCurrentMovie, so it serves both the first display and each
     * movie loaded from the strip; each call also records a tracking event.
     */
    private void updateMovieDetails() {
        setupMovieCover();
        setupMovieTitle();
        setupMovieLength();
        setupMovieYearType();
        setupMovieDirectors();
        setupMovieActors();
        setupMovieRestrictionAge();
        setupMovieDescription();
        setupPlayerButton();
        ((StreamingApplication) getApplication()).trackActivity(this);
    }

    private void setupNavigationButtons() {
        RelativeLayout leftButton = (RelativeLayout) findViewById(R.id.movie_details_list_navigator_left);
        leftButton.setOnClickListener(this);
        RelativeLayout rightButton = (RelativeLayout) findViewById(R.id.movie_details_list_navigator_right);
        rightButton.setOnClickListener(this);

    }

    private void showBottomList() {
        RelativeLayout container = (RelativeLayout) findViewById(R.id.movie_details_list_container);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * The related movies come from the intent extra, and because this runs only once, loading
     * another movie leaves the strip unchanged.
     */
    private void setupMovieList(int coverWidth,int dividerWidth) {

        mMovies = (ArrayList<Movie>) getIntent().getSerializableExtra("intent-list-movie");
        MovieDetailsListAdapter adapter = new MovieDetailsListAdapter(this, R.layout.layout_movie_detail_list_item, mMovies,coverWidth,dividerWidth);
        mSameTypeMovieList = (HorizontalListView) findViewById(R.id.movie_details_list);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mSameTypeMovieList.getLayoutParams();
        // The strip height is the cover width scaled by the adapter's cover ratio, so items keep
        // that aspect.
        params.height = (int)(coverWidth*MovieDetailsListAdapter.COVER_RATIO);

        mSameTypeMovieList.setLayoutParams(params);
        mSameTypeMovieList.setAdapter(adapter);
        mSameTypeMovieList.setOnItemClickListener(this);
        mListChildCount = mSameTypeMovieList.getChildCount();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Views have positions only after layout, so the strip is sized here rather than in
        // onCreate, where the navigator gap would still read as zero.
        if (Utils.isTablet(this)) {
            if(!mListCreated) {
                int listWidth = getListViewWidth();
                // The divider keeps its reference share of the width: a 1414 px strip gives
                // (int)(1414 * 10/1414) = 10, and a 707 px strip gives 5.
                int dividerWidth = (int) (listWidth*(LIST_DIVIDER_REAL_WIDTH/LIST_REAL_WIDTH));

                // Six covers share what remains after five dividers: 1414 px gives (1414 - 50) / 6
                // = 227, so one scroll step is 227 + 10 = 237.
                int coverWidth = (listWidth - (dividerWidth * (LIST_ITEM_NUMBER-1))) / LIST_ITEM_NUMBER;

                mWidthToScroll = (coverWidth+dividerWidth);
                setupMovieList(coverWidth,dividerWidth);

                mListCreated = true;
            }
        }
    }

    /**
     * The strip width is the gap between the left navigator's right edge and the right navigator's
     * left edge, which is valid only once layout has run.
     */
    private int getListViewWidth() {

        RelativeLayout rightNavigator = (RelativeLayout) findViewById(R.id.movie_details_list_navigator_right);
        RelativeLayout leftNavigator = (RelativeLayout) findViewById(R.id.movie_details_list_navigator_left);
        return rightNavigator.getLeft() - leftNavigator.getRight();



    }

    /**
     * The whole cover container acts as the play button; onClick handles it.
     */
    private void setupPlayerButton() {
        RelativeLayout player = (RelativeLayout) findViewById(R.id.movie_details_cover_container);
        player.setOnClickListener(this);
    }

    private void setupMovieCover() {
        ImageView coverImage = (ImageView) findViewById(R.id.movie_details_cover);
        Glide.with(this).load(mCurrentMovie.getCoverUrl()).into(coverImage);
    }

    private void setupMovieDescription() {
        TextView synopsisTitle = (TextView) findViewById(R.id.movie_details_synopsis_title);
        synopsisTitle.setTypeface(mLaoBoldTypeface);

        TextView description = (TextView) findViewById(R.id.movie_details_synopsis_description);
        setText(description, mCurrentMovie.getSynopsis());
        description.setTypeface(mLaoTypeface);

        // The synopsis heading is hidden when there is no text, while the description view stays
        // and shows an empty string.
        if (mCurrentMovie.getSynopsis() == null || mCurrentMovie.getSynopsis().isEmpty()) {
            synopsisTitle.setVisibility(View.GONE);
        }


    }

    private void setupMovieRestrictionAge() {
        RelativeLayout ageContainer = (RelativeLayout) findViewById(R.id.movie_details_restriction_container);

        // Restriction ids 0 and 1 hide the badge outright; otherwise the image is looked up by
        // restriction age, and an age with no mapped drawable also hides it.
        if (mCurrentMovie.getRestrictionId() == 0 || mCurrentMovie.getRestrictionId() == 1) {
            ageContainer.setVisibility(View.GONE);
            return;
        }

        HashMap<Integer, Integer> restrictionAgeResource = Constant.getRestrictionAgeResource();
        if (restrictionAgeResource.get(mCurrentMovie.getRestrictionAge()) != null) {
            ImageView restrictionImage = (ImageView) findViewById(R.id.movie_details_restriction_circle);
            // The Integer from the map is unboxed to a drawable resource id; the null check above
            // ensures the key is present.
            restrictionImage.setImageResource(restrictionAgeResource.get(mCurrentMovie.getRestrictionAge()));
            ageContainer.setVisibility(View.VISIBLE);
        } else {
            ageContainer.setVisibility(View.GONE);
        }
    }

    private void setupMovieActors() {
        TextView actorsText = (TextView) findViewById(R.id.movie_details_actors);
        // Null or empty actor text hides the whole line instead of showing the lead-in label
        // alone.
        if (mCurrentMovie.getActors() == null || mCurrentMovie.getActors().isEmpty()) {
            actorsText.setVisibility(View.GONE);
            return;
        }
        // The label resource is followed by a space and then the pipe-separated names joined with
        // commas.
        String actors = getResources().getString(R.string.movie_details_actors_beginning_text) + " " + splitText(mCurrentMovie.getActors());
        setText(actorsText, actors);
        actorsText.setTypeface(mLaoTypeface);
    }

    private void setupMovieDirectors() {
        TextView directorsText = (TextView) findViewById(R.id.movie_details_directors);
        if (mCurrentMovie.getDirectors() == null || mCurrentMovie.getDirectors().isEmpty()) {
            directorsText.setVisibility(View.GONE);
            return;
        }
        String directors = getResources().getString(R.string.movie_details_directors_beginning_text) + " " + splitText(mCurrentMovie.getDirectors());
        setText(directorsText, directors);
        directorsText.setTypeface(mLaoTypeface);
    }

    /**
     * Turns pipe-separated names into comma-separated ones: "A|B|C" gives "A,B,C" with no space
     * after each comma, and text without a pipe is returned unchanged.
     */
    private String splitText(String divided) {

        String formattedString = "";
        if (divided.contains("|")) {

            // Pattern.quote is needed because a bare "|" is a regex alternation of two empty
            // patterns, which would split between every character. String.split drops trailing
            // empty parts, so "A|B|" gives "A,B", while "|A" keeps an empty first part and gives
            // ",A".
            String[] parts = divided.split(Pattern.quote("|"));
            for (int i = 0; i < parts.length; i++) {
                if (i == 0) {
                    formattedString += parts[i];
                } else {
                    formattedString += "," + parts[i];
                }
            }

        } else {

            formattedString = divided;

        }
        return formattedString;
    }

    private void setupMovieYearType() {
        TextView yearTypeText = (TextView) findViewById(R.id.movie_details_year_type_version);
        String yearFieldText;
        // A production year of 0 switches to the format without a year; the category title is
        // prefixed with a space in both formats.
        if (mCurrentMovie.getProductionYear() == 0) {
            yearFieldText = Constant.movieZeroYearTypeStructure(" " + mCategoryTitle, mCurrentMovie.getType(),mCurrentMovie.getVideoFormat());
        }
        else {
            yearFieldText = Constant.movieYearTypeStructure(mCurrentMovie.getProductionYear(), " " + mCategoryTitle, mCurrentMovie.getType(),mCurrentMovie.getVideoFormat());
        }
        setText(yearTypeText, yearFieldText);
        yearTypeText.setTypeface(mLaoTypeface);
    }

    private void setupMovieLength() {
        // A length of 0 hides both the length text and the divider beside it instead of showing "0
        // min.".
        if (mCurrentMovie.getLength() != 0) {
            showLength();
        } else {
            hideLength();
        }
    }

    private void hideLength() {
        TextView lengthText = (TextView) findViewById(R.id.movie_details_movieLength);
        lengthText.setVisibility(View.GONE);
        ImageView divider = (ImageView) findViewById(R.id.movie_details_length_divider);
        divider.setVisibility(View.GONE);
    }

    private void showLength() {
        TextView lengthText = (TextView) findViewById(R.id.movie_details_movieLength);
        lengthText.setVisibility(View.VISIBLE);
        ImageView divider = (ImageView) findViewById(R.id.movie_details_length_divider);
        divider.setVisibility(View.VISIBLE);
        // Integer division truncates: a length of 5430 shows "90 min.", and any nonzero length
        // under 60 shows "0 min.".
        int convertedLength = mCurrentMovie.getLength() / 60;
        String displayedLength = convertedLength + " min.";
        lengthText.setText(displayedLength);
        lengthText.setTypeface(mLaoTypeface);
    }


    private void setupMovieTitle() {
        TextView titleText = (TextView) findViewById(R.id.movie_details_movie_title);
        if (mCurrentMovie.getTitle() != null) {
            titleText.setText(mCurrentMovie.getTitle());
        } else {
            titleText.setText("");
        }
        titleText.setTypeface(mLaoBoldTypeface);
    }

    /**
     * Null-safe setter for Movie fields that may be null; null becomes an empty string.
     */
    private void setText(TextView view, String text) {
        if (text != null) {
            view.setText(text);
        } else {
            view.setText("");
        }
    }


    private void setupFonts() {
        mLaoTypeface = Typeface.createFromAsset(getAssets(), "fonts/lao.ttf");
        mLaoBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/laoBold.ttf");
    }

    private void setupBackButton() {
        LinearLayout backButton = (LinearLayout) findViewById(R.id.movie_details_back_button);
        backButton.setOnClickListener(this);
    }

    private void startAccountActivity() {
        Intent intent = new Intent(this, AccountActivity.class);
        startActivity(intent);
    }

    /**
     * The boolean goes into the "login_click_source" extra: true when the play cover triggers
     * login, false when it comes from the header login button.
     */
    private void startLoginActivity(boolean extra) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("login_click_source", extra);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The watch press is tracked before any check, so it also counts taps that end in a
            // network error or a login prompt.
            case R.id.movie_details_cover_container:
                ((StreamingApplication) getApplication()).trackPressWatchNow(mCurrentMovie.getTitle());
                if (Utils.isNetworkAvailable(this)) {
                    // Playback needs both a network and a logged-in user; otherwise the login
                    // screen opens with the play-cover flag.
                    if(((StreamingApplication)getApplication()).isLoggedIn()){
                        startVideoPlayerActivity();
                    } else {
                        startLoginActivity(true);
                    }
                } else {
                    Utils.showNetworkErrorDialog(this,null);
                }
                break;
            case R.id.movie_details_back_button:
                finish();
                break;

            case R.id.movie_details_list_navigator_left:
                moveListBy(-1);
                break;

            case R.id.movie_details_list_navigator_right:
                moveListBy(1);
                break;


            case R.id.movie_details_login_button_text:
                // Cleared before leaving for login or account; onResume sets it back to true.
                slideRight = false;
                startLoginActivity(false);
                ((StreamingApplication) getApplication()).trackGotoLogin("movie");
                break;


            case R.id.movie_details_account_button_text:
                slideRight = false;
                startAccountActivity();
                break;


        }
    }

    /**
     * Steps from the first visible item: with first visible position 3 and offset 1, the index is
     * 4 and a 1414 px strip scrolls to x = 4 * 237 = 948.
     */
    private void moveListBy(int offset) {
        int index = mSameTypeMovieList.getFirstVisiblePosition() + offset;
        mSameTypeMovieList.setSelection(index);
        mSameTypeMovieList.scrollTo(mWidthToScroll * index);
    }

    /**
     * The delivery URL is used both as the intent data and as the "video_name" extra; content_type
     * is fixed at 1.
     */
    private void startVideoPlayerActivity() {
        Intent mpdIntent = new Intent(this, PlayerActivity.class)
                .setData(Uri.parse(mCurrentMovie.getDeliveryUrl()))
                .putExtra("content_type", 1)
                .putExtra("video_name", mCurrentMovie.getDeliveryUrl());
        startActivity(mpdIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume so the header shows account or login to match the login state
        // after returning from either screen.
        setupLoginButtons();

        // firstTime limits the slide transition to the first resume, and slideRight skips it when
        // the previous action opened login or account.
        if (slideRight && firstTime) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            firstTime = false;
        }
        slideRight = true;

        Paper.book().write("activity_selected_key", 2);

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Exactly one of the two header buttons is visible and clickable, chosen by login state, and
     * both get the regular font.
     */
    private void setupLoginButtons() {

        AutofitTextView loginText = (AutofitTextView) findViewById(R.id.movie_details_login_button_text);
        AutofitTextView accountText = (AutofitTextView) findViewById(R.id.movie_details_account_button_text);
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

    @Override
    public void onSuccess(Movie movie) {
        // Replaces the shown movie in place; the strip and mListCreated are untouched, so the
        // related list stays the one from the intent.
        mDialog.dismiss();
        mCurrentMovie = movie;
        updateMovieDetails();
    }

    @Override
    public void onFailure(int code, String message) {
        mDialog.dismiss();
        Utils.showNetworkErrorDialog(this, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Retry re-fetches the movie whose request failed.
                fetchMovieDetails(mRequestedMovieId);
                return null;
            }
        });
    }

    /**
     * Records the id before starting the task so the retry in onFailure knows which movie to
     * request; this activity is the task's listener, so the result arrives in onSuccess or
     * onFailure.
     */
    private void fetchMovieDetails(int id) {
        mRequestedMovieId = id;
        MovieDetailTask movieDetailTask = new MovieDetailTask(((StreamingApplication) getApplication()).getUserId(), id);
        movieDetailTask.setOnFinishedListener(this);
        movieDetailTask.start();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The loading dialog is created before the network check and dismissed right away when
        // offline; in that case the alert is tracked and no task starts.
        mDialog = Utils.showLoading(this);
        // The tapped position indexes mMovies, the same list given to the strip adapter.
        int movieId = mMovies.get(position).getId();
        if (Utils.isNetworkAvailable(this)) {
            fetchMovieDetails(movieId);
        } else {
            mDialog.dismiss();
            Utils.showNetworkErrorDialog(this,null);
            ((StreamingApplication) getApplication()).trackAlertNetwork();
        }

    }
}
