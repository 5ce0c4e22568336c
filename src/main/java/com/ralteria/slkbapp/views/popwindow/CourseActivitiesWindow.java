/*
 * Shows a bottom sheet built from a caller-supplied adapter, a title, and one buy button whose
 * state comes from two flags. The type parameter only lets any BaseRecyclerAdapter be passed in;
 * the window never reads the adapter's items. The close icon, the buy button and taps outside the
 * panel all go through dismiss. Dismiss restores the alpha that showAtLocation halved.
 */
package com.ralteria.slkbapp.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralteria.slkbapp.R;
import com.ralteria.slkbapp.activity.CourseDetailActivity;
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter;
import com.ralteria.slkbapp.utils.ToolUtils;

/**
 * 课程详情的“优惠活动”“特色服务”底部弹框：标题 + 全部条目（沿用详情页的列表适配器）+ 报名按钮。
 * 已暂停售卖时按钮置灰不可点；已购买时不显示报名按钮；点击报名与详情页的报名按钮相同。
 */
public class CourseActivitiesWindow extends PopupWindow {

    private Activity context;

    public <T> CourseActivitiesWindow(Activity context, BaseRecyclerAdapter<T> adapter, String title,
                                      boolean isBuyFlag, boolean shelfFlag) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = inflater.inflate(R.layout.pop_course_activities, null);
        ((TextView) menuView.findViewById(R.id.titleTv)).setText(title);
        RecyclerView listRv = menuView.findViewById(R.id.listRv);
        listRv.setLayoutManager(new LinearLayoutManager(context));
        listRv.setAdapter(adapter);
        TextView buyTv = menuView.findViewById(R.id.buyTv);
        // shelfFlag is checked first, so with both flags true the button stays visible, grey and
        // disabled rather than hidden.
        if (shelfFlag) {
            buyTv.setText("已暂停售卖");
            buyTv.setEnabled(false);
            buyTv.setBackgroundColor(Color.parseColor("#CCCCCC"));
        } else if (isBuyFlag) {
            buyTv.setVisibility(View.GONE);
        } else {
            // The sheet is dismissed before buy runs, so the background is back to full alpha by
            // then. When the activity is not a CourseDetailActivity, the tap only closes the
            // sheet.
            buyTv.setOnClickListener(v -> {
                dismiss();
                if (context instanceof CourseDetailActivity) {
                    ((CourseDetailActivity) context).buy();
                }
            });
        }
        // The close icon goes through the overridden dismiss, so the dimming is undone as well.
        menuView.findViewById(R.id.closeIv).setOnClickListener(v -> dismiss());
        // Swallows taps on the sheet body so they don't reach the root listener that dismisses.
        menuView.findViewById(R.id.popLl).setOnClickListener(v -> { });
        menuView.setOnClickListener(v -> dismiss());
        this.setContentView(menuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setClippingEnabled(false);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new ColorDrawable(0x0));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        ToolUtils.setBackgroundAlpha(context, 1f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (context == null || context.isFinishing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        // The dimming comes after the show succeeds. An early return therefore never leaves the
        // screen dimmed without a window to undim it.
        ToolUtils.setBackgroundAlpha(context, 0.5f);
    }
}
