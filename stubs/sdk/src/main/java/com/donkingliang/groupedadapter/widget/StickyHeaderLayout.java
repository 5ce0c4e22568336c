package com.donkingliang.groupedadapter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

/**
 * Stand-in for GroupedRecyclerViewAdapter's sticky header frame: wraps a RecyclerView (its direct
 * child) that uses a {@link GroupedRecyclerViewAdapter}, and while sticky keeps a copy of the
 * header of the group at the top of the list pinned over it, pushed up by the next header. A
 * click on the pinned copy counts as a click on that group's header.
 */
public class StickyHeaderLayout extends FrameLayout {

    private boolean sticky = true;
    private RecyclerView recyclerView;
    private FrameLayout stickyBox;
    private BaseViewHolder stickyHolder;
    private int stickyGroup = -1;

    public StickyHeaderLayout(Context context) {
        super(context);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
        updateStickyHeader();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof RecyclerView && recyclerView == null) {
            recyclerView = (RecyclerView) child;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    updateStickyHeader();
                }
            });
            stickyBox = new FrameLayout(getContext());
            stickyBox.setVisibility(GONE);
            super.addView(stickyBox, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private void updateStickyHeader() {
        if (stickyBox == null) {
            return;
        }
        RecyclerView.Adapter<?> raw = recyclerView.getAdapter();
        View first = recyclerView.getChildCount() > 0 ? recyclerView.getChildAt(0) : null;
        int firstPosition = first == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(first);
        if (!sticky || !(raw instanceof GroupedRecyclerViewAdapter) || firstPosition == RecyclerView.NO_POSITION) {
            stickyBox.setVisibility(GONE);
            return;
        }
        GroupedRecyclerViewAdapter adapter = (GroupedRecyclerViewAdapter) raw;
        int group = adapter.getGroupPositionForPosition(firstPosition);
        int headerPosition = adapter.getPositionForGroupHeader(group);
        // Nothing to pin without a header, or while the group's own header is fully in view.
        if (headerPosition < 0 || (headerPosition == firstPosition && first.getTop() >= 0)) {
            stickyBox.setVisibility(GONE);
            return;
        }
        if (stickyHolder == null) {
            stickyHolder = adapter.onCreateViewHolder(stickyBox, GroupedRecyclerViewAdapter.TYPE_HEADER);
            stickyBox.addView(stickyHolder.itemView);
            stickyHolder.itemView.setOnClickListener(v -> adapter.performHeaderClick(stickyHolder, stickyGroup));
        }
        stickyGroup = group;
        adapter.onBindHeaderViewHolder(stickyHolder, group);
        stickyBox.setVisibility(VISIBLE);
        // The next group's header pushes the pinned one up as it reaches it.
        float shift = 0;
        int nextHeader = adapter.getPositionForGroupHeader(group + 1);
        RecyclerView.ViewHolder next = nextHeader < 0 ? null : recyclerView.findViewHolderForAdapterPosition(nextHeader);
        if (next != null && next.itemView.getTop() < stickyBox.getHeight()) {
            shift = next.itemView.getTop() - stickyBox.getHeight();
        }
        stickyBox.setTranslationY(shift);
    }
}
