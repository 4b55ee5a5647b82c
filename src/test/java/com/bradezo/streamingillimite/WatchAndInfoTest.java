/*
 * Robolectric tests cover two features. The watch button on the details screen first needs the
 * network, then a login, and then opens the player on the delivery URL, which logs a tracking
 * event and closes when playback ends. The info screen, on both phone and tablet, loads the legal
 * page only when online and handles rating, the feedback mail and the call row. logIn stores a
 * user id and an account directly, so the watch and tablet tests skip the login screen. info,
 * assertMail and assertFeedbackMail share the checks on the info screen's layout and on the mail
 * the app builds, whose device kind, account and subscription text depend on the session.
 */
package com.bradezo.streamingillimite;

import static launcher.AppLauncher.launch;
import static launcher.AppLauncher.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bradezo.streamingillimite.activites.InfoActivity;
import com.bradezo.streamingillimite.activites.LoginActivity;
import com.bradezo.streamingillimite.activites.PlayerActivity;
import com.bradezo.streamingillimite.models.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class WatchAndInfoTest extends AppTest {

    private static void logIn(boolean subscribed) {
        // Writes the session straight into the application; the subscribed flag shows up as "oui"
        // or "non" in the feedback mail.
        Account account = new Account();
        account.setMailUser("jean.dupont@example.com");
        account.setSubscribed(subscribed);
        StreamingApplication app = (StreamingApplication) RuntimeEnvironment.getApplication();
        app.saveUserId(42);
        app.saveAccount(account);
    }

    private static Intent started(Activity activity) {
        // Consumes the next started intent, or returns null when the activity started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the info screen from home and checks the layout of the device kind. */
    private static Activity info(Activity home, boolean tablet) throws Exception {
        home.findViewById(R.id.home_info).performClick();
        Activity info = next(home, 1000);
        assertTrue(info instanceof InfoActivity);
        TextView version = (TextView) info.findViewById(R.id.version);
        assertEquals("Version 1.2", version.getText().toString());
        View root = ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
        // The version view sits directly under the content root only in the phone layout, which
        // tells the two layouts apart.
        assertEquals(!tablet, version.getParent() == root);
        return info;
    }

    /** Taps the mail link and checks the mail the app builds. */
    private static void assertMail(Activity info, String kind, String account, String subscribed) {
        info.findViewById(R.id.mail).performClick();
        assertFeedbackMail(started(info), kind, account, subscribed);
    }

    private static void assertFeedbackMail(Intent mail, String kind, String account, String subscribed) {
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:customer@app-site.example", mail.getDataString());
        // The subject is the feedback template, a space, the app name, a newline, then the device
        // kind.
        assertEquals(string(R.string.template_feedback) + " " + string(R.string.app_name) + "\n" + kind,
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(string(R.string.template_your_message) + "1.2\n"));
        assertTrue(text, text.toLowerCase().contains(string(R.string.template_device).toLowerCase() + " " + Build.MODEL.toLowerCase()));
        assertTrue(text, text.contains(string(R.string.template_os_version) + " Android " + Build.VERSION.RELEASE));
        assertTrue(text, text.contains(string(R.string.template_account) + " " + account + "\n"));
        // The body must end with the subscription text after two spaces.
        assertTrue(text, text.endsWith(string(R.string.template_subscribed) + "  " + subscribed));
    }

    @Test
    public void watchNeedsNetworkThenLoginThenPlaysDeliveryUrlAndClosesAtEnd() throws Exception {
        Activity home = next(launch(), 10000);
        tap(home, R.id.home_rubric_list, 0);
        Activity grid = next(home, 10000);
        tap(grid, R.id.movie_grid, 0);
        Activity details = next(grid, 10000);
        View watch = details.findViewById(R.id.movie_details_cover_container);

        // Offline, the watch tap shows the no-network dialog and starts nothing.
        setOnline(false);
        watch.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(string(R.string.dialog_no_network), shadowOf(dialog).getTitle().toString());
        assertNull(started(details));
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());

        // Online but logged out, the watch tap opens login flagged with login_click_source.
        setOnline(true);
        watch.performClick();
        Intent login = started(details);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("login_click_source", false));

        // Even an unsubscribed session is enough here for the watch tap to open the player.
        logIn(false);
        watch.performClick();
        Activity player = next(details, 1000);
        // The expected URL swaps "api/" in the configured API URL for the video path, so a base
        // ending "/api/" becomes one ending "/videos/7/default.m3u8".
        String url = System.getProperty("streamingillimite.api_url").replace("api/", "videos/7/default.m3u8");
        assertTrue(player instanceof PlayerActivity);
        assertEquals(Uri.parse(url), player.getIntent().getData());
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.player_video));
        assertEquals(url, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // Completion is simulated by calling the listener directly; the tracker must log the
        // completed-watch action with a label that starts with the URL followed by a comma.
        video.getOnCompletionListener().onCompletion(null);
        boolean tracked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            tracked |= item.msg.contains("&ea=completed_watch_on_streaming")
                    && item.msg.contains("&el=" + url + ",");
        }
        assertTrue(tracked);
        assertTrue(player.isFinishing());
    }

    @Test
    public void phoneInfoLoadsLegalOnlyOnlineRatesMailsCallsAndCloses() throws Exception {
        Activity home = next(launch(), 10000);
        Activity info = info(home, false);
        assertEquals("https://m.app-site.example/ml-app", shadowOf((WebView) info.findViewById(R.id.legal)).getLastLoadedUrl());

        // rate, yes: no store on the device, then a store
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        info.findViewById(R.id.btn_rate).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(string(R.string.no_market_found), ShadowToast.getTextOfLatestToast());
        assertNull(started(info));
        // The market intent is built the same way here so a fake store can be registered for it;
        // filterEquals then compares action and data, ignoring extras.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + info.getPackageName()));
        assertEquals("market://details?id=com.bradezo.streamingillimite", market.getDataString());
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Main";
        shadowOf(info.getPackageManager()).addResolveInfoForIntent(market, store);
        info.findViewById(R.id.btn_rate).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(market.filterEquals(started(info)));
        // mail, with no mail app on the device
        info.findViewById(R.id.mail).performClick();
        assertEquals(string(R.string.no_mail_found), ShadowToast.getTextOfLatestToast());
        assertNull(started(info));
        // Checking is turned off again, so the mail and call intents below are recorded even
        // though nothing resolves them.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // rate, no: the feedback mail
        info.findViewById(R.id.btn_rate).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        // Answering no to rating builds the same feedback mail as the mail link, for an anonymous
        // user marked "non".
        assertFeedbackMail(started(info), string(R.string.template_android_phone), string(R.string.template_anonymos), "non");

        assertMail(info, string(R.string.template_android_phone), string(R.string.template_anonymos), "non");

        info.findViewById(R.id.btn_call).performClick();
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        // The call row asks for confirmation, showing the number, before starting an ACTION_CALL
        // intent.
        assertEquals(string(R.string.dialog_call) + " 0100000000", shadowOf(call).getMessage().toString());
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        Intent dial = started(info);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:0100000000", dial.getDataString());

        info.findViewById(R.id.header_btn_close).performClick();
        assertTrue(info.isFinishing());

        // A fresh info screen opened offline loads no legal page.
        setOnline(false);
        Activity offline = info(home, false);
        assertNull(shadowOf((WebView) offline.findViewById(R.id.legal)).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletInfoMailsAccountAndCallRowShowsNoDialog() throws Exception {
        // On a tablet with a subscribed session, the mail carries the account's mail and "oui",
        // while the call row shows no dialog and starts no intent.
        logIn(true);
        Activity info = info(next(launch(), 10000), true);

        assertMail(info, string(R.string.template_android_tablet), "jean.dupont@example.com", "oui");

        info.findViewById(R.id.btn_call).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(started(info));
    }
}
