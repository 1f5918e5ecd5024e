/*
 * Reuses the collection pager's static and dynamic tabs, but overrides getSource() so that each
 * page lists download records instead of collections.
 */
package com.quateno.activity.my.adapter;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.quateno.activity.my.FG_Mine_Wallpager_List;

/**
 * 我的下载：与收藏同样按类型分页，数据取自下载记录
 */
public class AD_Down_Page extends AD_Collect_Page {

    public AD_Down_Page(Context context, FragmentManager manager, int hostCategory) {
        super(context, manager, hostCategory);
    }

    @Override
    protected int getSource() {
        return FG_Mine_Wallpager_List.SOURCE_DOWNLOAD;
    }
}
