// Stand-in for the analytics SDK (not served by any registry): its trackers log their hits.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /**
     * @param configResId the tracker's xml configuration
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
