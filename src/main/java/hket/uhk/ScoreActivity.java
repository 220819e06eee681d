/*
 * Reports comScore foreground and user-activity state for any subclass: entering on resume, and
 * leaving in reverse order on pause.
 */
package hket.uhk;

import android.support.v7.app.AppCompatActivity;

import com.comscore.analytics.comScore;

public class ScoreActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        comScore.onEnterForeground();
        comScore.onUxActive();
    }

    @Override
    protected void onPause() {
        super.onPause();
        comScore.onUxInactive();
        comScore.onExitForeground();
    }
}
