/*
 * Shows the place given by the "latitude" and "longitude" extras on a map page, loaded in a
 * WebView from the map_url_format address, with the "title" extra in the Toolbar.
 */
package hket.uhk;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Reads all its input from the starting intent once, in onCreate; both the toolbar close icon and
 * back end in the overridden finish, so the pull/push animation plays either way.
 */
public class MapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(getIntent().getStringExtra("title"));
        mToolbar.setNavigationIcon(R.drawable.action_close);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Missing coordinates default to 0, so the map opens at latitude 0, longitude 0 rather
        // than failing.
        final double latitude = getIntent().getDoubleExtra("latitude", 0);
        final double longitude = getIntent().getDoubleExtra("longitude", 0);
        WebView mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes the WebView load followed links itself instead of handing
        // them to a browser.
        mWebView.setWebViewClient(new WebViewClient());
        // The two doubles fill the format string in order, latitude first.
        mWebView.loadUrl(getString(R.string.map_url_format, latitude, longitude));
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.title_activity_map);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit uses these animations instead of the default ones.
        overridePendingTransition(R.anim.pull_enter, R.anim.push_exit);
    }
}
