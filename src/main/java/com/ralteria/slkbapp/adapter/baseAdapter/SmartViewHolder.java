package com.ralteria.slkbapp.adapter.baseAdapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of {@link BaseRecyclerAdapter}: looks up views of the row by id and sets text,
 * text colour, background and image on them. An id that the row lacks is skipped.
 */
public class SmartViewHolder extends RecyclerView.ViewHolder {

    public SmartViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 在本行布局中按 id 查找控件。不写类型参数时（holder.findViewById(R.id.x).visibility = …）
     * 用这个重载，返回 View。
     */
    public View findViewById(int id) {
        return itemView.findViewById(id);
    }

    /**
     * 指定类型参数时（holder.findViewById&lt;TextView&gt;(R.id.x)）用这个重载。参数写成 Integer，
     * 才能和上面的 int 版本并存；两者都适用时 Kotlin 选不带类型参数的那个。
     */
    public <T extends View> T findViewById(Integer id) {
        return itemView.findViewById(id);
    }

    /** 设置文字（只对 TextView 及其子类生效） */
    public void text(int id, CharSequence text) {
        View view = itemView.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /** 用颜色资源设置文字颜色 */
    public void textColorId(int id, int colorRes) {
        View view = itemView.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColor(itemView.getContext(), colorRes));
        }
    }

    /** 设置背景资源 */
    public void backgroundResource(int id, int resId) {
        View view = itemView.findViewById(id);
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    /** 设置图片资源（只对 ImageView 生效） */
    public void image(int id, int resId) {
        View view = itemView.findViewById(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
    }
}
