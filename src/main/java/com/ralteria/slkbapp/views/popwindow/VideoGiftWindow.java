/*
 * Builds a full-screen popup that shows gifts in a five-column grid, with a send button wired to
 * the caller's listener. Selection lives in each SendGiftBean's check flag. The caller inspects
 * the same list instances to find which gifts were chosen. The constructor clears every flag
 * first, so each new window starts with nothing selected. This popup neither dims the background
 * nor overrides show or dismiss.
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
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralteria.slkbapp.R;
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter;
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder;
import com.ralteria.slkbapp.entitys.SendGiftBean;

import java.util.List;

/**
 * 直播间送礼物：礼物格子点一下选中、再点取消（选中的格子有底色），“赠送”交给调用方的监听，
 * 由它把选中的礼物发出去。每次打开时礼物都是未选中的。点弹框外关闭。
 */
public class VideoGiftWindow extends PopupWindow {

    public VideoGiftWindow(Activity context, List<SendGiftBean> giftList, View.OnClickListener sendClickListener) {
        super(context);
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pop_video_gift, null);
        // This mutates the caller's beans, so any selection left from a previous window on the
        // same list is lost.
        for (SendGiftBean bean : giftList) {
            bean.setCheck(false);
        }
        RecyclerView giftRv = view.findViewById(R.id.giftRv);
        // The span count is 5. For example, 12 gifts lay out as rows of 5, 5 and 2.
        giftRv.setLayoutManager(new GridLayoutManager(context, 5));
        BaseRecyclerAdapter<SendGiftBean> adapter = new BaseRecyclerAdapter<SendGiftBean>(giftList, R.layout.item_video_gift) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, SendGiftBean model, int position) {
                ((ImageView) holder.findViewById(R.id.giftIv)).setImageResource(model.getGiftImg());
                ((TextView) holder.findViewById(R.id.giftNameTv)).setText(model.getGiftName());
                holder.itemView.setBackgroundResource(model.isCheck() ? R.color.color_f3e2de : R.color.white);
                // Each tap toggles only the tapped bean and rebinds only that cell. Other
                // selections are never cleared, so several gifts can be checked at once.
                holder.itemView.setOnClickListener(v -> {
                    model.setCheck(!model.isCheck());
                    notifyItemChanged(position);
                });
            }
        };
        giftRv.setAdapter(adapter);
        view.findViewById(R.id.sendGiftTv).setOnClickListener(sendClickListener);
        // Taps on the panel are consumed here so only taps on the surrounding root dismiss the
        // window.
        view.findViewById(R.id.popLl).setOnClickListener(v -> { });
        view.setOnClickListener(v -> dismiss());

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(0x0));
    }
}
