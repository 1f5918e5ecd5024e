/*
 * Pager adapter that creates one FG_Avator_List fragment per category, passing its index, value,
 * category name and enableFlag. setCategories replaces the list in place and refreshes the pager.
 * Because getItemPosition always answers POSITION_NONE, that refresh discards every existing page
 * and rebuilds the pages from the new list.
 */
package com.quateno.activity.wallpager.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quateno.activity.wallpager.FG_Avator_List;
import com.quateno.bean.wallpager.BN_Wallpager_Category;

import java.util.ArrayList;
import java.util.List;

/**
 *    头像页面视图采用 ViewPager + Fragment 配合显示， 此类为 ViewPager 适配器
 *
 */

public class AD_Avator_Page extends FragmentStatePagerAdapter {

    /** 上下文 */
    private Context context;
    /** 分类列表 */
    private List<BN_Wallpager_Category> categories;

    /**
     * Passed unchanged to every fragment that getItem creates.
     */
    protected boolean enableFlag;

    public AD_Avator_Page(FragmentActivity activity, FragmentManager manager, boolean enableFlag) {
        super(manager);
        this.context = activity;
        categories = new ArrayList<>();
        this.enableFlag = enableFlag;
    }

    /**
     * 设置分类
     * 注意：重置分类列表 adapter 数据内容需要调用 adapter.notifyDataSetChanged();
     */
    public void setCategories(List<BN_Wallpager_Category> channels) {
        // A null list is ignored and keeps the current pages; an empty list removes all pages.
        if (channels != null) {
            categories.clear();
            categories.addAll(channels);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Fragment getItem(int position) {
        BN_Wallpager_Category channel = categories.get(position);
        return FG_Avator_List.newInstance(position, channel.getValue(), channel.getCategory(), enableFlag);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getCategory();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
