/*
 * Shows paged global search results in a card list, with channel tabs and two sort tabs, and loads
 * each page through an AsyncTask. The search call, the tabs, the sort tabs, the reload button,
 * onResume and onPageEnded all lead into getData. getData reads the shared currentParams: a first
 * page replaces the list through setResultView, and later pages go to appendResult. mTask doubles
 * as a busy flag, since onPageEnded only advances the page while it is null and onPause cancels it
 * and steps the page back. Channel tabs only react after a result has filled channelList through
 * setTab.
 */
package hket.uhk.fragment;

import android.app.Fragment;
import android.content.Intent;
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

import hket.uhk.R;
import hket.uhk.SectionDetailActivity;
import hket.uhk.WebActivity;
import hket.uhk.adapter.CardListAdapter;
import hket.uhk.adapter.SortingTabManager;
import hket.uhk.dao.BaseSearchDao;
import hket.uhk.dao.GlobalSearchDao;
import hket.uhk.model.PageType;
import hket.uhk.model.SearchParams;
import hket.uhk.model.Section;
import hket.uhk.model.SortType;
import hket.uhk.service.ApiService;
import hket.uhk.util.NetworkStateUtil;

import java.util.ArrayList;
import java.util.List;

public class GlobalSearchResultFragment extends Fragment implements CardListAdapter.CardStateListener, SortingTabManager.OnTabChangeListener {

    /**
     * Non-null while a page load is running; onPostExecute and onPause clear it, and onResume and
     * onPageEnded treat null as idle.
     */
    private AsyncTask<Void, Void, BaseSearchDao> mTask;
    private LinearLayout tabLayout;
    private CardListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private FloatingActionButton mToTop;
    private View loading;
    /**
     * Shared query state that every load reads: page, channel id, order, keyword and location.
     * Tabs, sorting and paging change it in place, so its page number must stay in step with what
     * the adapter holds.
     */
    private SearchParams currentParams;

    private List<TextView> tabList = new ArrayList<TextView>();
    /**
     * Channels listed by the latest result that replaced the list; it stays null until one
     * arrives, which keeps the channel tabs inert.
     */
    private List<PageType> channelList;

    private TextView mResultText;

