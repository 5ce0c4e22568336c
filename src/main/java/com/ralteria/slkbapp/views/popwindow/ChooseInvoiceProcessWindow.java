/*
 * Shows a full-screen popup whose main content is an image loaded from a remote address into imgBg
 * when the popup is built. rightTv goes to the caller's listener and closeIv dismisses directly.
 * Showing dims the host activity to half alpha and dismiss restores it.
 */
package com.ralteria.slkbapp.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralteria.slkbapp.Glide.GlideImageLoader;
import com.ralteria.slkbapp.R;
import com.ralteria.slkbapp.utils.ToolUtils;

public class ChooseInvoiceProcessWindow extends PopupWindow {

    private TextView rightTv;
    private RelativeLayout allLl, popLl;
    private ImageView closeIv,imgBg;

    /**
     * Host activity. Only the two-argument constructor sets it, and it is used for the alpha and
     * finishing checks.
     */
    private Activity context;
    private View mMenuView;

    public ChooseInvoiceProcessWindow(Context context) {
        super(context);
    }

    public ChooseInvoiceProcessWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        mMenuView = inflater.inflate(R.layout.pop_invoice_process, null);
        rightTv = mMenuView.findViewById(R.id.rightTv);
        allLl = mMenuView.findViewById(R.id.allLl);
        popLl = mMenuView.findViewById(R.id.popLl);
        closeIv = mMenuView.findViewById(R.id.closeIv);
        imgBg = mMenuView.findViewById(R.id.img_kaipiaoliucheng);

        // The image loads asynchronously through GlideImageLoader, so the view may be blank for a
        // moment after the popup appears.
        new GlideImageLoader().displayImageView(context,"https://public.app-assets.example/common/kaipiaoliucheng.png",imgBg);

        // This is the only control forwarded to the caller. The listener must dismiss the popup
        // itself if tapping it should close the popup.
        rightTv.setOnClickListener(itemsOnClick);
        // The empty listener makes the panel consume taps inside it.
        popLl.setOnClickListener(v -> {

        });

        closeIv.setOnClickListener(v -> {
            dismiss();
        });

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focus lets back close the popup through the overridden dismiss, and outside taps do not
        // close it.
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.setClippingEnabled(false);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));

    }

    /**
     * Restores full alpha whenever the popup closes, including from the close icon.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // 隐藏窗口的时候将窗口背景变亮
        ToolUtils.setBackgroundAlpha(context, 1f);
    }

    /**
     * Skips showing when the activity is missing or finishing. Otherwise it shows and then dims to
     * 0.5.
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

    private String edit_eeffb8ec_1f0a_436d_9497_fad6beede871() {
        return "edit_eeffb8ec_1f0a_436d_9497_fad6beede871";
    }
}
