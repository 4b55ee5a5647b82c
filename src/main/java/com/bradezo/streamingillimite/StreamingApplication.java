/*
 * Sets up local storage and crash reporting when the app starts, keeps the logged-in user's id and
 * profile in the Paper book, and sends Google Analytics events and screen views. The login helpers
 * share the keys "user-id" and "user-profile". A stored id of -1 means logged out, and saving or
 * clearing a profile also sends a login or logout custom dimension. Every tracking method goes
 * through getTracker, which caches one Tracker per TrackerName. Most event hits take their
 * category, action and label from the string constants at the end of the class.
 */
package com.bradezo.streamingillimite;

import android.app.Activity;
import android.content.Context;

import com.ad4screen.sdk.A4SApplication;
import com.crashlytics.android.Crashlytics;
import com.bradezo.streamingillimite.activites.AccountActivity;
import com.bradezo.streamingillimite.activites.HomeActivity;
import com.bradezo.streamingillimite.activites.InfoActivity;
import com.bradezo.streamingillimite.activites.LoginActivity;
import com.bradezo.streamingillimite.activites.MovieDetailsActivity;
import com.bradezo.streamingillimite.activites.MovieListActivity;
import com.bradezo.streamingillimite.activites.PlayerActivity;
import com.bradezo.streamingillimite.models.Account;
import com.bradezo.streamingillimite.utils.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import io.fabric.sdk.android.Fabric;
import io.paperdb.Paper;

import java.util.HashMap;

public class StreamingApplication extends A4SApplication {

    /**
     * Set in onApplicationCreate from Utils.isTablet and false until then. It is static so it can
     * be read without a context, and the two call-related tracking methods send nothing while it
     * is true.
     */
    public static boolean isTablet = false;

    /**
     * Cache filled on demand by the synchronized getTracker, one Tracker per TrackerName key, but
     * every Tracker is built from the same R.xml.app_tracker configuration.
     */
    private static HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();



    /**
     * Called when the application is starting.
     */
    @Override
    public void onApplicationCreate() {
        // Paper must be initialised before any Paper.book() call, here or in the activities, so
        // its init comes before the other start-up steps.
        super.onApplicationCreate();

        Paper.init(this);
        Fabric.with(this, new Crashlytics());
        setIsTablet();
    }

    private void setIsTablet() {
        isTablet = Utils.isTablet(getApplicationContext());
    }

    /**
     * True for any stored id other than -1, including 0; -1 is getUserId's default when no id was
     * ever saved, and also what logOut writes.
     */
    public boolean isLoggedIn() {
        return getUserId() != -1;
    }
    /**
     * Overrides the A4SApplication user id with the id stored under "user-id", falling back to -1
     * when the key is absent.
     */
    @Override
    public int getUserId() {
        return Paper.book().read("user-id", -1);
    }
    /**
     * Only stores the id and, unlike saveAccount, sends no analytics hit; isLoggedIn turns true
     * once any value other than -1 is stored.
     */
    public void saveUserId(int userId) {
        Paper.book().write("user-id", userId);
    }
    /**
     * Replaces any earlier profile under "user-profile", then sends a screen view whose custom
     * dimension 1 is "login".
     */
    public void saveAccount(Account account) {
        Paper.book().write("user-profile", account);
        trackCustomDimensionLogin(true);
    }
    /**
     * Returns null when no profile was saved or after logOut deleted it.
     */
    public Account getAccount() {
        return Paper.book().read("user-profile", null);
    }

