/*
 * Builds a full-screen popup whose single button, rightTv, goes to the caller's listener. The
 * panel swallows its own taps, and outside taps do not close the popup. showAtLocation dims the
 * host activity and dismiss restores it, so the popup should be closed through dismiss.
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

public class ChooseInvoiceWindow extends PopupWindow {

    private TextView rightTv;
    private RelativeLayout allLl;
    private LinearLayout popLl;
    private View lineView;

    /**
     * Host activity, set only by the full constructor. It is read by showAtLocation and dismiss.
     */
    private Activity context;
    private View mMenuView;

    public ChooseInvoiceWindow(Context context) {
        super(context);
    }

    public ChooseInvoiceWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        mMenuView = inflater.inflate(R.layout.pop_invoice, null);
        rightTv = mMenuView.findViewById(R.id.rightTv);
        allLl = mMenuView.findViewById(R.id.allLl);
        popLl = mMenuView.findViewById(R.id.popLl);
        lineView = mMenuView.findViewById(R.id.lineView);

        // Tapping rightTv does not close the popup by itself. The listener must call dismiss.
        rightTv.setOnClickListener(itemsOnClick);
        // The empty listener keeps taps inside the panel from passing through.
        popLl.setOnClickListener(v -> {

        });

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focus allows back to dismiss. Outside touch is disabled, so the popup stays open until
        // it is closed on purpose.
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.setClippingEnabled(false);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));

    }

    /**
     * Resets the alpha to full when the popup closes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // 隐藏窗口的时候将窗口背景变亮
        ToolUtils.setBackgroundAlpha(context, 1f);
    }

    /**
     * Returns without showing if the activity is null or finishing. Otherwise it shows the popup
     * and dims the background to 0.5.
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

    private String edit_ea894163_426f_4efd_a382_14245c56fda2() {
        return "edit_ea894163_426f_4efd_a382_14245c56fda2";
    }
}
