/*
 * Builds a row of sort tabs inside a LinearLayout and tracks which one is active. Each tab is
 * inflated from a layout, added to the row, and stored in tabList at the same index. Tapping a tab
 * repaints the row and notifies an optional listener. The active sort type lives in activeType,
 * and only TabHolder.setActive writes it, so a tap on the tab already marked active is ignored.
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
import hket.uhk.model.SortType;

import java.util.ArrayList;
import java.util.List;

public class SortingTabManager {
    private Context context;
    private LinearLayout tabLayout;
    /**
     * Must stay in the same order as the tab views in tabLayout, because removeTab uses one index
     * for both.
     */
    private List<TabHolder> tabList = new ArrayList<>();
    /**
     * Stays null until some tab becomes active, so the first tap can pass null to
     * onSortTypeUnselect.
     */
    private SortType activeType;
    private OnTabChangeListener mListener = null;

    public SortingTabManager(Context context, LinearLayout tabLayout) {
        this.context = context;
        this.tabLayout = tabLayout;
    }

    /**
     * A negative position appends the tab. Any other position inserts it at that index in both the
     * layout and the list, so it must lie between 0 and the current tab count.
     */
    public void insertTab(SortType sortType, int position) {
        newTab(sortType, position);
    }

    public void newTab(SortType sortType) {
        newTab(sortType, -1);
    }

    /**
     * Takes the title as a string resource; a LATEST tab is still made active. Tabs added earlier
     * are not made inactive here, so call setActiveTab to repaint the whole row.
     */
    public void newTab(SortType sortType, int stringID, int position) {
        TabHolder tab = new TabHolder(LayoutInflater.from(context).inflate(R.layout.tab_sorting, tabLayout, false), sortType, position);
        tab.mTitle.setText(stringID);
        if (sortType == SortType.LATEST) {
            tab.setActive();
        }

        if (position < 0) {
            tabList.add(tab);
        } else {
            tabList.add(position, tab);
        }
    }

    /**
     * The sort type picks the title; a type missing from the switch keeps the layout's default
     * text. Only LATEST starts out active.
     */
    private void newTab(SortType sortType, int position) {
        TabHolder tab = new TabHolder(LayoutInflater.from(context).inflate(R.layout.tab_sorting, tabLayout, false), sortType, position);

        switch (sortType) {
            case LATEST:
                tab.mTitle.setText(R.string.latest);
                tab.setActive();
                break;
            case HOTTEST:
                tab.mTitle.setText(R.string.hottest);
                break;
            case TODAY:
                tab.mTitle.setText(R.string.today);
                break;
            case DATE_PICK:
                tab.mTitle.setText(R.string.date_pick_today);
                break;
        }

        if (position < 0) {
            tabList.add(tab);
        } else {
            tabList.add(position, tab);
        }
    }

    /**
     * Changes every tab of that type, not only the first.
     */
    public void setTabTitle(SortType sortType, String title) {
        for (TabHolder tab : tabList) {
            if (tab.type == sortType) {
                tab.mTitle.setText(title);
            }
        }
    }

    /**
     * Removes only the first tab of the type. The break ends the loop before the changed list is
     * iterated again, which would throw ConcurrentModificationException.
     */
    public void removeTab(SortType sortType) {
        int index = 0;
        for (TabHolder tab : tabList) {
            if (tab.type == sortType) {
                tabLayout.removeViewAt(index);
                tabList.remove(index);
                break;
            }
            index++;
        }
    }

    /**
     * Repaints the row without calling the listener. If no tab has the type, every tab goes
     * inactive, yet activeType keeps its old value.
     */
    public void setActiveTab(SortType sortType) {
        for (TabHolder tab : tabList) {
            if (tab.type == sortType) {
                tab.setActive();
            } else {
                tab.setInactive();
            }
        }
    }

    private void setInactiveTabsExcept(SortType sortType) {
        for (TabHolder tab : tabList) {
            if (tab.type != sortType) {
                tab.setInactive();
            }
        }
    }


    class TabHolder implements View.OnClickListener {
        View itemView;
        TextView mTitle;
        View divider;
        View dividerActive;

        SortType type;

        public TabHolder(View itemView, SortType sortType, int position) {
            this.itemView = itemView;
            this.mTitle = (TextView) itemView.findViewById(R.id.tab);
            this.divider = itemView.findViewById(R.id.divider);
            this.dividerActive = itemView.findViewById(R.id.divider_active);
            this.type = sortType;

            View frame = itemView.findViewById(R.id.frame);
            frame.setOnClickListener(this);

            // A weight of 1 makes the tabs share the row's spare width equally.
            itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (position < 0) {
                tabLayout.addView(itemView);
            } else {
                tabLayout.addView(itemView, position);
            }

        }

        public void setActive() {
            divider.setVisibility(View.GONE);
            dividerActive.setVisibility(View.VISIBLE);
            mTitle.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_rounded));
            mTitle.setTextColor(context.getResources().getColor(R.color.textPrimary));

            activeType = type;
        }

        public void setInactive() {
            dividerActive.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);
            mTitle.setBackground(null);
            mTitle.setTextColor(context.getResources().getColor(R.color.textDark));
        }

        @Override
        public void onClick(View view) {
            // Taps on the active type do nothing. Otherwise the listener hears that the old type
            // was unselected and then that the new one was selected, while activeType still holds
            // the old type. The row is repainted only after both calls.
            if (activeType != type) {
                if (mListener != null) {
                    mListener.onSortTypeUnselect(activeType);
                    mListener.onSortTypeSelect(type);
                }
                setInactiveTabsExcept(type);
                setActive();
            }
        }
    }

    /**
     * Passing null stops notifications; tabs still switch when tapped.
     */
    public void setOnTabChangeListener(SortingTabManager.OnTabChangeListener listener) {
        mListener = listener;
    }

    public interface OnTabChangeListener {
        void onSortTypeUnselect(SortType type);

        void onSortTypeSelect(SortType type);
    }
}
