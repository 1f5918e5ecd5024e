/*
 * Shows a list of VipVideoBean rows as a sequence split by selectedPosition. Rows before it are
 * drawn as watched, the row at it as watchable, and rows after it as waiting. Only the watchable
 * row gets a click handler, which forwards the click to the ItemClickListener when ClickUtil
 * allows it. setSelectedPosition moves the boundary and rebinds all rows.
 */
package com.quateno.activity.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.common.android.library_common.util_common.ClickUtil;
import com.quateno.bean.VipVideoBean;
import com.quateno.listener.ItemClickListener;
import com.quateno.project.R;

import java.util.List;

public class VipVideoAdapter extends RecyclerView.Adapter<VipVideoAdapter.VipVideoViewHolder> {

    private List<VipVideoBean> videos;
    private int selectedPosition;

    private ItemClickListener itemClickListener;

    /**
     * Replaces the list without notifying the RecyclerView, so the caller has to trigger a refresh
     * before the new list shows.
     */
    public void setVideos(List<VipVideoBean> videos) {
        this.videos = videos;
    }

    public VipVideoAdapter(List<VipVideoBean> videos, int selectedPosition) {
        this.videos = videos;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void setListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VipVideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vip_video, parent, false);
        return new VipVideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VipVideoViewHolder holder, int position) {
        // With selectedPosition 2, rows 0 and 1 show the watched state, row 2 is watchable and
        // shows number 3, and rows 3 onward wait with their own 1-based numbers.
        if (position < selectedPosition) {
            holder.statusIv.setImageResource(R.drawable.ic_vip_video_already_see);
            holder.statusTv.setText("已观看");
            // Resource 0 removes the status background, so a recycled row that was watchable loses
            // its highlighted background.
            holder.statusTv.setBackgroundResource(0);
            holder.statusTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_black_32));
            holder.numTv.setVisibility(View.GONE);
            holder.numTv.setText("");

            // Listeners are cleared on rows that are not watchable because holders are reused;
            // without this, a recycled holder could keep the watchable row's handler.
            holder.itemView.setOnClickListener(null);
        } else if (position == selectedPosition) {
            holder.statusIv.setImageResource(R.drawable.ic_vip_video_can_see);
            holder.statusTv.setText("可观看");
            holder.statusTv.setBackgroundResource(R.drawable.bg_vip_price_select);
            holder.statusTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
            holder.numTv.setVisibility(View.VISIBLE);
            // The shown number is 1-based: position plus one.
            holder.numTv.setText(String.valueOf(position + 1));
            holder.numTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_b75000));

            holder.itemView.setOnClickListener(v -> {
                // A click reaches the listener only when ClickUtil.isClickAllowed() returns true.
                // The listener must be set through setListener first.
                if (ClickUtil.isClickAllowed()) {
                    itemClickListener.onItemClick(v, position);
                }
            });
        } else {
            holder.statusIv.setImageResource(R.drawable.ic_vip_video_wait_see);
            holder.statusTv.setText("看视频");
            holder.statusTv.setBackgroundResource(0);
            holder.statusTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_black_32));
            holder.numTv.setVisibility(View.VISIBLE);
            holder.numTv.setText(String.valueOf(position + 1));
            // Waiting rows show the number in the faded color variant, while the watchable row
            // uses the full color.
            holder.numTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_b75000_40));

            holder.itemView.setOnClickListener(null);
        }
    }

    class VipVideoViewHolder extends RecyclerView.ViewHolder {

        ImageView statusIv;
        TextView statusTv;
        TextView numTv;

        public VipVideoViewHolder(@NonNull View itemView) {
            super(itemView);
            statusIv = itemView.findViewById(R.id.video_status_iv);
            statusTv = itemView.findViewById(R.id.video_status_tv);
            numTv = itemView.findViewById(R.id.video_num_tv);
        }
    }
}
