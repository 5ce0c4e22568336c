/*
 * Offers a bottom popup with a non-cyclic wheel for picking one of three card types, starting from
 * a 1-based position. Selection changes go straight to the caller's OnItemSelectedListener. The
 * confirm and cancel texts share one click listener, so the caller tells them apart by the view it
 * receives. Showing dims the activity background and dismissing restores it.
 */
package com.ralteria.slkbapp.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.ralteria.slkbapp.R;
import com.ralteria.slkbapp.utils.ToolUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改卡证类型弹出框
 */
public class ChooseCardTypeWindow extends PopupWindow {

    private Activity context;
    private View mMenuView;
    private WheelView wheelView;

    private TextView tv_sure;
    private TextView tv_cancel;
    private RelativeLayout rl_all, rl_bottom;

    public ChooseCardTypeWindow(Context context) {
        super(context);
    }

    /**
     * The position argument is 1-based and is reduced by one to become the wheel index, so 1
     * selects 身份证 and 3 selects 军官证.
     */
    public ChooseCardTypeWindow(Activity context, View.OnClickListener itemsOnClick, OnItemSelectedListener listener, int position) {
 super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_card_type, null);
        tv_sure = mMenuView.findViewById(R.id.tv_confirm);
        tv_cancel = mMenuView.findViewById(com.example.ccdoclibrary.R.id.tv_cancel);
        wheelView = mMenuView.findViewById(R.id.wheelView);
        rl_all = mMenuView.findViewById(R.id.rl_all);
        rl_bottom = mMenuView.findViewById(R.id.rl_bottom);
        tv_cancel.setOnClickListener(itemsOnClick);
        tv_sure.setOnClickListener(itemsOnClick);
        wheelView.setCyclic(false);
        wheelView.setTextSize(18);
        List<String> stringList = new ArrayList<>();
        stringList.add("身份证");
        stringList.add("护照");
        stringList.add("军官证");
        wheelView.setAdapter(new ArrayWheelAdapter(stringList));
        // showAtLocation checks this context and dismiss passes it to the background-alpha helper.
        // The single-argument constructor never sets it, so a window built that way is never
        // shown.
        this.context = context;
        wheelView.setOnItemSelectedListener(listener);
        wheelView.setCurrentItem(position - 1);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        this.setOutsideTouchable(true);
        setClippingEnabled(false);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 点击选择框外面的区域则销毁弹出框
        rl_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The empty handler keeps taps on the bottom panel from reaching rl_all, which would
        // otherwise dismiss the window.
        rl_bottom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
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

    private String edit_b8d3d2c4_9b3f_43f9_ac42_400fb4b672ee() {
        return "edit_b8d3d2c4_9b3f_43f9_ac42_400fb4b672ee";
    }
}
