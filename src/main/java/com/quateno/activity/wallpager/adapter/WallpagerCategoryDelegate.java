/*
 * Supplies the category list's row layout and creates one VH_WallpagerCategory_List per row for
 * the shared BaseItemAdapter.
 */
package com.quateno.activity.wallpager.adapter;

import android.content.Context;

import com.common.android.library_common.fragment.adapter.BaseItemAdapter;
import com.common.android.library_common.fragment.adapter.BaseItemViewHolder;
import com.quateno.bean.wallpager.BN_Wallpager_Category;
import com.quateno.project.R;

/**
 * 壁纸分类列表适配器
 */
public class WallpagerCategoryDelegate extends BaseItemAdapter<BN_Wallpager_Category> {
    /**
     * Holds only the most recently created holder, overwritten on each createViewHolder call.
     */
    VH_WallpagerCategory_List viewHolder;

    public WallpagerCategoryDelegate(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_video_category_list;
    }

    @Override
    protected BaseItemViewHolder createViewHolder(Context context) {
        viewHolder = new VH_WallpagerCategory_List(context);
        return viewHolder;
    }
}
