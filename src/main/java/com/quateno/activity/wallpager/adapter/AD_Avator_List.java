/*
 * Binds each wallpaper grid cell either as an express ad or as a thumbnail. bindItem first sets
 * the row height: wrap content when the item carries mExpressAd or mDrawVideoAd, otherwise a third
 * of the screen width less 28dp. It then clears the ad slot and shows one of two mutually
 * exclusive containers. Thumbnail cells load getSmallUrl() with one of nine placeholders chosen by
 * position % 9, and forward clicks to the ItemClickListener with that position; ad cells render
 * through mExpressAd and drop any click listener.
 */
package com.quateno.activity.wallpager.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.common.android.library_common.util_common.ClickUtil;
import com.common.android.library_common.util_common.screen.ScreenUtil;
import com.common.android.library_common.util_common.drawable.ShapeDrawableUtil;
import com.common.android.library_common.util_ui.AC_Base;
import com.common.android.library_imageloader.ImageLoaderManager;
import com.quateno.bean.wallpager.BN_Wallpager;
import com.quateno.listener.ItemClickListener;
import com.quateno.project.R;
import com.quateno.ttldx.base.BaseTAdapter;

import java.util.List;

public class AD_Avator_List extends BaseTAdapter<BN_Wallpager> {
    protected ItemClickListener itemClickListener;
    private AC_Base activity;
    // 占位图
    protected int[] placeholderIcons = {R.drawable.icon_wallpager_default_1, R.drawable.icon_wallpager_default_2, R.drawable.icon_wallpager_default_3,
            R.drawable.icon_wallpager_default_4, R.drawable.icon_wallpager_default_5, R.drawable.icon_wallpager_default_6,
            R.drawable.icon_wallpager_default_7, R.drawable.icon_wallpager_default_8, R.drawable.icon_wallpager_default_9};

    public AD_Avator_List(AC_Base activity, @Nullable List<BN_Wallpager> wallpagers, ItemClickListener listener) {
        super(activity, wallpagers, R.layout.item_wallpager_category);
        this.activity = activity;
        this.itemClickListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_wallpager_category;
    }

    @Override
    protected void bindItem(BaseViewHolder helper, BN_Wallpager data) {
        RelativeLayout rootView = helper.getView(R.id.rl_root);
        if (data.mExpressAd != null || data.mDrawVideoAd != null) {
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            // The cast requires the RecyclerView to use a GridLayoutManager, whose children carry
            // GridLayoutManager.LayoutParams.
            GridLayoutManager.LayoutParams rootLayoutParams = (GridLayoutManager.LayoutParams) layoutParams;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            rootLayoutParams.height = height;
            rootView.setLayoutParams(rootLayoutParams);

        }else {
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            GridLayoutManager.LayoutParams rootLayoutParams = (GridLayoutManager.LayoutParams) layoutParams;
            // At 1080 px and density 3: (int)(1080 - 84) = 996, and 996 / 3 = 332 px; the int cast
            // applies before the division.
            int height = (int) (ScreenUtil.getScreenWidth(activity) - ScreenUtil.getDensity(activity) * 28) / 3;
            rootLayoutParams.height = height;
            rootView.setLayoutParams(rootLayoutParams);
        }

        RelativeLayout rlContent = helper.getView(R.id.rl_content);
        RelativeLayout frame_ad_container = helper.getView(R.id.frame_ad_container);
        RelativeLayout rlAd = helper.getView(R.id.rl_ad);
        // Cleared on every bind because a recycled holder may still hold the ad view of an earlier
        // item.
        rlAd.removeAllViews();
        // 广告
        if (data.mExpressAd != null) {
            rlContent.setVisibility(View.GONE);
            frame_ad_container.setVisibility(View.VISIBLE);
            data.mExpressAd.show(rlAd);
            // 复用的格子可能还带着图片格的点击事件
            helper.itemView.setOnClickListener(null);
        } else {
            // Items without mExpressAd are bound here as thumbnails, including items that only
            // carry mDrawVideoAd and so got the wrap-content height above.
            rlContent.setVisibility(View.VISIBLE);
            frame_ad_container.setVisibility(View.GONE);
            // indexOf is a linear equality search, so equal items share the first match's
            // position; position 10 picks placeholder 10 % 9 = 1, the second icon.
            int position = getData().indexOf(data);
            ImageView iv = helper.getView(R.id.iv_cover);
            TextView tv_dyamaic = helper.getView(R.id.tv_dyamaic);
            TextView tv_recommend = helper.getView(R.id.tv_recommend);
            tv_recommend.setVisibility(View.GONE);
            // 图片
            ImageLoaderManager.getInstance().getLoader().loadImage(iv.getContext(), data.getSmallUrl(), iv, placeholderIcons[position % 9]);

            // 动态壁纸
            if (data.isDynamic()) {
                // Both branches hide the tag; dynamic items also get the rounded color_20
                // background.
                tv_dyamaic.setBackgroundDrawable(ShapeDrawableUtil.getShapeDrawable(activity, ShapeDrawableUtil.ShapeType.RECTANGLE, activity.getResources().getColor(R.color.color_20), activity.getResources().getColor(R.color.color_20), 0, 8));
                // 动态不显示
                tv_dyamaic.setVisibility(View.GONE);
            } else {
                tv_dyamaic.setVisibility(View.GONE);
            }

            // 设置点击事件
            helper.itemView.setOnClickListener(view -> {
                // The position used here was captured at bind time, so it reflects the list as it
                // was when this cell was last bound; a null itemClickListener makes the click do
                // nothing.
                if (ClickUtil.canClick()) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(rootView, position);
                    }
                }
            });
        }
    }
}
