/*
 * Renders one wallpaper category as a pill-shaped TextView whose background and text colors depend
 * on the category's selected flag. bindData rebuilds the drawable on every bind, so a recycled
 * holder always reflects the current item.
 */
package com.quateno.activity.wallpager.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import butterknife.BindView;

import com.common.android.library_common.fragment.adapter.BaseItemViewHolder;
import com.common.android.library_common.util_common.drawable.ShapeDrawableUtil;
import com.quateno.bean.wallpager.BN_Wallpager_Category;
import com.quateno.project.R;

/**
 * 壁纸分类列表 ViewHolder
 */
public class VH_WallpagerCategory_List extends BaseItemViewHolder<BN_Wallpager_Category> {
    /**
     * Bound by ButterKnife, which is why the field is not private.
     */
    @BindView(R.id.tv_category)
    TextView tv_category;

    private Context context;

    public VH_WallpagerCategory_List(Context context) {
        this.context = context;
    }

    @Override
    public void bindData(int pos, BN_Wallpager_Category category) {
        // Selected uses color_06_26 and color_06 for the shape and color_06 for text. Unselected
        // uses color_05 and color_04 with color_01 text. The numeric arguments 1 and 18 are the
        // same in both.
        if (category.isSelected()) {
            GradientDrawable stateNormalDrawable = ShapeDrawableUtil.createDrawable(context,
                    ShapeDrawableUtil.Shape.RECTANGLE, context.getResources().getColor(R.color.color_06_26), context.getResources().getColor(R.color.color_06), 1, 18);
            tv_category.setBackgroundDrawable(stateNormalDrawable);
            tv_category.setTextColor(context.getResources().getColor(R.color.color_06));
        } else {
            GradientDrawable stateNormalDrawable = ShapeDrawableUtil.createDrawable(context,
                    ShapeDrawableUtil.Shape.RECTANGLE, context.getResources().getColor(R.color.color_05), context.getResources().getColor(R.color.color_04), 1, 18);
            tv_category.setBackgroundDrawable(stateNormalDrawable);
            tv_category.setTextColor(context.getResources().getColor(R.color.color_01));
        }
        tv_category.setText(category.getCategory());
    }
}
