/*
 * Shows an information screen with the app version, a rate button, a call button, a mail link and
 * a legal page loaded into a WebView. All clicks go to onClick, which dispatches by view id to
 * sendMail, showAlertRate, showCallDialog or finish, and records each action through the
 * application's tracking calls. The feedback mail body is built from getAppVersion, getDeviceName
 * and getAndroidVersion, plus the stored account if there is one. The rate dialog either opens the
 * store through rateApp or falls back to sendMail. onResume and onPause set the slide transitions
 * for entering and leaving.
 */
package com.bradezo.streamingillimite.activites;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradezo.streamingillimite.R;
import com.bradezo.streamingillimite.StreamingApplication;
import com.bradezo.streamingillimite.models.Account;
import com.bradezo.streamingillimite.utils.Utils;

import java.util.concurrent.Callable;

public class InfoActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "InfoActivity";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tablet layout is chosen from the application-wide flag. Both layouts must contain
        // every id looked up below, because each findViewById result is used without a null check.
        if (!StreamingApplication.isTablet) {
            setContentView(R.layout.activity_info);
        } else {
            setContentView(R.layout.activity_info_tab);
        }


        // Fonts are loaded from assets each time the screen is created; lao styles the labels and
        // arial only the phone text.
        Typeface lao = Typeface.createFromAsset(getAssets(), "fonts/lao.ttf");
        Typeface arial = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");

        TextView headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setTypeface(lao);
        headerTitle.setText(getResources().getString(R.string.title_activity_info));
        ImageButton btnClose = (ImageButton) findViewById(R.id.header_btn_close);
        btnClose.setOnClickListener(this);

        TextView version = (TextView) findViewById(R.id.version);
        TextView rate = (TextView) findViewById(R.id.rate);
        TextView help = (TextView) findViewById(R.id.help);
        TextView contact = (TextView) findViewById(R.id.contact);
        TextView mail = (TextView) findViewById(R.id.mail);
        TextView phone = (TextView) findViewById(R.id.phone);

        WebView legal = (WebView) findViewById(R.id.legal);

        LinearLayout btnRate = (LinearLayout) findViewById(R.id.btn_rate);
        btnRate.setOnClickListener(this);

        LinearLayout btnCall = (LinearLayout) findViewById(R.id.btn_call);
        if (!Utils.isTablet(this))
            btnCall.setOnClickListener(this);
        btnCall.setOnClickListener(this);
        mail.setOnClickListener(this);

        // The label is the resource prefix followed by versionName, so a failed package lookup
        // shows the prefix alone, because getAppVersion then returns "".
        version.setText(getResources().getString(R.string.version_text) + getAppVersion());
        version.setTypeface(lao);
        rate.setTypeface(lao);
        help.setTypeface(lao);
        contact.setTypeface(lao);
        mail.setTypeface(lao);
        phone.setTypeface(arial);

        // The legal page loads only when a network is available; otherwise the WebView stays
        // blank. A plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to a browser.
        if (Utils.isNetworkAvailable(this)) {
            legal.setWebViewClient(new WebViewClient());
            legal.getSettings().setJavaScriptEnabled(true);
            legal.loadUrl("https://m.app-site.example/ml-app");
        }

        ((StreamingApplication) getApplication()).trackActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall to default and do nothing. Tracking is recorded as soon as the
        // dialog or mail intent is launched, not after the user confirms.
        switch (v.getId()) {
            case R.id.mail:
                sendMail();
                ((StreamingApplication) getApplication()).trackMail();
                break;
            case R.id.btn_rate:
                showAlertRate();
                ((StreamingApplication) getApplication()).trackRateUs();
                break;
            case R.id.btn_call:
                showCallDialog();
                ((StreamingApplication) getApplication()).trackCallCustomerService();
                break;
            case R.id.header_btn_close:
                finish();
                break;
            default:
                break;

        }

    }

    /**
     * Send a mail to Customer.
     */
    private void sendMail() {

        Resources res = getResources();
        String type;
        // The device type line follows Utils.isTablet, not the StreamingApplication.isTablet flag
        // used to pick the layout.
        if (!Utils.isTablet(this))
            type = res.getString(R.string.template_android_phone);
        else type = res.getString(R.string.template_android_tablet);

        // The subject is the feedback label, a space and the app name, then the phone or tablet
        // template on a second line.
        String title = res.getString(R.string.template_feedback) + " " + getResources().getString
                (R.string.app_name) + "\n" + type;
        Account account = ((StreamingApplication) this.getApplication()).getAccount();
        // With no stored account, the mail shows the anonymous label and the subscription value
        // "no".
        String mailUser = (account != null) ? account.getMailUser() : res.getString(R.string.template_anonymos);
        String subscribedText = " " + res.getString(R.string.template_no);
        if (account != null) {
            if (account.isSubscribed())
                subscribedText = " " + res.getString(R.string.template_yes);
        }
        // The body has one line each for version, device, OS version, account mail and
        // subscription, each a resource label followed by its value.
        String message = res.getString(R.string.template_your_message) + getAppVersion() + "\n" +
                res.getString(R.string.template_device) + " " + getDeviceName() + "\n" +
                res.getString(R.string.template_os_version) + " " + getAndroidVersion() + "\n" +
                res.getString(R.string.template_account) + " " + mailUser + "\n" +
                res.getString(R.string.template_subscribed) + " " + subscribedText;

        // setData after setType clears the type, so the intent resolves on the mailto: scheme
        // alone, which only mail apps handle with ACTION_SENDTO.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        emailIntent.setData(Uri.parse("mailto:customer@app-site.example"));

        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A device without a mail app is reported with a toast, as for the store in rateApp.
        try {
            startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getResources().getString(R.string.no_mail_found), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Open an actionView "rate App" if install store is found on the device.
     */
    private void rateApp() {
        // The market: scheme targets an installed store app, using this app's own package name.
        String url = "market://details?id=" + this.getPackageName();
        Uri link = Uri.parse(url);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, link);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getResources().getString(R.string.no_market_found), Toast.LENGTH_SHORT).show();
        }

        ((StreamingApplication) getApplication()).trackRateYes();
    }

    private void callNumber(String number) {
        // ACTION_CALL places the call directly without showing the dialer, and Android allows this
        // only for apps holding the CALL_PHONE permission.
        Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                + number));
        startActivity(phoneIntent);
    }


    public String getAndroidVersion() {
        // For example, release "8.1.0" on SDK 27 gives the android label followed by " 8.1.0 (Api:
        // 27)".
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        String version = getResources().getString(R.string.template_android) + " " + release +
                " (Api: " + sdkVersion + ")";
        return version;
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the brand when the model already begins with it. The comparison is
        // case-sensitive: manufacturer "maker" with model "Z9" gives "Maker Z9", and model "maker
        // Z9" gives "Maker Z9".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private String capitalize(String s) {
        // Null or empty input gives ""; otherwise only the first character changes, so "maker"
        // becomes "Maker".
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Return Application version.
     *
     * @return version
     */
    private String getAppVersion() {
        // Starts as "" so that a lookup failure returns an empty string rather than null.
        String version = "";
        try {
            // Flags 0 request only the basic package info, which is enough to read versionName.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;

    }

    private void showCallDialog() {
        // On tablets no dialog is shown and nothing is dialed, but onClick still records the call
        // tracking event.
        if (!Utils.isTablet(this))
            Utils.showAlertDialog(this, null, getResources().getString(R.string.dialog_call) + " 0100000000", new Callable<Void>() {
                // On confirmation, calls the fixed number shown in the dialog text and records
                // trackCallYes. The second Callable is the cancel action and does nothing.
                @Override
                public Void call() throws Exception {
                    callNumber("0100000000");
                    ((StreamingApplication) getApplication()).trackCallYes();
                    return null;
                }
            }, new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    return null;
                }
            }, getResources().getString(R.string.dialog_call), getResources().getString(android.R.string.cancel));

    }


    private void showAlertRate() {
        // The positive action goes to the store through rateApp. The negative action opens the
        // feedback mail instead of simply closing the dialog.
        Utils.showAlertDialog(this, null, getResources().getString(R.string.dialog_rate) + " " + getResources().getString(R.string.app_name) + " ?", new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                rateApp();
                return null;
            }
        }, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                sendMail();
                return null;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Entering slides this screen down while the previous one stays still. onPause plays the
        // reverse slide-up when the screen is left.
        overridePendingTransition(R.anim.slide_in_down, R.anim.no_annimation);
    }


    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.no_annimation, R.anim.slide_out_up);
    }

}
