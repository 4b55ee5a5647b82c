/*
 * Robolectric tests walk the app from the home screen through a rubric's movie grid to the movie
 * details screen. They check which screen each button opens, how offline and failed-server taps
 * are handled, and what the details screen shows or hides. The tests share the base class's data
 * directory. edit rewrites the served movies.tsv before launch, serve hides and restores that file
 * so movie requests fail and then succeed, and expected re-reads it so the asserted id lists
 * follow whatever the file holds. Moving between screens goes by started intents: next returns the
 * activity started from another, while controller rebuilds the started activity through an
 * ActivityController so the test can drive its lifecycle.
 */
package com.bradezo.streamingillimite;

import static java.nio.charset.StandardCharsets.UTF_8;
import static launcher.AppLauncher.launch;
import static launcher.AppLauncher.next;
import static launcher.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bradezo.streamingillimite.activites.AccountActivity;
import com.bradezo.streamingillimite.activites.InfoActivity;
import com.bradezo.streamingillimite.activites.LoginActivity;
import com.bradezo.streamingillimite.models.Account;
import com.bradezo.streamingillimite.models.Movie;
import com.bradezo.streamingillimite.models.Rubric;
import com.bradezo.streamingillimite.views.CoverImageView;

import io.paperdb.Paper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends AppTest {

    @Test
    public void homeButtonsOpenTheirScreensAndBackAsksBeforeClosing() throws Exception {
        Activity home = next(launch(), 10000);
        // With no saved user, home shows the login button and hides the account button; the second
        // test checks the inverse after saving a session.
        assertTrue(shown(home, R.id.home_login_button_text));
        assertFalse(shown(home, R.id.home_account_button_text));
        // opened consumes the started intent, so the login check does not leave an intent that
        // would be read as the info button's target.
        assertEquals(LoginActivity.class.getName(), opened(home, R.id.home_login_button_text));
        assertEquals(InfoActivity.class.getName(), opened(home, R.id.home_info));

        // The first back press must not close home: it shows a confirmation dialog, where the
        // negative button keeps the activity and a second press confirmed with the positive button
        // finishes it.
        home.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.back_alert_message), shadowOf(ask).getMessage().toString());
        click(ask, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void rubricTapOpensItsMovieGridAfterOfflineAndFailedTaps() throws Exception {
        StreamingApplication app = (StreamingApplication) RuntimeEnvironment.getApplication();
        // Saving a user id and an empty Account before launch is enough for home to swap its
        // header buttons to the logged-in state.
        app.saveUserId(42);
        app.saveAccount(new Account());
        Activity home = next(launch(), 10000);
        assertTrue(shown(home, R.id.home_account_button_text));
        assertFalse(shown(home, R.id.home_login_button_text));
        assertEquals(AccountActivity.class.getName(), opened(home, R.id.home_account_button_text));

        setOnline(false);
        // Row 3 is "Drame" in the sorted rubric order (Action, Animation, Comédie, Drame,
        // Thriller) that StartTest asserts.
        tap(home, R.id.home_rubric_list, 3);
        waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The sleep and looper idle give any delayed start the chance to run, so the null check
        // proves the offline tap really opened nothing.
        Thread.sleep(500);
        idleMainLooper();
        assertNull(shadowOf(home).peekNextStartedActivity());

        setOnline(true);
        // With movies.tsv hidden the movie request fails and a dialog appears; the file is
        // restored only after that dialog is dismissed, so the third tap is the one that succeeds.
        serve(false);
        tap(home, R.id.home_rubric_list, 3);
        waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        serve(true);
        tap(home, R.id.home_rubric_list, 3);

        Activity list = next(home, 10000);
        assertEquals("Drame", text(list, R.id.movie_list_title));
        AdapterView<?> grid = (AdapterView<?>) list.findViewById(R.id.movie_grid);
        // The grid must hold exactly the movies of rubric 3, in the order they appear in
        // movies.tsv.
        assertEquals(expected(3), ids(grid));
        for (int i = 0; i < grid.getCount(); i++) {
            // getView is called with a null convertView, so each position inflates a fresh cell
            // whose cover view must be a CoverImageView.
            assertTrue(grid.getAdapter().getView(i, null, grid).findViewById(R.id.movie_grid_cover) instanceof CoverImageView);
        }
        list.findViewById(R.id.movie_list_back_button).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void rowTapAfterStoredRubricsChangeOpensTheRowShown() throws Exception {
        // Home is rebuilt through a controller so that it can be paused and resumed after the
        // stored rubrics change.
        ActivityController<? extends Activity> home = controller(launch());
        ArrayList<Rubric> rubrics = Paper.book().read("rubrics");
        // Removing the first stored rubric shifts every row up by one, so after resume row 3 holds
        // the rubric that was at 4, Thriller; the tap must open the row as shown, not the old
        // index.
        rubrics.remove(0);
        Paper.book().write("rubrics", rubrics);
        home.pause().resume();
        tap(home.get(), R.id.home_rubric_list, 3);
        assertEquals("Thriller", text(next(home.get(), 10000), R.id.movie_list_title));
    }

    @Test
    public void detailsShowTheMovieAndHideWhatItLacks() throws Exception {
        // Thriller gets 10 (age 10, id 1) and 14 (age 12, id 0); 13 loses length, actors, age badge
        edit(s -> s.replace("\t2\tcovers/10", "\t2,4\tcovers/10")
                .replace("5940\t2016\t16\t3\t", "0\t2016\t14\t2\t").replace("Mathilde Roche|Yann Kerviel", "")
                .replace("\t0\t0\tChloé", "\t12\t0\tChloé").replace("\t5\tcovers/14", "\t5,4\tcovers/14"));
        Activity home = next(launch(), 10000);
        // Row 4 is Thriller, the rubric whose movies the edit above adjusts.
        tap(home, R.id.home_rubric_list, 4);
        ActivityController<? extends Activity> list = controller(home);
        assertEquals(expected(4), ids((AdapterView<?>) list.get().findViewById(R.id.movie_grid)));

        // Position 1 has full data, so the length line and its divider, the director and actor
        // lines, the age badge and the synopsis are all shown.
        Activity d = details(list, 1);
        assertEquals("Ombres sur Marseille", text(d, R.id.movie_details_movie_title));
        assertEquals("105 min.", text(d, R.id.movie_details_movieLength));
        assertTrue(shown(d, R.id.movie_details_length_divider));
        assertEquals(" Thriller | VF | SD", text(d, R.id.movie_details_year_type_version));
        assertEquals("De : Karim Haddad", text(d, R.id.movie_details_directors));
        assertEquals("Avec : Antoine Leroy,Sarah Cohen", text(d, R.id.movie_details_actors));
        assertTrue(shown(d, R.id.movie_details_restriction_container));
        // The badge is checked by the resource id its drawable was created from, which
        // Robolectric's shadow records and the ImageView does not expose.
        assertEquals(R.drawable.restriction_age_18, shadowOf(((ImageView) d.findViewById(
                R.id.movie_details_restriction_circle)).getDrawable()).getCreatedFromResId());
        assertTrue(shown(d, R.id.movie_details_synopsis_title));
        assertTrue(text(d, R.id.movie_details_synopsis_description).startsWith("Un ancien détective"));
        d.findViewById(R.id.movie_details_back_button).performClick();
        assertTrue(d.isFinishing());

        // Position 2 lacks length, directors, actors and age, so each of those views and the
        // length divider are hidden rather than shown empty.
        d = details(list, 2);
        assertEquals("2016 | Thriller | VF | HD", text(d, R.id.movie_details_year_type_version));
        assertFalse(shown(d, R.id.movie_details_movieLength));
        assertFalse(shown(d, R.id.movie_details_length_divider));
        assertFalse(shown(d, R.id.movie_details_directors));
        assertFalse(shown(d, R.id.movie_details_actors));
        assertFalse(shown(d, R.id.movie_details_restriction_container));
        assertFalse(shown(details(list, 0), R.id.movie_details_restriction_container));
        // Position 3 shows neither an age badge nor a synopsis title.
        d = details(list, 3);
        assertFalse(shown(d, R.id.movie_details_restriction_container));
        assertFalse(shown(d, R.id.movie_details_synopsis_title));

        // The grid is brought back to the front; offline, a grid tap shows a dialog and starts no
        // details screen.
        list.pause().resume();
        setOnline(false);
        tap(list.get(), R.id.movie_grid, 0);
        waitForDialog();
        assertNull(shadowOf(list.get()).peekNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletStripScrollsAndRefreshesDetailsInPlace() throws Exception {
        // The regex prefixes "1," to every rubric column; for example "\t2,4\tcovers" becomes
        // "\t1,2,4\tcovers".
        edit(s -> s.replaceAll("\t([0-9,]+)\tcovers", "\t1,$1\tcovers")); // all in Action
        Activity home = next(launch(), 10000);
        tap(home, R.id.home_rubric_list, 0);
        Activity list = next(home, 10000);
        tap(list, R.id.movie_grid, 0);
        // On the xlarge landscape configuration the details screen also holds a horizontal strip
        // of the rubric's movies.
        ActivityController<? extends Activity> c = controller(list);
        Activity d = c.get();
        assertTrue(shown(d, R.id.movie_details_list_container));
        // The window focus change and looper idles let layout settle, so the arrows' positions and
        // item widths below are real sizes.
        idleMainLooper();
        c.windowFocusChanged(true);
        idleMainLooper();

        AdapterView<?> strip = (AdapterView<?>) d.findViewById(R.id.movie_details_list);
        assertEquals(expected(1), ids(strip));
        View left = d.findViewById(R.id.movie_details_list_navigator_left);
        View right = d.findViewById(R.id.movie_details_list_navigator_right);
        int gap = right.getLeft() - left.getRight();
        // Six items with five dividers fill the gap between the arrows. For example, a gap of 1414
        // gives a divider of 10 and an item width of (1414 - 50) / 6 = 227.
        int divider = (int) (gap * 10 / 1414f);
        assertEquals((gap - 5 * divider) / 6, strip.getChildAt(0).findViewById(R.id.movie_details_list_item).getWidth());
        // Each arrow click scrolls the strip by exactly one position.
        right.performClick();
        assertEquals(1, strip.getFirstVisiblePosition());
        left.performClick();
        assertEquals(0, strip.getFirstVisiblePosition());

        // A strip tap refreshes the details in the same activity instead of starting a new one, so
        // the test polls the title of d.
        tap(d, R.id.movie_details_list, 1);
        waitTitle(d, "Course contre la nuit");
        serve(false);
        tap(d, R.id.movie_details_list, 2);
        // The dialog is kept and the file restored before its positive button is pressed; the
        // later title change shows that the button retries the load.
        AlertDialog dialog = waitForDialog();
        serve(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitTitle(d, "Les Vacances de Gaston");
    }

    /**
     * Rewrites the whole of movies.tsv through change, decoding and encoding as UTF-8; the tests
     * call it before launch, so the first load already sees the edit.
     */
    private void edit(UnaryOperator<String> change) throws Exception {
        File file = new File(data, "movies.tsv");
        Files.write(file.toPath(), change.apply(new String(Files.readAllBytes(file.toPath()), UTF_8)).getBytes(UTF_8));
    }

    /** Movie requests fail (500), or are served again. */
    private void serve(boolean ok) {
        File file = new File(data, "movies.tsv");
        File hidden = new File(data, "hidden");
        // Renames between movies.tsv and "hidden"; the assertTrue fails the test if the rename
        // fails, for example when the file is already in the requested state.
        assertTrue(ok ? hidden.renameTo(file) : file.renameTo(hidden));
    }

    /**
     * Opens the details of one grid position and returns that screen, so several details screens
     * can be opened from the same grid in turn.
     */
    private static Activity details(ActivityController<? extends Activity> list, int position) throws Exception {
        list.pause().resume(); // back in front, as when the previous details screen closed
        tap(list.get(), R.id.movie_grid, position);
        return next(list.get(), 10000);
    }

    /**
     * Waits up to ten seconds for from to start an activity, consumes that intent, and builds the
     * activity's class with the same intent; setup drives it through create, start and resume.
     */
    private static ActivityController<? extends Activity> controller(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 10000);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup();
    }

    private static void waitTitle(Activity d, String title) throws Exception {
        // Polls for up to ten seconds, since the details refresh completes asynchronously.
        waitFor(() -> title.equals(text(d, R.id.movie_details_movie_title)), 10000);
    }

    private static String opened(Activity from, int button) {
        // Clicks the button and returns the class name of the activity it starts, without
        // launching that activity.
        from.findViewById(button).performClick();
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static boolean shown(Activity a, int id) {
        // INVISIBLE and GONE both count as not shown.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static List<Integer> ids(AdapterView<?> view) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Every adapter item is cast to Movie, so an adapter holding anything else fails the
            // test with a ClassCastException.
            ids.add(((Movie) view.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    /** The ids of the rubric's movies in the served movies.tsv. */
    private List<Integer> expected(int rubric) throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (String line : Files.readAllLines(new File(data, "movies.tsv").toPath())) {
            String[] cells = line.split("\t");
            // Column 9 holds comma-separated rubric ids; padding both sides with commas stops
            // partial matches, so rubric 1 does not match ",10,12,". Column 0 gives the movie id,
            // and a row with fewer than ten cells throws.
            if (("," + cells[9] + ",").contains("," + rubric + ",")) {
                ids.add(Integer.valueOf(cells[0]));
            }
        }
        return ids;
    }
}
