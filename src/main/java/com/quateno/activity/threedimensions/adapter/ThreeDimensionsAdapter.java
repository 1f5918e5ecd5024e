/*
 * Shows each wallpaper of a list as one grid cell: BaseQuickAdapter inflates the layout id passed
 * to the constructor and calls convert once for each item it binds.
 */
package com.quateno.activity.threedimensions.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.common.android.library_imageloader.ImageLoaderManager;
import com.common.android.library_imageloader.transform.RoundedCornersTransform;
import com.quateno.bean.wallpager.BN_Wallpager;
import com.quateno.project.R;

import java.util.List;

/**
 * Grid of 3D wallpapers: each cell shows the small preview with rounded corners.
 */
public class ThreeDimensionsAdapter extends BaseQuickAdapter<BN_Wallpager, BaseViewHolder> {

    public ThreeDimensionsAdapter(int layoutResId, @Nullable List<BN_Wallpager> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BN_Wallpager item) {
        ImageView coverIv = helper.getView(R.id.threeDimensionsCoverIv);
        // Loads the item's small preview URL into the cover with all four corners rounded by 10,
        // showing icon_wallpager_default_8 as the default image, and takes the context from the
        // view itself.
        ImageLoaderManager.getInstance().getLoader().displayRoundedImage(coverIv.getContext(), item.getSmallUrl(), coverIv,
                R.drawable.icon_wallpager_default_8, 10, RoundedCornersTransform.CornerType.ALL);
    }
}
