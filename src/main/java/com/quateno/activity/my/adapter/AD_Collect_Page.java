/*
 * Supplies the tab pages of the collection screen; each position becomes an FG_Mine_Wallpager_List
 * for one wallpaper type. The data source comes from getSource(), so a subclass can change the
 * data while keeping the same tabs. titles and types are filled together, so position i always
 * pairs the i-th title with the i-th type.
 */
package com.quateno.activity.my.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quateno.activity.my.FG_Mine_Wallpager_List;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏：按壁纸类型分页（静态 / 动态），每页一个 FG_Mine_Wallpager_List
 */
public class AD_Collect_Page extends FragmentStatePagerAdapter {

    /** 页面标题与对应的分类类型 */
    protected final List<String> titles = new ArrayList<>();
    protected final List<String> types = new ArrayList<>();
    protected final Context context;

    public AD_Collect_Page(Context context, FragmentManager manager, int hostCategory) {
        super(manager);
        this.context = context;
        refreshCategory(hostCategory);
    }

    /**
     * 重建分类页（hostCategory 为宿主页面的数据分类，目前所有宿主都是静态 + 动态两页）
     */
    public void refreshCategory(int hostCategory) {
        // hostCategory is not read here; the two lists are always rebuilt as the same static and
        // dynamic pages.
        titles.clear();
        types.clear();
        titles.add("静态壁纸");
        types.add("image_static_category");
        titles.add("动态壁纸");
        types.add("image_dynamic_category");
        notifyDataSetChanged();
    }

    /**
     * 列表的数据来源，见 FG_Mine_Wallpager_List.SOURCE_*
     */
    protected int getSource() {
        return FG_Mine_Wallpager_List.SOURCE_COLLECT;
    }

    @Override
    public Fragment getItem(int position) {
        return FG_Mine_Wallpager_List.newInstance(getSource(), types.get(position));
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager recreate every page after notifyDataSetChanged,
        // so no page built for an old type is kept.
        return POSITION_NONE;
    }
}
