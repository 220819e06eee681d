/*
 * Tests the section list on the main screen: its sort tabs, paging through the list footer, the
 * scroll-to-top button, and section tabs together with the drawer highlight. It also checks that
 * loads cut off by a pause or a lost connection run again, and tests the event date picker with
 * its range picker. Lists are opened through drawer row 1, and tabs are tapped through their frame
 * child. Counts come from the adapter, so ads and the footer count besides results; the numbers
 * follow from the server's data. Rows and titles are read with HomeTest's helpers.
 */
package hket.uhk;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import hket.uhk.widget.SimpleDatePicker;

import static hket.uhk.HomeTest.row;
import static hket.uhk.HomeTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SectionListTest extends AppTest {

    /**
     * Counts adapter items rather than laid-out children, so the rows that are off screen count
     * too.
     */
    private static int rows(Activity main) {
        return ((RecyclerView) main.findViewById(R.id.result_list)).getAdapter().getItemCount();
    }

    /**
     * The click goes to the frame inside the child, which is the part that takes it. Settling
     * afterwards waits for the search the tap starts.
     */
    private static void tap(Activity main, int container, int child) {
        ((ViewGroup) main.findViewById(container)).getChildAt(child).findViewById(R.id.frame).performClick();
        Host.settle();
    }

    /**
     * Today shifted by offset days on the local calendar; for example, day(7) is one week ahead.
     */
    private static Date day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, offset);
        return c.getTime();
    }

    /** Opens the range picker from the list, picks, confirms, and hands the answer back as Android would. */
    private static void pickDates(MainActivity main, View opener, Date from, Date to) {
        // The opener starts DateSelectActivity for a result. The picker is built from that exact
        // intent, so it gets the same extras.
        opener.performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        DateSelectActivity picker = Robolectric.buildActivity(DateSelectActivity.class, request).setup().get();
        ((SimpleDatePicker) picker.findViewById(R.id.date_picker_from)).selectDate(from);
        // A range needs the multi-day mode switched on first; with null only the single date is
        // picked.
        if (to != null) {
            picker.findViewById(R.id.text_multi).performClick();
            ((SimpleDatePicker) picker.findViewById(R.id.date_picker_to)).selectDate(to);
        }
        picker.findViewById(R.id.btn_confirm).performClick();
        shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Host.settle();
    }

    @Test
    public void sortTabsPagingToTopAndSectionTabsWithDrawerHighlight() {
        MainActivity main = Host.main();
        Host.drawerPick(main, 1);
        assertEquals("Seafood Cooking Class", title(row(main, 0)));
        // Sort tab 2 reorders the same events, so a different title comes first.
        tap(main, R.id.search_controller, 2);
        assertEquals("Harbour Lights Festival", title(row(main, 0)));
        // 10 of the 14 events, two ads and the footer, whose binding loads the last 4
        assertEquals(13, rows(main));
        // row() is called here only because fetching position 12 binds the footer.
        row(main, 12);
        Host.settle();
        // 13 items plus the 4 remaining events make 17.
        assertEquals(17, rows(main));
        // With nothing left to load, the footer's progress bar is hidden.
        assertEquals(View.INVISIBLE, row(main, 16).findViewById(R.id.progress_bar).getVisibility());
        View toTop = main.findViewById(R.id.scroll_to_top);
        assertEquals(View.VISIBLE, toTop.getVisibility());
        toTop.performClick();
        Host.run(300);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.result_list);
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.section_tab_container);
        // Picking section tab 2 moves the background highlight from tab 0 to that tab. It also
        // shows that section's two sort tabs and selects the matching drawer row 3.
        tabs.getChildAt(2).performClick();
        Host.settle();
        assertTrue(tabs.getChildAt(2).getBackground() != null && tabs.getChildAt(0).getBackground() == null);
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.search_controller)).getChildCount());
        assertTrue(((RecyclerView) main.findViewById(R.id.nav_list)).findViewHolderForAdapterPosition(3).itemView.isSelected());
        assertEquals(5, rows(main));
    }

    /** Scrolls to the top and back to the list end, so that its footer is bound again. */
    static void toEndAgain(MainActivity main) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.result_list);
        // A scroll far beyond any list length reaches the top and then the end, so the footer
        // leaves the screen and is bound again.
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        Host.settle();
    }

    /** Does toEndAgain with the device offline, then brings it back online. */
    static void toEndOffline(MainActivity main) {
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored; null makes the app see no
        // connection.
        NetworkInfo on = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        toEndAgain(main);
        shadowOf(cm).setActiveNetworkInfo(on);
    }

    @Test
    public void loadsCutOffByPauseOrALostConnectionAreAskedForAgain() {
        MainActivity main = Host.main();
        Host.drawerPick(main, 1);
        Fragment list = HomeTest.shown(main);
        // Tasks started here wait until the block ends, so the pause and resume happen while the
        // search is still unanswered; the results after settling show that the search was asked
        // for again.
        Host.held(() -> {
            tap(main, R.id.search_controller, 2);
            list.onPause();
            list.onResume();
        });
        Host.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.result_list).getVisibility());
        assertEquals("Harbour Lights Festival", title(row(main, 0)));

        Host.held(() -> {
            // The footer's page load is held while the list pauses and resumes, which cuts it off.
            row(main, 12);
            list.onPause();
            list.onResume();
        });
        // Offline, binding the footer again adds nothing; once back online, it loads the missing
        // 4.
        toEndOffline(main);
        assertEquals(13, rows(main));
        toEndAgain(main);
        assertEquals(17, rows(main));
    }

    @Test
    public void eventDatePickDayTabsRangePickerAndNotFoundRow() {
        MainActivity main = Host.main();
        Host.drawerPick(main, 1);
        tap(main, R.id.search_controller, 0);
        ViewGroup days = (ViewGroup) main.findViewById(R.id.single_day_tab);
        // Eight day tabs: the first seven pick a single day, and child 7 opens the range picker.
        assertEquals(8, days.getChildCount());
        assertEquals(5, rows(main));
        tap(main, R.id.single_day_tab, 5);
        assertEquals(4, rows(main));
        // leaving the date pick and coming back searches the day still marked
        tap(main, R.id.search_controller, 1);
        tap(main, R.id.search_controller, 0);
        assertEquals(4, rows(main));

        // A range from today to a week ahead hides the day tabs and gives 11 rows.
        pickDates(main, days.getChildAt(7).findViewById(R.id.frame), day(0), day(7));
        SimpleDateFormat shown = new SimpleDateFormat("yyyy/MM/dd");
        TextView range = (TextView) main.findViewById(R.id.date_range);
        assertEquals(Html.fromHtml(main.getString(R.string.from_to, shown.format(day(0)), shown.format(day(7)))).toString(),
                range.getText().toString());
        assertEquals(View.GONE, days.getVisibility());
        assertEquals(11, rows(main));
        tap(main, R.id.search_controller, 1);
        tap(main, R.id.search_controller, 0);
        // Coming back to the date pick restores the range view rather than the day tabs.
        assertEquals(View.VISIBLE, main.findViewById(R.id.multi_day_tab).getVisibility());
        assertEquals(11, rows(main));

        // Nothing falls on the single day 25 days ahead, so the list shows one not-found row.
        pickDates(main, main.findViewById(R.id.multi_day_tab).findViewById(R.id.frame), day(25), null);
        assertEquals(Html.fromHtml(main.getString(R.string.single_day_text, shown.format(day(25)))).toString(), range.getText().toString());
        View empty = row(main, 0);
        assertEquals(main.getString(R.string.not_found), ((TextView) empty.findViewById(R.id.empty_msg)).getText().toString());
        empty.findViewById(R.id.empty_action).performClick();
        Host.settle();
        // After its action button is pressed, the list has exactly one item.
        assertEquals(1, rows(main));
    }
}