    /**
     * Writes -1 instead of deleting "user-id", so getUserId and isLoggedIn report logged out; the
     * profile is then removed and dimension 1 is sent as "logout".
     */
    public void logOut() {
        Paper.book().write("user-id", -1);
        Paper.book().delete("user-profile");
        trackCustomDimensionLogin(false);
    }

    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     */
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        E_COMMERCE_TRACKER,
    }



    /**
     * Returns the cached Tracker for trackerId, creating it on first request from
     * GoogleAnalytics.getInstance(context) and R.xml.app_tracker. Synchronized so the
     * check-then-put on the shared static map cannot interleave between threads, and repeated
     * calls with one key return the same instance.
     */
    public static synchronized Tracker getTracker(TrackerName trackerId, Context context) {
        if (!mTrackers.containsKey(trackerId)) {

            Tracker t = GoogleAnalytics.getInstance(context).newTracker(R.xml.app_tracker);
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }


    public void trackCallCustomerService(){
        // Tablets send no hit here; only this method and trackCallYes check isTablet.
        if(!isTablet) {
            Tracker tracker = getTracker(StreamingApplication.TrackerName.APP_TRACKER, this);
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(StreamingApplication.INFO)
                    .setAction(StreamingApplication.CALL_CUSTOMER_SERVICE)
                    .setLabel(StreamingApplication.CALL_CUSTOMER_SERVICE)
                    .build());
        }
    }

    public void trackCallYes(){
        if(!isTablet) {
            Tracker tracker = getTracker(StreamingApplication.TrackerName.APP_TRACKER, this);
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(StreamingApplication.INFO)
                    .setAction(StreamingApplication.CALL_YES)
                    .setLabel(StreamingApplication.CALL_YES)
                    .build());
        }
    }

    /**
     * Action and label differ in this hit: the action is OPEN_EMAIL and the label is PRESS_EMAIL,
     * both under category INFO.
     */
    public void trackMail(){
        Tracker tracker = getTracker(StreamingApplication.TrackerName.APP_TRACKER, this);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(StreamingApplication.INFO)
                .setAction(StreamingApplication.OPEN_EMAIL)
                .setLabel(StreamingApplication.PRESS_EMAIL)
                .build());

    }

    public void trackRateUs(){
        Tracker tracker = getTracker(StreamingApplication.TrackerName.APP_TRACKER, this);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(StreamingApplication.INFO)
                .setAction(StreamingApplication.RATE_US)
                .setLabel(StreamingApplication.RATE_US)
                .build());

    }

    public void trackRateYes(){
        Tracker tracker = getTracker(StreamingApplication.TrackerName.APP_TRACKER, this);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(StreamingApplication.INFO)
                .setAction(StreamingApplication.RATE_YES)
                .setLabel(StreamingApplication.RATE_YES)
                .build());

    }

    public void trackHomeInfo(){
        Tracker tracker = getTracker(StreamingApplication.TrackerName.APP_TRACKER, this);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(StreamingApplication.HOME)
                .setAction(StreamingApplication.INFO)
                .setLabel(StreamingApplication.INFO)
                .build());

    }
    /**
     * The label is the caller's category name, so each rubric appears as its own label under HOME
     * / CATEGORY_SELECTION.
     */
    public void trackCategorySelection(String categoryName){
        Tracker tracker = getTracker(StreamingApplication.TrackerName.APP_TRACKER, getApplicationContext());
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(StreamingApplication.HOME)
                .setAction(StreamingApplication.CATEGORY_SELECTION)
                .setLabel(categoryName)
                .build());

    }

    /**
     * screenName becomes the label; HomeActivity passes "Home".
     */
    public void trackGotoLogin(String screenName){
        Tracker tracker = getTracker(StreamingApplication.TrackerName.APP_TRACKER, this);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(StreamingApplication.LOGIN)
                .setAction(StreamingApplication.GOTO_LOGIN)
                .setLabel(screenName)
                .build());
    }

    public void trackLogin(){
        Tracker tracker = getTracker(StreamingApplication.TrackerName.APP_TRACKER, this);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(StreamingApplication.LOGIN)
                .setAction(StreamingApplication.LOGIN)
                .setLabel(StreamingApplication.LOGIN)
                .build());
    }
    public void trackForgotPassword(){
        Tracker tracker = getTracker(StreamingApplication.TrackerName.APP_TRACKER, this);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(StreamingApplication.LOGIN)
                .setAction(StreamingApplication.FORGOT_PASSWORD)
                .setLabel(StreamingApplication.FORGOT_PASSWORD)
                .build());
    }
    public void trackUserNotLongerSubscribed(){
        Tracker tracker = getTracker(StreamingApplication.TrackerName.APP_TRACKER, this);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(StreamingApplication.LOGIN)
                .setAction(StreamingApplication.USER_NOT_LONGER_SUBSCRIBED)
                .setLabel(StreamingApplication.USER_NOT_LONGER_SUBSCRIBED)
                .build());
    }

    public void trackLogOut(){
        Tracker tracker = getTracker(StreamingApplication.TrackerName.APP_TRACKER, this);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(StreamingApplication.MY_ACCOUNT)
                .setAction(StreamingApplication.LOGOUT)
                .setLabel(StreamingApplication.LOGOUT)
                .build());
    }

    /**
     * trackSelectMovie and trackSelectMovieVia share category GENRE and differ in action; each
     * labels the hit with its own movieName or categoryName argument.
     */
    public void trackSelectMovie(String movieName){
        Tracker tracker = getTracker(StreamingApplication.TrackerName.APP_TRACKER, this);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(StreamingApplication.GENRE)
                .setAction(StreamingApplication.SELECT_MOVIE)
                .setLabel(movieName)
                .build());
    }
    public void trackSelectMovieVia(String categoryName){
        Tracker tracker = getTracker(StreamingApplication.TrackerName.APP_TRACKER, this);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(StreamingApplication.GENRE)
                .setAction(StreamingApplication.SELECT_MOVIE_VIA)
                .setLabel(categoryName)
                .build());
    }
    public void trackPressWatchNow(String movieName){
        Tracker tracker = getTracker(StreamingApplication.TrackerName.APP_TRACKER, this);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(StreamingApplication.MOVIE)
                .setAction(StreamingApplication.PRESS_WATCH_NOW)
                .setLabel(movieName)
                .build());
    }
    public void trackCompletedWatchOnStreaming(String movieName){
        Tracker tracker = getTracker(StreamingApplication.TrackerName.APP_TRACKER, this);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(StreamingApplication.MOVIE_PLAYER)
                .setAction(StreamingApplication.COMPLETED_WATCH_ON_STREAMING)
                .setLabel(movieName)
                .build());
    }
    public void trackAlertNetwork(){
        Tracker tracker = getTracker(StreamingApplication.TrackerName.APP_TRACKER, this);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(StreamingApplication.NETWORK)
                .setAction(StreamingApplication.ALERT_NETWORK)
                .setLabel(StreamingApplication.ALERT_NETWORK)
                .build());
    }

    /**
     * Maps the activity's class to a screen name and sends a screen view for it. The checks are
     * independent, so a later match overwrites an earlier one, and an activity matching none
     * leaves the name empty and sends nothing. Example: a HomeActivity sets "home", the later
     * checks fail, and a "home" screen view is sent.
     */
    public void trackActivity(Activity activity){
        String activityName = "";
        if (activity instanceof InfoActivity) {
            activityName = "info";
        }
        if (activity instanceof HomeActivity) {
            activityName = "home";
        }
        if (activity instanceof AccountActivity) {
            activityName = "my_account";
        }
        if (activity instanceof LoginActivity) {
            activityName = "login";
        }
        if (activity instanceof MovieListActivity) {
            activityName = "categories";
        }
        if (activity instanceof MovieDetailsActivity) {
            activityName = "movie_page";
        }
        if (activity instanceof PlayerActivity) {
            activityName = "player";
        }

        if( !activityName.equals("")){

            Tracker tracker = getTracker(TrackerName.APP_TRACKER, this);
            // The screen name stays set on the cached Tracker, so later hits through the same
            // tracker carry it too.
            tracker.setScreenName(activityName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());

        }

    }

    /**
     * Sends a screen view with custom dimension index 1 set to "login" or "logout". It is called
     * from saveAccount and logOut, so the dimension follows the stored profile.
     */
    public void trackCustomDimensionLogin(Boolean loggedIn) {

        Tracker tracker = getTracker(TrackerName.APP_TRACKER, this);

        if (loggedIn) {
            tracker.send(new HitBuilders.ScreenViewBuilder()
                    .setCustomDimension(1, LOGIN)
                    .build());
        }
        else {
            tracker.send(new HitBuilders.ScreenViewBuilder()
                    .setCustomDimension(1, LOGOUT)
                    .build());
        }

    }

    /**
     * Category, action and label strings for the hits above; some play more than one role, for
     * example INFO is a category and also, in trackHomeInfo, the action and label.
     */
    public static final String INFO = "info";
    public static final String HOME = "home";
    public static final String MY_ACCOUNT = "my_account";
    public static final String LOGIN = "login";
    public static final String GOTO_LOGIN = "goto_login";
    public static final String FORGOT_PASSWORD = "forgot_password";
    public static final String USER_NOT_LONGER_SUBSCRIBED = "user_not_longer_subscribed";
    public static final String LOGOUT = "logout";
    public static final String GENRE = "genre";
    public static final String SELECT_MOVIE = "select_movie";
    public static final String MOVIE = "movie";
    public static final String SELECT_MOVIE_VIA = "select_movie_via";
    public static final String PRESS_WATCH_NOW = "press_watch_now";
    public static final String MOVIE_PLAYER = "movie_player";
    public static final String COMPLETED_WATCH_ON_STREAMING = "completed_watch_on_streaming";
    public static final String NETWORK = "network";
    public static final String ALERT_NETWORK = "alert_network";
    public static final String CALL_CUSTOMER_SERVICE = "call_customer_service";
    public static final String CATEGORY_SELECTION = "category_selection";
    public static final String RATE_US = "rate_us";
    public static final String RATE_YES = "rate_yes";
    public static final String OPEN_EMAIL = "open_email";
    public static final String PRESS_EMAIL = "press_email";
    public static final String CALL_YES = "call_yes";


}
