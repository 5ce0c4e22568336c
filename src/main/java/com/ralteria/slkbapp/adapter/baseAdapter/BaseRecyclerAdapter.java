package com.ralteria.slkbapp.adapter.baseAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Single-layout list adapter: every row inflates layoutId and is bound by
 * {@link #onBindViewHolder(SmartViewHolder, Object, int)}. The adapter keeps its own copy of
 * the rows, replaced by {@link #refresh(Collection)}; a row tap calls the
 * AdapterView.OnItemClickListener with (null, itemView, position, itemId).
 * Written in Java so that subclasses may declare the holder and the model nullable or not.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<SmartViewHolder> {
    private final int mLayoutId;
    private final List<T> mList = new ArrayList<>();
    private final AdapterView.OnItemClickListener mListener;

    /**
     * collection 可以为 null（先空着，之后 refresh）。参数写成 Collection&lt;?&gt;，这样子类传入
     * MutableCollection&lt;*&gt; 之类的集合也能用；其中的元素必须是 T。
     */
    @SuppressWarnings("unchecked")
    public BaseRecyclerAdapter(Collection<?> collection, int layoutId, AdapterView.OnItemClickListener listener) {
        if (collection != null) {
            mList.addAll((Collection<? extends T>) collection);
        }
        mLayoutId = layoutId;
        mListener = listener;
    }

    public BaseRecyclerAdapter(Collection<?> collection, int layoutId) {
        this(collection, layoutId, null);
    }

    /** 绑定一行数据 */
    protected abstract void onBindViewHolder(SmartViewHolder holder, T model, int position);

    @Override
    public SmartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        final SmartViewHolder holder = new SmartViewHolder(itemView);
        if (mListener != null) {
            itemView.setOnClickListener(v -> {
                int position = holder.getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    mListener.onItemClick(null, v, position, getItemId(position));
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(SmartViewHolder holder, int position) {
        onBindViewHolder(holder, mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /** 用新数据替换全部行并刷新列表（null 表示清空） */
    public void refresh(Collection<T> collection) {
        mList.clear();
        if (collection != null) {
            mList.addAll(collection);
        }
        notifyDataSetChanged();
    }
}
