/*
 * Drives the top level of a three-tier checklist of course material. Each row shows a name, a
 * check icon, an expand arrow and two nested lists. One nested list shows categories through
 * DownLevelTwoAdapter, and the other shows direct coursewares through DownLevelFourAdapter. Both
 * child adapters get the same list, the row position and this adapter, so they change the shared
 * beans and ask this adapter to redraw. Tapping the check icon pushes the row's new state down to
 * every category, every courseware inside each category and every direct courseware. Tapping the
 * row body toggles expansion.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralteria.slkbapp.R;
import com.ralteria.slkbapp.entitys.CourseDownInfo;

import java.util.List;

public class DownLevelOneAdapter extends RecyclerView.Adapter<DownLevelOneAdapter.MainViewHolder> {
    private List<CourseDownInfo.RowsBean> list;
    private Context context;
    /**
     * Holds only the child adapter created by the latest bind; each bind overwrites it.
     */
    private DownLevelTwoAdapter levelTwoAdapter;
    private DownLevelFourAdapter levelFourAdapter;

    public DownLevelOneAdapter(List<CourseDownInfo.RowsBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public DownLevelOneAdapter.MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DownLevelOneAdapter.MainViewHolder(LayoutInflater.from(context).inflate(R.layout.item_down_lesson_one, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull final DownLevelOneAdapter.MainViewHolder holder, final int position) {
        holder.tv_title.setText(list.get(position).getName());
        if (list.get(position).isCheck()) {
            holder.iv_check.setImageResource(R.drawable.icon_check_select);
        } else {
            holder.iv_check.setImageResource(R.drawable.icon_pay_uncheck);
        }
        // An expanded row shows both nested lists with the downward arrow; a collapsed row hides
        // both with GONE so they take no space.
        if (list.get(position).isSpread()) {
            holder.iv_back.setImageResource(R.drawable.icon_bottom_more);
            holder.rv_child.setVisibility(View.VISIBLE);
            holder.rv_four.setVisibility(View.VISIBLE);
        } else {
            holder.iv_back.setImageResource(R.drawable.icon_more);
            holder.rv_child.setVisibility(View.GONE);
            holder.rv_four.setVisibility(View.GONE);
        }
        if (list.get(position).getCoursewareCategroyVoList() != null && !list.get(position).getCoursewareCategroyVoList().isEmpty()) {
            // A new child adapter is created on every bind, so after notifyDataSetChanged the
            // nested list reads the current check flags.
            levelTwoAdapter = new DownLevelTwoAdapter(list,context,position,DownLevelOneAdapter.this);
            holder.rv_child.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            holder.rv_child.setAdapter(levelTwoAdapter);
        } else {
            // Clearing the adapter keeps a recycled holder from showing the previous row's
            // categories.
            holder.rv_child.setAdapter(null);
        }
        if (list.get(position).getCoursewares() != null && !list.get(position).getCoursewares().isEmpty()) {
            levelFourAdapter = new DownLevelFourAdapter(list,context,position,DownLevelOneAdapter.this);
            holder.rv_four.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            holder.rv_four.setAdapter(levelFourAdapter);
        } else {
            // Same reset for the direct-courseware list of a recycled holder.
            holder.rv_four.setAdapter(null);
        }
        holder.iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row flag is flipped first, and its new value is then copied to all
                // descendants. For example, tapping an unchecked row with 2 categories of 3
                // coursewares each and 4 direct coursewares checks 1 + 2 + 6 + 4 = 13 beans.
                list.get(position).setCheck(!list.get(position).isCheck());
                if (list.get(position).getCoursewareCategroyVoList() != null && !list.get(position).getCoursewareCategroyVoList().isEmpty()) {
                    for (int i = 0; i < list.get(position).getCoursewareCategroyVoList().size(); i++) {
                        list.get(position).getCoursewareCategroyVoList().get(i).setCheck(list.get(position).isCheck());
                        if (list.get(position).getCoursewareCategroyVoList().get(i).getCoursewareList() != null && !list.get(position).getCoursewareCategroyVoList().get(i).getCoursewareList().isEmpty()) {
                            for (int i1 = 0; i1 < list.get(position).getCoursewareCategroyVoList().get(i).getCoursewareList().size(); i1++) {
                                list.get(position).getCoursewareCategroyVoList().get(i).getCoursewareList().get(i1).setCheck(list.get(position).isCheck());
                            }
                        }
                    }
                }
                if (list.get(position).getCoursewares() != null && !list.get(position).getCoursewares().isEmpty()) {
                    for (int i = 0; i < list.get(position).getCoursewares().size(); i++) {
                        list.get(position).getCoursewares().get(i).setCheck(list.get(position).isCheck());
                    }
                }
                // A full refresh rebinds every row and rebuilds their child adapters, so nested
                // items show the cascaded state.
                notifyDataSetChanged();
            }
        });
        holder.ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expansion state lives on the bean, so it survives recycling and rebinding.
                list.get(position).setSpread(!list.get(position).isSpread());
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return list != null ? list.size() : 0;
    }

    private String edit_8b855475_70f0_46f6_8cfb_3f62c3d01d00() {
        return "edit_8b855475_70f0_46f6_8cfb_3f62c3d01d00";
    }

    /**
     * Views of item_down_lesson_one, including the two nested lists that hold the child adapters.
     */
    class MainViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        ImageView iv_back, iv_check;
        RecyclerView rv_child,rv_four;
        LinearLayout ll_all;

        public MainViewHolder(View inflate) {
            super(inflate);
            tv_title = (TextView) inflate.findViewById(R.id.tv_name);
            iv_back = (ImageView) inflate.findViewById(R.id.icon_bottom);
            iv_check = (ImageView) inflate.findViewById(R.id.icon_one);
            rv_child = (RecyclerView) inflate.findViewById(R.id.rv_two);
            rv_four = (RecyclerView) inflate.findViewById(R.id.rv_four);
            ll_all = (LinearLayout) inflate.findViewById(R.id.ll_all);
        }
    }
}
