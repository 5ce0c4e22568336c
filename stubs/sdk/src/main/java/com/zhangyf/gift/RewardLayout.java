package com.zhangyf.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for RewardLayout: a column of at most three gift rows. Each row is the app's layout
 * {@code item_gift} (looked up by name, as the layout has no attributes to name it), filled by
 * the {@link GiftAdapter}. A gift the adapter finds equal to a shown one (checkUnique) updates
 * that row as a combo; a new gift gets a row of its own, pushing out the oldest when all are
 * taken (onKickEnd). A row stays two seconds after its last update, then ends its combo
 * (onComboEnd) and leaves with the adapter's out animation. onPause holds the timers, onResume
 * starts them again, onDestroy clears the rows.
 */
public class RewardLayout extends LinearLayout {

    private static final int MAX_ROWS = 3;
    /** How long a row stays after its last update (the stay the app gives each gift). */
    private static final long STAY_MS = 2000;

    @SuppressWarnings("rawtypes")
    private GiftAdapter adapter;
    private final List<Row> rows = new ArrayList<>();
    private boolean paused;

    public RewardLayout(Context context) {
        this(context, null);
    }

    public RewardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setGiftAdapter(GiftAdapter<?> adapter) {
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    public void put(Object bean) {
        if (adapter == null || bean == null) {
            return;
        }
        for (Row row : rows) {
            if (adapter.checkUnique(row.bean, bean)) {
                View updated = adapter.onUpdate(row.view, row.bean);
                if (updated != null && updated != row.view) {
                    replaceView(row, updated);
                }
                schedule(row);
                return;
            }
        }
        Object copy = adapter.generateBean(bean);
        if (copy == null) {
            return;
        }
        if (rows.size() >= MAX_ROWS) {
            Row oldest = rows.remove(0);
            removeCallbacks(oldest.end);
            removeView(oldest.view);
            adapter.onKickEnd(oldest.bean);
        }
        int layout = getResources().getIdentifier("item_gift", "layout", getContext().getPackageName());
        View view = LayoutInflater.from(getContext()).inflate(layout, this, false);
        View shown = adapter.onInit(view, copy);
        Row row = new Row(copy, shown != null ? shown : view);
        rows.add(row);
        addView(row.view);
        adapter.addAnim(row.view);
        schedule(row);
    }

    private void replaceView(Row row, View updated) {
        int index = indexOfChild(row.view);
        removeView(row.view);
        row.view = updated;
        addView(updated, index);
    }

    private void schedule(Row row) {
        removeCallbacks(row.end);
        if (!paused) {
            postDelayed(row.end, STAY_MS);
        }
    }

    @SuppressWarnings("unchecked")
    private void end(Row row) {
        if (!rows.remove(row)) {
            return;
        }
        adapter.onComboEnd(row.bean);
        AnimationSet out = adapter.outAnim();
        if (out == null) {
            removeView(row.view);
            return;
        }
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                post(() -> removeView(row.view));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        row.view.startAnimation(out);
    }

    public void onPause() {
        paused = true;
        for (Row row : rows) {
            removeCallbacks(row.end);
        }
    }

    public void onResume() {
        paused = false;
        for (Row row : rows) {
            schedule(row);
        }
    }

    public void onDestroy() {
        for (Row row : rows) {
            removeCallbacks(row.end);
        }
        rows.clear();
        removeAllViews();
    }

    private final class Row {
        final Object bean;
        View view;
        final Runnable end = () -> end(this);

        Row(Object bean, View view) {
            this.bean = bean;
            this.view = view;
        }
    }

    /** The app's side of the gift rows: identity, copies, filling the views and animations. */
    public abstract static class GiftAdapter<T> {

        /** Fills a new row's view for a gift; the returned view is shown (the given one if null). */
        public abstract View onInit(View view, T bean);

        /** Updates a shown row for a repeat of its gift (a combo). */
        public abstract View onUpdate(View view, T bean);

        /** A row was pushed out by a newer gift. */
        public abstract void onKickEnd(T bean);

        /** A row's time ran out after its last update. */
        public abstract void onComboEnd(T bean);

        /** Plays the entry animation of a new row. */
        public abstract void addAnim(View view);

        /** The animation a row leaves with, or null to remove it at once. */
        public abstract AnimationSet outAnim();

        /** Whether two gifts are the same one (same gift from the same sender). */
        public abstract boolean checkUnique(T o, T t);

        /** The copy of a gift kept by its row, or null to drop the gift. */
        public abstract T generateBean(T bean);
    }
}
