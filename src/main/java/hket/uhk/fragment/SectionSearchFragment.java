/*
 * Shows a paged card list for one of four sections, with section tabs and sort tabs: latest and
 * hottest, plus a date-pick tab for events. Each change of section, sort or date builds a new
 * currentParams and calls getData. getData runs one AsyncTask that picks a search DAO for the
 * active section. A first page replaces the list with a new adapter. Later pages, requested when
 * the adapter reports the list end, are appended. mTask marks the one load in flight, and
 * onPageEnded, onResume and onPause check or clear it. Picked dates are kept in pickedDateFrom and
 * pickedDateTo so the date tab searches them again when it is reselected.
 */
package hket.uhk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import hket.uhk.DateSelectActivity;
import hket.uhk.MainActivity;
import hket.uhk.R;
import hket.uhk.SectionDetailActivity;
import hket.uhk.WebActivity;
import hket.uhk.adapter.CardListAdapter;
import hket.uhk.adapter.DateTabManager;
import hket.uhk.adapter.SortingTabManager;
import hket.uhk.dao.BaseSearchDao;
import hket.uhk.dao.EventSearchDao;
import hket.uhk.dao.SpotSearchDao;
import hket.uhk.dao.TopicSearchDao;
import hket.uhk.dao.TourSearchDao;
import hket.uhk.model.CardParams;
import hket.uhk.model.Section;
import hket.uhk.model.SortType;
import hket.uhk.service.ApiService;
import hket.uhk.util.NetworkStateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * SectionSearchFragment
 * Data list for the selected section.
 * Search parameters - sorting type, date range.
 */
