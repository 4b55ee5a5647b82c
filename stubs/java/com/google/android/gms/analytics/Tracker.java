// Stand-in for the analytics tracker (not served by any registry): each hit is logged under the
// tag "Tracker" instead of being sent, with the screen name set last.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    private String mScreenName;

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> hit) {
        TreeMap<String, String> fields = new TreeMap<>(hit);
        if (mScreenName != null) {
            fields.put("&cd", mScreenName);
        }
        Log.i("Tracker", "hit " + fields);
    }
}
