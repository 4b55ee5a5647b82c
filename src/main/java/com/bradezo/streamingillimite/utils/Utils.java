/*
 * Stateless static helpers for the screens: screen size and density, network state, dialogs and
 * integer preferences. Each dialog helper builds an AlertDialog whose buttons run an optional
 * Callable through listener, so a caller passes null for a button that should only close the
 * dialog. Both showAlertDialog variants end in the seven-argument one. checkConnection and
 * showNetworkErrorDialog show the very same dialog.
 */
package com.bradezo.streamingillimite.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Patterns;

import com.bradezo.streamingillimite.R;

import java.util.concurrent.Callable;

/**
 * Screen, network, dialog and preference helpers shared by the screens.
 */
public class Utils {

    /**
     * Large and extra-large screens are tablets.
     */
    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits of screenLayout. An xlarge screen gives
        // SCREENLAYOUT_SIZE_XLARGE (4), which is at least LARGE (3), so it returns true. A normal
        // screen (2) returns false.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no active network, as when
        // AppTest.setOnline(false) clears it, and that case returns false.
        return network != null && network.isConnected();
    }

    /**
     * Creates and shows a loading dialog; the caller dismisses it.
     */
    public static ProgressDialog showLoading(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        // Not cancelable, so the back key cannot close it; only the caller's dismiss does.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static int dpToPx(Context context, int dp) {
        // Scales by display density and rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 is 4.5, which becomes 5 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isValidEmail(String email) {
        // A null email returns false before the pattern is used.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void showOkAlertDialog(Context context, String title, String message, Callable<Void> onOk) {
        // Not cancelable, so only OK closes it. With a null onOk, OK just closes the dialog.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(context.getString(R.string.dialog_ok), listener(onOk)).show();
    }

    public static void showAlertDialog(Context context, String title, String message, Callable<Void> yes,
                                       Callable<Void> no) {
        // Fills in the default yes and no labels from string resources.
        showAlertDialog(context, title, message, yes, no, context.getString(R.string.back_alert_yes_text),
                context.getString(R.string.back_alert_no_text));
    }

    public static void showAlertDialog(Context context, String title, String message, Callable<Void> yes,
                                       Callable<Void> no, String yesText, String noText) {
        // Left cancelable, so back closes this dialog without running either action.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(yesText, listener(yes)).setNegativeButton(noText, listener(no)).show();
    }

    /**
     * Tells the user that there is no connection; OK runs onOk when given, e.g. a retry.
     */
    public static void showNetworkErrorDialog(Activity activity, Callable<Void> onOk) {
        showOkAlertDialog(activity, activity.getString(R.string.dialog_no_network),
                activity.getString(R.string.dialog_no_network_message), onOk);
    }

    /**
     * Tells the user that a request failed, the same way as a missing connection.
     */
    public static void checkConnection(Activity activity, Callable<Void> onOk) {
        // Shows exactly the no-network dialog, so a failed request and a missing connection look
        // the same to the user.
        showNetworkErrorDialog(activity, onOk);
    }

    public static int getPref(String key, Context context) {
        // Returns 0 when the key has never been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    public static void putPref(String key, int value, Context context) {
        // apply writes to disk in the background, but a getPref right after it already sees the
        // new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * Shared by every dialog button; the Callable's return value is ignored.
     */
    private static DialogInterface.OnClickListener listener(final Callable<Void> action) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null action leaves the button to its default behaviour of closing the dialog.
                if (action != null) {
                    try {
                        action.call();
                    } catch (Exception e) {
                        // onClick cannot throw checked exceptions, so a failing action is rethrown
                        // unchecked on the main thread.
                        throw new RuntimeException(e);
                    }
                }
            }
        };
    }
}
