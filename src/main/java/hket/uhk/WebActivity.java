/*
 * Shows one page in a WebView that keeps every link inside it. The "MODE" extra picks the page:
 * 0 and 4 load the "URL" extra, 1 the about-us page, 2 the password page of the sign-in service;
 * a VIEW intent with the privacy or terms scheme loads that page. In MODE 4 the splash ad has
 * finished itself, so closing the page opens the tutorial or MainActivity as AdActivity would.
 */
package hket.uhk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebActivity extends BaseActivity {

    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(R.drawable.action_close);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mode = getIntent().getIntExtra("MODE", 0);
        String url = getIntent().getStringExtra("URL");
        final Uri data = getIntent().getData();
        if (data != null) {
            url = getString(getString(R.string.scheme_privacy).equals(data.getScheme()) ? R.string.privacy_url : R.string.terms_url);
        } else if (mode == 1) {
            url = getString(R.string.about_us_url);
        } else if (mode == 2) {
            url = getString(R.string.forget_pw_url);
        }

        WebView mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(url);
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.title_activity_web);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (mode == 4) { // Same rule as AdActivity.nextStage
            final int lastGuideVersion = getSharedPreferences(getString(R.string.pref), MODE_PRIVATE).getInt(getString(R.string.pref_guide_version), 0);
            startActivity(new Intent(this, lastGuideVersion < getResources().getInteger(R.integer.tour_guide_ver) ? TutorialActivity.class : MainActivity.class));
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.pull_enter, R.anim.push_exit);
    }
}
