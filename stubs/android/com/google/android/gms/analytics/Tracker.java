/*
 * Stand-in for the Google Analytics tracker: a hit that is sent is written to the log with the
 * current screen name, nothing else.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.d("GA", "hit on " + screenName + ": " + hit);
    }
}
