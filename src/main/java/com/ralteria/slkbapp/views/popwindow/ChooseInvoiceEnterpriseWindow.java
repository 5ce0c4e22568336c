/*
 * Shows a full-screen confirmation popup with the enterprise invoice details given to the
 * constructor, plus a check row that turns the confirm button on and off. The constructor inflates
 * the layout and fills each text view once. It sends both bottom buttons to one caller listener,
 * which gets the clicked view and must tell leftTv from rightTv itself. showAtLocation dims the
 * host activity to half alpha and dismiss sets it back to full, so a shown popup should always be
 * closed through dismiss.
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

public class ChooseInvoiceEnterpriseWindow extends PopupWindow {

    private TextView leftTv, rightTv,invoiceNameTv,invoiceTypeTv,taxpayerNumberTv,companyBankTv,companyBankNumberTv,
            companyBankAddressTv,companyPhoneTv,companyPriceTv,addressNameTv,addressPhoneTv,addressTv, emailTv;
    private RelativeLayout allLl, popLl;
    private ImageView closeIv, checkIv;
    private LinearLayout checkLl;

    private View mMenuView;
    /**
     * Check-row state. It starts false, and only a tap on checkLl flips it, so it keeps its value
     * across dismiss and a later show of the same instance.
     */
    private boolean isCheck = false;
    /**
     * Host activity, used to change its background alpha and to skip showing while it is
     * finishing. Only the full constructor sets it.
     */
    private Activity context;

    public ChooseInvoiceEnterpriseWindow(Activity context, String invoiceName, String invoiceType, String taxpayerNumber, String companyBank,
                                         String companyBankNumber,String companyBankAddress,String companyPhone, String companyPrice, String addressName,
                                         String addressPhone,String address, String email, View.OnClickListener itemsOnClick) {
        super(context);

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // With a null parent the root layout params from the XML are not applied, so the window's
        // MATCH_PARENT size set below decides the popup's size.
        mMenuView = inflater.inflate(R.layout.pop_invoice_enterprise, null);
        leftTv = mMenuView.findViewById(R.id.leftTv);
        rightTv = mMenuView.findViewById(R.id.rightTv);
        invoiceNameTv = mMenuView.findViewById(R.id.invoiceNameTv);
        invoiceTypeTv = mMenuView.findViewById(R.id.invoiceTypeTv);
        taxpayerNumberTv = mMenuView.findViewById(R.id.taxpayerNumberTv);
        companyBankTv = mMenuView.findViewById(R.id.companyBankTv);
        companyBankNumberTv = mMenuView.findViewById(R.id.companyBankNumberTv);
        companyBankAddressTv = mMenuView.findViewById(R.id.companyBankAddressTv);
        companyPhoneTv = mMenuView.findViewById(R.id.companyPhoneTv);
        companyPriceTv = mMenuView.findViewById(R.id.companyPriceTv);
        addressNameTv = mMenuView.findViewById(R.id.addressNameTv);
        addressPhoneTv = mMenuView.findViewById(R.id.addressPhoneTv);
        addressTv = mMenuView.findViewById(R.id.addressTv);
        emailTv = mMenuView.findViewById(R.id.emailTv);
        allLl = mMenuView.findViewById(R.id.allLl);
        popLl = mMenuView.findViewById(R.id.popLl);
        closeIv = mMenuView.findViewById(R.id.closeIv);
        checkIv = mMenuView.findViewById(R.id.checkIv);
        checkLl = mMenuView.findViewById(R.id.checkLl);

        invoiceNameTv.setText(invoiceName);
        invoiceTypeTv.setText(invoiceType);
        taxpayerNumberTv.setText(taxpayerNumber);
        companyBankTv.setText(companyBank);
        companyBankNumberTv.setText(companyBankNumber);
        companyBankAddressTv.setText(companyBankAddress);
        companyPhoneTv.setText(companyPhone);
        companyPriceTv.setText(companyPrice);
        addressNameTv.setText(addressName);
        addressPhoneTv.setText(addressPhone);
        addressTv.setText(address);
        emailTv.setText(email);

        // Neither button dismisses the popup here, so the listener must call dismiss to hide it
        // and restore the background brightness.
        leftTv.setOnClickListener(itemsOnClick);
        rightTv.setOnClickListener(itemsOnClick);
        // The empty listener makes popLl clickable, so taps inside the panel are used up there and
        // do not reach the views under it.
        popLl.setOnClickListener(v -> {

        });

        closeIv.setOnClickListener(v -> {
            dismiss();
        });

        checkLl.setOnClickListener(view -> {
            // Example: the first tap sets isCheck to true, which enables rightTv with the filled
            // background and white text. A second tap sets it back to false and disables rightTv,
            // so clicks on rightTv reach the listener only while the row is checked.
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
        // Focusable lets the popup take key events such as back. With outside touch off and a
        // full-screen size, taps around the panel land on the popup's own view.
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        // With clipping off, the full-screen window may reach past the screen bounds instead of
        // being held inside them.
        this.setClippingEnabled(false);
        // Transparent background: the dimming comes from the activity alpha, not from this popup.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));

    }

    public ChooseInvoiceEnterpriseWindow(Context context) {
        super(context);
    }

    /**
     * Called by the close icon and by any dismissal that goes through this method. It resets the
     * alpha to 1 even when the popup was never shown.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // 隐藏窗口的时候将窗口背景变亮
        ToolUtils.setBackgroundAlpha(context, 1f);
    }

    /**
     * Returns early when there is no host activity or it is finishing. Otherwise it shows the
     * popup first and then dims to 0.5. showAsDropDown is not overridden and does not dim.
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

    private String edit_94b0da4e_60fe_47c4_a683_6a563bf3eb0d() {
        return "edit_94b0da4e_60fe_47c4_a683_6a563bf3eb0d";
    }
}
