/*
 * Builds a bottom sheet of course spec rows and keeps one chosen value per spec in settings. Each
 * tap goes through choose, which toggles settings and calls refresh. refresh asks dataSet which
 * values still combine into a sku, restyles every value view, and sets selectedSkuId when every
 * spec has a value and exactly one sku remains. A newly resolved sku is posted as SkuRefreshEvent.
 * The bottom button hands the sku to CourseDetailActivity.selectSku, and its second argument
 * depends on title. The constructor must fill valueViews before the first refresh.
 */
package com.ralteria.slkbapp.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralteria.slkbapp.Glide.GlideImageLoader;
import com.ralteria.slkbapp.R;
import com.ralteria.slkbapp.activity.CourseDetailActivity;
import com.ralteria.slkbapp.entitys.RespProductBean;
import com.ralteria.slkbapp.events.SkuRefreshEvent;
import com.ralteria.slkbapp.utils.SkuFilterUtil;
import com.ralteria.slkbapp.utils.ToastUtil;
import com.ralteria.slkbapp.utils.ToolUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 课程规格选择框：每个规格一行可选值（已选 / 可选 / 与已选规格组合不出商品而不可选），选全后
 * 对应唯一商品时发出 SkuRefreshEvent（详情页据此刷新框内图片、名称和价格）。底部按钮文字为 title：
 * “确定”只换成所选规格的课程，“立即报名”“0元加入”换成该课程并继续报名。
 */
public class ChooseProductSkufilterWindow extends PopupWindow {

    /**
     * The three display states of a value; DISABLED also disables the view, which choose checks
     * before accepting a tap.
     */
    private static final int SELECTED = 1;
    private static final int NORMAL = 0;
    private static final int DISABLED = -1;

    private Activity context;
    private final SkuFilterUtil dataSet;
    /**
     * Spec rows in display order; refresh compares settings.size() with keys.size() to decide
     * whether every spec has a value.
     */
    private final List<RespProductBean.DataBean> keys;
    /**
     * Kept so the button handler can compare it with "确定".
     */
    private final String title;
    /**
     * When true, setData prefixes the price with an activity-price label.
     */
    private final boolean actFlag;
    /** 已选规格：keyId → valId */
    private final HashMap<String, String> settings = new HashMap<>();
    /**
     * Value views keyed by keyId + "~" + valId, for example "k1~v2"; choose and refresh rebuild
     * the same key to find a view.
     */
    private final HashMap<String, TextView> valueViews = new HashMap<>();
    private final ImageView iconIv;
    private final TextView nameTv;
    private final TextView priceTv;
    /** 选全规格后对应的商品，未选全或不唯一时为 null */
    private String selectedSkuId;

    public ChooseProductSkufilterWindow(Activity context, String image, String skuName, String price,
                                        SkuFilterUtil dataSet, List<RespProductBean.DataBean> keys,
                                        String title, boolean actFlag) {
        super(context);
        this.context = context;
        this.dataSet = dataSet;
        this.keys = keys;
        this.title = title;
        this.actFlag = actFlag;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = inflater.inflate(R.layout.pop_product_skufilter, null);
        iconIv = menuView.findViewById(R.id.iconIv);
        nameTv = menuView.findViewById(R.id.nameTv);
        priceTv = menuView.findViewById(R.id.priceTv);
        LinearLayout keyLl = menuView.findViewById(R.id.keyLl);
        TextView sureTv = menuView.findViewById(R.id.sureTv);
        sureTv.setText(title);
        // Fills the top area before the rows are built; it needs iconIv, nameTv and priceTv
        // assigned above, and actFlag set earlier.
        setData(image, skuName, price);

        for (RespProductBean.DataBean key : keys) {
            TextView keyTv = new TextView(context);
            keyTv.setText(key.getKeyName());
            keyTv.setTextColor(Color.parseColor("#666666"));
            keyTv.setPadding(0, dp(12), 0, dp(8));
            keyLl.addView(keyTv);
            LinearLayout valueLl = new LinearLayout(context);
            valueLl.setOrientation(LinearLayout.HORIZONTAL);
            keyLl.addView(valueLl);
            for (RespProductBean.DataBean.ValListBean value : key.getValList()) {
                // Values flagged by getCkeck are preselected; if two values of one spec are
                // flagged, the later one wins because put overwrites.
                if (value.getCkeck()) {
                    settings.put(key.getId(), value.getId());
                }
                TextView valueTv = new TextView(context);
                valueTv.setText(value.getValName());
                valueTv.setPadding(dp(12), dp(6), dp(12), dp(6));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.rightMargin = dp(10);
                // The lambda captures this value's own key and value ids, so every view reports
                // its own pair to choose.
                valueTv.setOnClickListener(v -> choose(key.getId(), value.getId()));
                valueLl.addView(valueTv, lp);
                valueViews.put(key.getId() + "~" + value.getId(), valueTv);
            }
        }
        // Must run after every view is in valueViews, because refresh styles each looked-up view.
        // It may resolve selectedSkuId from the preselected values without posting an event.
        refresh();

        sureTv.setOnClickListener(v -> {
            // With no resolved sku, a toast asks for a spec and the sheet stays open.
            if (selectedSkuId == null) {
                ToastUtil.showShort(context, "请选择规格");
                return;
            }
            // The sheet closes before the activity is told. Only a CourseDetailActivity receives
            // the sku. The flag is false only when title is exactly "确定", so "立即报名", "0元加入" or a
            // null title pass true.
            dismiss();
            if (context instanceof CourseDetailActivity) {
                ((CourseDetailActivity) context).selectSku(selectedSkuId, !"确定".equals(title));
            }
        });
        menuView.findViewById(R.id.closeIv).setOnClickListener(v -> dismiss());
        menuView.findViewById(R.id.popLl).setOnClickListener(v -> { });
        // The root fills the screen, so taps beyond the panel land here and close the sheet, while
        // popLl above consumes taps on the panel.
        menuView.setOnClickListener(v -> dismiss());
        this.setContentView(menuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setClippingEnabled(false);
        // AnimBottom animates entry and exit, and outside touches are allowed to close the sheet.
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new ColorDrawable(0x0));
    }

