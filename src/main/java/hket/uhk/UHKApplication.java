/*
 * Sets up comScore analytics once at process start and hands out a single Google Analytics
 * tracker, built lazily from the global_tracker configuration.
 */
package hket.uhk;

import android.app.Application;

import com.comscore.analytics.comScore;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class UHKApplication extends Application {
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        comScore.setAppContext(this.getApplicationContext());
        comScore.setCustomerC2(getString(R.string.comscore_c2));
        comScore.setPublisherSecret(getString(R.string.comscore_secret));
        comScore.setAppName(String.format("uhk v%s", "1.0"));
        // Sends comScore updates every 30 seconds, in the background too.
        comScore.enableAutoUpdate(30, false);
    }

    /**
     * Synchronized so concurrent first calls create only one tracker; later calls return the
     * cached instance.
     */
    synchronized public Tracker getGATracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this)
                    .newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }
}
