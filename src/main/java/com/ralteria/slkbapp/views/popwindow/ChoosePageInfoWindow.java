/*
 * Shows a full-screen panel with a RecyclerView of replay pages, each a thumbnail plus a label of
 * its number and time, with currentIndex highlighted and scrolled into view. Item taps reach the
 * caller's AdapterView.OnItemClickListener through BaseRecyclerAdapter, and taps outside the panel
 * dismiss it. Unlike the dimming popups, this one never changes the background alpha, so it has no
 * dismiss override.
 */
package com.ralteria.slkbapp.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;
import com.ralteria.slkbapp.Glide.GlideImageLoader;
import com.ralteria.slkbapp.R;
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter;
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder;
import com.ralteria.slkbapp.utils.ToolUtils;

import java.util.List;

/**
 * 全屏回放时右侧的课件页面板：标题写“共 N 页”，每页一张缩略图和它出现的时间，当前页为橙色并
 * 滚到可见处。点某页交给调用方的监听（跳到那一页的时间）。点面板外关闭。
 */
public class ChoosePageInfoWindow extends PopupWindow {

    private final Activity context;

    public ChoosePageInfoWindow(Activity context, List<ReplayPageInfo> pageInfoList, String total, int currentIndex, AdapterView.OnItemClickListener itemClickListener) {
        super(context);
        this.context = context;
        // After inflating, the title reads 共 total 页, with a null total shown as 0.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pop_video_choose, null);
        ((TextView) view.findViewById(R.id.chooseTitleTv)).setText("共 " + (total == null ? "0" : total) + " 页");
        RecyclerView chooseRv = view.findViewById(R.id.chooseRv);
        chooseRv.setLayoutManager(new LinearLayoutManager(context));
        // The caller's item listener is passed straight to BaseRecyclerAdapter, which handles item
        // taps.
        chooseRv.setAdapter(new BaseRecyclerAdapter<ReplayPageInfo>(pageInfoList, R.layout.item_video_page, itemClickListener) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, ReplayPageInfo model, int position) {
                new GlideImageLoader().displayImageView(context, model.getUrl(), (ImageView) holder.findViewById(R.id.pageIv));
                // The page number is position + 1, so the first row reads 第1页. The time is
                // multiplied by 1000 before stringForTime, so a getTime of 75 is passed as 75000.
                holder.text(R.id.pageTimeTv, "第" + (position + 1) + "页  " + ToolUtils.stringForTime(model.getTime() * 1000));
                // currentIndex is captured when the adapter is built, so the highlight stays on
                // that row for the life of the window.
                holder.textColorId(R.id.pageTimeTv, position == currentIndex ? R.color.color_ed470b : R.color.white);
                holder.backgroundResource(R.id.pageIv, position == currentIndex ? R.color.color_ed470b : R.color.color_333333);
            }
        });
        // Scrolls only for an index inside a non-null list; index 0 is skipped because the first
        // row is already at the top.
        if (pageInfoList != null && currentIndex > 0 && currentIndex < pageInfoList.size()) {
            chooseRv.scrollToPosition(currentIndex);
        }
        // An empty listener on the panel consumes taps there, so only taps outside it reach the
        // root's dismiss.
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

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // context is final and always set in the constructor, so only a finishing activity is
        // checked before showing.
        if (context.isFinishing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
    }
}
