package com.quateno.ttldx;

/**
 * Page callbacks of ViewPagerLayoutManager.
 */
public interface OnViewPagerListener {
    /** 初始化完成（第一个页面已布局） */
    void onInitComplete();

    /** 页面离开屏幕 */
    void onPageRelease(boolean isNext, int position);

    /** 页面选中（滑动停止在该页） */
    void onPageSelected(int position, boolean isBottom);
}
