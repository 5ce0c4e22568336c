/*
 * Switches a FrameLayout between its own content children and two lazily inflated status views,
 * one for empty data and one for no network. showEmpty and showNoNetwork go through
 * showStatusView, which hides the content via hideContent and shows one status view. showContent
 * hides both status views and restores each recorded child. hiddenContent is the state these paths
 * share.
 */
package com.ralteria.slkbapp.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralteria.slkbapp.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 多状态布局：包住 XML 中的内容子控件，在内容、空数据（文字、按钮、图片可选）和无网络（带重试）
 * 三种界面之间切换。切到空数据或无网络时内容子控件被隐藏，showContent() 恢复它们原来的可见性。
 */
public class MultipleStatusView extends FrameLayout {
    private static final String DEFAULT_EMPTY_TEXT = "暂无数据";

    /** 切到状态界面时记下的内容子控件及其原来的可见性；为空表示正在显示内容 */
    private final Map<View, Integer> hiddenContent = new HashMap<>();
    private View emptyView;
    private View noNetworkView;

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 显示内容 */
    public void showContent() {
        // Works without a prior status call: with the map empty it only hides the status views.
        hideStatusViews();
        for (Map.Entry<View, Integer> entry : hiddenContent.entrySet()) {
            entry.getKey().setVisibility(entry.getValue());
        }
        hiddenContent.clear();
    }

    /** 显示默认的空数据界面 */
    public void showEmpty() {
        // All overloads end in the four-argument showEmpty. The three-argument one with imageRes
        // shows the button with no click listener when buttonText is set.
        showEmpty(null, null, 0, null);
    }

    public void showEmpty(String message) {
        showEmpty(message, null, 0, null);
    }

    public void showEmpty(String message, String buttonText, int imageRes) {
        showEmpty(message, buttonText, imageRes, null);
    }

    public void showEmpty(String message, String buttonText, View.OnClickListener listener) {
        showEmpty(message, buttonText, 0, listener);
    }

    /**
     * 显示空数据界面。message 为空时显示默认文字；imageRes 为 0 时不显示图片；
     * buttonText 为空时不显示按钮，否则点击按钮回调 listener。
     */
    public void showEmpty(String message, String buttonText, int imageRes, View.OnClickListener listener) {
        if (emptyView == null) {
            // Inflated once with attachToRoot false and added as the last child. Later calls reuse
            // it and only refill the text, image and button.
            emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_status_empty, this, false);
            addView(emptyView);
        }
        TextView messageTv = emptyView.findViewById(R.id.statusEmptyTv);
        messageTv.setText(TextUtils.isEmpty(message) ? DEFAULT_EMPTY_TEXT : message);
        ImageView imageIv = emptyView.findViewById(R.id.statusEmptyIv);
        if (imageRes != 0) {
            imageIv.setImageResource(imageRes);
            imageIv.setVisibility(View.VISIBLE);
        } else {
            imageIv.setImageDrawable(null);
            imageIv.setVisibility(View.GONE);
        }
        TextView buttonTv = emptyView.findViewById(R.id.statusEmptyBtn);
        if (!TextUtils.isEmpty(buttonText)) {
            buttonTv.setText(buttonText);
            buttonTv.setOnClickListener(listener);
            buttonTv.setVisibility(View.VISIBLE);
        } else {
            buttonTv.setOnClickListener(null);
            buttonTv.setVisibility(View.GONE);
        }
        showStatusView(emptyView);
    }

    /** 显示无网络界面，点击“重新加载”回调 retryListener */
    public void showNoNetwork(View.OnClickListener retryListener) {
        if (noNetworkView == null) {
            noNetworkView = LayoutInflater.from(getContext()).inflate(R.layout.layout_status_no_network, this, false);
            addView(noNetworkView);
        }
        // Replaces the retry listener on each call.
        noNetworkView.findViewById(R.id.statusRetryBtn).setOnClickListener(retryListener);
        showStatusView(noNetworkView);
    }

    private void showStatusView(View statusView) {
        hideContent();
        hideStatusViews();
        // hideStatusViews first hides the other status view, so only one is visible at a time.
        statusView.setVisibility(View.VISIBLE);
    }

    private void hideStatusViews() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (noNetworkView != null) {
            noNetworkView.setVisibility(View.GONE);
        }
    }

    /** 隐藏内容：除空数据和无网络界面外的子控件（即 XML 中写在本控件里的内容） */
    private void hideContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A child is recorded only once, so a second status call does not overwrite its
            // original visibility with GONE. For example, a child that was INVISIBLE gets
            // INVISIBLE back from showContent. Children added after a status view is shown are
            // hidden on the next status call.
            if (child != emptyView && child != noNetworkView && !hiddenContent.containsKey(child)) {
                hiddenContent.put(child, child.getVisibility());
                child.setVisibility(View.GONE);
            }
        }
    }
}
