/*
 * Drives the detail screens through the app harness, starting from the main screen. The tests tap
 * cards, the drawer handle and links inside the loaded HTML, then check text, colours, logos,
 * drawer state and the intents each screen starts. The helpers at the end find views by text or
 * class anywhere in the window, click the nearest ancestor with a click listener, and read through
 * Robolectric shadows the HTML last loaded into a WebView and the resource a drawable came from.
 * open pairs Host.next with Host.run so content is in place before any assertion.
 */
package hket.uhk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import hket.uhk.model.Section;
import hollowsoft.slidingdrawer.SlidingDrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Detail pages opened from list cards; a tall screen lays out every row. */
@Config(qualifiers = "h2000dp")
public class DetailPageTest extends AppTest {

    @Test
    public void eventDetailShowsItsRowsTabsInTheDrawerAndShares() {
        Activity d = eventDetail();
        // Three photos in the gallery, with one indicator per page.
        assertEquals(3, ((ViewPager) d.findViewById(R.id.gallery)).getAdapter().getCount());
        assertEquals(3, ((ViewGroup) d.findViewById(R.id.gallery_indicator)).getChildCount());
        // Title and subtitle both take the event section colour.
        int red = ContextCompat.getColor(d, R.color.eventPrimary);
        assertText(d, R.id.title, "Harbour Lights Festival", red);
        assertText(d, R.id.subtitle, "A week of lights on the harbour", red);
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy/MM/dd");
        // The date row reads from - to in yyyy/MM/dd, here three days back to four days ahead of
        // today.
        assertEquals(LocalDate.now().minusDays(3).format(f) + " - " + LocalDate.now().plusDays(4).format(f), text(d, R.id.info_name));
        // The time value is the second child of the row that holds the Time label.
        assertEquals("19:30 - 22:00", ((TextView) ((ViewGroup) find(d, "Time").getParent()).getChildAt(1)).getText().toString());
        assertEquals("Central Harbourfront Event Space", text(d, R.id.address));
        assertTrue(content(d).contains("Light shows and music"));

        SlidingDrawer drawer = (SlidingDrawer) d.findViewById(R.id.drawer);
        assertEquals(View.VISIBLE, drawer.getVisibility());
        assertEquals("3", text(d, R.id.badge));
        // The badge counts three drawer tabs, and the drawer is shorter than its parent, so it
        // sits collapsed over the page.
        assertTrue(drawer.getHeight() < ((View) drawer.getParent()).getHeight());
        tap(drawer.getHandle());
        // Host.run gives the drawer time to finish opening before it is checked.
        Host.run(1000);
        assertTrue(drawer.isOpened());
        // Picking a drawer tab closes the drawer and loads that tab's content into the WebView.
        click(d, "Getting there");
        Host.run(300);
        assertFalse(drawer.isOpened());
        assertTrue(content(d).contains("Walk from Central Pier 7"));

        d.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing starts a chooser; the link is the EXTRA_TEXT of the intent wrapped inside it.
        String url = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertEquals(d.getString(R.string.base_url).replaceAll("^(\\w+://[^/]+/).*", "$1") + "pages/share.html?id=101", url);
    }

    @Test
    public void aLoadCutOffByLeavingTheScreenStartsAgainOnReturn() {
        // Event 101 in the EVENT section is the same event that the Hottest list opens.
        Intent intent = new Intent(Host.main(), SectionDetailActivity.class).putExtra("id", 101).putExtra("section", Section.EVENT);
        ActivityController<SectionDetailActivity> c = Robolectric.buildActivity(SectionDetailActivity.class, intent);
        // The screen is set up and paused after 50 ms inside Host.held, which cuts its load short;
        // that the title appears after resume shows the load ran again.
        Host.held(() -> {
            c.setup();
            Host.run(50);
            c.pause();
        });
        c.resume();
        Host.run(1500);
        assertEquals("Harbour Lights Festival", text(c.get(), R.id.title));
    }

