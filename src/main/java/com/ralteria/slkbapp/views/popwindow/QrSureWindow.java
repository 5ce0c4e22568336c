/*
 * Shows a full-screen popup with a rounded image loaded from a URL, a close control, and a
 * long-press hook on the image. showAtLocation shows it only for a live activity and dims the
 * activity to 0.5f alpha. dismiss, which the close control also reaches, restores the alpha to 1f.
 */
package com.ralteria.slkbapp.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralteria.slkbapp.Glide.GlideImageLoader;
import com.ralteria.slkbapp.R;
import com.ralteria.slkbapp.utils.ToolUtils;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class QrSureWindow extends PopupWindow {
    private Activity context;
    private View mMenuView;
    private LinearLayout ll_close;
    private ImageView iv_qr;
    private TextView btn_sure;

    /**
     * Leaves context null, so showAtLocation returns without showing a window built this way.
     */
    public QrSureWindow(Context context) {
        super(context);
    }

    public QrSureWindow(Activity context, String url, View.OnLongClickListener onLongClickListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        mMenuView = inflater.inflate(R.layout.pop_qr_sure, null);
        btn_sure = mMenuView.findViewById(R.id.btn_sure);
        ll_close = mMenuView.findViewById(R.id.ll_close);
        iv_qr = mMenuView.findViewById(R.id.iv_qr);
        // A null or empty URL skips loading, leaving iv_qr with whatever the layout sets.
        if (url != null && !url.isEmpty()) {
            // Loads the image through GlideImageLoader with every corner rounded by a radius of
            // 5.0f.
            new GlideImageLoader().displayRoundedCornersTransformation(context, iv_qr, url, 5.0f, RoundedCornersTransformation.CornerType.ALL);
        }
        // Long presses go to the caller; ordinary taps on the image do nothing here.
        iv_qr.setOnLongClickListener(onLongClickListener);
        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(mMenuView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置背景
        this.setFocusable(true);
        // Touches outside the window's bounds do not dismiss it, which leaves ll_close as the way
        // to close it from the layout.
        this.setOutsideTouchable(false);
        this.setClippingEnabled(false);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }



    @Override
    public void dismiss() {
        super.dismiss();
        ToolUtils.setBackgroundAlpha(context,1f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (context == null)
            return;
        // Skips showing for a finishing activity.
        if(context.isFinishing())
            return;
        super.showAtLocation(parent, gravity, x, y);
        ToolUtils.setBackgroundAlpha(context,0.5f);
    }

    private String edit_0ebd2dc0_a689_42c9_876e_5de200f3d0e8() {
        return "edit_0ebd2dc0_a689_42c9_876e_5de200f3d0e8";
    }
}
