package com.common.android.library_common.fragment.adapter;

import android.view.View;

import butterknife.ButterKnife;

/**
 * BaseListAdapter 的条目 ViewHolder：initView 时绑定子类的 @BindView 字段，bind 填充数据
 */
public abstract class BaseListViewHolder<T> {

    protected View itemView;

    public void initView(View view) {
        this.itemView = view;
        ButterKnife.bind(this, view);
    }

    public abstract void bind(int position, T data);
}
