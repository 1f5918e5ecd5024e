package com.common.android.library_common.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表/网格用的 BaseAdapter：布局由 getLayoutRes 给出，每个条目一个 BaseListViewHolder
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData = new ArrayList<>();

    public BaseListAdapter(Context context) {
        this.mContext = context;
    }

    protected abstract int getLayoutRes();

    protected abstract BaseListViewHolder createViewHolder(Context context);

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
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseListViewHolder<T> holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getLayoutRes(), parent, false);
            holder = createViewHolder(mContext);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BaseListViewHolder<T>) convertView.getTag();
        }
        holder.bind(position, getItem(position));
        return convertView;
    }
}
