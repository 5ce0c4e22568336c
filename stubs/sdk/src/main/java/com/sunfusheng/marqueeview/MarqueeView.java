package com.sunfusheng.marqueeview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MarqueeView: a ViewFlipper that cuts a text into pieces that each fit on one line
 * of its width and cycles through them, sliding up, every three seconds
 * (startFlipping/stopFlipping come from ViewFlipper). A tap on a piece reports its index and view.
 */
public class MarqueeView extends ViewFlipper {

    private String text;
    private OnItemClickListener onItemClickListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Shows the text, cut to the width (again when the width changes), and starts cycling. */
    public void startWithText(String text) {
        this.text = text;
        showPieces();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (text != null && w != oldw) {
            post(this::showPieces);
        }
    }

    private void showPieces() {
        removeAllViews();
        List<String> pieces = cut(text == null ? "" : text.replace('\n', ' '));
        for (int i = 0; i < pieces.size(); i++) {
            TextView view = new TextView(getContext());
            view.setText(pieces.get(i));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            view.setTextColor(Color.parseColor("#333333"));
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setGravity(Gravity.CENTER_VERTICAL);
            int index = i;
            view.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(index, view);
                }
            });
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (pieces.size() > 1) {
            startFlipping();
        } else {
            stopFlipping();
        }
    }

    /** Flips only with pieces to flip through (a device's ViewFlipper does nothing without children). */
    @Override
    public void startFlipping() {
        if (getChildCount() > 0) {
            super.startFlipping();
        }
    }

    /** Pieces of the text that each fit the width; the whole text while the width is unknown. */
    private List<String> cut(String all) {
        List<String> pieces = new ArrayList<>();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            pieces.add(all);
            return pieces;
        }
        TextView measure = new TextView(getContext());
        measure.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int start = 0;
        while (start < all.length()) {
            int count = Math.max(1, measure.getPaint().breakText(all, start, all.length(), true, width, null));
            pieces.add(all.substring(start, start + count));
            start += count;
        }
        if (pieces.isEmpty()) {
            pieces.add(all);
        }
        return pieces;
    }

    /** A tap on one of the pieces. */
    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }
}
