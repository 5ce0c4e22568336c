/*
 * Shows a full-screen explanation popup with a single close button, closeTv, which goes to the
 * caller's listener. Taps inside the panel are consumed. Showing dims the host activity to half
 * alpha and dismiss restores it.
 */
package com.ralteria.slkbapp.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralteria.slkbapp.R;
import com.ralteria.slkbapp.utils.ToolUtils;

public class ChooseMockExplainWindow extends PopupWindow {

    private TextView closeTv;
    private RelativeLayout allLl;
    private LinearLayout popLl;

    /**
     * Host activity, set only by the listener constructor. It is used for the alpha and finishing
     * checks.
     */
    private Activity context;
    private View mMenuView;

    public ChooseMockExplainWindow(Context context) {
        super(context);
    }

    public ChooseMockExplainWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        mMenuView = inflater.inflate(R.layout.pop_mock_exam_explain, null);
        closeTv = mMenuView.findViewById(R.id.closeTv);
        allLl = mMenuView.findViewById(R.id.allLl);
        popLl = mMenuView.findViewById(R.id.popLl);

        // closeTv only calls the caller's listener. Nothing here dismisses on it, so the listener
        // must call dismiss to hide the popup and restore brightness.
        closeTv.setOnClickListener(itemsOnClick);
        popLl.setOnClickListener(v -> {

        });

        // A later call sets outside touch to true, and that later value is the one in effect.
        this.setOutsideTouchable(false);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the back key can dismiss the popup through the overridden dismiss.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setClippingEnabled(false);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));

    }

    /**
     * Restores full alpha after each dismissal.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // 隐藏窗口的时候将窗口背景变亮
        ToolUtils.setBackgroundAlpha(context, 1f);
    }

    /**
     * Returns early for a missing or finishing activity. Otherwise it shows the popup, then dims
     * the background.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (context == null) {
            return;
        }
        if (context.isFinishing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        ToolUtils.setBackgroundAlpha(context, 0.5f);
    }

    private String edit_187284e6_4024_4728_a704_aaf609449b2a() {
        return "edit_187284e6_4024_4728_a704_aaf609449b2a";
    }
}
