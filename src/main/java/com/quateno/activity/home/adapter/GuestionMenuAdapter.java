/*
 * Feeds BN_Guestion items to the shared BaseItemAdapter, inflating item_guestion_menu for each row
 * and binding it through VH_Guestion_Grid.
 */
package com.quateno.activity.home.adapter;

import android.content.Context;

import com.common.android.library_common.fragment.adapter.BaseItemAdapter;
import com.common.android.library_common.fragment.adapter.BaseItemViewHolder;
import com.quateno.bean.my.BN_Guestion;
import com.quateno.project.R;

//菜单

public class GuestionMenuAdapter extends BaseItemAdapter<BN_Guestion> {

    /**
     * Refers to the holder made by the latest createViewHolder call; each call replaces it.
     */
    VH_Guestion_Grid viewHolder;

    public GuestionMenuAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseItemViewHolder createViewHolder(Context context) {
        viewHolder = new VH_Guestion_Grid(context);
        return viewHolder;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_guestion_menu;
    }


}
