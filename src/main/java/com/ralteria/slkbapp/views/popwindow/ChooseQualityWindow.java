/*
 * Builds a full-screen, transparent popup that shows a titled list of quality options. The
 * constructor checks only the QualityBean whose title matches the current string. The inner
 * adapter colours each row from that flag, and taps go straight to the caller's item listener. The
 * window keeps the same list instance the adapter was built on. So the caller can flip the check
 * flags in that list and then call refreshData to redraw the rows.
 */
package com.ralteria.slkbapp.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralteria.slkbapp.R;
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter;
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder;
import com.ralteria.slkbapp.entitys.QualityBean;

import java.util.List;

/**
 * 全屏播放时右侧的清晰度面板。打开时按当前清晰度文字（如 "高清"）勾选对应项，选中项为橙色；
 * 点选交给调用方的监听处理，调用方改了勾选后用 refreshData 重画。点面板外关闭。
 */
public class ChooseQualityWindow extends PopupWindow {

    private final Activity context;
    private final List<QualityBean> qualityList;
    private final BaseRecyclerAdapter<QualityBean> adapter;

    public ChooseQualityWindow(Activity context, List<QualityBean> qualityList, String current, AdapterView.OnItemClickListener itemClickListener) {
        super(context);
        this.context = context;
        this.qualityList = qualityList;
        // The match is exact and case-sensitive. With current "高清", only beans titled exactly "高清"
        // are checked. A null title or a null current leaves a bean unchecked, and duplicate
        // titles are all checked.
        for (QualityBean bean : qualityList) {
            bean.setCheck(bean.getTitle() != null && bean.getTitle().equals(current));
        }
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pop_video_choose, null);
        ((TextView) view.findViewById(R.id.chooseTitleTv)).setText("清晰度");
        RecyclerView chooseRv = view.findViewById(R.id.chooseRv);
        chooseRv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BaseRecyclerAdapter<QualityBean>(qualityList, R.layout.item_video_choose, itemClickListener) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, QualityBean model, int position) {
                holder.text(R.id.chooseTv, model.getTitle());
                holder.textColorId(R.id.chooseTv, model.isCheck() ? R.color.color_ed470b : R.color.white);
            }
        };
        chooseRv.setAdapter(adapter);
        // This empty listener consumes clicks on the panel, so they never reach the root listener
        // below that dismisses the window.
        view.findViewById(R.id.choosePanelLl).setOnClickListener(v -> { });
        view.setOnClickListener(v -> dismiss());

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(0x0));
    }

    /** 按列表里的勾选重画 */
    public void refreshData() {
        // The adapter gets back the same list instance, so flag changes the caller made in place
        // appear on the next bind.
        adapter.refresh(qualityList);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The window is not shown over an activity that is already finishing. The call returns
        // silently, and the caller gets no signal that nothing was shown.
        if (context.isFinishing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
    }
}
