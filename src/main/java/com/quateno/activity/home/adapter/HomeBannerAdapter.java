/*
 * Sets the banner image for each page of a zhpan banner view from the page's position, inflating
 * layout_home_banner for every page.
 */
package com.quateno.activity.home.adapter;

import com.quateno.project.R;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

/**
 * 首页banner
 *
 */

public class HomeBannerAdapter extends BaseBannerAdapter<Object> {
    @Override
    protected void bindData(BaseViewHolder<Object> holder, Object data, int position, int pageSize) {
        // Positions 0, 1 and 2 each map to their own banner drawable; any other position sets no
        // image in this method.
        switch (position) {
            case 0:
                holder.setImageResource(R.id.bannerIv, R.drawable.ic_choose_pay_banner1);
                break;
            case 1:
                holder.setImageResource(R.id.bannerIv, R.drawable.ic_choose_pay_banner2);
                break;
            case 2:
                holder.setImageResource(R.id.bannerIv, R.drawable.ic_choose_pay_banner3);
                break;
        }
    }
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.layout_home_banner;
    }
}
