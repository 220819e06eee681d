/*
 * Robolectric tests checking that screens which show web pages load the expected URL and that
 * closing each one leads where expected. url reads the last URL loaded into a screen's web_view
 * from its shadow; close presses the toolbar's image buttons; clickParentOf presses the nearest
 * ancestor that has a click listener. openEventDetail launches the detail screen for event 101 and
 * waits for it to load, and two tests start from it.
 */
package hket.uhk;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import hket.uhk.model.Section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test in the class runs on a screen 2000dp high.
 */
@Config(qualifiers = "h2000dp")
public class WebScreensTest extends AppTest {

    /**
     * Gives null if the WebView has not loaded anything.
     */
    private static String url(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /**
     * The toolbar's navigation icon is an ImageButton child, so clicking each ImageButton presses
     * it; any other ImageButton child is clicked as well.
     */
    private static void close(Activity screen) {
        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    /**
     * Some ancestor of v must have a click listener, since the walk stops only at one.
     */
    private static void clickParentOf(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    @Test
    public void aboutUsFromDrawerClosesWithoutLeadingOn() {
        Activity main = Host.main();
        // Drawer item 9 opens the about-us page.
        Host.drawerPick(main, 9);
        Activity web = Host.next(main, 500);
        assertEquals("http://localhost:8089/pages/about_us.html", url(web));
        close(web);
        assertTrue(web.isFinishing());
        // Closing finishes the page and starts nothing after it, unlike the page opened from the
        // splash ad.
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void loginLinksOpenPasswordPrivacyAndTermsPages() {
        Activity cas = Robolectric.buildActivity(CASActivity.class).setup().get();
        cas.findViewById(R.id.forget_password).performClick();
        assertEquals("http://localhost:8089/cas/forget_pw.html", url(Host.next(cas, 100)));
        cas.findViewById(R.id.register).performClick();
        // The 100 ms run lets the register view appear, with its terms text and links.
        Host.run(100);
        TextView tnc = (TextView) cas.findViewById(R.id.check_tnc_text);
        // The test expects at least two links in the terms text, privacy first and terms second in
        // span order.
        URLSpan[] links = ((Spanned) tnc.getText()).getSpans(0, tnc.length(), URLSpan.class);
        String[] pages = {"http://localhost:8089/pages/privacy.html", "http://localhost:8089/pages/terms.html"};
        for (int i = 0; i < 2; i++) {
            // URLSpan.onClick starts an ACTION_VIEW intent for its URL, which the shadow records
            // instead of launching.
            links[i].onClick(tnc);
            Intent view = shadowOf(cas).getNextStartedActivity();
            // The recorded intent has no component set; resolving it through the package manager
            // finds the activity whose filter matches, and setting its class lets Host.launch
            // start it.
            view.setClassName(cas, cas.getPackageManager().resolveActivity(view, 0).activityInfo.name);
            assertEquals(pages[i], url(Host.launch(view)));
        }
    }

    @Test
    public void splashAdLinkOpensPageWhoseCloseGoesOnToTutorial() {
        Activity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
        WebView banner = (WebView) ad.findViewById(R.id.splash_ad);
        String link = ad.getString(R.string.about_us_url);
        // Calling the banner's WebViewClient directly stands in for a tap on a link; true means
        // the app handles the URL itself instead of the banner loading it.
        assertTrue(shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, link));
        // The ad screen finishes as soon as the link is taken.
        assertTrue(ad.isFinishing());
        Activity web = Host.next(ad, 100);
        assertEquals(link, url(web));
        close(web);
        assertTrue(Host.next(web, 100) instanceof TutorialActivity);
    }

    /**
     * The intent asks for event 101 in the EVENT section. The loop waits 100 ms at a time while
     * the loading view shows, for at most 100 rounds (10 seconds), and returns the screen even if
     * it is still loading then.
     */
    private Activity openEventDetail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SectionDetailActivity.class);
        intent.putExtra("id", 101);
        intent.putExtra("section", Section.EVENT);
        Activity detail = Host.launch(intent);
        for (int i = 0; i < 100 && detail.findViewById(R.id.loading).isShown(); i++) Host.run(100);
        return detail;
    }

    @Test
    public void detailAddressOpensMapOfItsPlace() {
        Activity detail = openEventDetail();
        // The address view has no click listener of its own; an ancestor row does.
        clickParentOf(detail.findViewById(R.id.address));
        Activity map = Host.next(detail, 100);
        assertEquals("Central Harbourfront Event Space", ((Toolbar) map.findViewById(R.id.toolbar)).getTitle());
        // The map page's URL carries the place's latitude and longitude.
        assertEquals("http://localhost:8089/pages/map.html?lat=22.2845&lng=114.1601", url(map));
    }

    @Test
    public void galleryPhotoOpensViewerAtItWithCaption() {
        Activity detail = openEventDetail();
        ViewPager gallery = (ViewPager) detail.findViewById(R.id.gallery);
        // Jumping to page 1 without smooth scrolling; the 100 ms run lets the pager lay out.
        gallery.setCurrentItem(1, false);
        Host.run(100);
        // A pager child's index need not match its page position, so the page in view is found as
        // the child whose left edge equals the pager's scroll offset.
        for (int i = 0; i < gallery.getChildCount(); i++) {
            if (gallery.getChildAt(i).getLeft() == gallery.getScrollX()) gallery.getChildAt(i).performClick();
        }
        Activity viewer = Host.next(detail, 100);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        TextView caption = (TextView) viewer.findViewById(R.id.caption);
        assertEquals(1, pager.getCurrentItem());
        // Captions count from 1, so page 1 shows the caption ending in 2.
        assertEquals("Harbour Lights Festival 2", caption.getText().toString());
        pager.setCurrentItem(2);
        // Moving the viewer's pager updates the caption with it.
        assertEquals("Harbour Lights Festival 3", caption.getText().toString());
    }
}
