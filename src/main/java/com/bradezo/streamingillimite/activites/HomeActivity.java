/*
 * Shows the home list of rubrics read from the Paper book key "rubrics". Tapping one fetches its
 * movies with a MovieListTask and opens MovieListActivity with them. While a fetch runs, item
 * clicks are detached and a loading dialog is shown until onSuccess or onFailure dismisses it.
 * setupRubricList, run again in onFailure and onResume, rebuilds the adapter and reattaches the
 * click listener. onResume also picks the login or account button by login state, plays the entry
 * animation and restores the saved scroll position.
 */
package com.bradezo.streamingillimite.activites;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ad4screen.sdk.activities.A4SActivity;
import com.bradezo.streamingillimite.R;
import com.bradezo.streamingillimite.StreamingApplication;
import com.bradezo.streamingillimite.adapters.HomeListAdapter;
import com.bradezo.streamingillimite.models.Movie;
import com.bradezo.streamingillimite.models.Rubric;
import com.bradezo.streamingillimite.tasks.ICallback;
import com.bradezo.streamingillimite.tasks.MovieListTask;
import com.bradezo.streamingillimite.utils.Utils;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import me.grantland.widget.AutofitTextView;

public class HomeActivity extends A4SActivity implements ICallback<ArrayList<Movie>>, View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "HOME_TAG";
    private Typeface mLaoTypeface;
    private Typeface mLaoBoldTypeface;
    private ListView mRubricList;
    private ProgressDialog mDialog;
    private String selectedRubricLabel;
    /**
     * Item clicks index into this list. setupRubricList rereads "rubrics" into it with each new
     * adapter, so both stay in the same order.
     */
    private ArrayList<Rubric> savedRubrics;
    /**
     * Cleared when the user opens login, account or info, so the next onResume sets no slide of
     * its own; onResume then sets it back to true.
     */
    private boolean slideRight = true;
    /**
     * Stays true until the first onResume that runs with slideRight set; that resume uses the
     * right-slide pair once, and later ones slide left.
     */
    private boolean firstLaunch = true;
    /**
     * Saved in onItemClick and applied in onResume, so returning from a rubric's movie list
     * reopens the list where it was; 0 and 0 mean the top.
     */
    private int mLastVisiblePosition = 0;
    private int mLastVisibleOffset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        setupFonts();
        setupButtons();
        setLogoFont();

        ((StreamingApplication) getApplication()).trackActivity(this);

    }

    private void setupFonts() {
        mLaoTypeface = Typeface.createFromAsset(getAssets(), "fonts/lao.ttf");
        mLaoBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/laoBold.ttf");
    }

    private void setLogoFont() {

        TextView logoTextFirst = (TextView) findViewById(R.id.home_logo_text_firstPart);
        logoTextFirst.setTypeface(mLaoBoldTypeface);

        TextView logoTextSecond = (TextView) findViewById(R.id.home_logo_text_secondPart);
        logoTextSecond.setTypeface(mLaoTypeface);
    }

    /**
     * Builds a new adapter on every call and rereads the stored rubrics so the list and
     * savedRubrics stay in step; it also sets the item listener that onItemClick removes.
     */
    private void setupRubricList() {
        mRubricList = (ListView) findViewById(R.id.home_rubric_list);
        savedRubrics = Paper.book().read("rubrics");
        HomeListAdapter listAdapter = new HomeListAdapter(this, R.layout.row_list_home, savedRubrics);
        mRubricList.setAdapter(listAdapter);
        mRubricList.setOnItemClickListener(this);
    }

    private void setupButtons() {
        RelativeLayout infoButton = (RelativeLayout) findViewById(R.id.home_info);
        infoButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_login_button_text: {

                slideRight = false;
                startLoginActivity();
                ((StreamingApplication) getApplication()).trackGotoLogin("Home");
                break;
            }
            case R.id.home_account_button_text: {

                slideRight = false;
                startAccountActivity();
                break;
            }
            case R.id.home_info: {

                slideRight = false;
                System.gc();
                startInfoActivity();

                ((StreamingApplication) getApplication()).trackHomeInfo();
                break;
            }


        }
    }

    private void startAccountActivity() {
        Intent intent = new Intent(this, AccountActivity.class);
        startActivity(intent);
    }

    private void startLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    private void startInfoActivity() {
        Intent intent = new Intent(this, InfoActivity.class);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a network the tap only raises the error dialog, and the list stays clickable.
        if (Utils.isNetworkAvailable(this)) {
            mLastVisiblePosition = mRubricList.getFirstVisiblePosition();
            View v = mRubricList.getChildAt(0);
            // getTop of the first visible child is its pixel offset from the list top, negative
            // when it is partly scrolled off; with no child the offset is 0.
            mLastVisibleOffset = (v == null) ? 0 : v.getTop();

            // Detaching the listener stops a second tap from starting another fetch until
            // setupRubricList reattaches it.
            mRubricList.setOnItemClickListener(null);
            mDialog = Utils.showLoading(this);
            selectedRubricLabel = savedRubrics.get(position).getLabel();
            fetchMovieList(savedRubrics.get(position).getId());
            ((StreamingApplication) getApplication()).trackCategorySelection(savedRubrics.get(position).getLabel());
        } else {
            showNetworkErrorDialog();
        }

    }

    /**
     * The user id is -1 when logged out, as getUserId returns. This activity is the listener, so
     * the result comes back through onSuccess or onFailure.
     */
    private void fetchMovieList(int rubricId) {
        MovieListTask movieListTask = new MovieListTask(((StreamingApplication) getApplication()).getUserId(), rubricId);
        movieListTask.setOnFinishedListener(this);
        movieListTask.start();
    }

    private void startMovieListActivity(ArrayList<Movie> movies) {
        Intent intent = new Intent(this, MovieListActivity.class);
        // The title and the movie list travel as the extras "title-movie" and "list-movies".
        intent.putExtra("title-movie", selectedRubricLabel);
        intent.putExtra("list-movies", movies);
        startActivity(intent);

    }

    @Override
    public void onResume() {
        super.onResume();
        setupLoginButtonText();
        setupRubricList();
        // The first launch plays slide_in_right/slide_out_right once, and later returns play
        // slide_in_left/slide_out_left. After a login, account or info tap, no transition is set
        // here.
        if (slideRight) {
            if (!firstLaunch) {
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            } else {
                firstLaunch = false;
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        }
        slideRight = true;
        // Restores the saved scroll after setupRubricList set a new adapter, which would otherwise
        // show the list from the top.
        mRubricList.setSelectionFromTop(mLastVisiblePosition, mLastVisibleOffset);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    public void setupLoginButtonText() {
        AutofitTextView loginText = (AutofitTextView) findViewById(R.id.home_login_button_text);
        AutofitTextView accountText = (AutofitTextView) findViewById(R.id.home_account_button_text);

        loginText.setTypeface(mLaoTypeface);
        accountText.setTypeface(mLaoTypeface);

        // Only the visible button gets this activity as click listener; onClick tells the two
        // apart by view id.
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

    private void showNetworkErrorDialog() {
        // Show error network
        ((StreamingApplication) getApplication()).trackAlertNetwork();
        Utils.checkConnection(this, null);
    }

    @Override
    public void onSuccess(ArrayList<Movie> movies) {
        mDialog.dismiss();
        startMovieListActivity(movies);
    }

    @Override
    public void onFailure(int code, String message) {
        // The failure code and message are unused. Rebuilding the list reattaches the click
        // listener removed in onItemClick, so the user can tap again.
        setupRubricList();
        mDialog.dismiss();
        showNetworkErrorDialog();
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation: the yes action finishes the activity, and null is passed as
        // the no action.
        Callable<Void> yesBehaviour = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                finish();
                return null;
            }
        };
        String alertMessage = getResources().getString(R.string.back_alert_message);
        String yesText = getResources().getString(R.string.back_alert_yes_text);
        String noText = getResources().getString(R.string.back_alert_no_text);
        Utils.showAlertDialog(HomeActivity.this, "", alertMessage, yesBehaviour, null, yesText, noText);

    }
}
