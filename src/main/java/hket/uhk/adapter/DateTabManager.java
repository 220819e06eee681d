/*
 * Builds a row of date tabs inside the given LinearLayout: seven single-day tabs starting from
 * today, then one date-picker tab. Each DateHolder inflates and attaches its own view. All day
 * tabs share the outer activeDate field, which setActive overwrites, so the tab highlighted last
 * defines the active date. A click on a day tab reports its date to the registered
 * OnDateSelectListener and then moves the highlight. A click on the picker tab only reports a
 * switch to multi-date mode and leaves the highlight unchanged.
 */
package hket.uhk.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import hket.uhk.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateTabManager{

    private Context context;

    private LinearLayout tabLayout;
    /**
     * Weekday labels indexed from Sunday at 0, read once in the constructor; each DateHolder needs
     * at least seven entries here.
     */
    private String[] weekDayList;

    private List<DateHolder> tabList = new ArrayList<>();

    /**
     * Holds the same Date object as the highlighted holder's mDate, which is what lets
     * setActiveTab and onClick compare dates by reference.
     */
    private Date activeDate;

    private OnDateSelectListener mListener = null;

    public DateTabManager(Context context, LinearLayout tabLayout) {
        this.context = context;
        this.tabLayout = tabLayout;

        weekDayList = this.context.getResources().getStringArray(R.array.weekday);

        // Each tab keeps the current time of day and only the calendar day advances, so tab 0 is
        // today and tab 6 is six days later.
        Calendar calender = Calendar.getInstance();
        for (int i = 0 ; i < 7 ; i++){
            newTab(calender.getTime(), i == 0);
            calender.add(Calendar.DAY_OF_YEAR, 1);
        }

        // Created after the loop so the picker tab is appended after the seven day tabs; no
        // reference is kept because it registers itself as its view's click listener.
        new DatePickerHolder(LayoutInflater.from(context).inflate(R.layout.tab_ic_date_picker, tabLayout, false));
    }

    public void show() {
        tabLayout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (tabLayout.getVisibility() == View.GONE){
            return;
        }
        tabLayout.setVisibility(View.GONE);
    }

    private void newTab(Date date, boolean isActive) {
        DateHolder holder = new DateHolder(LayoutInflater.from(context).inflate(R.layout.tab_single_date, tabLayout, false), date);
        if (isActive) {
            holder.setActive();
        }else {
            holder.setInactive();
        }
        tabList.add(holder);
    }

    /**
     * Matches by reference, not by value, so only the Date instances created in the constructor
     * find their tab.
     */
    private void setActiveTab(Date date) {
        for (DateHolder dateHolder : tabList){
            if (dateHolder.mDate == date){
                dateHolder.setActive();
            }else {
                dateHolder.setInactive();
            }
        }
    }

    /**
     * Highlights the first tab (today) again and makes its date active, without notifying the
     * listener.
     */
    public void resetState() {
        int i = 0;
        for (DateHolder holder : tabList){
            if (i == 0){
                holder.setActive();
            }else {
                holder.setInactive();
            }
            i++;
        }
    }

    public void setOnTabChangeListener(OnDateSelectListener listener){
        mListener = listener;
    }

    public interface OnDateSelectListener{
        void onMultiDatesModeSelect();

        void onSingleDateSelect(Date date);
    }

    class DateHolder implements View.OnClickListener {

        TextView mDateView;

        Date mDate;

        public DateHolder(View itemView, Date date) {
            Calendar calender = Calendar.getInstance();
            calender.setTime(date);

            TextView weekday = (TextView) itemView.findViewById(R.id.weekday);
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives an array index; for
            // example a Wednesday gives 4 and label index 3.
            weekday.setText(weekDayList[calender.get(Calendar.DAY_OF_WEEK)-1]);

            mDateView = (TextView) itemView.findViewById(R.id.date);
            mDateView.setText(String.valueOf(calender.get(Calendar.DAY_OF_MONTH)));

            mDate = date;

            itemView.findViewById(R.id.frame).setOnClickListener(this);
            // Weight 1, also used by the picker tab, gives each tab an equal share of the row
            // width.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            tabLayout.addView(itemView);
        }

        public void setActive() {
            mDateView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
            mDateView.setTextColor(ContextCompat.getColor(context, android.R.color.white));
            // setInactive never clears activeDate, so this assignment is the only thing that moves
            // the active date.
            activeDate = mDate;
        }

        public void setInactive() {
            mDateView.setBackground(null);
            mDateView.setTextColor(ContextCompat.getColor(context, R.color.textDark));
        }

        @Override
        public void onClick(View v) {
            // A repeated tap on the already active tab neither notifies the listener nor redraws
            // anything.
            if (activeDate == mDate) {
                return;
            }

            // The listener runs before the highlight moves, so during the callback activeDate
            // still holds the previously selected date.
            if (mListener != null){
                mListener.onSingleDateSelect(mDate);
            }

            setActiveTab(mDate);
        }
    }

    class DatePickerHolder implements View.OnClickListener {

        public DatePickerHolder(View itemView) {
            itemView.findViewById(R.id.frame).setOnClickListener(this);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            tabLayout.addView(itemView);
        }

        @Override
        public void onClick(View view) {
            if (mListener != null){
                mListener.onMultiDatesModeSelect();
            }
        }
    }
}
