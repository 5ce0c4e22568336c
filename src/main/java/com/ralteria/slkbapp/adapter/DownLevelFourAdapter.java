package com.ralteria.slkbapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralteria.slkbapp.R;
import com.ralteria.slkbapp.entitys.CourseDownInfo;

import java.util.List;

/**
 * Shows the direct coursewares of a single top-level row, the one at onePosition in the list it
 * shares with DownLevelOneAdapter, as checkable items. Clicking an item flips its check flag in
 * place on the shared bean. It then recomputes whether the parent row is fully selected and
 * refreshes both adapters, so the parent's check icon follows its children.
 */
public class DownLevelFourAdapter extends RecyclerView.Adapter<DownLevelFourAdapter.MainViewHolder> {
    private Context context;
    private List<CourseDownInfo.RowsBean> list;
    /**
     * Index of the parent row inside the shared list; every lookup in this adapter goes through
     * it.
     */
    private int onePosition;
    /**
     * Owning adapter, notified after a toggle so the parent row redraws its check icon.
     */
    private DownLevelOneAdapter levelOneAdapter;

    public DownLevelFourAdapter(List<CourseDownInfo.RowsBean> list, Context context, int onePosition, DownLevelOneAdapter levelOneAdapter) {
        this.list = list;
        this.context = context;
        this.onePosition = onePosition;
        this.levelOneAdapter = levelOneAdapter;
    }

    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MainViewHolder(LayoutInflater.from(context).inflate(R.layout.item_data_lesson_three, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final DownLevelFourAdapter.MainViewHolder holder, final int position) {
        // Here position indexes the parent row's courseware list, not the top-level list.
        holder.tv_title.setText(list.get(onePosition).getCoursewares().get(position).getName());
        if (list.get(onePosition).getCoursewares().get(position).isCheck()) {
            holder.iv_check.setImageResource(R.drawable.icon_check_select);
        } else {
            holder.iv_check.setImageResource(R.drawable.icon_pay_uncheck);
        }
        holder.ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the bind-time position; the full refreshes below rebind
                // every row, so each listener is recreated with its current position.
                list.get(onePosition).getCoursewares().get(position).setCheck(!list.get(onePosition).getCoursewares().get(position).isCheck());
                //判断当前是否全选  只要有一个没选中 就不是全选
                boolean isAll = true;
                // One unchecked courseware clears isAll, e.g. 3 coursewares with 2 checked give
                // false.
                for (int i = 0; i < list.get(onePosition).getCoursewares().size(); i++) {
                    if (!list.get(onePosition).getCoursewares().get(i).isCheck()) {
                        isAll = false;
                    }
                }
                // Categories also count toward full selection; a null or empty category list is
                // skipped, so coursewares alone decide.
                if (list.get(onePosition).getCoursewareCategroyVoList() != null && !list.get(onePosition).getCoursewareCategroyVoList().isEmpty()) {
                    for (int j = 0; j < list.get(onePosition).getCoursewareCategroyVoList().size(); j++) {
                        if (!list.get(onePosition).getCoursewareCategroyVoList().get(j).isCheck()) {
                            isAll = false;
                        }
                    }
                }
                list.get(onePosition).setCheck(isAll);
                // The parent rebind creates fresh child adapters for that row, so they read the
                // updated flags.
                levelOneAdapter.notifyDataSetChanged();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null courseware list shows no items instead of failing.
        return list.get(onePosition).getCoursewares() != null ? list.get(onePosition).getCoursewares().size() : 0;
    }

    /**
     * Only the list is replaced; onePosition is kept, so the new list must still have a row at
     * that index.
     */
    public void setList(List<CourseDownInfo.RowsBean> datas) {
        list = datas;
        this.notifyDataSetChanged();
    }

    private String edit_bc311ae0_aca0_4a51_99e3_3bb7c5eccbc8() {
        return "edit_bc311ae0_aca0_4a51_99e3_3bb7c5eccbc8";
    }

    class MainViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        ImageView iv_check;
        LinearLayout ll_all;

        public MainViewHolder(View inflate) {
            super(inflate);
            tv_title = (TextView) inflate.findViewById(R.id.tv_name);
            iv_check = (ImageView) inflate.findViewById(R.id.icon_one);
            ll_all = (LinearLayout) inflate.findViewById(R.id.ll_all);
        }
    }
}
