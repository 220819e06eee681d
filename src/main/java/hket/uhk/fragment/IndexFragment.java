/*
 * Shows the home event list in a single card adapter, filled from the event search with the
 * current CardParams. The adapter's callbacks switch the query to today, latest or hottest by
 * building fresh params and reloading. showMore opens MainActivity's event section with the
 * matching sort. mTask marks a running load: onResume skips loading while it is set or cards
 * exist, and onPause cancels and clears it.
 */
package hket.uhk.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hket.uhk.MainActivity;
import hket.uhk.R;
import hket.uhk.SectionDetailActivity;
import hket.uhk.WebActivity;
import hket.uhk.adapter.CardListAdapter;
import hket.uhk.dao.BaseSearchDao;
import hket.uhk.dao.EventSearchDao;
import hket.uhk.model.CardParams;
import hket.uhk.model.Section;
import hket.uhk.model.SortType;
import hket.uhk.service.ApiService;
import hket.uhk.util.NetworkStateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IndexFragment extends BaseFragment implements CardListAdapter.CardStateListener, CardListAdapter.Callback {

    private AsyncTask<Void, Void, BaseSearchDao> mTask;
    private CardListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private Section section = Section.INDEX;
    /**
     * Each sort callback replaces this object instead of changing it, so earlier filters such as
     * dates never carry over.
     */
    private CardParams currentParams = new CardParams();

    private View.OnClickListener reloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getData();
        }
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_index, container, false);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.result_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when no cards are shown and nothing is loading, such as on first display or
        // after onPause cancelled a load.
        if ((mAdapter != null && !mAdapter.isNoCards()) || mTask != null)
            return;
        getData();
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.index);
    }

    @Override
    public void onPause() {
        // Cancelling means onPostExecute will not run after the pause, and clearing mTask lets
        // onResume start again if no cards were shown.
        if (mTask != null) {
            mTask.cancel(true);
            mTask = null;
        }
        super.onPause();
    }

    private void getData() {
        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
            mTask.cancel(true);
            mTask = null;
        }

        // The adapter is created once, before the first request, so onPreExecute can show its
        // loading state and the offline branch can show its message; later loads reuse it.
        if (mAdapter == null) {
            mAdapter = new CardListAdapter(getActivity(), section, getString(R.string.not_found), getString(R.string.reload), reloadListener);
            mAdapter.setCardStateListener(this);
            mAdapter.setCallback(this);
            mRecyclerView.setAdapter(mAdapter);
        }

        if (NetworkStateUtil.isInternetConnected(getActivity())) {
            mTask = new AsyncTask<Void, Void, BaseSearchDao>() {
                @Override
                protected void onPreExecute() {
                    // The loading state is shown inside the adapter instead of in a separate view.
                    mAdapter.notifyLoading();
                }

                @Override
                protected BaseSearchDao doInBackground(Void... params) {
                    return EventSearchDao.getDao(ApiService.getInstance(), getActivity(), currentParams.getParams());
                }

                @Override
                protected void onPostExecute(BaseSearchDao result) {
                    // A null result switches the adapter to the not-found message; any other
                    // result replaces the cards.
                    setResultView(result, getString(R.string.not_found));
                    mTask = null;
                }
            }.execute();
        } else {
            // Offline shows the no-connection message in the list, and the adapter's reload button
            // calls getData again.
            setResultView(null, getString(R.string.no_connection));
        }
    }

    private void setResultView(BaseSearchDao result, String emptyMsg) {
        if (result == null) {
            mAdapter.setEmpty(emptyMsg);
        } else {
            mAdapter.setNewCards(section, result);
        }
    }

    @Override
    public void onCardSelected(int cardID) {
        // Cards here always open as events, whatever section the adapter uses.
        Intent intent = new Intent(getActivity(), SectionDetailActivity.class);
        intent.putExtra("id", cardID);
        intent.putExtra("section", Section.EVENT);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
    }

    @Override
    public void onCardSelected(int cardID, Section section) {
        // Not used
    }

    @Override
    public void onPageEnded() {
        // Not used
    }

    @Override
    public void setToTopVisibility(boolean isVisible) {
        // Not used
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
    public void showTodayEvent() {
        sendTracker(getString(R.string.index), getString(R.string.ga_action_click_sort_today));
        currentParams = new CardParams();
        // Both ends of the range are today's date in yyyyMMdd form, which gives a single-day
        // filter.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        currentParams.setDateFrom(today);
        currentParams.setDateTo(today);
        getData();
    }

    @Override
    public void showLatestEvent() {
        sendTracker(getString(R.string.index), getString(R.string.ga_action_click_sort_latest));
        currentParams = new CardParams();
        // Order 1 asks for latest, matching the value the search screen uses for LATEST.
        currentParams.setOrder(1);
        getData();
    }

    @Override
    public void showHottestEvent() {
        sendTracker(getString(R.string.index), getString(R.string.ga_action_click_sort_hottest));
        currentParams = new CardParams();
        currentParams.setOrder(2);
        getData();
    }

    @Override
    public void showMore() {
        sendTracker(getString(R.string.index), getString(R.string.ga_action_click_index_more));
        // Picks the event section's starting sort from the current params: dates lead to the
        // date-picker sort, order 2 leads to hottest, and anything else opens the section with no
        // bundle.
        if (currentParams.haveDates()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(getString(R.string.bundle_key_section), Section.EVENT);
            bundle.putSerializable(getString(R.string.bundle_key_sort_type), SortType.DATE_PICK);
            ((MainActivity) getActivity()).setSection(Section.EVENT, bundle);
        } else if (currentParams.getOrder() == 2) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(getString(R.string.bundle_key_section), Section.EVENT);
            bundle.putSerializable(getString(R.string.bundle_key_sort_type), SortType.HOTTEST);
            ((MainActivity) getActivity()).setSection(Section.EVENT, bundle);
        } else {
            ((MainActivity) getActivity()).setSection(Section.EVENT);
        }
    }

    @Override
    public void setSection(Section section) {
        // Tracks the slider click, then forwards the chosen section to the host, which the cast
        // requires to be MainActivity.
        sendTracker(getString(R.string.index), getString(R.string.ga_action_click_index_slider));
        ((MainActivity) getActivity()).setSection(section);
    }
}
