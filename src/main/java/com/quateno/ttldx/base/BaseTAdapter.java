/*
 * Wraps BaseQuickAdapter so subclasses bind rows through bindItem and can use the activity they
 * were built with; the layout id given to the constructor is passed on to the base adapter for its
 * rows.
 */
package com.quateno.ttldx.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.common.android.library_common.util_ui.AC_Base;

import java.util.List;

/**
 * Single-layout list adapter of the app's pages: subclasses name their layout and bind one item.
 */
public abstract class BaseTAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    protected AC_Base mActivity;

    public BaseTAdapter(AC_Base activity, @Nullable List<T> data, int layoutResId) {
        super(layoutResId, data);
        this.mActivity = activity;
    }

    public abstract int getLayoutId();

    protected abstract void bindItem(BaseViewHolder helper, T item);

    @Override
    protected void convert(@NonNull BaseViewHolder holder, T item) {
        // Each row is forwarded unchanged to bindItem.
        bindItem(holder, item);
    }
}
