/*
 * Common base for screens that report to Google Analytics and check member login. Each resume
 * sends a screen view named by the subclass's getScreenName, and sendTracker sends events. Both
 * get the shared tracker lazily from UHKApplication. The class also swaps fragments into
 * fragment_container and maps a Section to its label string.
 */
package hket.uhk;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import hket.uhk.model.Section;

public abstract class BaseActivity extends ScoreActivity {

    /**
     * Stays null until the first onResume or sendTracker call fills it through setTracker.
     */
    protected Tracker mTracker;
    protected boolean isLogin = false;

    protected abstract String getScreenName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Login state is cached at creation. Later calls to isMember refresh it.
        isLogin = isMember();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTracker();
        mTracker.setScreenName(getScreenName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Called before every use, so sendTracker works even if onResume has not run yet.
     */
    private void setTracker() {
        if (mTracker == null) {
            final UHKApplication app = (UHKApplication) getApplication();
            mTracker = app.getGATracker();
        }
    }

    protected void sendTracker(String category, String action) {
        Log.d("GA", "send tracker, category: " + category + ", action: " + action);
        setTracker();
        mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action)
                .build());
    }

    protected void sendTracker(String category, String action, String label) {
        Log.d("GA", "send tracker, category: " + category + ", action: " + action + ", label: " +
                label);
        setTracker();
        mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action)
                .setLabel(label).build());
    }

    protected boolean isMember() {
        // A member counts as logged in when the stored id is positive. A missing id defaults to -1
        // and gives false. The method also updates isLogin as a side effect.
        final SharedPreferences preferences = getSharedPreferences("member", Context.MODE_PRIVATE);
        final int id = preferences.getInt("id", -1);
        isLogin = id > 0;
        return isLogin;
    }

    protected void swapFragment(Fragment fragment) {
        // Replacing the fragment and adding the transaction to the back stack lets Back return to
        // the previous fragment.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment)
                .addToBackStack(null).commit();
    }

    /**
     * Any other section returns -1, which is not a string resource id.
     */
    protected int getSectionStringRes(Section section) {
        int sectionStringId;
        switch (section) {
            case EVENT:
                sectionStringId = R.string.event;
                break;
            case TOPIC:
                sectionStringId = R.string.topic;
                break;
            case TOUR:
                sectionStringId = R.string.tour;
                break;
            case SPOT:
                sectionStringId = R.string.spot;
                break;
            default:
                sectionStringId = -1;
                break;
        }
        return sectionStringId;
    }

}
