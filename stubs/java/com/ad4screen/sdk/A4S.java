// Stand-in for the push SDK's entry point (the SDK is not served by any registry): device info is
// logged under the tag "A4S" instead of being sent to the push platform.
package com.ad4screen.sdk;

import android.content.Context;
import android.os.Bundle;

import java.util.TreeSet;

public class A4S {

    private static A4S sInstance;

    public static synchronized A4S get(Context context) {
        if (sInstance == null) {
            sInstance = new A4S();
        }
        return sInstance;
    }

    public synchronized void updateDeviceInfo(Bundle fields) {
        for (String key : new TreeSet<>(fields.keySet())) {
            android.util.Log.i("A4S", "updateDeviceInfo " + key + "=" + fields.get(key));
        }
    }
}
