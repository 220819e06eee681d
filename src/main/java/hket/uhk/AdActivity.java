/*
 * Shows a full-screen web banner for up to five seconds, then moves on to either the tutorial or
 * the main screen. The delayed mRunnable, the cancel button and the Back key all lead to
 * nextStage, which removes the pending Runnable before starting the next activity. Tapping a link
 * inside the banner opens it in WebActivity and closes this screen instead. onStop drops the
 * pending callback, so a screen left in the background does not move ahead on its own.
 */
package hket.uhk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Date;

public class AdActivity extends ScoreActivity {

    private Handler mHandler = new Handler();
    /**
     * Posted on mHandler from onCreate, so it runs on the main thread when the five-second delay
     * ends.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            nextStage();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);

        WebView mWebView = (WebView) findViewById(R.id.splash_ad);
        mWebView.setPadding(0, 0, 0, 0);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Every navigation inside the banner goes to WebActivity with MODE 4 and the tapped URL.
        // Returning true keeps the WebView from loading the URL itself, and finish closes the ad
        // screen, after which onStop removes the pending timer.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                final Intent intent = new Intent(AdActivity.this, WebActivity.class);
                intent.putExtra("MODE", 4);
                intent.putExtra("URL", url);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.push_enter, R.anim.pull_exit);
                return true;
            }
        });
        // The current Date's toString is appended as the t query value, so the URL differs on each
        // load.
        final Date today = new Date();
        final StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.dfp_base));
        sb.append(getString(R.string.dfp_full_banner));
        sb.append("?t=");
        sb.append(today);
        mWebView.loadUrl(sb.toString());

        final View btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextStage();
            }
        });
        mHandler.postDelayed(mRunnable, 5000); // 5 seconds
    }

    @Override
    protected void onStop() {
        mHandler.removeCallbacks(mRunnable);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        nextStage();
    }

    private void nextStage() {
        // Removing the callback first means a button or Back press before the timeout does not
        // start the next screen a second time.
        mHandler.removeCallbacks(mRunnable);
        Intent intent;
        // The stored guide version defaults to 0 when never saved. For example, stored 0 and
        // resource 1 opens TutorialActivity, while equal or higher values open MainActivity.
        // Nothing here writes that preference.
        final SharedPreferences settings = getSharedPreferences(getString(R.string.pref), MODE_PRIVATE);
        final int currentGuideVersion = getResources().getInteger(R.integer.tour_guide_ver);
        final int lastGuideVersion = settings.getInt(getString(R.string.pref_guide_version), 0);
        if (lastGuideVersion < currentGuideVersion) {
            intent = new Intent(this, TutorialActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.pull_enter, R.anim.push_exit);
    }
}
