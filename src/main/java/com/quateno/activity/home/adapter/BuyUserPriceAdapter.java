/*
 * Binds a list of ProductBean entries into rows of adapter_buy_user_price. Each row shows the
 * name, a struck-through original price and a sell price, both prefixed with ¥ and formatted to
 * two decimals. One selected row, held in selectedPosition and set from outside through
 * setSelectedPosition, gets the selected icon and background, and every other row gets the
 * unselected pair. Row clicks go straight to the ItemClickListener, so it must be set before a row
 * is tapped.
 */
package com.quateno.activity.home.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quateno.bean.ProductBean;
import com.quateno.listener.ItemClickListener;
import com.quateno.project.R;
import com.quateno.utils.PriceFormatUtils;

import java.util.List;

public class BuyUserPriceAdapter extends RecyclerView.Adapter<BuyUserPriceAdapter.BuyUserPriceViewHolder> {

    private List<ProductBean> products;
    /**
     * Starts at -5, which equals no adapter position because positions begin at 0, so no row is
     * drawn as selected until setSelectedPosition is called.
     */
    private int selectedPosition = -5;

    private ItemClickListener itemClickListener;

    public BuyUserPriceAdapter(List<ProductBean> products) {
        this.products = products;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds every row rather than only the old and new one, because the previously selected
        // position is not stored.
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
    public BuyUserPriceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_buy_user_price, parent, false);
        return new BuyUserPriceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BuyUserPriceViewHolder holder, int position) {
        ProductBean bean = products.get(position);
        holder.dayTv.setText(bean.name);
        holder.oldPriceTv.setText("¥" + PriceFormatUtils.formatDecimal(String.valueOf(bean.originalPrice),2));
        holder.priceTv.setText("¥" + PriceFormatUtils.formatDecimal(String.valueOf(bean.sellPrice), 2));
        if (selectedPosition == position) {
            holder.statusIv.setImageResource(R.drawable.ic_buy_user_price_select);
            holder.container.setBackgroundResource(R.drawable.bg_buy_user_price_select);
        } else {
            holder.statusIv.setImageResource(R.drawable.ic_buy_user_price_unselect);
            holder.container.setBackgroundResource(R.drawable.bg_buy_user_price_unselect);
        }

        // The percent and tag views are shown only on the second row (position 1), whatever its
        // data or selection state.
        if (position == 1) {
            holder.percentTv.setVisibility(View.VISIBLE);
            holder.tagTv.setVisibility(View.VISIBLE);
        } else {
            holder.percentTv.setVisibility(View.GONE);
            holder.tagTv.setVisibility(View.GONE);
        }

        // setFlags replaces all paint flags with strike-through alone, so anti-aliasing is
        // switched back on right after; both run on every bind.
        holder.oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.oldPriceTv.getPaint().setAntiAlias(true);

        // The position is captured when the row is bound, so the listener receives the index from
        // the row's latest bind.
        holder.itemView.setOnClickListener(v -> itemClickListener.onItemClick(v, position));
    }

    class BuyUserPriceViewHolder extends RecyclerView.ViewHolder {

        ImageView statusIv;
        TextView dayTv;
        TextView tagTv;
        TextView priceTv;
        TextView oldPriceTv;
        TextView percentTv;
        ConstraintLayout container;

        public BuyUserPriceViewHolder(@NonNull View itemView) {
            super(itemView);

            statusIv = itemView.findViewById(R.id.buy_user_price_status_iv);
            dayTv = itemView.findViewById(R.id.buy_user_price_day_tv);
            oldPriceTv = itemView.findViewById(R.id.buy_user_old_price_tv);
            priceTv = itemView.findViewById(R.id.buy_user_price_tv);
            container = itemView.findViewById(R.id.buy_user_price_cl);
            percentTv = itemView.findViewById(R.id.percent_user_buy_tv);
            tagTv = itemView.findViewById(R.id.buy_user_tag_tv);
        }
    }
}
