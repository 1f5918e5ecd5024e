/*
 * Binds one BN_Guestion to the tv_title view: its value becomes the text, and its select flag
 * picks which rectangle background ShapeDrawableUtil builds. tv_title is filled by the ButterKnife
 * binding, so that binding must have run before bindData.
 */
package com.quateno.activity.home.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import butterknife.BindView;

import com.common.android.library_common.fragment.adapter.BaseItemViewHolder;
import com.common.android.library_common.util_common.drawable.ShapeDrawableUtil;
import com.quateno.bean.my.BN_Guestion;
import com.quateno.project.R;

public class VH_Guestion_Grid extends BaseItemViewHolder<BN_Guestion> {

    @BindView(R.id.tv_title)
    TextView tv_title;

    /**
     * Kept from the constructor to resolve colors and build the shape drawables in bindData.
     */
    private Context context;

    public VH_Guestion_Grid(Context context){
        this.context=context;
    }

    @Override
    public void bindData(int pos, BN_Guestion bean) {
        tv_title.setText(bean.getValue());
        // Selected items pass color_caeafe for both color arguments and others pass color_f1f1f1;
        // a new drawable is created on each bind.
        if(bean.isSelect()){
            GradientDrawable drawable = ShapeDrawableUtil.createShapeDrawable(context, ShapeDrawableUtil.Shape.RECTANGLE,context.getResources().getColor(R.color.color_caeafe),context.getResources().getColor(R.color.color_caeafe), 1, 5);
            tv_title.setBackgroundDrawable(drawable);
        }else{
            GradientDrawable drawable = ShapeDrawableUtil.createShapeDrawable(context, ShapeDrawableUtil.Shape.RECTANGLE,context.getResources().getColor(R.color.color_f1f1f1),context.getResources().getColor(R.color.color_f1f1f1), 1, 5);
            tv_title.setBackgroundDrawable(drawable);
        }
    }
}
