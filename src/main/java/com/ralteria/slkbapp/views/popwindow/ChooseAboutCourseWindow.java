/*
 * Shows a full-screen popup that slides up from the bottom and lists courses in a vertical
 * RecyclerView, one row per DataBean. Each row has a cover image, name, sale price, struck-through
 * list price, action label and up to three teacher avatars. The constructor inflates the layout,
 * builds the adapter inline and configures the window. The caller supplies the close-icon click
 * listener and an item listener that is passed into the adapter. Showing and dismissing are
 * paired: showAtLocation dims the host activity's background to half alpha and dismiss restores
 * it.
 */
package com.ralteria.slkbapp.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralteria.slkbapp.Glide.GlideImageLoader;
import com.ralteria.slkbapp.R;
import com.ralteria.slkbapp.adapter.baseAdapter.BaseRecyclerAdapter;
import com.ralteria.slkbapp.adapter.baseAdapter.SmartViewHolder;
import com.ralteria.slkbapp.entitys.RespUpdateClassBean;
import com.ralteria.slkbapp.utils.ToolUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ChooseAboutCourseWindow extends PopupWindow {
    private View mMenuView;
    /**
     * Host activity used for image loading and background dimming; the single-argument constructor
     * leaves it null, so a window built that way has no content and showAtLocation returns without
     * showing it.
     */
    private Activity context;
    private ImageView closeIv;
    private RelativeLayout allLl;
    private LinearLayout popLl;
    private RecyclerView courseRl;

    public ChooseAboutCourseWindow(Context context) {
        super(context);
    }

    public ChooseAboutCourseWindow(List<RespUpdateClassBean.DataBean> imageUrlLocationBeanList, Activity context, View.OnClickListener itemsOnClick, AdapterView.OnItemClickListener itemsOnClick1) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_about_course, null);
        closeIv = mMenuView.findViewById(R.id.closeIv);
        allLl = mMenuView.findViewById(R.id.allLl);
        popLl = mMenuView.findViewById(R.id.popLl);
        courseRl = mMenuView.findViewById(R.id.courseRl);
        BaseRecyclerAdapter courseAdapter = new BaseRecyclerAdapter<RespUpdateClassBean.DataBean>(
                imageUrlLocationBeanList, R.layout.item_about_course, itemsOnClick1) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, RespUpdateClassBean.DataBean bean, int position) {
                new GlideImageLoader().displayRoundedCornersTransformation(context, (ImageView) holder.findViewById(R.id.iconIv), bean.getImage(), 5, RoundedCornersTransformation.CornerType.ALL);
                holder.text(R.id.iconIv, (position + 1) + "");
                if (bean.getSkuName() != null) {
                    holder.text(R.id.nameTv, bean.getSkuName());
                } else {
                    holder.text(R.id.nameTv, "");
                }
                // When the spu type is "8", the price always shows as ¥ 0.00 and isAsBuyer picks
                // between the enter-class and free-join labels. Any other type shows the buy-now
                // label with the sale price, falling back to ¥ 0.00 when the price is null. A null
                // spu type throws NullPointerException at this equals call.
                if (bean.getSpuType().equals("8")) {
                    if (bean.isAsBuyer()) {
                        holder.text(R.id.goTv, "进入班级");
                    } else {
                        holder.text(R.id.goTv, "0元加入");
                    }
                    holder.text(R.id.nowSaleTv, "¥ 0.00");
                } else {
                    holder.text(R.id.goTv, "立刻购买");
                    if (bean.getPriceSale() != null) {
                        holder.text(R.id.nowSaleTv, "¥" + bean.getPriceSale());
                    } else {
                        holder.text(R.id.nowSaleTv, "¥ 0.00");
                    }
                }
                // The list price is prefixed with ¥ and the strike span covers the whole string,
                // so "¥199" is struck across all four characters.
                SpannableString spannableString = new SpannableString("¥" + bean.getPriceView());
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                spannableString.setSpan(strikethroughSpan, 0, ("¥" + bean.getPriceView()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.text(R.id.oldSaleTv, spannableString);
                // All three avatar slots are hidden first and then shown only for teachers that
                // exist, so a recycled row never keeps avatars from another course. With two
                // teachers, for example, slots one and two become visible and slot three stays
                // gone.
                holder.findViewById(R.id.teacherOneRv).setVisibility(View.GONE);
                holder.findViewById(R.id.teacherTwoRv).setVisibility(View.GONE);
                holder.findViewById(R.id.teacherThreeRv).setVisibility(View.GONE);
                if (bean.getTeacherList() != null && !bean.getTeacherList().isEmpty()) {
                    if (bean.getTeacherList().size() >= 3) {
                        new GlideImageLoader().displayCropCircleWithBorderTransformation(context, bean.getTeacherList().get(2).getPhotoUrl(), 1, Color.parseColor("#ffffff"),

                                (ImageView) holder.findViewById(R.id.teacherThreeRv));
                        holder.findViewById(R.id.teacherThreeRv).setVisibility(View.VISIBLE);
                    }
                    if (bean.getTeacherList().size() >= 2) {
                        new GlideImageLoader().displayCropCircleWithBorderTransformation(context, bean.getTeacherList().get(1).getPhotoUrl(), 1, Color.parseColor("#ffffff"),

                                (ImageView) holder.findViewById(R.id.teacherTwoRv));
                        holder.findViewById(R.id.teacherTwoRv).setVisibility(View.VISIBLE);
                    }
                    if (bean.getTeacherList().size() >= 1) {
                        new GlideImageLoader().displayCropCircleWithBorderTransformation(context, bean.getTeacherList().get(0).getPhotoUrl(), 1, Color.parseColor("#ffffff"),

                                (ImageView) holder.findViewById(R.id.teacherOneRv));
                        holder.findViewById(R.id.teacherOneRv).setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        courseRl.setAdapter(courseAdapter);
        courseRl.setLayoutManager(new LinearLayoutManager(context));
        // 取消按钮
        closeIv.setOnClickListener(itemsOnClick);
        // The empty listener makes the card consume its own taps, so they do not fall through to
        // mMenuView, whose listener dismisses the popup when the surrounding area is tapped.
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
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        this.setOutsideTouchable(true);
        // Clipping is off so the full-screen window may extend past the screen bounds, and the
        // transparent background shows only the inflated layout.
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

    private String edit_0d1b50da_3d1d_47d6_b1b9_237ca00f31c3() {
        return "edit_0d1b50da_3d1d_47d6_b1b9_237ca00f31c3";
    }
}
