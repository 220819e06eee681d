/*
 * Fetches the signed-in member's calendar events for the day or month held in mDate and shows them
 * in a CalenderEventAdapter. getData is the one loading path: the prev/next buttons, the reload
 * control, the day/month menu callbacks from MainActivity and onResume all end in it, and it
 * cancels a running fetch before starting another. mTask is shared by these paths and is cleared
 * on completion or in onPause. The fragment registers as MainActivity's menu callback only while
 * resumed. A card tap opens the event's detail, and a delete asks the server, removing the row
 * when the server reports success.
 */
package hket.uhk.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import hket.uhk.MainActivity;
import hket.uhk.R;
import hket.uhk.SectionDetailActivity;
import hket.uhk.adapter.CalenderEventAdapter;
import hket.uhk.dao.BaseDao;
import hket.uhk.dao.CalenderDao;
import hket.uhk.model.CalendarEvent;
import hket.uhk.model.Section;
import hket.uhk.service.ApiService;
import hket.uhk.util.NetworkStateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Lists the member's calendar events for one day, or one month after the menu toggle; the header
 * names the date shown and its controls move it back or forward.
 */
public class MemberCalenderFragment extends BaseFragment implements MainActivity.MenuCallback, CalenderEventAdapter.OnCardSelectedListener {

    /**
     * The running fetch, or null when idle; onResume uses it to avoid starting a second one.
     */
    private AsyncTask<Void, Void, CalenderDao> mTask;
    private CalenderEventAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TextView mDateTitle;
    /**
     * The date shown; it starts at now and is kept when switching between day and month.
     */
    private Calendar mDate = Calendar.getInstance();
    private boolean isByDay = true;

    /**
     * Handed to the adapter together with the reload text, so its reload control calls getData for
     * the current date.
     */
    private View.OnClickListener reloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getData();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_member_calender, container, false);
        mDateTitle = (TextView) v.findViewById(R.id.date_title);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.result_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        v.findViewById(R.id.btn_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveDate(-1);
            }
        });
        v.findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveDate(1);
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setMenuCallback(this);
        // Skips fetching when events are already shown or a fetch is running; an empty or
        // no-events list fetches again on each resume.
        if ((mAdapter != null && !mAdapter.isNoEvents()) || mTask != null)
            return;
        getData();
    }

    @Override
    public void onPause() {
        ((MainActivity) getActivity()).setMenuCallback(null);
        // Cancelled and cleared so the next onResume sees no task and reloads.
        if (mTask != null) {
            mTask.cancel(true);
            mTask = null;
        }
        super.onPause();
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.member_calender);
    }

    private void moveDate(int amount) {
        // Calendar.add rolls over fields: by day, the 31st plus 1 gives the 1st of the next month;
        // by month, the 31st plus 1 lands on the last day of a shorter month.
        mDate.add(isByDay ? Calendar.DAY_OF_MONTH : Calendar.MONTH, amount);
        getData();
    }

    private String getToken() {
        // Empty string when no member is stored; the request is still made with it.
        return getActivity().getSharedPreferences("member", Context.MODE_PRIVATE).getString("token", "");
    }

    private void getData() {
        // A cancelled task gets onCancelled instead of onPostExecute, so its stale result never
        // reaches the adapter.
        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
            mTask.cancel(true);
        }

        // The request date has eight digits (year, month, day) by day and six by month; the title
        // uses the same fields with slashes.
        final String dateStr = new SimpleDateFormat(isByDay ? "yyyyMMdd" : "yyyyMM").format(mDate.getTime());
        mDateTitle.setText(new SimpleDateFormat(isByDay ? "yyyy/MM/dd" : "yyyy/MM").format(mDate.getTime()));

        // Created once, on the first load, and only refilled after that.
        if (mAdapter == null) {
            mAdapter = new CalenderEventAdapter(getActivity(), new ArrayList<CalendarEvent>(), getString(R.string.reload), reloadListener);
            mAdapter.setOnCardSelectedListener(this);
            mRecyclerView.setAdapter(mAdapter);
        }

        // Offline, the list switches to its no-events state instead of fetching.
        if (NetworkStateUtil.isInternetConnected(getActivity())) {
            mTask = new AsyncTask<Void, Void, CalenderDao>() {
                @Override
                protected CalenderDao doInBackground(Void... params) {
                    return CalenderDao.getDao(ApiService.getInstance(), getActivity(), getToken(), dateStr);
                }

                @Override
                protected void onPostExecute(CalenderDao result) {
                    // A null result, no list or an empty list all show the no-events state.
                    if (result == null || result.getCalenderEvents() == null || result.getCalenderEvents().isEmpty())
                        mAdapter.notifyNoEvents();
                    else mAdapter.notifyNewEventSet(result.getCalenderEvents());
                    mTask = null;
                }
            }.execute();
        } else {
            mAdapter.notifyNoEvents();
        }
    }

    @Override
    public void calendarDisplayedByDay() {
        // Keeps mDate, so the month shown is the one that holds the current day.
        isByDay = true;
        getData();
    }

    @Override
    public void calendarDisplayedByMonth() {
        isByDay = false;
        getData();
    }

    @Override
    public void onCardSelected(int id) {
        Intent intent = new Intent(getActivity(), SectionDetailActivity.class);
        intent.putExtra("id", id);
        // Section.EVENT tells the detail screen what kind of id this is.
        intent.putExtra("section", Section.EVENT);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
    }

    @Override
    public void onCardDeleteClicked(final int id, final int position) {
        new AsyncTask<Void, Void, BaseDao>() {
            @Override
            protected BaseDao doInBackground(Void... params) {
                // Runs outside mTask, so onPause does not cancel it and a running fetch does not
                // block it.
                return CalenderDao.actionEventOnMemberCalender(ApiService.getInstance(), getActivity(), id, getToken(), 0);
            }

            @Override
            protected void onPostExecute(BaseDao result) {
                String msg = getString(R.string.error_general);
                if (result != null) {
                    // Only success 1 removes the row. The server's message is shown either way,
                    // and the general error is shown when there is no response.
                    if (result.getSuccess() == 1)
                        mAdapter.removeEventFromList(position);
                    msg = result.getMessage();
                }
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
            }
        }.execute();
    }
}
