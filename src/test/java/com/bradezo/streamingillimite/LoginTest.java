/*
 * Robolectric tests drive the login screen against the test service. They cover form validation
 * messages, refused and accepted sign-ins, counting of failed attempts, the forgot-password
 * dialog, logout, and the create-account link that the served configuration controls. subscribe
 * edits users.tsv in the base class's data directory to flip a user's subscription, so one fixture
 * covers both refusal and success. submit fills the form, waits out any progress dialog, and
 * returns either the message shown or null when the screen closed. logged searches Robolectric's
 * captured log under the tag "A4S" to confirm the device-info updates.
 */
package com.bradezo.streamingillimite;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static launcher.AppLauncher.launch;
import static launcher.AppLauncher.next;
import static launcher.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradezo.streamingillimite.activites.AccountActivity;
import com.bradezo.streamingillimite.activites.LoginActivity;
import com.bradezo.streamingillimite.utils.Utils;
import com.synelin.streamingillimite.tasks.AccountCreationTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import launcher.AppLauncher;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    private static StreamingApplication app() {
        return (StreamingApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the raw visibility constant rather than a boolean, so the tests can tell GONE apart
     * from VISIBLE.
     */
    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static boolean logged(String line) {
        // Only an exact match of the whole message counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("A4S")) {
            if (item.msg.equals(line)) {
                return true;
            }
        }
        return false;
    }

    /** Edits user id's row of the test's users.tsv: subscribed, and its last name emptied when asked. */
    private void subscribe(String id, boolean noLastName) throws Exception {
        // The (?m) flag lets ^ anchor at each row, and "id\t" stops "43" from matching a row that
        // starts with "430". The greedy .* turns the last "\tfalse\t" on that row into "\ttrue\t".
        Path users = new File(data, "users.tsv").toPath();
        String rows = new String(Files.readAllBytes(users), "UTF-8")
                .replaceAll("(?m)^(" + id + "\t.*)\tfalse\t", "$1\ttrue\t");
        Files.write(users, (noLastName ? rows.replace("\tDupont\t", "\t\t") : rows).getBytes("UTF-8"));
    }

    private static Activity openLogin(Activity home) throws Exception {
        // This fails if the user is still logged in; the first test relies on that at its end to
        // prove logout restored the login button.
        assertEquals(View.VISIBLE, shown(home, R.id.home_login_button_text));
        home.findViewById(R.id.home_login_button_text).performClick();
        Activity login = next(home, 5000);
        assertTrue(login instanceof LoginActivity);
        return login;
    }

    private static Activity tapFirst(Activity a, int id) throws Exception {
        tap(a, id, 0);
        return next(a, 10000);
    }

    /** Fills the form and taps login; the message then shown, or null when the screen closed. */
    private static String submit(final Activity login, String name, String password) throws Exception {
        ((EditText) login.findViewById(R.id.edit_login)).setText(name);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // A ProgressDialog shows that a request went out; the wait ends when login finishes or
        // when a newer dialog replaces the progress dialog.
        final Dialog loading = ShadowDialog.getLatestDialog();
        if (loading instanceof ProgressDialog) {
            assertTrue(loading.isShowing());
            waitFor(() -> login.isFinishing() || ShadowDialog.getLatestDialog() != loading, 10000);
            assertFalse(loading.isShowing());
        }
        // When no ProgressDialog was the latest dialog, nothing is awaited and the latest alert's
        // message is read at once.
        return login.isFinishing() ? null : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void subscribedUserNameSignsInToAccountScreenWhoseLogoutEndsSession() throws Exception {
        subscribe("43", false);
        Activity home = next(launch(), 10000);
        Activity login = openLogin(home);

        // Empty fields, a malformed mail and a wrong password each give their own message; none of
        // them logs the user in or raises fails_attempts above 0.
        assertEquals(string(R.string.login_form_error_input_empty), submit(login, "", "secret"));
        assertEquals(string(R.string.login_form_error_input_empty), submit(login, "mdurand", ""));
        assertEquals(string(R.string.login_form_error_invalid_mail), submit(login, "mdurand@example", "secret"));
        assertEquals(string(R.string.dialog_no_login), submit(login, "mdurand", "wrong"));
        assertFalse(app().isLoggedIn());
        assertEquals(0, Utils.getPref("fails_attempts", login));

        // Once user 43 is subscribed, valid credentials close the login screen, store the user id
        // and account, and log the device-info update.
        assertNull(submit(login, "mdurand", "secret"));
        assertEquals(43, app().getUserId());
        assertEquals("Durand", app().getAccount().getLastNameUser());
        assertTrue(logged("updateDeviceInfo login=mdurand"));

        Activity account = next(login, 1000);
        assertTrue(account instanceof AccountActivity);
        assertEquals("mdurand", text(account, R.id.mail));
        assertEquals("Durand", text(account, R.id.name));
        // For this account the name row is shown and the last-name row hidden; the second test
        // shows the inverse after the last name is emptied.
        assertEquals(View.VISIBLE, shown(account, R.id.name_container));
        assertEquals(View.VISIBLE, shown(account, R.id.name_divider));
        assertEquals(View.GONE, shown(account, R.id.last_name_container));
        assertEquals(View.GONE, shown(account, R.id.last_name_divider));

        // Home is resumed by hand so it refreshes its header buttons from the new session.
        getInstrumentation().callActivityOnResume(home);
        assertEquals(View.GONE, shown(home, R.id.home_login_button_text));
        assertEquals(View.VISIBLE, shown(home, R.id.home_account_button_text));

        // Logout finishes the account screen and clears both the login state and the stored
        // account.
        account.findViewById(R.id.btn_logout).performClick();
        assertTrue(account.isFinishing());
        assertFalse(app().isLoggedIn());
        assertNull(app().getAccount());
        getInstrumentation().callActivityOnResume(home);
        assertEquals(View.GONE, shown(home, R.id.home_account_button_text));
        openLogin(home);
    }

    @Test
    public void unsubscribedIsRefusedAndCountedThenLoginFromWatchOnlyFinishes() throws Exception {
        Activity home = next(launch(), 10000);
        // Opens the first movie of the first rubric; tapping its cover while logged out opens
        // login with login_click_source set.
        Activity details = tapFirst(tapFirst(home, R.id.home_rubric_list), R.id.movie_grid);
        details.findViewById(R.id.movie_details_cover_container).performClick();
        Activity login = next(details, 5000);
        assertTrue(login.getIntent().getBooleanExtra("login_click_source", false));

        login.findViewById(R.id.text_forgot).performClick();
        AlertDialog forgot = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = (TextView) shadowOf(forgot).getView();
        assertEquals(string(R.string.dialog_forgot_password), message.getText().toString());
        // The message holds exactly one URLSpan, and LinkMovementMethod makes that link respond to
        // taps.
        assertEquals(1, ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class).length);
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
        click(forgot, AlertDialog.BUTTON_POSITIVE);
        assertFalse(forgot.isShowing());

        // Each refusal of the unsubscribed user raises fails_attempts by one and logs login_error
        // with the new count: 1, then 2.
        for (int attempt = 1; attempt <= 2; attempt++) {
            assertEquals(string(R.string.dialog_error_subscribe), submit(login, "jean.dupont@example.com", "motdepasse"));
            assertEquals(attempt, Utils.getPref("fails_attempts", login));
            assertTrue(logged("updateDeviceInfo login_error=" + attempt));
        }
        assertFalse(app().isLoggedIn());
        assertNull(app().getAccount());
        assertNull(shadowOf(login).peekNextStartedActivity());

        // With the service stopped the same credentials give the no-network message; the service
        // is then restarted on the same data directory.
        service.stop();
        assertEquals(string(R.string.dialog_no_network_message), submit(login, "jean.dupont@example.com", "motdepasse"));
        service = AppLauncher.startService(data);

        subscribe("42", true);
        // Because this login started from the watch button, success closes the screen without
        // starting the account screen.
        assertNull(submit(login, "jean.dupont@example.com", "motdepasse"));
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertEquals(42, app().getUserId());

        // Details is resumed by hand so its header shows the account button for the new session.
        getInstrumentation().callActivityOnResume(details);
        details.findViewById(R.id.movie_details_account_button_text).performClick();
        Activity account = next(details, 1000);
        assertEquals("jean.dupont@example.com", text(account, R.id.mail));
        assertEquals("Jean", text(account, R.id.first_name));
        assertEquals(View.VISIBLE, shown(account, R.id.last_name_container));
        assertEquals(View.GONE, shown(account, R.id.name_container));
        assertEquals(View.GONE, shown(account, R.id.name_divider));
    }

    @Test
    public void createAccountLinkShowsOnlyForFrOneAndOpensBrowser() throws Exception {
        Activity home = next(launch(), 10000);
        Activity login = openLogin(home);
        final View link = login.findViewById(R.id.text_external);
        // The link starts hidden and appears only once the configuration has been read, so its
        // visibility is polled.
        waitFor(() -> link.getVisibility() == View.VISIBLE, 10000);
        link.performClick();
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(BuildConfig.CREATE_ACCOUNT_URL, browser.getDataString());
        login.findViewById(R.id.header_btn_close).performClick();
        assertTrue(login.isFinishing());

        // The four replies are a flag of "0", a flag set only for another country, a body that is
        // not JSON, and null, which stops the service instead of writing a reply. The null case
        // comes last because the service is not restarted.
        for (String reply : new String[]{"{\"data\":{\"FR\":{\"ShowCreateAccountLink\":\"0\"}}}",
                "{\"data\":{\"BE\":{\"ShowCreateAccountLink\":\"1\"}}}", "<html>", null}) {
            if (reply == null) {
                service.stop();
            } else {
                Files.write(new File(data, "configuration.json").toPath(), reply.getBytes("UTF-8"));
            }
            login = openLogin(home);
            // The wait ends only when no AccountCreationTask thread is alive; the main looper is
            // then idled so any result it posted is applied before the check.
            waitFor(() -> {
                for (Thread t : Thread.getAllStackTraces().keySet()) {
                    if (t instanceof AccountCreationTask) {
                        return false;
                    }
                }
                return true;
            }, 10000);
            shadowOf(Looper.getMainLooper()).idle();
            // reply is the assertion message, so a failure names the case that left the link
            // visible.
            assertEquals(reply, View.GONE, shown(login, R.id.text_external));
        }
    }
}