    @Test
    public void spotTourAndTopicDetailsHaveTheirOwnColourLogoAndTourSites() {
        MainActivity main = Host.main();
        // Each section's detail has its own colour and title logo: spots are reached through
        // drawer entry 2, tours and topics through section tabs 2 and 3.
        Host.drawerPick(main, 2);
        click(main, "Tai Po Waterfront Park");
        assertLook(open(main), R.color.spotPrimary, R.drawable.title_spot);

        ((ViewGroup) main.findViewById(R.id.section_tab_container)).getChildAt(2).performClick();
        Host.run(1000);
        click(main, "Sai Kung Geopark Hike");
        Activity tour = open(main);
        assertLook(tour, R.color.tourPrimary, R.drawable.title_tour);
        // The site block is the parent of its heading; it has its own two-photo gallery, whose
        // prev and next arrows hide at the first and last photo.
        ViewGroup site = (ViewGroup) find(tour, "Stop 2: Stop 2").getParent();
        ViewPager gallery = (ViewPager) site.findViewById(R.id.gallery);
        assertEquals(2, gallery.getAdapter().getCount());
        assertEquals(View.GONE, site.findViewById(R.id.prev).getVisibility());
        site.findViewById(R.id.next).performClick();
        assertEquals(1, gallery.getCurrentItem());
        assertEquals(View.VISIBLE, site.findViewById(R.id.prev).getVisibility());
        assertEquals(View.GONE, site.findViewById(R.id.next).getVisibility());

        ((ViewGroup) main.findViewById(R.id.section_tab_container)).getChildAt(3).performClick();
        Host.run(1000);
        click(main, "Festival Calendar Guide");
        assertLook(open(main), R.color.topicPrimary, R.drawable.title_topic);
    }

