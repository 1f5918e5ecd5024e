/*
 * Binds each wallpaper grid cell either as an express ad or as a thumbnail. Rows holding
 * mExpressAd or mDrawVideoAd wrap their content. Other rows get a fixed height derived from a
 * third of the screen width less 20dp. The ad slot is then cleared and one of two mutually
 * exclusive containers is shown. Thumbnail cells load getSmallUrl() with one of nine placeholders
 * chosen by position % 9, and forward clicks to the ItemClickListener with the cell's list
 * position; ad cells render through mExpressAd.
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

public class AD_Wallpager_List extends BaseTAdapter<BN_Wallpager> {
    protected ItemClickListener itemClickListener;
    private AC_Base activity;
    private int selectedPosition = -1;
    // 占位图
    protected int[] placeholderIcons = {R.drawable.icon_wallpager_default_1, R.drawable.icon_wallpager_default_2, R.drawable.icon_wallpager_default_3,
        R.drawable.icon_wallpager_default_4, R.drawable.icon_wallpager_default_5, R.drawable.icon_wallpager_default_6,
        R.drawable.icon_wallpager_default_7, R.drawable.icon_wallpager_default_8, R.drawable.icon_wallpager_default_9};

    public AD_Wallpager_List(AC_Base activity, @Nullable List<BN_Wallpager> wallpagers, ItemClickListener listener) {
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
            // The cast requires the RecyclerView to use a GridLayoutManager.
            GridLayoutManager.LayoutParams rootLayoutParams = (GridLayoutManager.LayoutParams) layoutParams;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            rootLayoutParams.height = height;
            rootView.setLayoutParams(rootLayoutParams);

        }else {
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            GridLayoutManager.LayoutParams rootLayoutParams = (GridLayoutManager.LayoutParams) layoutParams;
            // The column width: screen width minus 20dp, divided by 3.
            // At 1080 px and density 3 that is (1080 - 60) / 3 = 340 px.
            int columnWidth = (int) (ScreenUtil.getScreenWidth(activity) - ScreenUtil.getDensity(activity) * 20) / 3;
            // Dividing by 0.5625 makes the cell 16/9 times as tall as it is wide: 340 / 0.5625 =
            // 604.4, truncated to 604 px.
            rootLayoutParams.height = (int) (columnWidth / 0.5625);
            rootView.setLayoutParams(rootLayoutParams);
        }

        RelativeLayout rlContent = helper.getView(R.id.rl_content);
        RelativeLayout frame_ad_container = helper.getView(R.id.frame_ad_container);
        RelativeLayout rlAd = helper.getView(R.id.rl_ad);

        // Cleared on every bind because a recycled holder may still hold an ad view from an
        // earlier item.
        rlAd.removeAllViews();
        // 广告
        if (data.mExpressAd != null) {
            rlContent.setVisibility(View.GONE);
            frame_ad_container.setVisibility(View.VISIBLE);
            data.mExpressAd.show(rlAd);
        } else {
            // Items that only carry mDrawVideoAd also land here and are bound as thumbnails,
            // despite the wrap-content height set above.
            rlContent.setVisibility(View.VISIBLE);
            frame_ad_container.setVisibility(View.GONE);
            // indexOf is a linear equality search, so equal items get the first match's position;
            // that position picks the placeholder, and 10 % 9 = 1 selects the second icon.
            int position = getData().indexOf(data);
            ImageView iv = helper.getView(R.id.iv_cover);
            TextView tv_dyamaic = helper.getView(R.id.tv_dyamaic);
            TextView tv_recommend = helper.getView(R.id.tv_recommend);
            tv_recommend.setVisibility(View.GONE);
            // 图片
            ImageLoaderManager.getInstance().getLoader().loadImage(iv.getContext(), data.getSmallUrl(), iv, placeholderIcons[position % 9]);

            // 动态壁纸
            if (data.isDynamic()) {
                // Both branches hide the tag; dynamic items also receive the rounded color_20
                // background.
                tv_dyamaic.setBackgroundDrawable(ShapeDrawableUtil.getShapeDrawable(activity, ShapeDrawableUtil.ShapeType.RECTANGLE, activity.getResources().getColor(R.color.color_20), activity.getResources().getColor(R.color.color_20), 0, 8));
                // 动态不显示
                tv_dyamaic.setVisibility(View.GONE);
            } else {
                tv_dyamaic.setVisibility(View.GONE);
            }

            // 设置点击事件
            helper.itemView.setOnClickListener(view -> {
                // The click reports the position captured at bind time, and does nothing when
                // itemClickListener is null.
                if (ClickUtil.canClick()) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(rootView, position);
                    }
                }
            });

        }
    }

}
