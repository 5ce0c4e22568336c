/*
 * Binds one parent row's categories as checkable rows and keeps three levels of check state in
 * step. A click flips the category, copies the new state to its coursewares, recomputes the parent
 * row and redraws both this adapter and the parent one. All state lives in the shared
 * CourseDownInfo beans, so the parent adapter sees the change when it redraws.
 */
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
 * Lists the courseware categories of one parent row, list.get(onePosition). Checking a category
 * checks every courseware in it, and the parent row is checked only while all its categories and
 * direct coursewares are.
 */
public class DownLevelTwoAdapter extends RecyclerView.Adapter<DownLevelTwoAdapter.MainViewHolder> {
    /**
     * The whole parent list is held, not just one row, so list and onePosition must keep pointing
     * at the same row while this adapter is shown.
     */
    private List<CourseDownInfo.RowsBean> list;
    private Context context;
    private int onePosition;
    /**
     * Told to redraw after every click, so the parent row's check icon follows the new state.
     */
    private DownLevelOneAdapter levelOneAdapter;

    public DownLevelTwoAdapter(List<CourseDownInfo.RowsBean> list, Context context, int onePosition, DownLevelOneAdapter levelOneAdapter) {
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
    public void onBindViewHolder(@NonNull MainViewHolder holder, final int position) {
        // The row is looked up again on each bind, so a change to list is seen at once.
        final CourseDownInfo.RowsBean row = list.get(onePosition);
        final CourseDownInfo.RowsBean.CoursewareCategroyVoListBean category = row.getCoursewareCategroyVoList().get(position);
        holder.tv_title.setText(category.getName());
        holder.iv_check.setImageResource(category.isCheck() ? R.drawable.icon_check_select : R.drawable.icon_pay_uncheck);
        holder.ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category.setCheck(!category.isCheck());
                if (category.getCoursewareList() != null) {
                    for (CourseDownInfo.RowsBean.CoursewareCategroyVoListBean.CoursewareListBean courseware : category.getCoursewareList()) {
                        courseware.setCheck(category.isCheck());
                    }
                }
                // Starts true, and any unchecked category or direct courseware clears it. A null
                // courseware list adds no condition. Example: category A is checked, B is not, and
                // there is one checked courseware. Clicking B makes all three checked, so the row
                // becomes checked; clicking B again unchecks the row.
                boolean isAll = true;
                for (CourseDownInfo.RowsBean.CoursewareCategroyVoListBean c : row.getCoursewareCategroyVoList()) {
                    if (!c.isCheck()) {
                        isAll = false;
                    }
                }
                if (row.getCoursewares() != null) {
                    for (CourseDownInfo.RowsBean.CoursewaresBean c : row.getCoursewares()) {
                        if (!c.isCheck()) {
                            isAll = false;
                        }
                    }
                }
                row.setCheck(isAll);
                levelOneAdapter.notifyDataSetChanged();
                // Both adapters redraw in full, since one click changes the clicked category's
                // icon and can change the parent row's.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null category list gives zero rows, so onBindViewHolder is never reached for it.
        return list.get(onePosition).getCoursewareCategroyVoList() != null ? list.get(onePosition).getCoursewareCategroyVoList().size() : 0;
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
