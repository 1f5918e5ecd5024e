/*
 * Reuses the parent's paged wallpaper grid and replaces only two things: the cell adapter and the
 * detail page a tap opens.
 */
package com.quateno.activity.wallpager;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.common.android.library_common.util_ui.AC_Base;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.quateno.activity.wallpager.adapter.AD_Avator_List;
import com.quateno.bean.wallpager.BN_Wallpager;
import com.quateno.ttldx.base.BaseTAdapter;

/**
 * One avatar category of the home tab: the wallpaper grid's paging, refresh and load more, with
 * square cells (AD_Avator_List). A tap stores the loaded list in SP "sugarBean" under
 * Constants.KEY_WALLPAPER_LIST and opens FG_Avator_Detail_Recycle at that item.
 */
public class FG_Avator_List extends FG_Wallpager_List_2 {

    public static Fragment newInstance(int position, String value, String category, boolean enableRefresh) {
        // withArguments comes from the parent and stores the four values under the keys that the
        // parent's onCreate reads back.
        return withArguments(new FG_Avator_List(), position, value, category, enableRefresh);
    }

    @Override
    protected BaseTAdapter<BN_Wallpager> createAdapter() {
        return new AD_Avator_List((AC_Base) getActivity(), wallpagers, (v, position) -> openDetail(position));
    }

    @Override
    protected Intent detailIntent(int position) {
        Intent intent = AC_ContainFGBase.createIntent(getActivity(), FG_Avator_Detail_Recycle.class.getName(), "");
        // Unlike the parent's intent, this one also passes the category name, along with the
        // position, the page after the last one loaded and the category value.
        intent.putExtras(FG_Avator_Detail_Recycle.buildArguments(position, nextPage, categoryValue, categoryName));
        return intent;
    }
}
