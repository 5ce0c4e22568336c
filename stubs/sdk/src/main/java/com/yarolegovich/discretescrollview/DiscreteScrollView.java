package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DiscreteScrollView: a horizontal RecyclerView that snaps one item to the centre.
 * Listeners hear when a user's scroll starts and where it ends (the centred item), and the
 * progress in between; the item transformer is applied to every item as it moves.
 * smoothScrollToPosition scrolls the item to the centre (and reports like a user's scroll); a jump
 * made with scrollToPosition centres the item without reporting.
 */
public class DiscreteScrollView extends RecyclerView {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final List<ScrollStateChangeListener<ViewHolder>> listeners = new ArrayList<>();
    private DSVOrientation orientation = DSVOrientation.HORIZONTAL;
    private DiscreteScrollItemTransformer itemTransformer;
    private int offscreenItems;
    private int currentPosition = NO_POSITION;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            protected void calculateExtraLayoutSpace(State state, int[] extraLayoutSpace) {
                super.calculateExtraLayoutSpace(state, extraLayoutSpace);
                // Keeps the given number of items laid out on each side of the visible ones.
                int extra = offscreenItems * getWidth();
                extraLayoutSpace[0] = Math.max(extraLayoutSpace[0], extra);
                extraLayoutSpace[1] = Math.max(extraLayoutSpace[1], extra);
            }

            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
                // Scrolls until the item's centre meets the view's centre.
                LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
                    }
                };
                scroller.setTargetPosition(position);
                startSmoothScroll(scroller);
            }

            @Override
            public void onLayoutCompleted(State state) {
                super.onLayoutCompleted(state);
                post(DiscreteScrollView.this::applyTransformer);
            }
        });
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            private int lastState = SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (lastState == SCROLL_STATE_IDLE && newState != SCROLL_STATE_IDLE) {
                    currentPosition = centredPosition();
                    ViewHolder holder = holderAt(currentPosition);
                    if (holder != null) {
                        for (ScrollStateChangeListener<ViewHolder> l : new ArrayList<>(listeners)) {
                            l.onScrollStart(holder, currentPosition);
                        }
                    }
                } else if (newState == SCROLL_STATE_IDLE && lastState != SCROLL_STATE_IDLE) {
                    currentPosition = centredPosition();
                    ViewHolder holder = holderAt(currentPosition);
                    if (holder != null) {
                        for (ScrollStateChangeListener<ViewHolder> l : new ArrayList<>(listeners)) {
                            l.onScrollEnd(holder, currentPosition);
                        }
                    }
                }
                lastState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                applyTransformer();
                reportProgress();
            }
        });
    }

    public void setOrientation(DSVOrientation orientation) {
        this.orientation = orientation;
    }

    public DSVOrientation getOrientation() {
        return orientation;
    }

    public void setOffscreenItems(int items) {
        offscreenItems = items;
        requestLayout();
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        itemTransformer = transformer;
        applyTransformer();
    }

    @SuppressWarnings("unchecked")
    public void addScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        listeners.add((ScrollStateChangeListener<ViewHolder>) listener);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        currentPosition = position;
        // The layout manager lines the item up at the start; move it on to the centre.
        post(() -> {
            View view = getLayoutManager() == null ? null : getLayoutManager().findViewByPosition(position);
            if (view != null) {
                int[] distance = snapHelper.calculateDistanceToFinalSnap(getLayoutManager(), view);
                if (distance != null && (distance[0] != 0 || distance[1] != 0)) {
                    scrollBy(distance[0], distance[1]);
                }
            }
        });
    }

    /** The adapter position of the item nearest the centre. */
    private int centredPosition() {
        View view = getLayoutManager() == null ? null : snapHelper.findSnapView(getLayoutManager());
        return view == null ? currentPosition : getChildAdapterPosition(view);
    }

    private ViewHolder holderAt(int position) {
        return position == NO_POSITION ? null : findViewHolderForAdapterPosition(position);
    }

    /** Distance of an item's centre from the view's centre, in item widths. */
    private float offsetOf(View child) {
        float centre = getWidth() / 2f;
        float childCentre = (child.getLeft() + child.getRight()) / 2f;
        return child.getWidth() == 0 ? 0 : (childCentre - centre) / child.getWidth();
    }

    private void applyTransformer() {
        if (itemTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            itemTransformer.transformItem(child, Math.max(-1f, Math.min(1f, offsetOf(child))));
        }
    }

    /** Tells listeners how far the current item has moved towards its neighbour (-1..1). */
    private void reportProgress() {
        if (listeners.isEmpty() || currentPosition == NO_POSITION) {
            return;
        }
        ViewHolder current = holderAt(currentPosition);
        if (current == null) {
            return;
        }
        float progress = Math.max(-1f, Math.min(1f, -offsetOf(current.itemView)));
        int newPosition = progress > 0 ? currentPosition + 1 : progress < 0 ? currentPosition - 1 : currentPosition;
        ViewHolder next = holderAt(newPosition);
        for (ScrollStateChangeListener<ViewHolder> l : new ArrayList<>(listeners)) {
            l.onScroll(progress, currentPosition, newPosition, current, next);
        }
    }

    /** Start, progress and end of a scroll between items. */
    public interface ScrollStateChangeListener<T extends ViewHolder> {

        void onScrollStart(T currentItemHolder, int adapterPosition);

        void onScrollEnd(T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }
}
