// Stand-in for the push SDK's application class (the SDK is not served by any registry).
package com.ad4screen.sdk;

import android.app.Application;

/**
 * Hands the application start on to onApplicationCreate, where the app does its own set-up.
 */
public abstract class A4SApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        onApplicationCreate();
    }

    public void onApplicationCreate() {
    }

    /**
     * The id of the signed-in user, -1 when nobody is signed in.
     */
    public abstract int getUserId();
}
