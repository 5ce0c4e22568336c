package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

/**
 * Stand-in for GroupedRecyclerViewAdapter: a RecyclerView adapter over groups, each shown as an
 * optional header row, its child rows and an optional footer row, with the layouts and binding the
 * subclass gives. The rows of all groups are laid one after another; header rows report clicks to
 * the {@link OnHeaderClickListener}.
 */
public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER = 2;
    public static final int TYPE_CHILD = 3;

    protected Context mContext;
    private OnHeaderClickListener onHeaderClickListener;
    /** Child counts per group as the RecyclerView last saw them, for the ranged notifications. */
    private int[] shownChildren = new int[0];

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        onHeaderClickListener = listener;
    }

    /** Passes a click on the header of a group to the listener. */
    public void performHeaderClick(BaseViewHolder holder, int groupPosition) {
        if (onHeaderClickListener != null) {
            onHeaderClickListener.onHeaderClick(this, holder, groupPosition);
        }
    }

    private int groupSize(int group) {
        return (hasHeader(group) ? 1 : 0) + getChildrenCount(group) + (hasFooter(group) ? 1 : 0);
    }

    /** The adapter position of the first row of a group. */
    private int groupStart(int group) {
        int start = 0;
        for (int g = 0; g < group; g++) {
            start += groupSize(g);
        }
        return start;
    }

    private void rememberChildren() {
        int groups = getGroupCount();
        shownChildren = new int[groups];
        for (int g = 0; g < groups; g++) {
            shownChildren[g] = getChildrenCount(g);
        }
    }

    @Override
    public int getItemCount() {
        rememberChildren();
        int count = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            count += groupSize(g);
        }
        return count;
    }

    /** The group an adapter position belongs to, or -1. */
    public int getGroupPositionForPosition(int position) {
        int start = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            start += groupSize(g);
            if (position < start) {
                return g;
            }
        }
        return -1;
    }

    /** The adapter position of a group's header, or -1 when it has none. */
    public int getPositionForGroupHeader(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= getGroupCount() || !hasHeader(groupPosition)) {
            return -1;
        }
        return groupStart(groupPosition);
    }

    @Override
    public int getItemViewType(int position) {
        int group = getGroupPositionForPosition(position);
        int offset = position - groupStart(group);
        if (hasHeader(group) && offset == 0) {
            return TYPE_HEADER;
        }
        if (hasFooter(group) && offset == groupSize(group) - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_CHILD;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        if (viewType == TYPE_HEADER) {
            layout = getHeaderLayout(viewType);
        } else if (viewType == TYPE_FOOTER) {
            layout = getFooterLayout(viewType);
        } else {
            layout = getChildLayout(viewType);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int group = getGroupPositionForPosition(position);
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            holder.itemView.setOnClickListener(v -> {
                int at = holder.getBindingAdapterPosition();
                if (at != RecyclerView.NO_POSITION) {
                    performHeaderClick(holder, getGroupPositionForPosition(at));
                }
            });
            onBindHeaderViewHolder(holder, group);
        } else if (type == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, group);
        } else {
            int child = position - groupStart(group) - (hasHeader(group) ? 1 : 0);
            onBindChildViewHolder(holder, group, child);
        }
    }

    /** Everything may have changed: all rows are bound again. */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /** The children of a group were added (its child count grew from what was shown). */
    public void notifyChildrenInserted(int groupPosition) {
        int shown = groupPosition < shownChildren.length ? shownChildren[groupPosition] : 0;
        int now = getChildrenCount(groupPosition);
        int first = groupStart(groupPosition) + (hasHeader(groupPosition) ? 1 : 0);
        if (now > shown) {
            notifyItemRangeInserted(first + shown, now - shown);
        }
        rememberChildren();
    }

    /** The children of a group were taken away (those that were shown). */
    public void notifyChildrenRemoved(int groupPosition) {
        int shown = groupPosition < shownChildren.length ? shownChildren[groupPosition] : 0;
        int first = groupStart(groupPosition) + (hasHeader(groupPosition) ? 1 : 0);
        if (shown > 0) {
            notifyItemRangeRemoved(first, shown);
        }
        rememberChildren();
    }

    /** The children of a group changed in place: they are bound again. */
    public void notifyChildrenChanged(int groupPosition) {
        int count = getChildrenCount(groupPosition);
        if (count > 0) {
            notifyItemRangeChanged(groupStart(groupPosition) + (hasHeader(groupPosition) ? 1 : 0), count);
        }
    }

    /** One child of a group changed in place: it is bound again. */
    public void notifyChildChanged(int groupPosition, int childPosition) {
        if (childPosition >= 0 && childPosition < getChildrenCount(groupPosition)) {
            notifyItemChanged(groupStart(groupPosition) + (hasHeader(groupPosition) ? 1 : 0) + childPosition);
        }
    }

    /** Click on a group's header row. */
    public interface OnHeaderClickListener {
        void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);
    }
}
