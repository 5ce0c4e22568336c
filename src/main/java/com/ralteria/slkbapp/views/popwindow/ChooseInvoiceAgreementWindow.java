/*
 * Builds a full-screen two-choice prompt whose title, button labels and button colors can each be
 * overridden, with the layout's own values kept when an override is absent. Both button rows go to
 * the caller's listener, which tells them apart by view id. showAtLocation passes alpha 0.5f to
 * ToolUtils.setBackgroundAlpha and dismiss passes 1f.
 */
package com.ralteria.slkbapp.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralteria.slkbapp.R;
import com.ralteria.slkbapp.utils.ToolUtils;

/**
 * 开票提示弹窗：所选订单不能一起开票时，问取消开票（cancelLl）还是分开开具（changeLl），
 * 两个按钮交给调用方处理。title 为 null 时显示默认说明。
 */
public class ChooseInvoiceAgreementWindow extends PopupWindow {

    private Activity context;

    public ChooseInvoiceAgreementWindow(Activity context, String title, String s_left, int color_left,
                                        String s_right, int color_right, View.OnClickListener itemsOnClick) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = inflater.inflate(R.layout.pop_invoice_agreement, null);
        TextView titleTv = menuView.findViewById(R.id.titleTv);
        TextView cancelTv = menuView.findViewById(R.id.cancelTv);
        TextView changeTv = menuView.findViewById(R.id.changeTv);
        // Each override applies only when given: a null string or a color of 0 keeps what the
        // layout defines. For example, a color_left of 0 leaves the left label's layout color in
        // place, so a fully transparent color cannot be chosen through this constructor.
        if (title != null) {
            titleTv.setText(title);
        }
        if (s_left != null) {
            cancelTv.setText(s_left);
        }
        if (color_left != 0) {
            cancelTv.setTextColor(color_left);
        }
        if (s_right != null) {
            changeTv.setText(s_right);
        }
        if (color_right != 0) {
            changeTv.setTextColor(color_right);
        }
        // The listeners sit on the row containers cancelLl and changeLl, not on the text views, so
        // the caller must compare clicked ids against the row ids.
        menuView.findViewById(R.id.cancelLl).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.changeLl).setOnClickListener(itemsOnClick);
        // An empty listener makes the panel clickable, so taps on it are consumed here.
        menuView.findViewById(R.id.popLl).setOnClickListener(v -> { });

        this.setContentView(menuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // Taps outside the panel do not close it, and the root has no dismiss listener; closing is
        // left to the caller's handling of the two rows.
        this.setOutsideTouchable(false);
        this.setClippingEnabled(false);
        this.setBackgroundDrawable(new ColorDrawable(0x0));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restores alpha 1f after closing, whether or not the window was shown.
        ToolUtils.setBackgroundAlpha(context, 1f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Does nothing when the activity is gone or finishing, leaving the background alpha
        // unchanged.
        if (context == null || context.isFinishing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        ToolUtils.setBackgroundAlpha(context, 0.5f);
    }
}
