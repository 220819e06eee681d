/*
 * Row holder that shows a web-based ad. The constructor sizes the WebView to the row's width,
 * enables JavaScript, loads the page built from the dfp_base resource and the ad name, and passes
 * every link the page tries to open to the subclass's loadUrl.
 */
package hket.uhk.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hket.uhk.R;

import java.util.Date;

public abstract class AdHolder extends RecyclerView.ViewHolder {
  /**
   * The same view as the inherited itemView, kept here typed as WebView.
   */
  WebView itemView;

  public AdHolder(WebView view, String ad) {
    super(view);
    itemView = view;
    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    WebSettings webSettings = view.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setSupportZoom(false);
    view.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    view.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the WebView from navigating itself, so the ad page stays in place.
        loadUrl(url);
        return true;
      }
    });
    // The current Date text is appended as t, so each construction requests a distinct URL.
    view.loadUrl(view.getContext().getString(R.string.dfp_base) + ad + "?t=" + new Date());
  }

  public abstract void loadUrl(String url);
}
