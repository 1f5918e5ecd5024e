/*
 * Adapts a list to an AdapterView with the view-holder pattern. setData replaces the backing list
 * and notifies observers. getView inflates getLayoutId only when there is no row to recycle, and
 * stores a holder from createViewHolder in the row's tag. Every call then rebinds that holder with
 * the item at the position. Subclasses supply only the layout and the holder.
 */
package com.common.android.library_common.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格/列表用的 BaseAdapter：布局由 getLayoutId 给出，每个条目一个 BaseItemViewHolder
 */
public abstract class BaseItemAdapter<T> extends BaseAdapter {

    protected Context mContext;
    /**
     * Never null: it starts empty and setData swaps a null argument for a new empty list, so
     * getCount needs no null check. The list given to setData is kept as is, so later changes the
     * caller makes show up after notifyDataSetChanged.
     */
    protected List<T> mData = new ArrayList<>();

    public BaseItemAdapter(Context context) {
        this.mContext = context;
    }

    protected abstract BaseItemViewHolder createViewHolder(Context context);

    protected abstract int getLayoutId();

    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setData.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseItemViewHolder<T> holder;
        // A null convertView means there is no row to recycle. The holder is created and put in
        // the tag only here, and recycled rows get it back through getTag. The unchecked cast
        // assumes every recycled row was inflated by this adapter.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false);
            holder = createViewHolder(mContext);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BaseItemViewHolder<T>) convertView.getTag();
        }
        holder.bindData(position, getItem(position));
        return convertView;
    }
}
