package com.bradezo.streamingillimite;

import static launcher.AppLauncher.startService;
import static launcher.AppLauncher.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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
    private static NetworkInfo connected;

    @Before
    public void serveShippedData() throws Exception {
        data = folder.newFolder("data");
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

    protected static AlertDialog waitForDialog() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
            }
        }, 10000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
