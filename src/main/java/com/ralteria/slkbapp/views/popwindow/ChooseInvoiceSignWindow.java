/*
 * Shows a full-screen popup with one action, rightTv, which goes to the caller's listener. There
 * is no close control of its own, so the popup closes through the caller or the back key. Showing
 * dims the host activity and dismiss restores it.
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

public class ChooseInvoiceSignWindow extends PopupWindow {

    private TextView rightTv;
    private RelativeLayout allLl;
    private LinearLayout popLl;

    /**
     * Set only by the constructor that takes a listener, and used for the alpha changes and the
     * finishing check.
     */
    private Activity context;
    private View mMenuView;

    public ChooseInvoiceSignWindow(Context context) {
        super(context);
    }

    public ChooseInvoiceSignWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        mMenuView = inflater.inflate(R.layout.pop_invoice_sign, null);
        rightTv = mMenuView.findViewById(R.id.rightTv);
        allLl = mMenuView.findViewById(R.id.allLl);
        popLl = mMenuView.findViewById(R.id.popLl);

        // This listener is the only way the layout's button is handled. It should call dismiss to
        // close the popup and brighten the background.
        rightTv.setOnClickListener(itemsOnClick);
        // Makes popLl clickable, so taps on the panel are consumed.
        popLl.setOnClickListener(v -> {

        });

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the back key reaches the popup. Outside touches do not dismiss it.
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.setClippingEnabled(false);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));

    }

    /**
     * Brings the activity back to full alpha after every dismissal, shown or not.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // 隐藏窗口的时候将窗口背景变亮
        ToolUtils.setBackgroundAlpha(context, 1f);
    }

    /**
     * Shows the popup only for a live activity, then halves its alpha.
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

    private String edit_fbd0df2e_7ac0_447e_b147_db46cd0214b7() {
        return "edit_fbd0df2e_7ac0_447e_b147_db46cd0214b7";
    }
}