public class SectionSearchFragment extends BaseFragment
        implements CardListAdapter.CardStateListener, SortingTabManager.OnTabChangeListener,
        DateTabManager.OnDateSelectListener {

    private static final String SCREEN_NAME = "Section Search";

    /**
     * Request code for the range picker; onActivityResult acts only on results that carry it.
     */
    public static final int REQUEST_MULTI_DATES = 1;

    /**
     * The date mode decides which control the date-pick tab reveals: the single-day tab strip, or
     * the text showing a range chosen in the picker.
     */
    public static final int DATE_CONTROL_MODE_DEFAULT = 1; // single day
    public static final int DATE_CONTROL_MODE_TEXT = 2;  // multi days

    /**
     * Shared formatter giving eight-digit year-month-day strings, used both for search parameters
     * and for comparing a day with today.
     */
    private static SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");

    /**
     * The active section chooses the DAO, the highlighted section tab and whether the date-pick
     * sort tab exists.
     */
    private Section activeSection;

    private LinearLayout tabLayout;

    private SortingTabManager sortingTabManager;
    private TextView mDateRangeText;

    private DateTabManager dateTabManager;
    private View multiDateTabContainer;

    private RecyclerView mRecyclerView;
    private View loading;
    private CardListAdapter mAdapter;
    /**
     * Section tab views, each tagged with its Section, so setTabBackground can find the tab for a
     * section.
     */
    private List<View> tabList = new ArrayList<>();
    private FloatingActionButton mToTop;
    /**
     * A new search always gets a fresh CardParams, so order, dates and page from the last search
     * do not carry over; only paging changes the page in place.
     */
    private CardParams currentParams = new CardParams();
    private int dateControlMode = DATE_CONTROL_MODE_DEFAULT;
    // The dates last picked in this section, which the date-pick tab shows and searches again
    // when it is selected anew; null until a day or range is picked.
    private String pickedDateFrom;
    private String pickedDateTo;
    /**
     * The single running search, or null when none runs; loads are started only when it is null.
     */
    private AsyncTask<Void, Void, BaseSearchDao> mTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bind views
        Bundle bundle = getArguments();
        // The fragment must be created with arguments holding the section under this key, because
        // the section is read before any tab is built.
        activeSection = (Section) bundle.getSerializable(getString(R.string.bundle_key_section));
        View v = inflater.inflate(R.layout.fragment_section_search, container, false);
        tabLayout = (LinearLayout) v.findViewById(R.id.section_tab_container);
        // activeSection must be set first, because addTab highlights the tab that matches it.
        addTab(Section.EVENT);
        addTab(Section.SPOT);
        addTab(Section.TOUR);
        addTab(Section.TOPIC);
        
        // The date tab manager has to exist before updateSortingTab below, which calls hide on it.
        dateTabManager = new DateTabManager(getActivity(), (LinearLayout) v.findViewById(R.id.single_day_tab));
        dateTabManager.setOnTabChangeListener(this);
        multiDateTabContainer = v.findViewById(R.id.multi_day_tab);
        // Tapping the range text opens the range picker again.
        multiDateTabContainer.findViewById(R.id.frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTracker(getString(R.string.ga_category_search_result),
                        getString(R.string.ga_action_click_date_pick));
                requestDatePick();
            }
        });
        mDateRangeText = (TextView) multiDateTabContainer.findViewById(R.id.date_range);

        // setup sorting tabs
        sortingTabManager = new SortingTabManager(getActivity(), (LinearLayout) v.findViewById(R.id.search_controller));
        sortingTabManager.setOnTabChangeListener(this);
        sortingTabManager.newTab(SortType.LATEST);
        sortingTabManager.newTab(SortType.HOTTEST);
        // Adds the date-pick tab for events or removes it for other sections, and hides the
        // single-day strip.
        updateSortingTab(activeSection);

        // restore saved sorting type (section: event only)
        if (activeSection == Section.EVENT) {
            SortType sortType = (SortType) bundle.getSerializable(getString(R.string.bundle_key_sort_type));
            if (sortType != null) {
                sortingTabManager.setActiveTab(sortType);
                setCurrentParams(sortType, false);
            }
        }

        // setup recycler list
        mRecyclerView = (RecyclerView) v.findViewById(R.id.result_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        loading = v.findViewById(R.id.loading);
        mToTop = (FloatingActionButton) v.findViewById(R.id.scroll_to_top);
        mToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolling is skipped until a list adapter exists.
                if (mAdapter != null) {
                    mRecyclerView.scrollToPosition(0);
                }
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when there is no list or the adapter reports no cards, and no task is
        // running. Returning from a detail page therefore keeps the loaded cards.
        if (((mAdapter == null) || (mAdapter.isNoCards())) && (mTask == null)) {
            getData();
        }
    }

    @Override
    protected String getScreenName() {
        return SCREEN_NAME;
    }

    @Override
    public void onPause() {
        // The task is cancelled and dropped on pause, so a result never arrives while the fragment
        // is in the background. A cancelled next page goes back to the page before, so the next
        // list end asks for it again; a cancelled first page had already hidden the list, so its
        // adapter is dropped and onResume loads the page again.
        if (mTask != null) {
            mTask.cancel(true);
            mTask = null;
            if (currentParams.getPage() > 1) {
                currentParams.setPage(currentParams.getPage() - 1);
            }
            else {
                mAdapter = null;
            }
        }

        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the range picker that carries data is used; a cancelled pick
        // leaves the current search as it is.
        if ((requestCode == REQUEST_MULTI_DATES) && (resultCode == Activity.RESULT_OK) && (data != null)) {
            Date fromDate = (Date) data.getSerializableExtra("fromDate");
            Date toDate = (Date) data.getSerializableExtra("toDate");
            // Both ends are kept so that reselecting the date-pick tab searches this range again.
            pickedDateFrom = dateFormatter.format(fromDate);
            pickedDateTo = dateFormatter.format(toDate);
            // Fresh params drop any sort order and reset paging for the new range.
            currentParams = new CardParams();
            currentParams.setDateFrom(pickedDateFrom);
            currentParams.setDateTo(pickedDateTo);
            // From now on, selecting the date-pick tab reveals the range text instead of the
            // single-day strip.
            dateControlMode = DATE_CONTROL_MODE_TEXT; // one or multiple dates come from picker
            sortingTabManager.setTabTitle(SortType.DATE_PICK, getString(R.string.date_pick_custom));
            dateTabManager.hide();
            if (multiDateTabContainer.getVisibility() != View.VISIBLE) {
                multiDateTabContainer.setVisibility(View.VISIBLE);
            }
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
            // The same day picked for both ends shows single-day text; two different days show a
            // from-to text, both formatted as year/month/day.
            if (fromDate.equals(toDate)) {
                sendTracker(getString(R.string.event), getString(R.string.ga_action_search_single_date));
                mDateRangeText.setText(Html.fromHtml(getString(R.string.single_day_text, formatter.format(fromDate))));
            }
            else {
                sendTracker(getString(R.string.event), getString(R.string.ga_action_search_multi_date));
                mDateRangeText.setText(Html.fromHtml(getString(R.string.from_to,
                        formatter.format(fromDate), formatter.format(toDate))));
            }

            getData();
        }
    }

    /**
     * getData
     * Loads current section data from server
     */
    private void getData() {
        // Only a running task is cancelled, and mTask is cleared with it, so with no connection
        // paging and onResume can still load; a new task then replaces mTask, and the old one's
        // onPostExecute never fires, so it cannot clear the reference to the new one.
        if ((mTask != null) && (mTask.getStatus() == AsyncTask.Status.RUNNING)) {
            mTask.cancel(true);
            mTask = null;
        }

        if (NetworkStateUtil.isInternetConnected(getActivity())) {
            mTask = new AsyncTask<Void, Void, BaseSearchDao>() {
                @Override
                protected void onPreExecute() {
                    // The spinner replaces the list only for a first page, so cards already shown
                    // stay visible while a later page loads.
                    if (currentParams.getPage() <= 1) {
                        mRecyclerView.setVisibility(View.GONE);
                        loading.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                protected BaseSearchDao doInBackground(Void... params) {
                    BaseSearchDao dao = null;
                    // The result goes to onPostExecute, where appendResult treats null as a failed
                    // page.
                    switch (activeSection) {
                        case EVENT:
                            dao = EventSearchDao.getDao(ApiService.getInstance(),
                                    getActivity(), currentParams.getParams());
                            break;

                        case SPOT:
                            dao = SpotSearchDao.getDao(ApiService.getInstance(),
                                    getActivity(), currentParams.getParams());
                            break;

                        case TOUR:
                            dao = TourSearchDao.getDao(ApiService.getInstance(),
                                    getActivity(), currentParams.getParams());
                            break;

                        case TOPIC:
                            dao = TopicSearchDao.getDao(ApiService.getInstance(),
                                    getActivity(), currentParams.getParams());
                            break;
                    }

                    return dao;
                }

                @Override
                protected void onPostExecute(BaseSearchDao result) {
                    // The page number chooses the path: above one appends to the current adapter,
                    // otherwise the whole list is rebuilt.
                    if (currentParams.getPage() > 1) {
                        appendResult(result);
                    }
                    else {
                        setResultView(result, getString(R.string.not_found));
                    }
                    // Clearing the task lets onPageEnded and onResume start the next load.
                    mTask = null;
                }
            }.execute();
        }
        else {
            // With no connection, a failed next page only shows a toast so loaded cards stay
            // visible, and the page counter goes back so the next list end asks for that page
            // again; a failed first page replaces the list with the no-connection message and
            // reload button.
            if (currentParams.getPage() > 1) {
                Toast.makeText(getActivity(), R.string.no_connection, Toast.LENGTH_SHORT).show();
                currentParams.setPage(currentParams.getPage() - 1);
            }
            else {
                setResultView(null, getString(R.string.no_connection));
            }
        }
    }

    private void appendResult(BaseSearchDao result) {
        // Appends only a successful, non-empty page; a null or empty page leaves the list as is,
        // and the page counter goes back so the next list end asks for that page again.
        if ((result != null) && (result.getSuccess() == 1) && (result.getTotal() > 0)) {
            mAdapter.appendCards(result);
        }
        else {
            currentParams.setPage(currentParams.getPage() - 1);
        }
    }

    private void setResultView(BaseSearchDao result, String emptyMsg) {
        // A new adapter is made for every first page, including a null result. The adapter is
        // given the message to show when empty and the reload listener, which repeats getData with
        // the same params.
        mAdapter = new CardListAdapter(
                getActivity(), activeSection, result, emptyMsg, getString(R.string.reload), reloadListener);

        mAdapter.setCardStateListener(this);
        mRecyclerView.setAdapter(mAdapter);
        loading.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * changeSection
     * Change active section
     * @param section the section to activate
     */
    public void changeSection(Section section) {
        // Picking the section already shown does nothing and does not reload.
        if (section != activeSection) {
            // Date state is cleared so the new section starts in single-day mode with today's
            // search.
            dateControlMode = DATE_CONTROL_MODE_DEFAULT;
            pickedDateFrom = null;
            pickedDateTo = null;
            multiDateTabContainer.setVisibility(View.GONE);
            // The new tab is highlighted before activeSection changes, because the old value is
            // still needed to clear the old tab.
            setTabBackground(section, ContextCompat.getDrawable(getActivity(), R.drawable.tab_bg_selected));
            setTabBackground(activeSection, null);
            activeSection = section;
            updateSortingTab(section);
            sortingTabManager.setActiveTab(SortType.LATEST);
            if (section == Section.EVENT) {
                // For events, the single-day strip and the date tab title go back to today.
                dateTabManager.resetState();
                sortingTabManager.setTabTitle(SortType.DATE_PICK, getString(R.string.date_pick_today));
            }
            currentParams = new CardParams();
            getData();
        }
    }

    private void setTabBackground(Section section, Drawable drawable) {
        for (View v : tabList) {
            // Identity comparison works here because the tags are Section enum constants.
            if (v.getTag() == section) {
                v.setBackground(drawable);
            }
        }
    }

    private void addTab(Section section) {
        View tab = LayoutInflater.from(getActivity()).inflate(R.layout.tab_section, tabLayout, false);
        TextView title = (TextView) tab.findViewById(R.id.tab);
        switch (section) {
            case EVENT:
                title.setText(R.string.event);
                break;

            case SPOT:
                title.setText(R.string.spot);
                break;

            case TOUR:
                title.setText(R.string.tour);
                break;

            case TOPIC:
                title.setText(R.string.topic);
                break;
        }

        // Only the tab of the section read from the arguments starts highlighted.
        if (section == activeSection) {
            tab.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.tab_bg_selected));
        }

        tab.setTag(section);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The section comes from the tab's tag. The host activity is cast to MainActivity
                // so it can be told of the change.
                Section section = (Section) v.getTag();
                changeSection(section);
                ((MainActivity) getActivity()).notifySectionChanged(section);
            }
        });
        tab.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        tabLayout.addView(tab);
        tabList.add(tab);
    }

    private void updateSortingTab(Section section) {
        if (section == Section.EVENT) {
            // The date-pick tab goes first, ahead of latest and hottest.
            sortingTabManager.insertTab(SortType.DATE_PICK, 0);
        }
        else {
            sortingTabManager.removeTab(SortType.DATE_PICK);
        }

        dateTabManager.hide();
    }

    public void setCurrentParams(SortType type, boolean shouldGetData) {
        // Both date controls are hidden first; only the date-pick case shows the one for the
        // current mode again.
        dateTabManager.hide();
        multiDateTabContainer.setVisibility(View.GONE);
        switch (type) {
            case LATEST:
                // Each sort tab starts from new params that set only its own order value.
                currentParams = new CardParams();
                currentParams.setOrder(1);
                break;

            case HOTTEST:
                currentParams = new CardParams();
                currentParams.setOrder(2);
                break;

            case DATE_PICK:
                if (dateControlMode == DATE_CONTROL_MODE_TEXT) {
                    multiDateTabContainer.setVisibility(View.VISIBLE);
                }
                else {
                    dateTabManager.show();
                }
                // Selecting date pick searches the day or range last picked, which the date control
                // shown still marks, or today when none was picked.
                currentParams = new CardParams();
                // With no day picked, both ends are today's string, so a one-day search for today
                // runs.
                String today = dateFormatter.format(new Date());
                currentParams.setDateFrom(pickedDateFrom != null ? pickedDateFrom : today);
                currentParams.setDateTo(pickedDateTo != null ? pickedDateTo : today);

                if (shouldGetData) {
                    sendTracker(getString(R.string.event), getString(R.string.ga_action_click_sort_date));
                }
                break;
        }

        // The caller restoring a saved sort in onCreateView passes false, so only the params
        // change.
        if (shouldGetData) {
            getData();
        }
    }

    /**
     * onCardSelected
     * Sub page is loaded when the card is selected
     * @param cardID identification of the card
     */
    @Override
    public void onCardSelected(int cardID) {
        Intent intent = new Intent(getActivity(), SectionDetailActivity.class);
        // Passes the card id and the current section to the detail page.
        intent.putExtra("id", cardID);
        intent.putExtra("section", activeSection);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
    }

    /**
     * This variant, which also takes a section, has no action here.
     */
    @Override
    public void onCardSelected(int cardID, Section section) {
    }

    @Override
    public void onPageEnded() {
        // List-end calls are ignored while a load runs, so the page number rises once per load.
        // For example, page 1 becomes 2; if that page fails, appendResult moves it back to 1.
        if (mTask == null) {
            // increase page count then request data of next page
            currentParams.setPage(currentParams.getPage() + 1);
            getData();
        }
    }

    @Override
    public void setToTopVisibility(boolean isVisible) {
        if (isVisible) {
            // Show or hide is called only when the visibility actually changes.
            if (!mToTop.isShown()) {
                mToTop.show();
            }
        }
        else {
            if (mToTop.isShown()) {
                mToTop.hide();
            }
        }
    }

    @Override
    public void loadUrl(String url) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        // The web page is opened in mode 0 with the given URL.
        intent.putExtra("MODE", 0);
        intent.putExtra("URL", url);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_enter, R.anim.pull_exit);
    }

    /**
     * onSortTypeSelect
     * Called when a sorting tab is selected; tracks the action and reloads with the new sorting type.
     * @param type selected sorting type
     */
    @Override
    public void onSortTypeSelect(SortType type) {
        int res;
        switch (type) {
            // Any other sort type is tracked as latest.
            default:
            case LATEST:
                res = R.string.ga_action_click_sort_latest;
                break;

            case HOTTEST:
                res = R.string.ga_action_click_sort_hottest;
                break;

            case DATE_PICK:
                res = R.string.ga_action_click_sort_today;
                break;
        }
        // The event category is the active section's name, so actions are grouped by section.
        sendTracker(getString(getSectionStringRes(activeSection)), getString(res));
        setCurrentParams(type, true);
    }

    @Override
    public void onSortTypeUnselect(SortType type) {

    }

    @Override
    public void onSingleDateSelect(Date date) {
        // The title reads today when the picked day formats to today's string; that compares days
        // and ignores the time. Any other day gets the custom title.
        sortingTabManager.setTabTitle(
                SortType.DATE_PICK,
                getString(dateFormatter.format(date).equals(dateFormatter.format(new Date())) ? R.string.date_pick_today : R.string.date_pick_custom)
        );
        currentParams = new CardParams();
        String dateStr = dateFormatter.format(date);
        // Stored as a one-day range so that reselecting the date-pick tab repeats this day.
        pickedDateFrom = dateStr;
        pickedDateTo = dateStr;
        currentParams.setDateFrom(dateStr);
        currentParams.setDateTo(dateStr);
        getData();
    }

    @Override
    public void onMultiDatesModeSelect() {
        sendTracker(getString(R.string.event), getString(R.string.ga_action_click_multi_date_pick));
        requestDatePick();
    }

    private void requestDatePick() {
        // The request code links the picker's result to onActivityResult.
        startActivityForResult(new Intent(getActivity(), DateSelectActivity.class), REQUEST_MULTI_DATES);
        getActivity().overridePendingTransition(R.anim.push_enter, R.anim.pull_exit);
    }

    /**
     * Reload from the empty or error view repeats the search with the current params.
     */
    private View.OnClickListener reloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getData();
        }
    };
}
