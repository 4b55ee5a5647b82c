// Stand-in for the push SDK's base activity (the SDK is not served by any registry).
package com.ad4screen.sdk.activities;

import android.app.Activity;

public class A4SActivity extends Activity {
}