    /**
     * Handed to the adapter as the action of its reload button, so a retry uses the current params
     * unchanged.
     */
    private View.OnClickListener reloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getData();
        }
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The initial query comes from the "params" argument, and this same object is later
        // changed by the tabs and by paging.
        currentParams = (SearchParams) getArguments().getSerializable("params");
        View v = inflater.inflate(R.layout.fragment_global_search_result, container, false);
        mResultText = (TextView) v.findViewById(R.id.result_text);
        tabLayout = (LinearLayout) v.findViewById(R.id.section_tab_container);

        // Add global search channel tab
        addTab(0); // All
        addTab(1); // Event
        addTab(4); // Spot
        addTab(3); // Tour
        addTab(2); // Topic

        // Set sorting tab
        SortingTabManager sortingTabManager = new SortingTabManager(getActivity(), (LinearLayout) v.findViewById(R.id.search_controller));
        sortingTabManager.setOnTabChangeListener(this);
        // Only LATEST and HOTTEST are added, which are the two sort types onSortTypeSelect acts
        // on.
        sortingTabManager.newTab(SortType.LATEST);
        sortingTabManager.newTab(SortType.HOTTEST);

        // Set result list
        mRecyclerView = (RecyclerView) v.findViewById(R.id.result_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        loading = v.findViewById(R.id.loading);

        // Set scroll to top FloatingActionButton
        mToTop = (FloatingActionButton) v.findViewById(R.id.scroll_to_top);
        mToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolling is skipped until an adapter exists, because before the first result
                // the list has nothing to scroll.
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
        // Skips loading when cards are already shown or a load is running. Otherwise, on first
        // display or after onPause dropped an unfinished first page, it fetches again.
        if ((mAdapter != null && !mAdapter.isNoCards()) || mTask != null)
            return;
        getData();
    }

    @Override
    public void onPause() {
        // Cancel and forget the task so onPostExecute cannot touch views after pause. Clearing
        // mTask also lets onResume start a fresh load if nothing was shown yet. A cancelled next
        // page goes back to the page before, so the next list end asks for it again; a cancelled
        // first page had already hidden the list, so its adapter is dropped and onResume loads
        // the page again.
        if (mTask != null) {
            mTask.cancel(true);
            mTask = null;
            if (currentParams.getPage() > 1) {
                currentParams.setPage(currentParams.getPage() - 1);
            } else {
                mAdapter = null;
            }
        }
        super.onPause();
    }

    /**
     * Replaces the query and loads whatever page the given params hold; callers that switch
     * channel set the page to 1 first so the list is replaced.
     */
    public void search(SearchParams params) {
        currentParams = params;
        getData();
    }

    private void getData() {
        // Only a running task is cancelled, and mTask is cleared with it, so with no connection
        // paging and onResume can still load; a new task then overwrites mTask, and the cancelled
        // one never reaches its mTask = null, so it cannot clear the new reference.
        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
            mTask.cancel(true);
            mTask = null;
        }

        if (NetworkStateUtil.isInternetConnected(getActivity())) {
            mTask = new AsyncTask<Void, Void, BaseSearchDao>() {
                @Override
                protected void onPreExecute() {
                    // Only a first page hides the list behind the loading view; later pages load
                    // while the existing cards stay visible and scrollable.
                    if (currentParams.getPage() <= 1) {
                        mRecyclerView.setVisibility(View.GONE);
                        loading.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                protected BaseSearchDao doInBackground(Void... params) {
                    // The request is built from currentParams as they are when the background work
                    // starts.
                    return GlobalSearchDao.getDao(ApiService.getInstance(), getActivity(), currentParams.getParams());
                }

                @Override
                protected void onPostExecute(BaseSearchDao result) {
                    // Page 2 or later is appended to the existing adapter, while page 1 or below
                    // replaces the whole list and the result text.
                    if (currentParams.getPage() > 1) {
                        appendResult(result);
                    } else {
                        setResultView(result, getString(R.string.not_found));
                    }
                    mTask = null;
                }
            }.execute();
        } else {
            // Offline while paging keeps the loaded cards and only shows a toast. Offline on the
            // first page shows the no-connection message in the list. The page number advanced by
            // onPageEnded goes back, so the next list end asks for that page again.
            if (currentParams.getPage() > 1) {
                Toast.makeText(getActivity(), R.string.no_connection, Toast.LENGTH_SHORT).show();
                currentParams.setPage(currentParams.getPage() - 1);
            } else {
                setResultView(null, getString(R.string.no_connection));
            }
        }
    }

    /**
     * Colours each tab by the channel id in its tag. The selected channel gets the accent colour,
     * channels present in the result get white, and the rest get the dark primary colour. Example:
     * with channel 4 selected and page types 0 and 1 returned, tab 4 is accent, tabs 0 and 1 are
     * white, and tabs 3 and 2 are dark.
     */
    private void setTab(List<PageType> channelList) {
        this.channelList = channelList;
        int selectedChannelId = currentParams.getChannelId();
        for (TextView textView : tabList) {
            // addTab stored the tag as an Integer, so it unboxes directly here.
            int channelId = (int) textView.getTag();
            if (selectedChannelId == channelId) {
                // Current channel
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccentSecond));
            } else {
                boolean available = false;
                for (PageType pageType : this.channelList) {
                    int id = pageType.getId();
                    if (id != selectedChannelId && id == channelId) {
                        available = true;
                        textView.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                        break;
                    }
                }
                if (!available) {
                    // Result not available
                    textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
                }
            }
        }
    }

    private void appendResult(BaseSearchDao result) {
        // Failed or empty pages are dropped silently. The adapter keeps what it has, the page
        // number goes back and mTask is still cleared, so the next scroll asks for that page again.
        if (result != null && result.getSuccess() == 1 && result.getTotal() > 0) {
            mAdapter.appendCards(result);
        } else {
            currentParams.setPage(currentParams.getPage() - 1);
        }
    }

    /**
     * Fills the list for a first-page result or an error. The first call creates the adapter and
     * recolours the tabs only if cards came back. Later calls either switch the adapter to its
     * empty message or replace its cards, recolour the tabs and scroll to the top, so after a
     * failed load channelList keeps its previous value.
     */
    private void setResultView(BaseSearchDao result, String emptyMsg) {
        setResultText(result);
        if (mAdapter == null) {
            mAdapter = new CardListAdapter(getActivity(), Section.GLOBAL_SEARCH, result, emptyMsg, getString(R.string.reload), reloadListener);
            mAdapter.setCardStateListener(this);
            mRecyclerView.setAdapter(mAdapter);
            if (!mAdapter.isNoCards()) {
                // The cast relies on GlobalSearchDao.getDao having produced the result, which is
                // why it also carries page types.
                setTab(((GlobalSearchDao) result).getPagetypes());
            }
        } else {
            if (result == null) {
                mAdapter.setEmpty(emptyMsg);
            } else {
                mAdapter.setNewCards(Section.GLOBAL_SEARCH, result);
                setTab(((GlobalSearchDao) result).getPagetypes());
            }
            mRecyclerView.scrollToPosition(0);
        }

        // Undoes the hiding that onPreExecute did for a first page.
        loading.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the summary from result_count, then the optional keyword and location parts, then
     * result_end. Example: a total of 12 with a keyword and no location joins result_count,
     * result_keyword and result_end. The text is hidden when there is no result or the total is 0.
     */
    private void setResultText(BaseSearchDao result) {
        if (result != null && result.getTotal() > 0) {
            String txt = getString(R.string.result_count, result.getTotal());
            String keyword = currentParams.getKeyword();
            if (keyword != null && !keyword.equals("")) {
                txt += getString(R.string.result_keyword, keyword);
            }
            String location = currentParams.getLocationName();
            if (location != null && !location.equals("")) {
                txt += getString(R.string.result_location, location);
            }
            txt += getString(R.string.result_end);

            // Html.fromHtml renders any markup contained in the joined string resources.
            mResultText.setText(Html.fromHtml(txt));

            if (mResultText.getVisibility() != View.VISIBLE)
                mResultText.setVisibility(View.VISIBLE);
        } else {
            if (mResultText.getVisibility() != View.GONE)
                mResultText.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one channel tab, labels it by id, tags its title with the id, and adds it to both
     * the layout and tabList. An id outside 0 to 4 keeps the layout's default label.
     */
    private void addTab(final int channelId) {
        View tab = LayoutInflater.from(getActivity()).inflate(R.layout.tab_global_search, tabLayout, false);
        TextView title = (TextView) tab.findViewById(R.id.name);
        switch (channelId) {
            case 0:
                title.setText(R.string.all);
                break;
            case 1:
                title.setText(R.string.event);
                break;
            case 2:
                title.setText(R.string.topic);
                tab.findViewById(R.id.separator).setVisibility(View.GONE); // Hide right side separator
                break;
            case 3:
                title.setText(R.string.tour);
                break;
            case 4:
                title.setText(R.string.spot);
                break;
        }
        title.setTag(channelId);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Channels are only known once a search result has arrived
                if (channelList == null) {
                    return;
                }
                // A click reloads only for a different channel that the last result listed, and
                // resets the page to 1 so the list is replaced instead of appended.
                if (channelId != currentParams.getChannelId()) {
                    for (PageType pageType : channelList) {
                        if (channelId == pageType.getId()) {
                            currentParams.setChannelId(channelId);
                            currentParams.setPage(1);
                            search(currentParams);
                            break;
                        }
                    }
                }
            }
        });
        // A weight of 1 on every tab spreads the tabs evenly across the container width.
        tab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        tabLayout.addView(tab);
        tabList.add(title);
    }

    /**
     * Left empty; this screen opens details through the overload that carries a section.
     */
    @Override
    public void onCardSelected(int cardID) {
    }

    @Override
    public void onCardSelected(int cardID, Section section) {
        // The section reported with the card is forwarded, so the detail screen opens the matching
        // kind of item.
        Intent intent = new Intent(getActivity(), SectionDetailActivity.class);
        intent.putExtra("id", cardID);
        intent.putExtra("section", section);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
    }

    /**
     * The adapter calls this when the list end is reached. The page advances only while no load
     * runs, so repeated calls during a load skip no pages. Example: while idle at page 1 it
     * requests page 2, and a failed page 2 steps back to 1 for the next try.
     */
    @Override
    public void onPageEnded() {
        if (mTask == null) {
            currentParams.setPage(currentParams.getPage() + 1);
            getData();
        }
    }

    @Override
    public void setToTopVisibility(boolean isVisible) {
        // isShown is checked first, so show and hide are only called when the state actually
        // changes.
        if (isVisible) {
            if (!mToTop.isShown()) {
                mToTop.show();
            }
        } else {
            if (mToTop.isShown()) {
                mToTop.hide();
            }
        }
    }

    @Override
    public void loadUrl(String url) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("MODE", 0);
        intent.putExtra("URL", url);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_enter, R.anim.pull_exit);
    }

    @Override
    public void onSortTypeSelect(SortType sortType) {
        // Both sorts restart at page 1 so the list is replaced, with order 1 for LATEST and order
        // 2 for HOTTEST.
        switch (sortType) {
            case LATEST:
                currentParams.setPage(1);
                currentParams.setOrder(1);
                getData();
                break;
            case HOTTEST:
                currentParams.setPage(1);
                currentParams.setOrder(2);
                getData();
                break;
        }
    }

    /**
     * Nothing happens on deselection, because the newly selected tab triggers the reload.
     */
    @Override
    public void onSortTypeUnselect(SortType sortType) {
    }
}
