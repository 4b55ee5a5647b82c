/*
 * Provides a login screen: it reads the login and password, validates them, then runs LoginTask
 * with this activity as its callback. On success, an AccountTask fetches the account for the
 * returned user id. Only a subscribed account is saved in the application, after which the screen
 * closes and opens AccountActivity unless it was started from a video detail. The loading dialog
 * shown in loginUser is dismissed on every result path, inside runOnUiThread. A4S device info
 * receives the login on success, or an incremented failure count when the account is not
 * subscribed. A create-account button appears only when AccountCreationTask reports success.
 */
package com.bradezo.streamingillimite.activites;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ad4screen.sdk.A4S;
import com.ad4screen.sdk.activities.A4SActivity;
import com.bradezo.streamingillimite.BuildConfig;
import com.bradezo.streamingillimite.R;
import com.bradezo.streamingillimite.StreamingApplication;
import com.bradezo.streamingillimite.models.Account;
import com.bradezo.streamingillimite.models.LoginResponse;
import com.bradezo.streamingillimite.tasks.AccountTask;
import com.bradezo.streamingillimite.tasks.ICallback;
import com.bradezo.streamingillimite.tasks.LoginTask;
import com.bradezo.streamingillimite.utils.Utils;
import com.synelin.streamingillimite.tasks.AccountCreationTask;

import java.util.concurrent.Callable;

