/*
 * Shows a full-screen popup with a recipient address and a delivery history list for an invoice.
 * The constructor labels the address. When a history list is given, it binds each entry through a
 * RecyclerView adapter that styles the first row differently and hides view_bottom on the last
 * row. showAtLocation shows the window only for a live activity and dims the activity. dismiss,
 * including the one called from the close icon, restores the alpha.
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralteria.slkbapp.R;
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter;
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder;
import com.ralteria.slkbapp.entitys.InvoiceExpressBean;
import com.ralteria.slkbapp.utils.ToolUtils;

import java.util.List;

public class InvoiceLogisticsWindow extends PopupWindow {
    private Activity context;
    private View mMenuView;
    private ImageView closeIv;
    private TextView contentTv;
    private RelativeLayout popLl;
    private RecyclerView historyRv;
    private View lineView;
    private TextView addressTv;
    private BaseRecyclerAdapter<InvoiceExpressBean.DataBean.ExpressDetailBean> recyclerAdapter;
    private View addressLineView;

    /**
     * Leaves context null, so showAtLocation returns without showing a window built this way.
     */
    public InvoiceLogisticsWindow(Context context) {
        super(context);
    }

    public InvoiceLogisticsWindow(Activity context, String address, List<InvoiceExpressBean.DataBean.ExpressDetailBean> data) {
        super(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        mMenuView = inflater.inflate(R.layout.pop_invoice_logistics, null);
        popLl = mMenuView.findViewById(R.id.popLl);
        closeIv = mMenuView.findViewById(R.id.closeIv);
        contentTv = mMenuView.findViewById(R.id.contentTv);
        addressTv = mMenuView.findViewById(R.id.addressTv);
        historyRv = mMenuView.findViewById(R.id.historyRv);
        lineView = mMenuView.findViewById(R.id.lineView);
        addressLineView = mMenuView.findViewById(R.id.addressLineView);
        // Draws the address divider with a software layer rather than hardware acceleration.
        addressLineView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The address is appended to a fixed label. A null address is concatenated as the text
        // null.
        addressTv.setText("【收件地址】"+ address);
        // With a null list, no adapter or layout manager is set, so the history list stays empty.
        if (data != null) {
            recyclerAdapter = new BaseRecyclerAdapter<InvoiceExpressBean.DataBean.ExpressDetailBean>(data,R.layout.item_invoice_logistics, null) {
                @Override
                protected void onBindViewHolder(SmartViewHolder holder, InvoiceExpressBean.DataBean.ExpressDetailBean bean, int position) {
                    holder.findViewById(R.id.view_top).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    holder.findViewById(R.id.view_bottom).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    // Row 0 gets the icon_sj image, color_333333 for all three texts and 14 sp
                    // text. Every other row gets icon_sjh, the color_666666 and color_999999
                    // colors, and 12 sp text.
                    if (position == 0) {// 配送状态
                        holder.image(R.id.riv_state, R.drawable.icon_sj);
                        holder.textColorId(R.id.tv_logistics, R.color.color_333333);
                        holder.textColorId(R.id.tv_date, R.color.color_333333);
                        holder.textColorId(R.id.tv_time, R.color.color_333333);
                        ((TextView)holder.findViewById(R.id.tv_logistics)).setTextSize(14);
                    } else {
                        holder.image(R.id.riv_state, R.drawable.icon_sjh);
                        holder.textColorId(R.id.tv_logistics, R.color.color_666666);
                        holder.textColorId(R.id.tv_date, R.color.color_999999);
                        holder.textColorId(R.id.tv_time, R.color.color_999999);
                        ((TextView)holder.findViewById(R.id.tv_logistics)).setTextSize(12);
                    }

                    // Compares against the size of the list passed to the constructor. With 3
                    // entries, only position 2 hides view_bottom. With 1 entry, position 0 gets
                    // the first-row style and also hides it.
                    if (position == data.size() - 1) {
                        holder.findViewById(R.id.view_bottom).setVisibility(View.INVISIBLE);
                    } else {
                        // Both branches set visibility because recycled holders keep the state of
                        // their previous binding.
                        holder.findViewById(R.id.view_bottom).setVisibility(View.VISIBLE);
                    }
                    holder.text(R.id.tv_logistics, bean.getContext());
                    // The same ftime value is formatted twice by ToolUtils, once into a month-day
                    // date and once into an hour-minute time.
                    holder.text(R.id.tv_date, ToolUtils.dateToMonthDay(bean.getFtime()));
                    holder.text(R.id.tv_time, ToolUtils.dateToHm(bean.getFtime()));


                }
            };
            historyRv.setLayoutManager(new LinearLayoutManager(context));
            historyRv.setAdapter(recyclerAdapter);
        }

        // An empty listener makes popLl clickable, so taps on it are consumed and do nothing.
        popLl.setOnClickListener(v -> {

        });
        closeIv.setOnClickListener(v -> dismiss());
        setContentView(mMenuView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置背景
        this.setFocusable(true);
        // With the background drawable set below, touches outside the window's bounds dismiss it
        // through the overridden dismiss.
        this.setOutsideTouchable(true);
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
        // No window is added to an activity that is finishing.
        if(context.isFinishing())
            return;
        super.showAtLocation(parent, gravity, x, y);
        ToolUtils.setBackgroundAlpha(context,0.5f);
    }

    private String edit_e98765dd_5ff2_4e2a_b0d6_605ca3cd377c() {
        return "edit_e98765dd_5ff2_4e2a_b0d6_605ca3cd377c";
    }
}
