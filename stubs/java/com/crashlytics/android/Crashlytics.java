// Stand-in for the crash-report kit (not served by any registry).
package com.crashlytics.android;

public class Crashlytics {
}
