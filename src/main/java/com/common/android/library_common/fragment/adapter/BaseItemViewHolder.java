/*
 * Base holder for BaseItemAdapter rows: initView runs once per inflated row to keep the view and
 * bind the subclass's ButterKnife fields, then bindData runs for each position the row shows.
 */
package com.common.android.library_common.fragment.adapter;

import android.view.View;

import butterknife.ButterKnife;

/**
 * BaseItemAdapter 的条目 ViewHolder：initView 时绑定子类的 @BindView 字段，bindData 填充数据
 */
public abstract class BaseItemViewHolder<T> {

    protected View itemView;

    public void initView(View view) {
        this.itemView = view;
        ButterKnife.bind(this, view);
    }

    public abstract void bindData(int position, T data);
}
