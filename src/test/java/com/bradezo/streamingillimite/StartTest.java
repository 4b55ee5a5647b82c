/*
 * Robolectric tests cover the launch from splash to home: the minimum splash time, the rubric
 * order on home, and the first-launch flag kept in Paper storage. They also check the network
 * dialog shown when the device is offline, when the service fails or when it returns no rubrics.
 * Tests take the device offline with setOnline or stop the base class's service; rubrics stored by
 * an earlier successful launch let home open offline.
 */
package com.bradezo.streamingillimite;

import static launcher.AppLauncher.launch;
import static launcher.AppLauncher.next;
import static launcher.AppLauncher.rowLabels;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.bradezo.streamingillimite.activites.HomeActivity;
import com.bradezo.streamingillimite.activites.SplashActivity;

import io.paperdb.Paper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void launcherShowsSplashThenHomeListsRubricsSortedByLabel() throws Exception {
        long started = System.currentTimeMillis();
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        assertEquals("Streaming", ((TextView) splash.findViewById(R.id.splash_logo_text_firstPart)).getText().toString());

        Activity home = next(splash, 10000);

        // The splash stays up for at least 3000 ms between launch and home.
        assertTrue(System.currentTimeMillis() - started >= 3000);
        assertTrue(home instanceof HomeActivity);
        assertTrue(splash.isFinishing());
        assertArrayEquals(new String[]{"Action", "Animation", "Comédie", "Drame", "Thriller"},
                rowLabels((ListView) home.findViewById(R.id.home_rubric_list)));
        // The read defaults to true, so false proves a successful launch stored the flag as
        // cleared.
        assertFalse(Paper.book().read(SplashActivity.FIRST_LAUNCH_KEY, true));
    }

    @Test
    public void offlineFirstLaunchShowsNetworkDialogWhoseOkRetries() throws Exception {
        setOnline(false);
        Activity splash = launch();
        AlertDialog dialog = waitForDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dialog_no_network),
                shadowOf(dialog).getTitle().toString());

        // The device goes back online before the positive button is pressed, so the retry it
        // triggers can reach home.
        setOnline(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue(next(splash, 10000) instanceof HomeActivity);
    }

    @Test
    public void backOnNetworkDialogClosesSplash() throws Exception {
        setOnline(false);
        Activity splash = launch();
        AlertDialog dialog = waitForDialog();

        // Sends a full key press, down then up, as a real back press delivers.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineAfterSuccessfulLaunchOpensHomeWithStoredRubrics() throws Exception {
        // A first successful launch stores the rubrics; the second launch has neither network nor
        // service and must list all five from storage.
        next(launch(), 10000);
        service.stop();
        setOnline(false);

        Activity home = next(launch(), 10000);

        assertEquals(5, rowLabels((ListView) home.findViewById(R.id.home_rubric_list)).length);
    }

    @Test
    public void backDuringSplashLoadsNothingAndOpensNoHome() throws Exception {
        Activity splash = launch();
        splash.onBackPressed();
        // The sleeps run past the 3000 ms splash delay, with looper idles, so any delayed start or
        // load would already have happened.
        Thread.sleep(4000);
        idleMainLooper();
        Thread.sleep(1000);
        idleMainLooper();

        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertNull(Paper.book().read("rubrics"));
    }

    @Test
    public void emptyRubricListShowsNetworkDialogAndKeepsFirstLaunch() throws Exception {
        // Only the header row remains, so the service serves an empty rubric list; this must count
        // as a failure and leave the first-launch flag true.
        Files.write(new File(data, "rubrics.tsv").toPath(), "rub_id\trub_label\n".getBytes("UTF-8"));
        Activity splash = launch();

        waitForDialog();

        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertTrue(Paper.book().read(SplashActivity.FIRST_LAUNCH_KEY, true));
    }

    @Test
    public void failingServiceShowsNetworkDialog() throws Exception {
        service.stop();
        Activity splash = launch();

        waitForDialog();

        assertNull(shadowOf(splash).peekNextStartedActivity());
    }
}
