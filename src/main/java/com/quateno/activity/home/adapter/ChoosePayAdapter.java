/*
 * Binds ChoosePayItem entries through BaseQuickAdapter's convert. Each row shows the product name,
 * an optional struck-through scribe price, an optional tag, the sell price with a size span, and
 * the first attribution value. One row at a time is selected: selectedPosition starts at 0, so the
 * first row is highlighted, and setSelectedPosition refreshes just the new and previous rows.
 */
package com.quateno.activity.home.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.service.pay.bean.AttributionItem;
import app.service.pay.bean.ChoosePayItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quateno.project.R;
import com.quateno.utils.MoneyFormatUtils;
import com.quateno.utils.TextSpanUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付套餐选择适配器
 *
 */

public class ChoosePayAdapter extends BaseQuickAdapter<ChoosePayItem, BaseViewHolder> {
    private int selectedPosition = 0;//选中的位置
    private int lastSelectedPosition = selectedPosition;//上次选中的位置

    public ChoosePayAdapter(int layoutResId, @Nullable List<ChoosePayItem> data) {
        super(layoutResId, data);
    }

    public void setSelectedPosition(int position) {//设置选中的位置
        // Only the two affected rows are refreshed; if the same position is passed again, both
        // calls refresh that one row and lastSelectedPosition equals it.
        lastSelectedPosition = selectedPosition;//记录上次选中的位置
        selectedPosition = position;
        notifyItemChanged(position);//刷新局部样式
        notifyItemChanged(lastSelectedPosition);//刷新上次选中的样式
    }
    @Override
    protected void convert(BaseViewHolder helper, ChoosePayItem item) {
        ConstraintLayout choosePayItemCl = helper.getView(R.id.choosePayItemCl);
        helper.setText(R.id.titleTv, item.productName);

        //单价
        TextView priceTv = helper.getView(R.id.priceTv);
        TextView oldPriceTv=helper.getView(R.id.oldPriceTv);
        // Only a null scribe price or the exact string "0" hides the old price; a value such as
        // "0.00" does not equal "0" and is still shown.
        if(item.scribePrice!=null && !item.scribePrice.equals("0")){
            oldPriceTv.setVisibility(View.VISIBLE);
            oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            oldPriceTv.getPaint().setAntiAlias(true);//抗锯齿
            oldPriceTv.setText(String.format(helper.itemView.getContext().getString(R.string.money_unit_text), MoneyFormatUtils.format(item.scribePrice, 2)));
        }else{
            // INVISIBLE rather than GONE keeps the old-price slot's space, so the row layout does
            // not shift between items.
            oldPriceTv.setVisibility(View.INVISIBLE);
        }
        TextView tagTv = helper.getView(R.id.tagTv);
        if (!TextUtils.isEmpty(item.tag)) {
            tagTv.setVisibility(View.VISIBLE);
            tagTv.setText(item.tag);
        } else {
            tagTv.setVisibility(View.GONE);
        }
        // Selection is matched by layout position; the container's selected state and the price
        // color both follow it, with color_fb6b58 for the selected row and black for the rest.
        if (helper.getLayoutPosition() == selectedPosition) {//选中
            choosePayItemCl.setSelected(true);
            priceTv.setTextColor(ContextCompat.getColor(helper.itemView.getContext(), R.color.color_fb6b58));
        } else {//没选中
            choosePayItemCl.setSelected(false);
            priceTv.setTextColor(ContextCompat.getColor(helper.itemView.getContext(), R.color.black));
        }

        priceTv.setText( TextSpanUtils.applySizeSpan(String.format(helper.itemView.getContext().getString(R.string.money_unit_text), MoneyFormatUtils.format(item.sellPrice,2)), R.dimen.sp_12));

        // Only the first attribution entry is shown; a null or empty list writes an empty string,
        // so a recycled row does not keep an earlier value.
        if (item.attributionList != null && !item.attributionList.isEmpty()) {
            ArrayList<AttributionItem> list = item.attributionList;
            helper.setText(R.id.dayPriceTv, list.get(0).attributionValue);
        } else {
            helper.setText(R.id.dayPriceTv, "");
        }
    }
}
