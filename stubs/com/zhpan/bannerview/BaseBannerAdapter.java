/*
 * Stand-in for BannerViewPager (com.github.zhpanvip:bannerviewpager), which is not served here.
 * Adapter of banner pages: the page layout by view type and the binding of one page.
 */
package com.zhpan.bannerview;

public abstract class BaseBannerAdapter<T> {

    /**
     * Binds one page. pageSize is the number of real pages.
     */
    protected abstract void bindData(BaseViewHolder<T> holder, T data, int position, int pageSize);

    public abstract int getLayoutId(int viewType);

    public int getViewType(int position) {
        return 0;
    }

    void onBind(BaseViewHolder<T> holder, T data, int position, int pageSize) {
        bindData(holder, data, position, pageSize);
    }
}
