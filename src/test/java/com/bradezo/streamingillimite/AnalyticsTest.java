/*
 * Robolectric tests that read the hits StreamingApplication logs under the "Tracker" tag and
 * compare them as exact strings. The first test drives the app from launch to home and a rubric
 * tap. It then calls trackActivity on each screen class to pin its screen name and checks that
 * account and call events carry the last screen name sent. The second test runs in an extra-large
 * landscape configuration and allows only the mail event to be logged. Each test starts from
 * AppTest's fresh data and service.
 */
package com.bradezo.streamingillimite;

import static launcher.AppLauncher.launch;
import static launcher.AppLauncher.next;
import static launcher.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.bradezo.streamingillimite.activites.*;
import com.bradezo.streamingillimite.models.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest extends AppTest {

    private static List<String> hits() {
        List<String> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            hits.add(item.msg);
        }
        return hits;
    }

    private static String last() {
        List<String> hits = hits();
        // Throws when nothing has been logged, so every assertion using it needs at least one hit
        // before it.
        return hits.get(hits.size() - 1);
    }

    @Test
    public void screensEventsAndLoginDimensionAreSent() throws Exception {
        Activity splash = launch();
        Activity home = next(splash, 10000);
        assertEquals("hit {&cd=home, &t=screenview}", last());
        StreamingApplication app = (StreamingApplication) home.getApplication();

        ListView list = (ListView) home.findViewById(R.id.home_rubric_list);
        // Position 0 of the rubric list is the rubric labelled Action in the served data, as the
        // expected event label shows.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(hits().contains("hit {&cd=home, &ea=category_selection, &ec=home, &el=Action, &t=event}"));
        // let the rubric's movie request end (the app then starts the movie list)
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null, 10000);

        Class<?>[] screens = {InfoActivity.class, AccountActivity.class, LoginActivity.class,
                MovieListActivity.class, MovieDetailsActivity.class, PlayerActivity.class};
        // names[i] is the screen name expected for screens[i]; both arrays must keep the same
        // length and order.
        String[] names = {"info", "my_account", "login", "categories", "movie_page", "player"};
        for (int i = 0; i < screens.length; i++) {
            // get() without create() returns an activity whose onCreate has not run. asSubclass is
            // needed because the array holds Class<?>.
            app.trackActivity((Activity) Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).get());
            assertEquals("hit {&cd=" + names[i] + ", &t=screenview}", last());
        }
        int sent = hits().size();
        app.trackActivity(splash);
        // Tracking the splash screen must log nothing, so the hit count stays the same.
        assertEquals(sent, hits().size());

        app.saveAccount(new Account());
        // The screen name is still player, the last one tracked in the loop; login and logout add
        // only &cd1.
        assertEquals("hit {&cd=player, &cd1=login, &t=screenview}", last());
        app.logOut();
        assertEquals("hit {&cd=player, &cd1=logout, &t=screenview}", last());
        app.trackCallYes();
        assertEquals("hit {&cd=player, &ea=call_yes, &ec=info, &el=call_yes, &t=event}", last());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletSkipsCallEvents() {
        StreamingApplication app = (StreamingApplication) RuntimeEnvironment.getApplication();
        app.trackCallCustomerService();
        app.trackCallYes();
        app.trackMail();
        // Of the three calls, only trackMail may log a hit here.
        assertEquals(1, hits().size());
        assertTrue(last().contains("&ea=open_email"));
    }
}