public class LoginActivity extends A4SActivity implements View.OnClickListener,
        ICallback<LoginResponse> {

    private static final String TAG = "LoginActivity";
    private EditText editLogin;
    private EditText editPassword;
    /**
     * Created in loginUser and dismissed by whichever callback ends the attempt. The callbacks
     * assume it is non-null, so they must only run after loginUser.
     */
    private ProgressDialog loadingDialog;
    /**
     * True when the caller passed "login_click_source". A successful login then only closes this
     * screen instead of opening AccountActivity.
     */
    private boolean mIsFromDetailVideo = false;
    /**
     * The last submitted login, kept for sendLoginSuccesAccengage after the asynchronous tasks
     * finish.
     */
    private String login;
    /**
     * A login containing this sign is treated as an email and must pass Utils.isValidEmail; any
     * other login skips the format check.
     */
    public static final String AT_SIGN = "@";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getBoolean returns false when the key is absent, so the default path opens
            // AccountActivity after login.
            mIsFromDetailVideo = extras.getBoolean("login_click_source");
        }

        Typeface lao = Typeface.createFromAsset(getAssets(), "fonts/lao.ttf");

        TextView headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setTypeface(lao);
        headerTitle.setText(getResources().getString(R.string.login_header));
        ImageButton btnClose = (ImageButton) findViewById(R.id.header_btn_close);
        btnClose.setOnClickListener(this);

        TextView textLogin = (TextView) findViewById(R.id.text_login);
        TextView textPassword = (TextView) findViewById(R.id.text_password);
        Button textForgotPassword = (Button) findViewById(R.id.text_forgot);
        textLogin.setTypeface(lao);
        textPassword.setTypeface(lao);
        textForgotPassword.setTypeface(lao);
        textForgotPassword.setOnClickListener(this);

        editLogin = (EditText) findViewById(R.id.edit_login);
        editPassword = (EditText) findViewById(R.id.edit_password);

        editLogin.setTypeface(lao);
        editPassword.setTypeface(lao);

        Button btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setTypeface(lao);
        btnLogin.setOnClickListener(this);

        ((StreamingApplication) getApplication()).trackLogin();
        ((StreamingApplication) getApplication()).trackActivity(this);

        setupCreateAccountButton();
    }

    /**
     * Shows the button to create an account once the account creation task reports success.
     */
    private void setupCreateAccountButton() {
        // The URL is never empty, so the account creation task always starts. The button stays
        // hidden unless the task reports success.
        if (!TextUtils.isEmpty(BuildConfig.CREATE_ACCOUNT_URL)) {
            AccountCreationTask accountCreationTask =
                    new AccountCreationTask(this, new ICallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean object) {
                            // The button starts hidden in the layout. It is made visible, given
                            // the lao font, and routed to onClick, where its id opens the creation
                            // URL.
                            Button createAccountButton =
                                    (Button) findViewById(R.id.text_external);
                            createAccountButton.setVisibility(View.VISIBLE);
                            Typeface lao =
                                    Typeface.createFromAsset(getAssets(), "fonts/lao.ttf");
                            createAccountButton.setTypeface(lao);
                            createAccountButton.setOnClickListener(LoginActivity.this);
                        }

                        @Override
                        public void onFailure(int idExceptionType, final String message) {
                            // nothing to do since the button will still be hidden
                        }
                    });
            accountCreationTask.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Stored in the field for later A4S reporting; the password stays local to this
                // click.
                login = editLogin.getText().toString();
                String password = editPassword.getText().toString();

                if (checkInput(login, password)) {
                    loginUser(login, password);
                }
                break;
            case R.id.text_external:
                // Opens the build-configured account creation URL with any app that handles
                // ACTION_VIEW for it.
                Intent browserIntent =
                        new Intent(Intent.ACTION_VIEW, Uri.parse(BuildConfig.CREATE_ACCOUNT_URL));
                startActivity(browserIntent);
                break;
            case R.id.text_forgot:
                // Web URLs inside the message text are linkified, and LinkMovementMethod makes
                // them clickable inside the dialog. The 10dp padding is converted to pixels for
                // the screen density.
                TextView textView = new TextView(this);
                int padding = Utils.dpToPx(this, 10);
                textView.setPadding(padding, padding, padding, padding);
                SpannableString linkText = new SpannableString((getResources().getString(R.string
                        .dialog_forgot_password)));
                Linkify.addLinks(linkText, Linkify.WEB_URLS);
                textView.setText(linkText);

                textView.setMovementMethod(LinkMovementMethod.getInstance());

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                alertDialogBuilder.setView(textView);
                // Not cancelable, so the single button, labelled cancel, is the only way to
                // dismiss the dialog.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton(getResources().getString(android.R.string
                                .cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                ((StreamingApplication) getApplication()).trackForgotPassword();
                break;
            case R.id.header_btn_close:
                finish();
                break;

        }
    }

    /**
     * Check if email and password are not null or empty.
     *
     * @return false if login or password are empty, else true.
     */
    private boolean checkInput(String login, String password) {
        boolean value = true;
        // Emptiness is checked first, so "a@" with an empty password reports empty input rather
        // than a bad mail address. "user" skips the mail check, while "user@host" goes through
        // Utils.isValidEmail.
        if (login == null || password == null || login.isEmpty() || password.isEmpty()) {
            showErrorMessage(getResources().getString(R.string.login_form_error_input_empty));
            value = false;
        } else if (login.contains(AT_SIGN) && !Utils.isValidEmail(login)) {
            showErrorMessage(getResources().getString(R.string.login_form_error_invalid_mail));
            value = false;
        }
        return value;
    }

    private void loginUser(String login, String password) {
        // The dialog is shown before the task starts, so any callback has a dialog to dismiss.
        loadingDialog = Utils.showLoading(this);
        loadingDialog.show();
        // Passes this activity as the ICallback, so results arrive in onSuccess and onFailure
        // below.
        LoginTask loginTask = new LoginTask(this, login, password, this);
        loginTask.start();
    }

    /**
     * Show an alert dialog when need error message.
     */
    private void showErrorMessage(String message) {
        Utils.showOkAlertDialog(this, getResources().getString(R.string.app_name),
                message,
                null);
    }

    /**
     * Loads the account after login; the account is only saved if it is subscribed.
     */
    @Override
    public void onSuccess(final LoginResponse loginResponse) {
        // The second request uses the user id from the login response, turned into a String by
        // concatenation with "".
        AccountTask accountTask = new AccountTask(new
                ICallback<Account>() {
                    @Override
                    public void onSuccess(final Account account) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                // For an account that is not subscribed, nothing is saved and the
                                // screen stays open. The user sees the subscribe error, and the
                                // stored failure counter goes up.
                                if (account.isSubscribed()) {
                                    ((StreamingApplication) LoginActivity.this
                                            .getApplication()).saveUserId(loginResponse
                                            .getUserId());
                                    ((StreamingApplication) LoginActivity.this
                                            .getApplication()).saveAccount
                                            (account);
                                    if (!mIsFromDetailVideo) {
                                        Intent intent = new Intent(LoginActivity.this,
                                                AccountActivity
                                                        .class);
                                        startActivity(intent);
                                    }
                                    // The screen closes whether or not AccountActivity was
                                    // started; the A4S update afterwards only needs the login
                                    // field and this context.
                                    finish();
                                    sendLoginSuccesAccengage();
                                } else {
                                    showErrorMessage(getString(R.string.dialog_error_subscribe));
                                    ((StreamingApplication) LoginActivity.this
                                            .getApplication()).trackUserNotLongerSubscribed();
                                    sendLoginFailAccengage();
                                }
                            }
                        });

                    }

                    @Override
                    public void onFailure(int exceptionWS, String content) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                // A failed account fetch is passed to Utils.checkConnection with a
                                // Callable that does nothing.
                                Utils.checkConnection(LoginActivity.this, new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        return null;
                                    }
                                });
                            }
                        });
                    }
                }, "" + loginResponse.getUserId());
        accountTask.start();
    }

    @Override
    public void onFailure(final int code, String content) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                LoginActivity.this.loadingDialog.dismiss();

                // Only code 1100 shows the no-login message; every other code goes to
                // Utils.checkConnection with a null callback.
                if (code == 1100) {
                    showErrorMessage(getResources().getString(R.string.dialog_no_login));
                } else {
                    Utils.checkConnection(LoginActivity.this, null);
                }
            }

        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same slide-down on entry and slide-up on exit as InfoActivity.
        overridePendingTransition(R.anim.slide_in_down, R.anim.no_annimation);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.no_annimation, R.anim.slide_out_up);
    }

    /**
     * Accengage : login success.
     */
    private void sendLoginSuccesAccengage() {
        // Sends the submitted login to A4S as device info under the "login" key.
        Bundle fields = new Bundle();
        fields.putString("login", login);
        A4S.get(this).updateDeviceInfo(fields);
    }

    /**
     * Accengage : login fails Attemps.
     */
    public void sendLoginFailAccengage() {
        // The counter is kept in preferences under "fails_attempts": it is read, incremented, sent
        // to A4S as "login_error", then saved. For example, a stored 2 sends 3 and stores 3. No
        // code in this class resets it.
        int lastFaildAttemps = Utils.getPref("fails_attempts", this);
        lastFaildAttemps++;
        Bundle extras = new Bundle();
        extras.putInt("login_error", lastFaildAttemps);
        A4S.get(this).updateDeviceInfo(extras);
        Utils.putPref("fails_attempts", lastFaildAttemps, this);
    }


}
