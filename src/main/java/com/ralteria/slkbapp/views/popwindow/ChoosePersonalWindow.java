/*
 * Builds a full-screen bottom list that shows each string of items in a row and reports the tapped
 * position to the caller's listener. Cancel and taps outside the list close it. showAtLocation
 * passes alpha 0.5f to ToolUtils.setBackgroundAlpha and dismiss passes 1f.
 */
package com.ralteria.slkbapp.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralteria.slkbapp.R;
import com.ralteria.slkbapp.utils.ToolUtils;

import java.util.List;

/**
 * 底部单选列表弹窗：列出 items，点中一项时把位置交给调用方的 listener；“取消”关闭弹窗。
 */
public class ChoosePersonalWindow extends PopupWindow {

    private Activity context;

    public ChoosePersonalWindow(Activity context, List<String> items, AdapterView.OnItemClickListener listener) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = inflater.inflate(R.layout.pop_personal, null);
        ListView listLv = menuView.findViewById(R.id.listLv);
        // ArrayAdapter puts each string into the itemTv view of item_personal, in list order.
        listLv.setAdapter(new ArrayAdapter<>(context, R.layout.item_personal, R.id.itemTv, items));
        // The listener receives the tapped position; the window does not close on an item tap, so
        // the caller must call dismiss if it should close.
        listLv.setOnItemClickListener(listener);
        menuView.findViewById(R.id.cancelTv).setOnClickListener(v -> dismiss());
        // The root fills the screen, so a tap anywhere it is not covered by the list or the cancel
        // button closes the window.
        menuView.setOnClickListener(v -> dismiss());

        this.setContentView(menuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setClippingEnabled(false);
        // AnimBottom animates entry and exit, and outside touches are allowed to close the window.
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new ColorDrawable(0x0));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restores alpha 1f after closing, whether or not it was shown.
        ToolUtils.setBackgroundAlpha(context, 1f);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Does nothing when the activity is gone or finishing.
        if (context == null || context.isFinishing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        ToolUtils.setBackgroundAlpha(context, 0.5f);
    }
}
