/*
 * Builds a page with a toolbar, a row of text tabs and a ViewPager whose pages and titles come
 * from an AD_Collect_Page. Tabs and pager stay in step in both directions: tapping a tab moves the
 * pager, and every page change calls selectTab to recolour the tabs. A subclass can override
 * initAdapter to supply another adapter and keep the rest.
 */
package com.quateno.activity.wallpager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.common.android.library_common.util_common.RefreshHelper;
import com.quateno.activity.FG_BtBase;
import com.quateno.activity.my.adapter.AD_Collect_Page;
import com.quateno.bean.eventtypes.ET_HomeSpecialLogic;
import com.quateno.project.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的收藏：标题栏 + 类型标签 + ViewPager（每个类型一个壁纸列表）。
 * FG_DownHomePage 换用下载记录的适配器复用本页。
 */
public class FG_CollectHomePage extends FG_BtBase {

    /** 本页的数据分类（交给适配器的 refreshCategory） */
    public static final int INT_HOST_DATA_CATEGORY = 1;

    protected Toolbar mToolbar;
    protected ViewPager mViewPager;
    protected LinearLayout mTabLayout;
    protected AD_Collect_Page mAdapter;

    /**
     * Called once from onCreateView, before setAdapter and resetView. An override must set
     * mAdapter, because resetView and reloadData use it without a null check.
     */
    protected void initAdapter() {
        mAdapter = new AD_Collect_Page(getActivity(), getChildFragmentManager(), INT_HOST_DATA_CATEGORY);
    }

    /**
     * 重新加载分类并回到第一页
     */
    protected void reloadData() {
        RefreshHelper.reset();
        hideNoNetworkUI();
        resetView();
        mAdapter.refreshCategory(INT_HOST_DATA_CATEGORY);
        // resetView highlighted whatever page was current before the reload. Moving to page 0
        // fires onPageSelected, which then highlights the first tab; if the pager was already on
        // 0, that tab is already the highlighted one.
        mViewPager.setCurrentItem(0, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View content = inflater.inflate(R.layout.fg_collect_home_page, container, false);
        mToolbar = content.findViewById(R.id.tb_collect_head);
        mToolbar.setTitle("我的收藏");
        mToolbar.setNavigationIcon(R.drawable.icon_back);
        mToolbar.setNavigationOnClickListener(v -> finishActivity());
        mTabLayout = content.findViewById(R.id.ll_collect_tabs);
        mViewPager = content.findViewById(R.id.vp_collect_page);
        initAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        resetView();
        return addChildView(content, "");
    }

    /**
     * 按适配器的页面重建标签，选中第一个
     */
    protected void resetView() {
        mTabLayout.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int index = i;
            // Inflated with the tab row as parent for its layout params but not attached, then
            // added explicitly. selectTab casts every child to TextView, so only these tabs may go
            // into mTabLayout.
            TextView tab = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_collect_tab, mTabLayout, false);
            tab.setText(mAdapter.getPageTitle(i));
            // index is a final copy of i, so each listener keeps its own page. Moving the pager
            // fires onPageSelected, which recolours the tabs.
            tab.setOnClickListener(v -> mViewPager.setCurrentItem(index, true));
            mTabLayout.addView(tab);
        }
        selectTab(mViewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            tab.setSelected(i == position);
            // Only the tab at position is selected and coloured color_fe4660; all the others get
            // color_666666. A position past the last tab leaves no tab selected.
            tab.setTextColor(ContextCompat.getColor(tab.getContext(), i == position ? R.color.color_fe4660 : R.color.color_666666));
        }
    }

    @Override
    protected void setNoWorkListener() {
        super.setNoWorkListener();
        // The reload runs after the base class's own handling and rebuilds the tabs before asking
        // the adapter for fresh categories.
        reloadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_HomeSpecialLogic event) {
        // 首页切换顶部分类时关闭本页
        if (event.taskId == ET_HomeSpecialLogic.TASKID_CHANGE_TOP_TAB) {
            finishActivity();
        }
    }
}
