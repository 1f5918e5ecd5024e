/*
 * Lists PayWayItem payment channels, each row with a name and a select or unselect icon, and
 * tracks one selected row. Selection starts at row 0. setSelectedPosition refreshes only the new
 * and previous rows, so convert redraws both with the right icon and name color.
 */
package com.quateno.activity.home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.service.pay.bean.PayWayItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quateno.project.R;

import java.util.List;

/**
 * 渠道适配器
 *
 */

public class PayWayAdapter extends BaseQuickAdapter<PayWayItem, BaseViewHolder> {

    private int selectedPosition = 0;//选中的位置
    private int lastSelectedPosition = selectedPosition;//上次选中的位置

    public PayWayAdapter(int layoutResId, @Nullable List<PayWayItem> data) {
        super(layoutResId, data);
    }

    public void setSelectedPosition(int position) {//设置选中的位置
        // Storing the old position before it is overwritten is what lets the previously selected
        // row be redrawn as unselected.
        lastSelectedPosition = selectedPosition;//记录上次选中的位置
        selectedPosition = position;
        notifyItemChanged(position);//刷新局部样式
        notifyItemChanged(lastSelectedPosition);//刷新上次选中的样式
    }

    @Override
    protected void convert(BaseViewHolder helper, PayWayItem item) {
        ImageView payWayIv = helper.getView(R.id.payWayIv);
        TextView payWayNameTv = helper.getView(R.id.payWayNameTv);

        payWayNameTv.setText(item.name);
        // The selected row gets the select icon and color_bbbbbb; every other row gets the
        // unselect icon and color_666666.
        if (helper.getLayoutPosition() == selectedPosition) {//选中
            payWayIv.setImageResource(R.drawable.ic_choose_pay_select);
            payWayNameTv.setTextColor(ContextCompat.getColor(helper.itemView.getContext(), R.color.color_bbbbbb));
        } else {
            payWayIv.setImageResource(R.drawable.ic_choose_pay_unselect);
            payWayNameTv.setTextColor(ContextCompat.getColor(helper.itemView.getContext(), R.color.color_666666));
        }
    }
}
