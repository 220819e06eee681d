/*
 * Stand-in for the comScore analytics library, which no registry serves: only the static calls
 * the app makes. Nothing is sent anywhere; each state change is written to the log.
 */
package com.comscore.analytics;

import android.content.Context;
import android.util.Log;

public class comScore {
    private static final String TAG = "comScore";

    public static void setAppContext(Context context) {
        Log.d(TAG, "app context " + context.getPackageName());
    }

    public static void setCustomerC2(String c2) {
        Log.d(TAG, "customer c2 " + c2);
    }

    public static void setPublisherSecret(String secret) {
        Log.d(TAG, "publisher secret set");
    }

    public static void setAppName(String name) {
        Log.d(TAG, "app name " + name);
    }

    public static void enableAutoUpdate(int intervalSeconds, boolean foregroundOnly) {
        Log.d(TAG, "auto update every " + intervalSeconds + "s");
    }

    public static void onEnterForeground() {
        Log.d(TAG, "enter foreground");
    }

    public static void onExitForeground() {
        Log.d(TAG, "exit foreground");
    }

    public static void onUxActive() {
        Log.d(TAG, "ux active");
    }

    public static void onUxInactive() {
        Log.d(TAG, "ux inactive");
    }
}
