/*
 * Binds each BN_Wallpager to one grid or list item. The tag icon appears only for dynamic items,
 * and the item's small image loads with rounded corners into the float image view.
 */
package com.quateno.activity.decorate.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.common.android.library_imageloader.ImageLoaderManager;
import com.common.android.library_imageloader.transform.RoundedCornersTransform;
import com.quateno.bean.wallpager.BN_Wallpager;
import com.quateno.project.R;

import java.util.List;

public class DecorateAdapter extends BaseQuickAdapter<BN_Wallpager, BaseViewHolder> {


    public DecorateAdapter(int layoutResId, @Nullable List<BN_Wallpager> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BN_Wallpager item) {

        ImageView floatIv = helper.getView(R.id.floatIv);
        ImageView tagIv = helper.getView(R.id.tagIv);

        // Both branches set visibility because recycled holders keep the last item's state; a
        // static item shown in a reused view would otherwise keep the tag.
        if (item.isDynamic()) {
            tagIv.setVisibility(View.VISIBLE);
        } else {
            tagIv.setVisibility(View.GONE);
        }

        // Loads getSmallUrl() with icon_wallpager_default_8 as the placeholder and rounds all four
        // corners with the value 10.
        ImageLoaderManager.getInstance().getLoader().displayRoundedImage(floatIv.getContext(), item.getSmallUrl(), floatIv, R.drawable.icon_wallpager_default_8, 10, RoundedCornersTransform.CornerType.ALL);

    }
}
