/*
 * Exercises the advanced search flow under Robolectric against the data the shared test setup
 * serves. openSearch taps MainActivity's search item, builds the AdvanceSearchActivity it started
 * and keeps the starting intent in request. search then fills in the keyword, confirms, and hands
 * that activity's result back to MainActivity with the same intent, as a real start would. Each
 * step that loads data is followed by Host.settle before the assertions, and Host.held wraps steps
 * that must happen while answers are still outstanding.
 */
package hket.uhk;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import hket.uhk.adapter.AdvSearchConfigListAdapter;
import hket.uhk.fragment.GlobalSearchResultFragment;
import hket.uhk.model.SearchParams;

import static hket.uhk.HomeTest.row;
import static hket.uhk.HomeTest.shown;
import static hket.uhk.HomeTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdvancedSearchTest extends AppTest {

    /**
     * Set by openSearch; receiveResult needs it to match the result to its request.
     */
    private Intent request;

    /** Taps the toolbar's search item and opens the search screen it asks for. */
    private Activity openSearch(MainActivity main) {
        // Calls the menu handler directly with the real menu item rather than tapping the toolbar.
        main.onOptionsItemSelected(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search));
        request = shadowOf(main).getNextStartedActivity();
        Activity adv = Robolectric.buildActivity(AdvanceSearchActivity.class, request).setup().get();
        Host.settle();
        return adv;
    }

    private static TextView config(Activity adv, int row) {
        // Config rows by index: 0 is the keyword, 1 the channel, 2 the district and 3 the
        // location.
        return (TextView) ((ViewGroup) adv.findViewById(R.id.search_config_container)).getChildAt(row).findViewById(R.id.config);
    }

    private static AdvSearchConfigListAdapter open(Activity adv, int button) {
        adv.findViewById(button).performClick();
        Host.settle();
        // Every button shows its picker in the same RecyclerView, so its adapter belongs to
        // whichever list opened last.
        return (AdvSearchConfigListAdapter) ((RecyclerView) adv.findViewById(R.id.list)).getAdapter();
    }

    private static void pick(Activity adv, int position) {
        row(adv.findViewById(R.id.list), position).performClick();
    }

    private void search(MainActivity main, String keyword) {
        Activity adv = openSearch(main);
        config(adv, 0).setText(keyword);
        adv.findViewById(R.id.btn_confirm).performClick();
        shadowOf(main).receiveResult(request, shadowOf(adv).getResultCode(), shadowOf(adv).getResultIntent());
        Host.settle();
    }

    @Test
    public void pickersFilterByEarlierPicksResetAndConfirm() {
        Activity adv = openSearch(Host.main());
        open(adv, R.id.btn_channel);
        // Position 2 of the channel list is the topic channel.
        pick(adv, 2);
        assertEquals(adv.getString(R.string.topic), config(adv, 1).getText().toString());
        AdvSearchConfigListAdapter areas = open(adv, R.id.btn_location);
        // one topic place in each district, each under its district's sticky header
        assertEquals(4, areas.getItemCount());
        assertEquals(1, ((RecyclerView) adv.findViewById(R.id.list)).getItemDecorationCount());
        // A place's header id is its district id, so the place at position 3 sits under district
        // 3.
        assertEquals(3, areas.getHeaderId(3));
        // With no data the adapter reports -1 for the header id.
        assertEquals(-1, new AdvSearchConfigListAdapter(null, null, "").getHeaderId(0));
        open(adv, R.id.btn_district);
        pick(adv, 1);
        // After a district is chosen, the location list holds only its one place.
        assertEquals(1, open(adv, R.id.btn_location).getItemCount());
        pick(adv, 0);
        assertEquals("Tsim Sha Tsui", config(adv, 3).getText().toString());

        adv.findViewById(R.id.btn_reset).performClick();
        assertEquals(adv.getString(R.string.all), config(adv, 1).getText().toString());
        assertEquals(adv.getString(R.string.all_district), config(adv, 2).getText().toString());
        assertEquals("", config(adv, 3).getText().toString());
        open(adv, R.id.btn_district);
        pick(adv, 1);
        adv.findViewById(R.id.btn_confirm).performClick();
        SearchParams params = (SearchParams) shadowOf(adv).getResultIntent().getSerializableExtra("params");
        // Reset set the channel back to all (0), and district position 1 carries id 2.
        assertEquals("0 2", params.getChannelId() + " " + params.getDistrictId());
    }

    @Test
    public void locationListBeforeTheDistrictPrefetchAndAgainAfterTheKeywordKeepsOneHeaderDecoration() {
        // the district prefetch is still waiting for its answer when the first list opens
        ActivityController<AdvanceSearchActivity> c = Robolectric.buildActivity(AdvanceSearchActivity.class);
        // The channel button is pressed while answers are held, before the district list has
        // arrived.
        Host.held(() -> c.setup().get().findViewById(R.id.btn_channel).performClick());
        Activity adv = c.get();
        assertTrue(open(adv, R.id.btn_location).getItemCount() > 1);
        open(adv, R.id.btn_search);
        open(adv, R.id.btn_location);
        // Opening the location list twice still leaves one header decoration on the shared list.
        assertEquals(1, ((RecyclerView) adv.findViewById(R.id.list)).getItemDecorationCount());
    }

    @Test
    public void resultsShowSummaryGreyTabsSortAndPageAndASecondSearchReusesTheScreen() {
        MainActivity main = Host.main();
        search(main, "festival");
        Fragment results = shown(main);
        assertTrue(results instanceof GlobalSearchResultFragment);
        assertEquals("3 results for \"festival\".",
                ((TextView) main.findViewById(R.id.result_text)).getText().toString());
        // tabs all, event, spot, tour, topic: the chosen one lit, those without results greyed
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.section_tab_container);
        int white = main.getColor(android.R.color.white), grey = main.getColor(R.color.colorPrimaryDark);
        // Tab colours in the order all, event, spot, tour, topic: accent for the chosen tab and
        // grey for sections with no results.
        int[] expected = {main.getColor(R.color.colorAccentSecond), white, grey, grey, white};
        for (int i = 0; i < 5; i++)
            assertEquals(expected[i], ((TextView) tabs.getChildAt(i).findViewById(R.id.name)).getCurrentTextColor());
        String latest = title(row(main, 0));
        ViewGroup sort = (ViewGroup) main.findViewById(R.id.search_controller);
        // The second sort option puts this card first.
        sort.getChildAt(1).findViewById(R.id.frame).performClick();
        Host.settle();
        assertEquals("Harbour Lights Festival", title(row(main, 0)));
        // paused while the latest cards load: resume loads them again
        Host.held(() -> {
            sort.getChildAt(0).findViewById(R.id.frame).performClick();
            // Pause and resume happen while the latest cards are still loading.
            results.onPause();
            results.onResume();
        });
        Host.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.result_list).getVisibility());
        assertEquals(latest, title(row(main, 0)));

        search(main, "");
        // The second search updates the results fragment already shown instead of replacing it.
        assertSame(results, shown(main));
        RecyclerView list = (RecyclerView) main.findViewById(R.id.result_list);
        assertEquals(13, list.getAdapter().getItemCount());
        // page 2 cut off by a pause, then by a lost connection, still comes at the next list end
        Host.held(() -> {
            // Scrolling to the last of the 13 rows asks for page 2 while answers are held.
            row(main, 12);
            results.onPause();
            results.onResume();
        });
        SectionListTest.toEndOffline(main);
        // Reaching the end offline adds nothing.
        assertEquals(13, list.getAdapter().getItemCount());
        SectionListTest.toEndAgain(main);
        // The page arrives on the next reach of the end, so the count goes from 13 to 23.
        assertEquals(23, list.getAdapter().getItemCount());
        assertEquals("Big Buddha", title(row(main, 12)));
    }
}
