/*
 * Drives the main screen: the index list with its sort tabs, ad rows, more row and gallery, the
 * navigation drawer and its back handling, and the drawer background picked from a network
 * location. row scrolls the result list before reading a holder, because only laid-out rows have
 * holders. shown reads whichever fragment fills the main container.
 */
package hket.uhk;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;

import hket.uhk.fragment.SectionSearchFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /** The row at the position of the main screen's list (or of the given list), scrolled into view. */
    static View row(Object screen, int position) {
        // Takes either a RecyclerView directly or a MainActivity, whose result_list is used.
        RecyclerView list = (RecyclerView) (screen instanceof View ? screen : ((MainActivity) screen).findViewById(R.id.result_list));
        list.scrollToPosition(position);
        Host.run(200);
        // findViewHolderForAdapterPosition sees only rows that are laid out, hence the scroll and
        // the run before it.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String title(View row) {
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    static Fragment shown(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void sortTabsReloadCardsOpenDetailAdsSitInListMoreAndGalleryOpenSections() throws Exception {
        MainActivity main = Host.main();
        // Position 2 is the first card, after the gallery and the sort tabs.
        assertEquals("Seafood Cooking Class", title(row(main, 2)));
        RecyclerView list = (RecyclerView) main.findViewById(R.id.result_list);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(3, 0);
        Host.run(200);
        WebView ad = (WebView) list.findViewHolderForAdapterPosition(3).itemView;
        // the ad page reports its height through the script bridge, off the main thread
        Object bridge = shadowOf(ad).getJavascriptInterface("AndroidJSInterface");
        Method resize = bridge.getClass().getMethod("resizeWebView", int.class, int.class);
        resize.setAccessible(true);
        // The call runs on its own thread and is joined, then Host.run gives the main thread time
        // to apply the new height.
        Thread page = new Thread(() -> {
            try {
                resize.invoke(bridge, 320, 50);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        page.start();
        page.join();
        Host.run(100);
        // a WebView keeps no frame here, so the row below shows the height it was laid out with
        assertEquals((int) (50 * main.getResources().getDisplayMetrics().density),
                list.findViewHolderForAdapterPosition(4).itemView.getTop());
        ViewGroup sort = (ViewGroup) row(main, 1).findViewById(R.id.sort_control);
        sort.getChildAt(2).findViewById(R.id.frame).performClick();
        Host.settle();
        // After sort tab 2 reloads the cards, row 2 holds event 101 and opens its detail.
        row(main, 2).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(SectionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("id", 0));
        // paused while the latest cards load: resume loads them again
        Fragment index = shown(main);
        Host.held(() -> {
            sort.getChildAt(1).findViewById(R.id.frame).performClick();
            index.onPause();
            index.onResume();
        });
        // Row 2 showing the card again after resume proves the interrupted load was redone.
        Host.settle();
        assertEquals("Seafood Cooking Class", title(row(main, 2)));

        sort.getChildAt(0).findViewById(R.id.frame).performClick();
        Host.settle();
        // gallery, sort tabs, today's 4 events with an ad before the second, "more"
        assertEquals(8, ((RecyclerView) main.findViewById(R.id.result_list)).getAdapter().getItemCount());
        // The more row opens the section search in single-day mode.
        row(main, 7).findViewById(R.id.more).performClick();
        Host.settle();
        assertTrue(shown(main) instanceof SectionSearchFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.single_day_tab).getVisibility());

        main = Host.main();
        ViewPager gallery = (ViewPager) row(main, 0).findViewById(R.id.gallery);
        ((ViewGroup) gallery.getChildAt(1)).getChildAt(0).performClick();
        Host.settle();
        // A fresh main screen; the gallery's second page opens a section, which is marked by a
        // background on section tab 1.
        assertTrue(((ViewGroup) main.findViewById(R.id.section_tab_container)).getChildAt(1).getBackground() != null);
    }

    @Test
    public void drawerEntriesOpenOnceAboutUsOpensWebAndBackClosesTheDrawerThenAsks() {
        MainActivity main = Host.main();
        Host.drawerPick(main, 2);
        Fragment spots = shown(main);
        int stack = main.getFragmentManager().getBackStackEntryCount();
        Host.drawerPick(main, 2);
        assertSame(spots, shown(main));
        // Picking the same entry again keeps the same fragment and adds nothing to the back stack.
        assertEquals(stack, main.getFragmentManager().getBackStackEntryCount());
        Host.drawerPick(main, 9);
        assertTrue(Host.next(main, 200) instanceof WebActivity);
        Host.drawerPick(main, 4);
        // Entry 9 starts a WebActivity, and entry 4 selects section tab 3.
        assertTrue(((ViewGroup) main.findViewById(R.id.section_tab_container)).getChildAt(3).getBackground() != null);

        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // Clearing the recorded dialogs makes the null check below about this back press only.
        ShadowAlertDialog.reset();
        main.onBackPressed();
        Host.settleDrawer(main);
        // With the drawer open, the first back press only closes it and shows no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        main.onBackPressed();
        Host.run(100);
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        // The second back press asks before leaving, and confirming finishes the activity.
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(100);
        assertTrue(main.isFinishing());
    }

    @Test
    public void networkLocationPicksTheDrawerBackgroundOfTheDistrict() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(22.3193);
        here.setLongitude(114.1694);
        // Coarse permission, an enabled network provider and a last known point that the screen
        // must map to the bg_nav_kln background.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
        ImageView bg = (ImageView) c.get().findViewById(R.id.bg_nav);
        assertEquals(R.drawable.bg_nav_kln, shadowOf(bg.getDrawable()).getCreatedFromResId());
        c.pause().stop().destroy();
        // Tearing the activity down must remove every location listener it registered.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }
}
