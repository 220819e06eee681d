/*
 * Feeds a RecyclerView navigation list built from NavItems. An item with a null title becomes a
 * divider row, TUTORIAL and ABOUT_US items become buttons that never show as selected, and the
 * rest are selectable buttons. The adapter holds a single selectedPosition: binding marks only
 * that row selected, while clicks, notifySectionChanged and unselectItems move it and redraw the
 * rows involved. Clicks on either button type pass the clicked NavItem to the registered
 * OnItemSelectedListener.
 */
package hket.uhk.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import hket.uhk.R;
import hket.uhk.model.NavItem;
import hket.uhk.model.Section;

import java.util.ArrayList;

public class NavAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_DIVIDER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_ITEM_NO_EFFECT = 2;

    /**
     * Index in data of the highlighted row, starting at the first row; set to -1 by unselectItems.
     */
    private int selectedPosition = 0;
    private ArrayList<NavItem> data;
    private OnItemSelectedListener mListener = null;

    public NavAdapter(ArrayList<NavItem> data) {
        this.data = data;
    }

    public void setSections(ArrayList<NavItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Linear search for the first item whose section is the same instance as the argument; every
     * row is then rebound so the old highlight clears.
     */
    public void notifySectionChanged(Section section) {
        int position = 0;
        for (NavItem navItem : data){
            if (section == navItem.getSection()){
                break;
            }
            ++position;
        }
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void unselectItems() {
        // The old row is redrawn first, while selectedPosition still points at it; after the
        // change to -1, no row matches in onBindViewHolder.
        notifyItemChanged(selectedPosition);
        selectedPosition = -1;
        notifyItemChanged(selectedPosition);
    }

    @Override
    public int getItemViewType(int position) {
        NavItem navItem = data.get(position);
        int viewType;
        // Checked before getSection, so divider items need no section.
        if (navItem.getTitle() == null){
            viewType = TYPE_DIVIDER;
        }else {
            switch (navItem.getSection()) {
                case TUTORIAL:
                case ABOUT_US:
                    viewType = TYPE_ITEM_NO_EFFECT;
                    break;
                default:
                    viewType = TYPE_ITEM;
                    break;
            }
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType){
            case TYPE_ITEM:
                holder = new NavItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_nav_item, parent, false));
                break;
            case TYPE_ITEM_NO_EFFECT:
                holder = new NavItemViewNoEffectHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_nav_item, parent, false));
                break;
            default:
                holder = new DividerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.divider_holder_nav, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dividers fall through with nothing to bind; no-effect items never call setSelected, so
        // they never appear highlighted.
        switch (holder.getItemViewType()){
            case TYPE_ITEM:
                ((NavItemViewHolder) holder).btn.setText(data.get(position).getTitle());
                ((NavItemViewHolder) holder).btn.setSelected(selectedPosition == position);
                break;
            case TYPE_ITEM_NO_EFFECT:
                ((NavItemViewNoEffectHolder) holder).btn.setText(data.get(position).getTitle());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /**
     * The base constructor already registers this object as the listener, and because the object
     * is this subclass, its onClick override runs; clicks here notify the listener but leave
     * selectedPosition untouched.
     */
    public class NavItemViewNoEffectHolder extends NavItemViewHolder implements View.OnClickListener {

        public NavItemViewNoEffectHolder(View itemView) {
            super(itemView);
            btn.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mListener != null){
                mListener.onItemSelected(data.get(getLayoutPosition()));
            }
        }
    }

    public class NavItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public Button btn;

        public NavItemViewHolder(View itemView) {
            super(itemView);
            btn = (Button) itemView.findViewById(R.id.title);
            btn.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Redraws the previously selected row before overwriting the index, then redraws the
            // new one after the listener runs, so only one selectable row looks selected; for
            // example, tapping row 3 while row 1 is selected rebinds row 1 unselected and row 3
            // selected.
            notifyItemChanged(selectedPosition);
            selectedPosition = getLayoutPosition();
            if (mListener != null){
                mListener.onItemSelected(data.get(selectedPosition));
            }
            notifyItemChanged(selectedPosition);
        }
    }

    public static class DividerViewHolder extends RecyclerView.ViewHolder {

        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(NavItem navItem);
    }
}
