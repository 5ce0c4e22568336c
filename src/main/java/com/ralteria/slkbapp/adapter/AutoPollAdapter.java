/*
 * Binds feedback records to item_feedback rows for a list that seems endless: getItemCount reports
 * Integer.MAX_VALUE, and onBindViewHolder maps each adapter position back onto the record list
 * with position modulo list size, so the records repeat in a cycle. Each row shows a
 * circle-cropped avatar loaded through GlideImageLoader, plus the nickname and the content. The
 * record list must hold at least one record before any row is bound, because the modulo divides by
 * its size.
 */
package com.ralteria.slkbapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralteria.slkbapp.Glide.GlideImageLoader;
import com.ralteria.slkbapp.R;
import com.ralteria.slkbapp.entitys.FeedBackBean;

import java.util.List;

public class AutoPollAdapter extends RecyclerView.Adapter<AutoPollAdapter.ViewHolder> {
    private final Context mContext;
    private final List<FeedBackBean.Data.Record> mData;

    public AutoPollAdapter(Context context, List<FeedBackBean.Data.Record> data) {
        this.mContext = context;
        this.mData = data;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_feedback, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //头像
        GlideImageLoader glideImageLoader = new GlideImageLoader();
        // The modulo wraps the unbounded position onto the list, e.g. with 3 records position 7
        // binds record 1 (7 % 3 = 1).
        glideImageLoader.displayCircleCrop(mContext, mData.get(position % mData.size()).getHeadPhoto(), holder.headerIv);
        //昵称
        if (mData.get(position % mData.size()).getNickname() != null) {
            holder.nameTv.setText(mData.get(position % mData.size()).getNickname());
        } else {
            // Clearing to empty text stops a recycled holder from keeping the nickname of the
            // record it showed before.
            holder.nameTv.setText("");
        }
        //内容
        if (mData.get(position % mData.size()).getContent() != null) {
            holder.contentTv.setText(mData.get(position % mData.size()).getContent());
        } else {
            holder.contentTv.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // The count ignores the list size, so scrolling never reaches an end and binding relies on
        // the modulo above.
        return Integer.MAX_VALUE;
    }

    /**
     * 自定义viewholder
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView headerIv;
        TextView nameTv, contentTv;

        public ViewHolder(View itemView) {
            super(itemView);
            headerIv = itemView.findViewById(R.id.info_feedback_heard_img);
            nameTv = itemView.findViewById(R.id.info_feedback_name_tv);
            contentTv = itemView.findViewById(R.id.info_feedback_content_tv);
        }
    }
}
