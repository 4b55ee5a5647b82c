/*
 * The app's start on this machine: Robolectric hosts the app. start() serves the shipped data with
 * the replacement web service, launches the manifest's launcher activity, waits out the splash and
 * prints the rubrics that the home screen lists. Run it with
 *   mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 * The static helpers drive the app the same way in the tests.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradezo.streamingillimite.R;
import com.bradezo.streamingillimite.tasks.WebTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import replacement.ReplacementWebService;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        ReplacementWebService service = startService(new File("stubs/data"));
        try {
            Activity splash = launch();
            Activity home = next(splash, 10000);
            ListView list = (ListView) home.findViewById(R.id.home_rubric_list);
            System.out.println("Home screen (" + home.getClass().getSimpleName() + ") lists:");
            for (String label : rowLabels(list)) {
                System.out.println("  " + label);
            }
        } finally {
            service.stop();
        }
    }

    /**
     * Starts the replacement web service on a free port and points the app's settings at it.
     */
    public static ReplacementWebService startService(File dataDir) throws IOException {
        ReplacementWebService service = new ReplacementWebService(dataDir);
        String base = service.start(0);
        System.setProperty(WebTask.API_URL_PROPERTY, base + "api/");
        System.setProperty("streamingillimite.config_url", base + "configuration/getall");
        return service;
    }

    /**
     * Starts the activity that the manifest names as the launcher.
     */
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Runs the main thread until the condition holds, as the device would while background tasks
     * answer; fails after timeoutMs.
     */
    public static void waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Waits until the activity starts another one, then creates, starts and resumes that one.
     */
    public static Activity next(final Activity from, long timeoutMs) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        }, timeoutMs);
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The labels of a list's rows, as its adapter draws them.
     */
    public static String[] rowLabels(ListView list) {
        ListAdapter adapter = list.getAdapter();
        String[] labels = new String[adapter.getCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = ((TextView) adapter.getView(i, null, list).findViewById(R.id.rubric_label)).getText().toString();
        }
        return labels;
    }
}
