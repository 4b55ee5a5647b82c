package com.bradezo.streamingillimite.activites;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradezo.streamingillimite.R;
import com.bradezo.streamingillimite.StreamingApplication;
import com.bradezo.streamingillimite.models.Rubric;
import com.bradezo.streamingillimite.tasks.ICallback;
import com.bradezo.streamingillimite.tasks.RubricTask;
import com.bradezo.streamingillimite.utils.Utils;

import io.paperdb.Paper;

import java.util.ArrayList;

/**
 * Splash screen: waits at least the minimum display time, then loads rubrics from the network, or
 * falls back to stored data when offline after an earlier successful launch.
 */
public class SplashActivity extends AppCompatActivity implements ICallback<ArrayList<Rubric>> {

    public static final String FIRST_LAUNCH_KEY = "FIRST_LAUNCH";
    private static final String TAG = "SPLASH_TAG";
    // Splash Activity minimum appearing time = 3 secondes
    private static final int SPLASH_MINIMUM_APPEARING_TIME = 3000;
    private ProgressBar mProgress;
    private Typeface mLaoBoldTypeface;
    private Typeface mLaoTypeface;
    // Use handler to handle switching to the next Activity (after a specific period of appearing time)
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Nothing is loaded once Back has finished the splash.
            if (!isFinishing()) {
                loadOrFail();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mProgress = (ProgressBar) findViewById(R.id.splash_progress);
        setupFonts();
        setLogoFont();
        waitAndLoad();
    }

    private void waitAndLoad() {
        // Sleeping on a background thread keeps the UI thread free; the handler message brings
        // control back to it.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(SPLASH_MINIMUM_APPEARING_TIME);
                    mHandler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    // This branch runs on the worker thread, not the UI thread.
                    if (!isFinishing()) {
                        showNetworkErrorDialog();
                    }
                }
            }
        });
        thread.start();
    }

    private void loadOrFail() {

        if (Utils.isNetworkAvailable(this)) {
            //back end call to fetch rubrics
            fetchRubrics();

        } else { // the first time the user launches the app: if he ignores the no network dialog he will exit the app
            // else he will just use pre-fetched data (from books)
            boolean firstLaunch = Paper.book().read(FIRST_LAUNCH_KEY, true);
            if (firstLaunch) {
                //show dialog of no network connection
                if (!isFinishing()) {
                    showNetworkErrorDialog();
                }
            } else {
                // Offline but not first launch: the home screen relies on rubrics written by an
                // earlier successful fetch.
                startHomeActivity();
            }
        }
    }


    private void setupFonts() {
        mLaoTypeface = Typeface.createFromAsset(getAssets(), "fonts/lao.ttf");
        mLaoBoldTypeface = Typeface.createFromAsset(getAssets(), "fonts/laoBold.ttf");
    }

    private void setLogoFont() {
        TextView logoTextFirst = (TextView) findViewById(R.id.splash_logo_text_firstPart);
        logoTextFirst.setTypeface(mLaoBoldTypeface);

        TextView logoTextSecond = (TextView) findViewById(R.id.splash_logo_text_secondPart);
        logoTextSecond.setTypeface(mLaoTypeface);
    }

    @Override
    protected void onStart() {
        super.onStart();

        ((StreamingApplication) getApplication()).trackCustomDimensionLogin(((StreamingApplication) getApplication()).isLoggedIn());
    }

    private void fetchRubrics() {
        mProgress.setVisibility(View.VISIBLE);
        // The user id comes from the application object and may reflect whether the user is logged
        // in.
        RubricTask rubricTask = new RubricTask(((StreamingApplication) this.getApplication()).getUserId());
        rubricTask.setOnFinishedListener(this);
        rubricTask.start();
    }

    private void startHomeActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("intent-from-splash", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSuccess(ArrayList<Rubric> rubrics) {

        // An empty list is treated like a network failure, so the first-launch flag and stored
        // rubrics are left unchanged.
        if (rubrics.size() != 0) { // the api call have successfully fetched the rubrics and they exist
            // save them to Paper.io
            Paper.book().write("rubrics", rubrics);

            // save the fact that it is not the first time the user launches the app
            Paper.book().write(FIRST_LAUNCH_KEY, false);

            // start HomeActivity, unless Back has finished the splash meanwhile
            if (!isFinishing()) {
                startHomeActivity();
            }
        } else {
            //show dialog of no network connection
            if (!isFinishing()) {
                showNetworkErrorDialog();
            }
        }


    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {

        //show dialog of no network connection
        if (!isFinishing()) {
            showNetworkErrorDialog();
        }
    }

    private void showNetworkErrorDialog() {
        // Hide the spinner so that only the dialog remains visible; pressing OK shows it again
        // through fetchRubrics.
        mProgress.setVisibility(View.GONE);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        boolean handled = false;
                        // Back is handled on key release only, and not when canceled, so a single
                        // press closes the activity exactly once.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                            finish();
                            handled = true;
                        }
                        return handled;
                    }
                });
        String title = getResources().getString(R.string.dialog_no_network);
        String msg = getResources().getString(R.string.dialog_no_network_message);
        // Not cancelable, so the dialog can be closed only with OK, which retries, or with Back,
        // which finishes the activity.
        alertDialogBuilder.setTitle(title).setMessage(msg).setCancelable(false).setPositiveButton(getResources()
                .getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //retry API call to get rubrics
                fetchRubrics();

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.onBackPressed();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Leaves the splash screen; the delayed handler and a running fetch then see isFinishing()
        // and open nothing.
        finish();
    }
}
