/*
 * Shows a full-screen confirmation popup with the personal invoice name, content, price and phone
 * given by the caller. A check row flips isCheck and turns rightTv on or off. Both buttons share
 * the caller's listener, the close icon dismisses, and showing and dismissing dim and restore the
 * host activity's background.
 */
package com.ralteria.slkbapp.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralteria.slkbapp.R;
import com.ralteria.slkbapp.utils.ToolUtils;

public class ChooseInvoicePersonalWindow extends PopupWindow {

    private TextView leftTv, rightTv,invoiceNameTv,invoiceContentTv,invoicePriceTv,invoicePhoneTv;
    private RelativeLayout allLl, popLl;
    private ImageView closeIv, checkIv;
    private LinearLayout checkLl;

    private View mMenuView;
    /**
     * Starts false and is flipped only by checkLl. It is not reset when the popup closes.
     */
    private boolean isCheck = false;
    /**
     * Set only by the full constructor. It is used for the alpha changes and the finishing check.
     */
    private Activity context;

    public ChooseInvoicePersonalWindow(Activity context, String invoiceName, String invoiceContent, String invoicePrice, String invoicePhone, View.OnClickListener itemsOnClick) {
        super(context);

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // Inflated without a parent. The popup's own MATCH_PARENT width and height size it.
        mMenuView = inflater.inflate(R.layout.pop_invoice_personal, null);
        leftTv = mMenuView.findViewById(R.id.leftTv);
        rightTv = mMenuView.findViewById(R.id.rightTv);
        invoiceNameTv = mMenuView.findViewById(R.id.invoiceNameTv);
        invoiceContentTv = mMenuView.findViewById(R.id.invoiceContentTv);
        invoicePriceTv = mMenuView.findViewById(R.id.invoicePriceTv);
        invoicePhoneTv = mMenuView.findViewById(R.id.invoicePhoneTv);
        allLl = mMenuView.findViewById(R.id.allLl);
        popLl = mMenuView.findViewById(R.id.popLl);
        closeIv = mMenuView.findViewById(R.id.closeIv);
        checkIv = mMenuView.findViewById(R.id.checkIv);
        checkLl = mMenuView.findViewById(R.id.checkLl);

        invoiceNameTv.setText(invoiceName);
        invoiceContentTv.setText(invoiceContent);
        invoicePriceTv.setText(invoicePrice);
        invoicePhoneTv.setText(invoicePhone);

        // The listener gets whichever button was tapped. It has to decide which one and dismiss
        // the popup itself, because neither button closes it here.
        leftTv.setOnClickListener(itemsOnClick);
        rightTv.setOnClickListener(itemsOnClick);
        // Makes the panel clickable so taps inside it stop there.
        popLl.setOnClickListener(v -> {

        });

        closeIv.setOnClickListener(v -> {
            dismiss();
        });

        checkLl.setOnClickListener(view -> {
            // Example: from false, one tap gives true, so rightTv is enabled, filled and has white
            // text. The next tap gives false, so rightTv is disabled on the grey background with
            // green text. A disabled rightTv sends no clicks to the listener.
            isCheck = !isCheck;
            if(isCheck){
                rightTv.setEnabled(true);
                rightTv.setBackgroundResource(R.drawable.shape_ellipse_solid_0ab681_5dp);
                rightTv.setTextColor(ContextCompat.getColor(context,R.color.white));
                checkIv.setImageResource(R.drawable.icon_invoice_sure_check);
            }else{
                rightTv.setEnabled(false);
                rightTv.setBackgroundResource(R.drawable.shape_ellipse_solid_f4f4f4_5dp);
                rightTv.setTextColor(ContextCompat.getColor(context,R.color.color_0AB681));
                checkIv.setImageResource(R.drawable.icon_invoice_sure_uncheck);
            }
        });
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focus lets the back key reach the popup. Outside touches are off, so tapping around the
        // panel does not close it.
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        // Lets the window extend past the screen edges instead of being clamped.
        this.setClippingEnabled(false);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));

    }

    public ChooseInvoicePersonalWindow(Context context) {
        super(context);
    }

    /**
     * Restores full alpha after every dismissal, including the close icon and back.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // 隐藏窗口的时候将窗口背景变亮
        ToolUtils.setBackgroundAlpha(context, 1f);
    }

    /**
     * Does nothing for a missing or finishing activity. Otherwise it shows the popup and then
     * halves the background alpha.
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

    private String edit_4c78000c_5b7e_42f3_b4ad_1fdfa46bd9a3() {
        return "edit_4c78000c_5b7e_42f3_b4ad_1fdfa46bd9a3";
    }
}
