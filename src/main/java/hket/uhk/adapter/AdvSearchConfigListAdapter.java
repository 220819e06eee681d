/*
 * Shows advanced-search config items in a RecyclerView grouped under sticky sub-headers, or a
 * single empty-message row when there is no data. Each SubHeader gives the start position of its
 * section, and setSubHeader turns these into start/end ranges that getHeaderId searches to map an
 * item position to a header index. The sticky-header library then binds the header title using the
 * index that getHeaderId stored last, so the two calls share the currentHeaderId field. Tapping a
 * row reports its ID and title to an optional OnItemSelectedListener.
 */
package hket.uhk.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import hket.uhk.R;
import hket.uhk.model.AdvSearchConfigItem;
import hket.uhk.model.SubHeader;
import hket.uhk.widget.EmptyViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AdvSearchConfigListAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter {
    public static final int TYPE_EMPTY = -1;
    public static final int TYPE_LIST_ITEM = 0;

    private String emptyMsg;
    private List<SubHeader> headers;
    private List<Pair<Integer, Integer>> headerPos;
    /**
     * Null whenever there is no data; isNoData and onBindViewHolder rely on that.
     */
    private List<? extends AdvSearchConfigItem> items;
    /**
     * 1 when there is no data, so the single empty-message row is shown; otherwise the item count.
     */
    private int viewCount;

    private OnItemSelectedListener mListener = null;

    /**
     * Header index last returned by getHeaderId, read back by onBindHeaderViewHolder.
     */
    private int currentHeaderId = 0;

    public AdvSearchConfigListAdapter(
            List<? extends AdvSearchConfigItem> data,
            List<SubHeader> headers, String emptyMsg) {
        setSubHeader(headers);
        setData(data);
        this.emptyMsg = emptyMsg;
    }

    /**
     * Sets headers before data, as the constructor does, then redraws the whole list.
     */
    public void resetData(List<? extends AdvSearchConfigItem> data, List<SubHeader> headers) {
        setSubHeader(headers);
        setData(data);
        notifyDataSetChanged();
    }

    private void setSubHeader(List<SubHeader> headers) {
        this.headers = headers;
        if(this.headers != null) {
            // Each pair holds a section's first position and the next section's first position, or
            // null for the last section; e.g. headers at positions 0 and 3 give (0,3) and
            // (3,null).
            headerPos = new ArrayList<>();
            int headerCount = headers.size();
            for (int i = 0; i < headerCount; i++) {
                headerPos.add(new Pair<>(
                        headers.get(i).getPos(),
                        headerCount == i+1 ? null : headers.get(i+1).getPos()
                ));
            }
        } else {
            headerPos = null;
        }
    }

    private void setData(List<? extends AdvSearchConfigItem> data) {
        // Null or empty input leaves items null and a count of 1 for the empty row.
        if (data == null || data.size() == 0) {
            if (items != null) {
                items.clear();
                items = null;
            }
            viewCount = 1;
        } else {
            items = data;
            viewCount = items.size();
        }
    }

    public boolean isNoData() {
        return items == null || items.size() <= 0;
    }

    @Override
    public int getItemViewType(int position) {
        // if there is no data, show empty data notification
        return (isNoData() ? TYPE_EMPTY : TYPE_LIST_ITEM);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch(viewType) {
            case TYPE_LIST_ITEM:
                holder = new ListItemHolder(inflater.inflate(
                        R.layout.holder_adv_search_config_list_item, parent, false));
                break;
            case TYPE_EMPTY:
                holder = new EmptyResultHolder(
                        inflater.inflate(R.layout.holder_empty, parent, false),
                        emptyMsg);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // In empty mode only position 0 exists and items is null, so no lookup is made.
        AdvSearchConfigItem item = isNoData() ? null : items.get(position);
        switch(holder.getItemViewType()) {
            case TYPE_LIST_ITEM:
                if(item != null) {
                    ((ListItemHolder) holder).id = item.getID();
                    ((ListItemHolder) holder).mTitle.setText(item.getTitle());
                }
                break;
        }
    }

    // remember and return header ID for sticky header
    private int setCurrentHeaderId(int id) {
        currentHeaderId = id;
        return currentHeaderId;
    }

    @Override
    public long getHeaderId(int position) {
        // Ranges are checked in order and the first match wins. With ranges (0,3) and (3,null),
        // position 2 gives header 0 and position 7 gives header 1, while a position before the
        // first start gives -1.
        int index = 0;
        // With no headers given, no position has a header.
        if(headerPos == null) return setCurrentHeaderId(-1);
        for(Pair<Integer, Integer> pos: headerPos) {
            // last section
            if(pos.second == null) {
                if(position >= pos.first) return setCurrentHeaderId(index);
            } else {
                if(position >= pos.first && position < pos.second) return setCurrentHeaderId(index);
            }
            index++;
        }
        return setCurrentHeaderId(-1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new SubHeaderHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.holder_adv_search_config_list_sub_header, parent, false));
    }

    /**
     * Uses the stored index rather than position, so it depends on getHeaderId having just been
     * called for the same position.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SubHeaderHolder) holder).mTitle.setText(headers.get(currentHeaderId).getTitle());
    }

    @Override
    public int getItemCount() {
        return viewCount;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int id, String title);
    }

    public class ListItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        /**
         * Item ID set at bind time and passed back on click.
         */
        public int id;
        public TextView mTitle;

        public ListItemHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the ID and the displayed title that were bound to this row.
            if(mListener != null)
                mListener.onItemSelected(id, (String)mTitle.getText());
        }
    }

    public class SubHeaderHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;

        public SubHeaderHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.title);
        }
    }

    public class EmptyResultHolder extends EmptyViewHolder {

        public EmptyResultHolder(View itemView, String msg) {
            // Only a message is given; the retry text and listener are passed as null.
            super(itemView, msg, null, null);
        }
    }
}
