package com.bradezo.streamingillimite;

import static launcher.AppLauncher.startService;
import static launcher.AppLauncher.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.TextView;

import io.paperdb.Paper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import replacement.ReplacementWebService;

/**
 * A fresh install of the app against the replacement web service serving a copy of the shipped
 * data, which a test may change.
 */
public abstract class AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected File data;
    protected ReplacementWebService service;
    /**
     * Static, so it keeps the network info from the first call. setOnline(true) after
     * setOnline(false) can then restore it; the first call must happen while online.
     */
    private static NetworkInfo connected;

    @Before
    public void serveShippedData() throws Exception {
        data = folder.newFolder("data");
        // Copied per test, so a test that edits its data leaves the shipped files unchanged.
        for (File file : new File("stubs/data").listFiles()) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        service = startService(data);
        // Paper keeps its books between tests of one run
        Paper.book().destroy();
        setOnline(true);
    }

    @After
    public void stopService() {
        service.stop();
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connected == null) {
            connected = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(online ? connected : null);
    }

    /**
     * Waits for the network dialog (the loading dialog is an AlertDialog too) and returns it.
     */
    protected static AlertDialog waitForDialog() throws Exception {
        final String title = string(R.string.dialog_no_network);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // The title is compared because the loading dialog is also an AlertDialog and can
                // be the latest one.
                return dialog != null && dialog.isShowing() && title.equals(String.valueOf(shadowOf(dialog).getTitle()));
            }
        }, 10000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Taps a dialog button and lets the main thread run its action.
     */
    protected static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs what the click posted, before the test checks its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the item at position of the adapter view id.
     */
    protected static void tap(Activity activity, int id, int position) {
        AdapterView<?> view = (AdapterView<?>) activity.findViewById(id);
        // The position is passed as the id too.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
