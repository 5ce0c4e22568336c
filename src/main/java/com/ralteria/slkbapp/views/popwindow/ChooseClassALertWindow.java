/*
 * Shows a full-screen prompt for a course with its title, an optional watched-up-to time, and a go
 * button whose click the caller handles. The close icon and taps on the surrounding area dismiss
 * it, while taps on the card itself are swallowed. Showing dims the host activity's background to
 * half alpha and dismissing restores it.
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

import com.ralteria.slkbapp.R;
import com.ralteria.slkbapp.utils.ToolUtils;
import com.tencent.liteav.demo.play.utils.TCTimeUtils;

public class ChooseClassALertWindow extends PopupWindow {
    private View mMenuView;
    private TextView titleTv;
    private TextView goTv;
    private TextView timeTv;
    private Activity context;
    private ImageView closeIv;
    private RelativeLayout allLl;
    private RelativeLayout popLl;

    public ChooseClassALertWindow(Context context) {
        super(context);
    }

    public ChooseClassALertWindow(Activity context,String title, String kopenzai, View.OnClickListener itemsOnClick) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_alert_mine_course, null);
        titleTv = mMenuView.findViewById(R.id.nameTv);
        goTv = mMenuView.findViewById(R.id.goTv);
        timeTv = mMenuView.findViewById(R.id.timeTv);
        closeIv = mMenuView.findViewById(R.id.closeIv);
        allLl = mMenuView.findViewById(R.id.allLl);
        popLl = mMenuView.findViewById(R.id.popLl);
        goTv.setOnClickListener(itemsOnClick);
        // When kopenzai is not null it must parse as a decimal long, or Long.parseLong throws
        // NumberFormatException; TCTimeUtils formats the parsed value into the watched-up-to text.
        // A null kopenzai or title leaves the layout's default text in place.
        if (kopenzai!=null ){
            timeTv.setText("已观看至"+ TCTimeUtils.formattedTime(Long.parseLong(kopenzai)));
        }
        if (title!=null ){
            titleTv.setText(title);
        }
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The empty listener makes the card consume its taps, so only taps outside it reach
        // mMenuView's dismissing listener.
        popLl.setOnClickListener(view -> {
        });
        mMenuView.setOnClickListener(view -> dismiss());
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Clipping is off so the full-screen window may extend past the screen bounds, and the
        // transparent drawable shows only the inflated layout.
        this.setOutsideTouchable(true);
        setClippingEnabled(false);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

    }

    @Override
    public void dismiss() {
        super.dismiss();
        ToolUtils.setBackgroundAlpha(context, 1f);
    }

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

    private String edit_afdfc921_de59_45cd_88ed_e25a7921d14a() {
        return "edit_afdfc921_de59_45cd_88ed_e25a7921d14a";
    }
}
