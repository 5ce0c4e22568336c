package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * Stand-in for the WheelView library's wheel (com.contrarywind.view.WheelView): a vertical wheel
 * of rows drawn in code. Dragging, flinging or tapping a row above or below the middle moves the
 * wheel; the row in the middle is the current one, and a user's change is reported to the
 * {@link OnItemSelectedListener}. Changes made in code (setCurrentItem, setAdapter) are not
 * reported.
 */
public class WheelView extends View {

    private static final int VISIBLE_ROWS = 5;

    private WheelAdapter<?> adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic = true;
    private int current;
    /** Drag distance not yet turned into whole rows; positive moves the rows down. */
    private float offset;
    private float itemHeight;

    private final TextPaint centerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint sidePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private VelocityTracker velocityTracker;
    private float downY;
    private float lastY;
    private int downIndex;
    private final int touchSlop;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerPaint.setColor(Color.parseColor("#333333"));
        sidePaint.setColor(Color.parseColor("#AAAAAA"));
        centerPaint.setTextAlign(Paint.Align.CENTER);
        sidePaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setTextSize(16);
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        setCurrentItem(current);
    }

    public WheelAdapter<?> getAdapter() {
        return adapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** Text size in sp; the row height follows it. */
    public void setTextSize(float size) {
        // The size is read as sp here, and the side rows get 0.9 of it. The library reads it as
        // dp, multiplying by screen density, and gives both paints the same size, so sizes match
        // only at a font scale of 1.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        centerPaint.setTextSize(px);
        sidePaint.setTextSize(px * 0.9f);
        itemHeight = px * 2.4f;
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int index) {
        int count = count();
        current = count == 0 ? 0 : Math.max(0, Math.min(index, count - 1));
        offset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return current;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** Index of the row {@code steps} away from the current one, or -1 past a non-cyclic end. */
    private int indexAt(int steps) {
        int count = count();
        if (count == 0) {
            return -1;
        }
        int i = current + steps;
        if (cyclic) {
            return ((i % count) + count) % count;
        }
        return i >= 0 && i < count ? i : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int wanted = (int) (itemHeight * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float half = itemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, linePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, linePaint);
        int rows = VISIBLE_ROWS / 2 + 1;
        for (int k = -rows; k <= rows; k++) {
            int index = indexAt(k);
            if (index < 0) {
                continue;
            }
            // Rows are drawn flat and evenly spaced, with the middle row only recoloured. The
            // library's wheel shrinks and curves the rows away from the middle for a 3D look.
            float y = centerY + k * itemHeight + offset;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            TextPaint paint = Math.abs(y - centerY) < half ? centerPaint : sidePaint;
            Object item = adapter.getItem(index);
            CharSequence text = TextUtils.ellipsize(item == null ? "" : item.toString(), paint,
                    getWidth() - getPaddingLeft() - getPaddingRight(), TextUtils.TruncateAt.END);
            float baseline = y - (paint.ascent() + paint.descent()) / 2f;
            canvas.drawText(text, 0, text.length(), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                downIndex = current;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                settleOffset();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getY() - downY) < touchSlop) {
                    // A tap on a row above or below the middle brings that row to the middle.
                    moveBy(Math.round((event.getY() - getHeight() / 2f) / itemHeight));
                } else {
                    // The library animates a fling or a tapped row into place with a smooth scroll
                    // and reports the selection after a short delay once it settles. This stub
                    // jumps straight to the target row on ACTION_UP and reports at once in
                    // finishGesture.
                    velocityTracker.computeCurrentVelocity(1000);
                    moveBy(-Math.round(velocityTracker.getYVelocity() / (itemHeight * 8)));
                }
                finishGesture();
                return true;
            case MotionEvent.ACTION_CANCEL:
                finishGesture();
                return true;
            default:
                return true;
        }
    }

    /** Turns whole rows of drag distance into index steps, stopping at a non-cyclic end. */
    private void settleOffset() {
        while (offset > itemHeight / 2f) {
            if (indexAt(-1) < 0) {
                offset = Math.min(offset, itemHeight / 2f);
                break;
            }
            current = indexAt(-1);
            offset -= itemHeight;
        }
        while (offset < -itemHeight / 2f) {
            if (indexAt(1) < 0) {
                offset = Math.max(offset, -itemHeight / 2f);
                break;
            }
            current = indexAt(1);
            offset += itemHeight;
        }
    }

    private void moveBy(int steps) {
        int count = count();
        if (cyclic) {
            current = ((current + steps) % count + count) % count;
        } else {
            current = Math.max(0, Math.min(current + steps, count - 1));
        }
    }

    private void finishGesture() {
        offset = 0;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        invalidate();
        if (current != downIndex && listener != null) {
            listener.onItemSelected(current);
        }
        downIndex = current;
    }
}
