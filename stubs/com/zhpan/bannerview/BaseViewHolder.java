/*
 * Stand-in for BannerViewPager (com.github.zhpanvip:bannerviewpager), which is not served here.
 * Holder of one banner page: view lookup and the setters the app calls.
 */
package com.zhpan.bannerview;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.getId() == viewId ? itemView : itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public void setImageResource(int viewId, int resId) {
        View view = findViewById(viewId);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
    }
}
