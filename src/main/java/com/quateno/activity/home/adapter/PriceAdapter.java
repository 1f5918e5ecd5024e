/*
 * Binds ProductBean entries into rows of adapter_price. Each row shows the name, a struck-through
 * original price and a sell price, each prefixed with ¥ and formatted to two decimals. The row at
 * selectedPosition is drawn with white text, the select background, a 1.1 scale and, when it has
 * tags, the select-number view. Other rows use dark text, the plain background and a 0.9 scale.
 * setSelectedPosition rebinds all rows, and clicks are passed to the ItemClickListener with the
 * bound position.
 */
package com.quateno.activity.home.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quateno.bean.ProductBean;
import com.quateno.listener.ItemClickListener;
import com.quateno.project.R;
import com.quateno.utils.PriceFormatUtils;

import java.util.List;

public class PriceAdapter extends RecyclerView.Adapter<PriceAdapter.PriceViewHolder> {

    private List<ProductBean> products;
    /**
     * -5 matches no row because positions start at 0, so every row draws unselected until a
     * position is set.
     */
    private int selectedPosition=-5;

    private ItemClickListener itemClickListener;

    public PriceAdapter(List<ProductBean> products) {
        this.products = products;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public PriceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_price, parent, false);
        return new PriceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PriceViewHolder holder, int position) {


        ProductBean bean = products.get(position);
        holder.dateTv.setText(bean.name);
        holder.oldPriceTv.setText("¥" + PriceFormatUtils.formatDecimal(String.valueOf(bean.originalPrice),2));
        holder.priceTv.setText("¥" + PriceFormatUtils.formatDecimal(String.valueOf(bean.sellPrice), 2));
        if (selectedPosition == position) {
            holder.dateTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
            holder.oldPriceTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
            holder.priceTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
            holder.priceLayout.setBackgroundResource(R.drawable.bg_vip_price_select);
            // Only the null check decides this, so any non-null tags value shows the select-number
            // view on the selected row.
            if (bean.tags != null) {
                holder.selectNumTv.setVisibility(View.VISIBLE);
            } else {
                holder.selectNumTv.setVisibility(View.GONE);
            }
            // Scale is set in both branches, so a recycled row never keeps the other state's size;
            // for example, moving selection from row 0 to row 2 rebinds row 0 at 0.9 and row 2 at
            // 1.1.
            holder.priceLayout.setScaleY(1.1f);
            holder.priceLayout.setScaleX(1.1f);
        } else {
            holder.dateTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.black));
            holder.oldPriceTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_black_40));
            holder.priceTv.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.color_fe4660));
            holder.priceLayout.setBackgroundResource(R.drawable.bg_vip_price);
            // The select-number view is hidden on every unselected row, whatever its tags.
            holder.selectNumTv.setVisibility(View.GONE);
            holder.priceLayout.setScaleY(0.9f);
            holder.priceLayout.setScaleX(0.9f);
        }

        holder.oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.oldPriceTv.getPaint().setAntiAlias(true);

        // The listener must be set before a tap, and the position passed is the one captured at
        // bind time.
        holder.itemView.setOnClickListener(v -> itemClickListener.onItemClick(v, position));
    }

    class PriceViewHolder extends RecyclerView.ViewHolder {

        TextView dateTv;
        TextView priceTv;
        TextView oldPriceTv;
        LinearLayout priceLayout;
        TextView selectNumTv;

        public PriceViewHolder(@NonNull View itemView) {
            super(itemView);
            dateTv = itemView.findViewById(R.id.vip_date);
            priceTv = itemView.findViewById(R.id.price_tv);
            oldPriceTv = itemView.findViewById(R.id.old_price_tv);
            priceLayout = itemView.findViewById(R.id.vip_price_ll);
            selectNumTv = itemView.findViewById(R.id.select_num_tv);
        }
    }
}
