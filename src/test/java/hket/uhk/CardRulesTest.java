/*
 * Checks the list and picker building blocks under the app harness: the query pairs SearchParams
 * produces, the row view types CardListAdapter builds from EventSearchDao results, and what the
 * date and sort tab strips report to their listeners. It also checks the year, month and day
 * limits SimpleDatePicker applies within a range. Listener tests record calls into the shared
 * heard list, and the picker tests drive wheels through the turn helper.
 */
package hket.uhk;

import android.app.Activity;
import android.util.Pair;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import hket.uhk.adapter.CardListAdapter;
import hket.uhk.adapter.DateTabManager;
import hket.uhk.adapter.SortingTabManager;
import hket.uhk.dao.EventSearchDao;
import hket.uhk.model.CardParams;
import hket.uhk.model.SearchParams;
import hket.uhk.model.Section;
import hket.uhk.model.SortType;
import hket.uhk.service.ApiService;
import hket.uhk.widget.SimpleDatePicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CardRulesTest extends AppTest {

    /**
     * Listener calls in arrival order; JUnit makes a new instance for each test, so every test
     * starts with it empty.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Joins the pairs as key=value separated by spaces in getParams order, so assertions check
     * order as well as content; trim drops the trailing space.
     */
    private static String params(CardParams p) {
        StringBuilder s = new StringBuilder();
        for (Pair<String, String> pair : p.getParams()) s.append(pair.first).append('=').append(pair.second).append(' ');
        return s.toString().trim();
    }

    /** The row types for the events on day `day` from today, or for all events when day is negative. */
    private static String rows(Section section, int day) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, day);
        CardParams p = new CardParams();
        p.setDateFrom(new SimpleDateFormat("yyyyMMdd").format(c.getTime()));
        p.setDateTo(new SimpleDateFormat("yyyyMMdd").format(c.getTime()));
        // A negative day passes null params, so the DAO gets no date bounds; otherwise date_from
        // and date_to are the same yyyyMMdd day, so day 0 asks for today only.
        CardListAdapter a = new CardListAdapter(RuntimeEnvironment.getApplication(), section, EventSearchDao.getDao(ApiService.getInstance(),
                RuntimeEnvironment.getApplication(), day < 0 ? null : p.getParams()), "", "", null);
        StringBuilder s = new StringBuilder();
        // An empty result still yields one row, of type -1.
        for (int i = 0; i < a.getItemCount(); i++) s.append(a.getItemViewType(i)).append(' ');
        return s.toString().trim();
    }

    @Test
    public void paramsCarryOnlyWhatIsSet() {
        SearchParams p = new SearchParams();
        // A fresh SearchParams carries nothing but page=1.
        assertEquals("page=1", params(p));
        p.setKeyword("");
        p.setOrder(2);
        p.setDateFrom("20240101");
        p.setDateTo("20240102");
        p.setChannelId(1);
        p.setDistrictId(2);
        p.setLocationId(21);
        // The empty keyword is left out, and the channel, district and location setters come out
        // as pagetype, district and area, after the dates.
        assertEquals("page=1 order=2 date_from=20240101 date_to=20240102 pagetype=1 district=2 area=21", params(p));
        p.setKeyword("fair");
        // A non-empty keyword is appended after area.
        assertTrue(params(p).endsWith("area=21 keyword=fair"));
    }

    @Test
    public void listAdsSitBeforeTheSecondAndSeventhCardsAndEmptyResultsShowOneRow() {
        // 4 card, 6 first ad, 7 second ad, 5 footer, 8 gallery, 9 sort tabs, 10 "more", -1 not found
        assertEquals("4 6 4 4 4", rows(Section.EVENT, 0));
        // INDEX puts a gallery and the sort tabs before the same day's rows and a more row after
        // them.
        assertEquals("8 9 4 6 4 4 4 10", rows(Section.INDEX, 0));
        // With no dates the second ad sits before the seventh card, and a footer ends the list.
        assertEquals("4 6 4 4 4 4 4 7 4 4 4 4 5", rows(Section.EVENT, -1));
        // Twenty-five days ahead nothing matches, so only the not-found row remains.
        assertEquals("-1", rows(Section.EVENT, 25));
    }

    @Test
    public void dateTabsStartTodayAndTellOnlyANewPick() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout strip = new LinearLayout(a);
        DateTabManager tabs = new DateTabManager(a, strip);
        tabs.setOnTabChangeListener(new DateTabManager.OnDateSelectListener() {
            public void onMultiDatesModeSelect() { heard.add("range"); }
            public void onSingleDateSelect(Date date) { heard.add(String.valueOf(date.getDate())); }
        });
        Calendar c = Calendar.getInstance();
        // DAY_OF_WEEK starts at 1, so subtracting 1 gives a 0-based index into the weekday array
        // for tab 0.
        assertEquals(a.getResources().getStringArray(R.array.weekday)[c.get(Calendar.DAY_OF_WEEK) - 1],
                ((TextView) strip.getChildAt(0).findViewById(R.id.weekday)).getText());
        c.add(Calendar.DAY_OF_YEAR, 6);
        // Tab 0 is already selected and reports nothing; the first tap on tab 6 reports its day of
        // month, the repeat tap is silent, and tab 7 switches to range mode.
        for (int tab : new int[] {0, 6, 6, 7}) strip.getChildAt(tab).findViewById(R.id.frame).performClick();
        assertEquals("[" + c.get(Calendar.DAY_OF_MONTH) + ", range]", heard.toString());
        tabs.resetState();
        strip.getChildAt(6).findViewById(R.id.frame).performClick();
        // After resetState the tap on tab 6 counts as a new pick again, adding one entry.
        assertEquals(3, heard.size());
    }

    @Test
    public void sortTabsStartOnLatestAndTellChangesOnly() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout row = new LinearLayout(a);
        SortingTabManager tabs = new SortingTabManager(a, row);
        tabs.setOnTabChangeListener(new SortingTabManager.OnTabChangeListener() {
            public void onSortTypeUnselect(SortType type) { heard.add("-" + type); }
            public void onSortTypeSelect(SortType type) { heard.add("+" + type); }
        });
        tabs.newTab(SortType.LATEST);
        tabs.newTab(SortType.HOTTEST);
        // LATEST starts active; inserting DATE_PICK at 0 shifts LATEST to index 1 and HOTTEST to
        // 2.
        tabs.insertTab(SortType.DATE_PICK, 0);
        // Tapping the active LATEST unselects it, the first HOTTEST tap selects it, and the repeat
        // tap reports nothing.
        for (int tab : new int[] {1, 2, 2}) row.getChildAt(tab).findViewById(R.id.frame).performClick();
        assertEquals("[-LATEST, +HOTTEST]", heard.toString());
        tabs.setActiveTab(SortType.LATEST);
        tabs.removeTab(SortType.DATE_PICK);
        // With DATE_PICK removed, LATEST is back at index 0 and HOTTEST at 1.
        assertEquals(a.getString(R.string.latest), ((TextView) row.getChildAt(0).findViewById(R.id.tab)).getText());
        row.getChildAt(1).findViewById(R.id.frame).performClick();
        // The tap on HOTTEST, after setActiveTab, adds two more entries, four in all.
        assertEquals(4, heard.size());
    }

    @Test
    public void rangePickerOffersEveryMonthOfALaterYear() {
        DateSelectActivity a = Robolectric.buildActivity(DateSelectActivity.class).setup().get();
        // text_multi switches the screen to range mode, where the to picker is used.
        a.findViewById(R.id.text_multi).performClick();
        SimpleDatePicker to = (SimpleDatePicker) a.findViewById(R.id.date_picker_to);
        NumberPicker year = (NumberPicker) to.getChildAt(0);
        year.setValue(year.getValue() + 1);
        // NumberPicker.setValue does not call the value-change listener, so the change is passed
        // to the picker by hand with the old and new year.
        to.onValueChange(year, year.getValue() - 1, year.getValue());
        // In a later year the month wheel starts at January rather than at the current month.
        assertEquals(1, ((NumberPicker) to.getChildAt(1)).getMinValue());
    }

    /** Turns the picker's wheel (0 year, 1 month, 2 day) to the value, as a user would, and gives the day wheel. */
    private static NumberPicker turn(SimpleDatePicker picker, int wheel, int value) {
        NumberPicker n = (NumberPicker) picker.getChildAt(wheel);
        int old = n.getValue();
        n.setValue(value);
        // setValue fires no listener, so the picker is told of the change directly, as a user's
        // scroll would.
        picker.onValueChange(n, old, value);
        // The day wheel comes back because its limits follow from any wheel change.
        return (NumberPicker) picker.getChildAt(2);
    }

    @Test
    public void pickerLimitsFollowTheSelectionWithinARange() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        SimpleDatePicker p = new SimpleDatePicker(a);
        c.set(year + 1, Calendar.FEBRUARY, 10);
        // Only an upper bound, 10 February of next year, with no lower bound.
        p.setDateRange(null, c.getTime());
        // The current year is below the bound's year, so all 12 months are offered.
        assertEquals(12, ((NumberPicker) p.getChildAt(1)).getMaxValue());
        turn(p, 0, year + 1);
        // In the bound's year January keeps all 31 days, while February stops at the bound's day,
        // 10.
        assertEquals(31, turn(p, 1, 1).getMaxValue());
        assertEquals(10, turn(p, 1, 2).getMaxValue());
        c.set(year, Calendar.FEBRUARY, 1);
        // Back in this year with February still selected, the day wheel allows February's real
        // length, 28 or 29 from the calendar.
        assertEquals(c.getActualMaximum(Calendar.DATE), turn(p, 0, year).getMaxValue());

        // a later lower bound moves the selection onto it, with that day's limits
        c = Calendar.getInstance();
        c.add(Calendar.MONTH, 2);
        c.set(Calendar.DATE, 15);
        p = new SimpleDatePicker(a);
        // The lower bound is the 15th, two months ahead, later than today, so the selection moves
        // onto it.
        p.setDateRange(c.getTime(), null);
        assertEquals(15, ((NumberPicker) p.getChildAt(2)).getMinValue());
        // Calendar months are 0-based, hence the +1 to compare with the month wheel's 1-based
        // minimum.
        assertEquals(c.get(Calendar.MONTH) + 1, ((NumberPicker) p.getChildAt(1)).getMinValue());
        turn(p, 0, c.get(Calendar.YEAR) + 1);
        assertEquals(31, turn(p, 1, 1).getMaxValue());
        c.set(c.get(Calendar.YEAR) + 1, Calendar.FEBRUARY, 1);
        // A year past the bound lifts its limits: January gets 31 days and February its real
        // length in that year.
        assertEquals(c.getActualMaximum(Calendar.DATE), turn(p, 1, 2).getMaxValue());
    }
}