    @Test
    public void relatedPagesOpenInRelatedModeThenReloadInPlaceAndContentLinksRoute() {
        Activity d = eventDetail();
        click(d, "Peak Tower");
        Activity related = open(d);
        // A related page opens in related mode: the close icon replaces the navigation icon, and
        // the generic logo replaces the section logo.
        assertEquals(R.drawable.action_close, resId(((Toolbar) related.findViewById(R.id.toolbar)).getNavigationIcon()));
        assertEquals(R.drawable.logo, resId(((ImageView) related.findViewById(R.id.logo)).getDrawable()));
        assertEquals("Peak Tower", text(related, R.id.title));
        click(related, "Harbour Lights Festival");
        Host.run(1500);
        // Within related mode, tapping another related item starts no new screen and reloads the
        // same one instead.
        assertNull(shadowOf(related).getNextStartedActivity());
        assertEquals("Harbour Lights Festival", text(related, R.id.title));
        // The drawer is rebuilt on each reload: three tabs for the festival, two for the jazz
        // event.
        assertEquals(3, ((ViewGroup) related.findViewById(R.id.drawer_content)).getChildCount());
        click(related, "Jazz by the Pier");
        Host.run(1500);
        assertEquals("Jazz by the Pier", text(related, R.id.title));
        assertTrue(content(related).contains("Free jazz concerts"));
        assertEquals(2, ((ViewGroup) related.findViewById(R.id.drawer_content)).getChildCount());

        WebView web = (WebView) find(d, WebView.class);
        List<String> links = new ArrayList<>();
        // Collects the href values from the first detail's loaded HTML, in document order.
        Matcher m = Pattern.compile("href='([^']+)'").matcher(shadowOf(web).getLastLoadDataWithBaseURL().data);
        while (m.find()) links.add(m.group(1));
        assertEquals(4, links.size());
        // Link 2 is handled in place: shouldOverrideUrlLoading returns true, no screen starts, and
        // the getting-there content loads.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get(2)));
        Host.run(300);
        assertNull(shadowOf(d).getNextStartedActivity());
        assertTrue(content(d).contains("Walk from Central Pier 7"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get(1));
        // peek leaves the intent queued so that open can still launch it; its tabId extra carries
        // 1022.
        Intent intent = shadowOf(d).peekNextStartedActivity();
        assertEquals(1022, intent.getIntExtra("tabId", 0));
        // The linked detail opens in the same close-icon mode and shows the Local trios content.
        Activity linked = open(d);
        assertEquals("Jazz by the Pier", text(linked, R.id.title));
        assertTrue(content(linked).contains("Local trios"));
        assertEquals(R.drawable.action_close, resId(((Toolbar) linked.findViewById(R.id.toolbar)).getNavigationIcon()));
        // Link 3 is passed on unchanged as the URL extra of a WebActivity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get(3));
        Intent page = shadowOf(d).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(links.get(3), page.getStringExtra("URL"));
    }

    @Test
    public void addressOpensMapAndGalleryPhotoOpensViewerAtIt() {
        Activity d = eventDetail();
        ((View) d.findViewById(R.id.address)).performClick();
        // The address row starts MapActivity with the event's latitude and longitude.
        Intent map = shadowOf(d).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(22.2845, map.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(114.1601, map.getDoubleExtra("longitude", 0), 1e-9);
        ViewPager gallery = (ViewPager) d.findViewById(R.id.gallery);
        // Tapping the second photo starts the viewer at position 1 with the full list of three
        // photos.
        gallery.getChildAt(1).performClick();
        Intent viewer = shadowOf(d).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals(3, ((ArrayList<?>) viewer.getSerializableExtra("photos")).size());
    }

    /**
     * Switches the main list to the Hottest sort, where the festival card appears, and opens that
     * card.
     */
    private static Activity eventDetail() {
        MainActivity main = Host.main();
        click(main, "Hottest");
        Host.run(1000);
        click(main, "Harbour Lights Festival");
        return open(main);
    }

    /** Launches the detail a screen started, with its content loaded. */
    private static Activity open(Activity from) {
        Activity detail = Host.next(from, 1000);
        Host.run(1500);
        return detail;
    }

    private static void assertLook(Activity d, int color, int logo) {
        assertEquals(logo, resId(((ImageView) d.findViewById(R.id.logo)).getDrawable()));
        assertEquals(ContextCompat.getColor(d, color), ((TextView) d.findViewById(R.id.title)).getCurrentTextColor());
    }

    private static void assertText(Activity a, int id, String text, int color) {
        assertEquals(text, text(a, id));
        assertEquals(color, ((TextView) a.findViewById(id)).getCurrentTextColor());
    }

    /**
     * The resource a drawable was created from, as Robolectric records it, so icons compare by id.
     */
    private static int resId(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String content(Activity d) {
        // Reads the HTML most recently passed to loadDataWithBaseURL of the first WebView in
        // layout order.
        return shadowOf((WebView) find(d, WebView.class)).getLastLoadDataWithBaseURL().data;
    }

    private static View find(Activity a, Object what) {
        // Starting at the decor view means toolbars, drawers and dialogs-in-window are searched as
        // well as the content.
        return find(a.getWindow().getDecorView(), what);
    }

    /** The first view, in layout order, showing the text or of the class. */
    private static View find(View v, Object what) {
        // A Class matches only views of exactly that class, not subclasses; a String must equal a
        // TextView's whole text.
        if (what.equals(v.getClass()) || v instanceof TextView && what.equals(((TextView) v).getText().toString())) return v;
        // Depth-first, with children taken in index order, so the earliest match in layout order
        // wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), what);
            if (found != null) return found;
        }
        return null;
    }

    /** A finger tap on the view, which the drawer's own touch handling turns into a toggle. */
    private static void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Centre of the view in window coordinates, which is the frame the root view dispatches
        // in.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // DOWN then UP 50 ms later at the same point, both sent through the root, so the touch
        // follows the normal dispatch path.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void click(Activity a, String text) {
        View v = find(a, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }
}
