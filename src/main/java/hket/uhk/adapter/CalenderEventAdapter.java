/*
 * Lists calendar events in a RecyclerView with a swipe-to-reveal delete action, or a single empty
 * row whose message and retry button reflect network connectivity. The adapter keeps the created
 * empty holder in emptyView, so notifyNoEvents and removeEventFromList can change its text later
 * without rebinding. Callers replace the list with notifyNewEventSet, clear it with
 * notifyNoEvents, or drop one row with removeEventFromList, and each of these ends in
 * notifyDataSetChanged. Row taps and delete taps are forwarded with the event ID to an optional
 * OnCardSelectedListener.
 */
package hket.uhk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import hket.uhk.R;
import hket.uhk.model.CalendarEvent;
import hket.uhk.util.NetworkStateUtil;
import hket.uhk.widget.EmptyViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CalenderEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static int TYPE_EMPTY = -1;
    private final static int TYPE_LIST_ITEM = 0;

    private List<CalendarEvent> events;
    /**
     * Rows to display: the event count, or 1 for the empty row when there are no events.
     */
    private int viewCount;
    private OnCardSelectedListener mListener = null;
    /**
     * Set only when the empty row's holder is created, so it stays null until the list has been
     * shown empty at least once.
     */
    private EmptyResultHolder emptyView;
    private Context context;

    /**
     * Retry button label and handler given to each empty holder; the adapter itself only shows or
     * hides the button.
     */
    private String emptyRetryText;
    private View.OnClickListener emptyRetryListener;

    public CalenderEventAdapter(Context context, List<CalendarEvent> eventList, String emptyRetryText,
                                View.OnClickListener emptyRetryListener) {
        this.context = context;
        setEvents(eventList);
        this.emptyRetryText = emptyRetryText;
        this.emptyRetryListener = emptyRetryListener;
    }

    /**
     * Replaces the list with a new empty one. If the empty row exists, it shows the no-event text
     * without retry when connected, or the no-connection text with retry when offline.
     */
    public void notifyNoEvents() {
        // set empty data
        setEvents(new ArrayList<CalendarEvent>());
        // check Internet connection and update message
        if (emptyView != null) {
            if (NetworkStateUtil.isInternetConnected(context)) {
                emptyView.setEmptyMsg(context.getString(R.string.no_calendar_event));
                emptyView.hideRetryButton();
            } else {
                emptyView.setEmptyMsg(context.getString(R.string.no_connection));
                emptyView.showRetryButton();
            }
        }
        notifyDataSetChanged();
    }

    public void notifyNewEventSet(List<CalendarEvent> eventList) {
        setEvents(eventList);
        notifyDataSetChanged();
    }

    private void setEvents(List<CalendarEvent> eventList) {
        events = eventList;
        // An empty list still yields one row so that the empty view appears.
        viewCount = events.isEmpty() ? 1 : events.size();
    }

    /**
     * Removes from the same list object the adapter holds. When the last event goes, the count
     * stays at 1 for the empty row, and that row shows the no-event text with retry hidden.
     */
    public void removeEventFromList(int position) {
        events.remove(position);
        viewCount = events.size();
        if (viewCount == 0)    // empty
        {
            viewCount = 1;    // the empty view
            // update the empty view if it has been created
            if (emptyView != null) {
                emptyView.setEmptyMsg(context.getString(R.string.no_calendar_event));
                emptyView.hideRetryButton();
            }
        }
        notifyDataSetChanged();
    }

    public boolean isNoEvents() {
        return events.isEmpty();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, so the empty type appears only as the single row of
        // an empty list.
        return (isNoEvents() ? TYPE_EMPTY : TYPE_LIST_ITEM);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch(viewType) {
            case TYPE_LIST_ITEM:
                holder = new ListItemHolder(inflater.inflate(
                        R.layout.holder_member_calender_event_list_item, parent, false));
                break;
            case TYPE_EMPTY:
                // optional retry button which will be hide/show based on network connection
                if (NetworkStateUtil.isInternetConnected(context)) {
                    emptyView = new EmptyResultHolder(
                            inflater.inflate(R.layout.holder_empty, parent, false),
                            context.getString(R.string.no_calendar_event), emptyRetryText, emptyRetryListener);
                    emptyView.hideRetryButton();
                } else {
                    emptyView = new EmptyResultHolder(
                            inflater.inflate(R.layout.holder_empty, parent, false),
                            context.getString(R.string.no_connection), emptyRetryText, emptyRetryListener);
                }
                holder = emptyView;
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch(holder.getItemViewType()) {
        case TYPE_LIST_ITEM:
            ListItemHolder mHolder = (ListItemHolder) holder;
            // Alternate rows are shaded: odd positions such as 1 and 3 get listItemAlt, and even
            // positions get white.
            mHolder.mSurfaceView.setBackgroundResource(
                    (position % 2) == 1 ? R.color.listItemAlt : android.R.color.white);
            CalendarEvent event = events.get(position);
            mHolder.mTitle.setText(event.getTitle());
            // update date string
            if (event.getDateString() == null || event.getDateString().equals("")) {
                // A null or empty date hides the time view; visibility is set in both branches
                // because holders are reused.
                mHolder.mTime.setVisibility(View.GONE);
            } else {
                mHolder.mTime.setText(event.getDateString());
                mHolder.mTime.setVisibility(View.VISIBLE);
            }
            // update district
            if (event.getDistricts() == null || event.getDistricts().isEmpty()) {
                // With no districts the location is hidden; otherwise only the first district's
                // area name is shown.
                mHolder.mLocation.setVisibility(View.GONE);
            } else {
                // show first district
                mHolder.mLocation.setText(event.getDistricts().get(0).getAreaName());
                mHolder.mLocation.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    @Override
    public int getItemCount() {
        return viewCount;
    }

    public void setOnCardSelectedListener(OnCardSelectedListener listener) {
        mListener = listener;
    }

    public class ListItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public SwipeLayout mSwipe;
        public View mSurfaceView;
        public View mBottomView;
        public TextView mTitle;
        public TextView mTime, mLocation;
        public ImageView mArrow;

        public ListItemHolder(View itemView) {
            super(itemView);
            mSwipe = (SwipeLayout) itemView.findViewById(R.id.swipe_layout);
            // The arrow is rotated 180 degrees while the swipe layout is open and back to 0 when
            // it closes.
            mArrow = (ImageView) mSwipe.findViewById(R.id.ic_next);
            mSwipe.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {

                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    mArrow.setRotation(180);
                }

                @Override
                public void onStartClose(SwipeLayout layout) {

                }

                @Override
                public void onClose(SwipeLayout layout) {
                    mArrow.setRotation(0);
                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

                }
            });
            // set surface view
            mSurfaceView = mSwipe.findViewById(R.id.surface);
            // set bottom view
            mBottomView = mSwipe.findViewById(R.id.item_action_delete);
            mTitle = (TextView) mSwipe.findViewById(R.id.title);
            mTime = (TextView) mSwipe.findViewById(R.id.time);
            mLocation = (TextView) mSwipe.findViewById(R.id.location);
            // Both the surface and the revealed delete view route to onClick, which tells them
            // apart by view ID.
            mSurfaceView.setOnClickListener(this);
            mBottomView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(mListener != null) {
                switch(v.getId()) {
                    case R.id.item_action_delete:
                        // The layout position indexes the events list directly, since list rows
                        // never mix with the empty row; the position is reported together with the
                        // ID.
                        int position = getLayoutPosition();
                        mListener.onCardDeleteClicked(events.get(position).getID(), position);
                        break;
                    case R.id.surface:
                        mListener.onCardSelected(events.get(getLayoutPosition()).getID());
                        break;
                }
            }
        }
    }

    public class EmptyResultHolder extends EmptyViewHolder {

        public EmptyResultHolder(View itemView, String msg, String retryText, View.OnClickListener listener) {
            super(itemView, msg, retryText, listener);
        }
    }

    public interface OnCardSelectedListener {
        void onCardSelected(int id);
        void onCardDeleteClicked(int id, int position);
    }
}
