/*
 * Base for fragments that report to Google Analytics. On every resume it sends a screen view named
 * by the subclass's getScreenName. The sendTracker overloads send event hits with an optional
 * label. The tracker is fetched lazily from the application, so it is available both after resume
 * and in any event sent before it.
 */
package hket.uhk.fragment;

import android.app.Fragment;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import hket.uhk.R;
import hket.uhk.UHKApplication;
import hket.uhk.model.Section;

public abstract class BaseFragment extends Fragment {
    protected Tracker mTracker;

    @Override
    public void onResume() {
        super.onResume();
        // The tracker is fetched here rather than at construction because getActivity is only
        // usable once the fragment is attached.
        setTracker();

        mTracker.setScreenName(getScreenName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void setTracker(){
        if(mTracker == null){
            // The cast assumes the app's Application class is UHKApplication.
            mTracker = ((UHKApplication) getActivity().getApplication()).getGATracker();
        }
    }

    protected void sendTracker(String category, String action){
        Log.d("GA", "send tracker, category: " + category + ", action: " + action);
        setTracker();
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
    }

    protected void sendTracker(String category, String action, String label){
        Log.d("GA", "send tracker, category: " + category + ", action: " + action + ", label: " + label);
        setTracker();
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    protected abstract String getScreenName();

    protected int getSectionStringRes(Section section) {
        switch(section) {
            case EVENT: return R.string.event;
            case SPOT: return R.string.spot;
            case TOUR: return R.string.tour;
            case TOPIC: return R.string.topic;
        }
        // Any other section value falls through to -1, which is not a valid string resource id.
        return -1;
    }
}