    /** 框顶部的课程图片、名称与价格（活动中显示活动价） */
    public void setData(String image, String skuName, String price) {
        new GlideImageLoader().displayImageView(context, image, iconIv);
        nameTv.setText(skuName == null ? "" : skuName);
        // With price "99", this shows "活动价 ￥99" when actFlag is true and "￥99" otherwise; a null
        // price leaves only the prefix.
        priceTv.setText((actFlag ? "活动价 ￥" : "￥") + (price == null ? "" : price));
    }

    private void choose(String keyId, String valId) {
        TextView view = valueViews.get(keyId + "~" + valId);
        // Ignores an unknown pair or a disabled view, so a value ruled out by the current
        // selection cannot be picked.
        if (view == null || !view.isEnabled()) {
            return;
        }
        // Tapping the selected value clears that spec, and tapping another value replaces it: with
        // {k1:v1}, tapping k1/v1 gives {} and tapping k1/v2 gives {k1:v2}.
        if (valId.equals(settings.get(keyId))) {
            settings.remove(keyId);
        } else {
            settings.put(keyId, valId);
        }
        // The previous sku is kept so an event is posted only when a new, different, non-null sku
        // is resolved; going back to null posts nothing. For example, with specs k1 and k2 and
        // {k1:v1} chosen, tapping k2/v3 completes the selection; if one sku "s9" remains, "s9" is
        // posted.
        String before = selectedSkuId;
        refresh();
        if (selectedSkuId != null && !selectedSkuId.equals(before)) {
            EventBus.getDefault().post(new SkuRefreshEvent(selectedSkuId));
        }
    }

    /** 按已选规格重算每个值的状态和对应的商品 */
    private void refresh() {
        // A null able means nothing is selected, so every value is styled NORMAL.
        HashMap<String, HashSet<String>> able = null;
        // Reset on each pass so a sku from an earlier selection never survives a change.
        selectedSkuId = null;
        if (!settings.isEmpty() && dataSet != null) {
            // filteDimension 会临时改动传入的集合，这里传副本
            able = dataSet.filteDimension(new HashMap<>(settings), null);
            // The sku set is read only after filteDimension has run for the current selection.
            HashSet<String> skus = dataSet.getSkuSet();
            // Both conditions are needed: every spec has a value and exactly one sku remains; with
            // two of three specs chosen, the result stays null.
            if (settings.size() == keys.size() && skus.size() == 1) {
                selectedSkuId = skus.iterator().next();
            }
        }
        for (RespProductBean.DataBean key : keys) {
            // values is null when the filter result has no entry for this spec, so all its
            // unselected values become DISABLED below.
            HashSet<String> values = able == null ? null : able.get(key.getId());
            for (RespProductBean.DataBean.ValListBean value : key.getValList()) {
                TextView view = valueViews.get(key.getId() + "~" + value.getId());
                // The selected test comes first, so a chosen value stays SELECTED even when it is
                // missing from the filter result.
                if (value.getId().equals(settings.get(key.getId()))) {
                    style(view, SELECTED);
                } else if (able != null && (values == null || !values.contains(value.getId()))) {
                    style(view, DISABLED);
                } else {
                    style(view, NORMAL);
                }
            }
        }
    }

    private void style(TextView view, int state) {
        view.setEnabled(state != DISABLED);
        view.setSelected(state == SELECTED);
        // Orange on light orange marks SELECTED, dark on grey marks NORMAL, and light grey marks
        // DISABLED.
        view.setTextColor(Color.parseColor(state == SELECTED ? "#ED470B" : state == NORMAL ? "#333333" : "#CCCCCC"));
        view.setBackgroundColor(Color.parseColor(state == SELECTED ? "#FFEDE5" : state == NORMAL ? "#F2F2F2" : "#F7F7F7"));
    }

    private int dp(float value) {
        // Converts dp to pixels with the display density and truncates to int: 12dp is 24px at
        // density 2.0 and 18px at density 1.5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restores alpha 1f; this also runs when the button handler closes the sheet before
        // calling selectSku.
        ToolUtils.setBackgroundAlpha(context, 1f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Does nothing when the activity is gone or finishing, leaving the alpha unchanged.
        if (context == null || context.isFinishing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        ToolUtils.setBackgroundAlpha(context, 0.5f);
    }
}
