/*
 * Builds a full-screen popup whose panel shows the chosen exam tags joined in order. It dims the
 * Activity while shown and restores it on dismiss. The yes and no buttons get the caller's
 * listener, which receives the clicked view; this class does not dismiss on those buttons. Tapping
 * outside the panel dismisses.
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
import com.ralteria.slkbapp.entitys.RespMainTagBean;
import com.ralteria.slkbapp.utils.ToolUtils;

import java.util.List;

/**
 * 考试目标弹窗：显示当前选择的考试目标（标签树，由上到下用 “ / ” 连接），问是否修改
 * （yesTv 去修改，noTv 取消），两个按钮交给调用方处理。
 */
public class ChooseExamWindow extends PopupWindow {

    private Activity context;

    public ChooseExamWindow(Activity context, List<RespMainTagBean.DataBean> tags, View.OnClickListener itemsOnClick) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = inflater.inflate(R.layout.pop_choose_exam, null);
        StringBuilder goal = new StringBuilder();
        if (tags != null) {
            for (RespMainTagBean.DataBean tag : tags) {
                // Null tags and tags without a name are skipped, so ["A", null, "B"] gives "A /
                // B".
                if (tag == null || tag.getTagName() == null) continue;
                if (goal.length() > 0) goal.append(" / ");
                goal.append(tag.getTagName());
            }
        }
        TextView examTv = menuView.findViewById(R.id.examTv);
        // An empty result shows the fixed not-yet-chosen message.
        examTv.setText(goal.length() > 0 ? goal.toString() : "还未选择考试目标");
        menuView.findViewById(R.id.yesTv).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.noTv).setOnClickListener(itemsOnClick);
        // Consumes clicks on the panel so they do not reach the root view's dismiss listener.
        menuView.findViewById(R.id.popLl).setOnClickListener(v -> { });
        menuView.setOnClickListener(v -> dismiss());

        this.setContentView(menuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // Lets the full-screen window extend beyond the screen bounds.
        this.setClippingEnabled(false);
        this.setBackgroundDrawable(new ColorDrawable(0x0));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every dismissal, including outside taps, so the dim from showAtLocation is
        // always set back to 1f.
        ToolUtils.setBackgroundAlpha(context, 1f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // No Activity, or a finishing one, means no popup and no dimming.
        if (context == null || context.isFinishing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        // Dimming is applied only after the popup is actually shown.
        ToolUtils.setBackgroundAlpha(context, 0.5f);
    }
}
