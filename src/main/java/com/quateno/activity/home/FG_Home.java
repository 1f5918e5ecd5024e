/*
 * Shows one of three top tabs. Each tab is backed by a category list that is fetched once from the
 * server and cached in categories by tab index. selectTopTab is the single entry point: tab
 * clicks, lazyLoad and the event all call it. It restyles the tabs, shows the static and dynamic
 * tabs in the shared wallpagerPager and the avatar tab in avatorPager, then either shows the
 * cached list or loads it. showCategories rebuilds the chip row and hands the list to the visible
 * pager's adapter. Chip taps and page swipes both lead to highlightCategory, so the highlighted
 * chip follows the current page. Nothing works until initView has run.
 */
package com.quateno.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.common.android.library_common.callback.HttpCallback;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.ToastUtil;
import com.quateno.activity.BaseFragment;
import com.quateno.activity.decorate.DecorateListActivity;
import com.quateno.activity.threedimensions.ThreeDimensionsListActivity;
import com.quateno.activity.wallpager.adapter.AD_Avator_Page;
import com.quateno.activity.wallpager.adapter.AD_Wallpager_Page;
import com.quateno.bean.eventtypes.ET_HomeSpecialLogic;
import com.quateno.bean.wallpager.BN_Wallpager_Category;
import com.quateno.project.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.api.main.ApiClient;

/**
 * Home tab: three top tabs (0 static wallpapers, 1 dynamic wallpapers, 2 avatars), each a row of
 * category chips over a pager of category grids (AD_Wallpager_Page / AD_Avator_Page). Categories
 * come from the server per tab. The two entries at the top right open the 3D wallpapers and the
 * chat backgrounds. ET_HomeSpecialLogic.TASKID_CHANGE_TOP_TAB switches the top tab.
 */
public class FG_Home extends BaseFragment {
    /**
     * These values index CATEGORY_TYPES, categories and topTabs alike, so all three must stay in
     * this order. The length of CATEGORY_TYPES sets the valid tab range.
     */
    public static final int TAB_STATIC = 0;
    public static final int TAB_DYNAMIC = 1;
    public static final int TAB_AVATOR = 2;
    /** 分类类型（服务器 wallPaper/categoryByType 的 type） */
    static final String[] CATEGORY_TYPES = {"image_static_category", "image_dynamic_category", "avatar"};

    private TextView[] topTabs;
    private LinearLayout categoryLayout;
    private ViewPager wallpagerPager;
    private ViewPager avatorPager;
    private AD_Wallpager_Page wallpagerPageAdapter;
    private AD_Avator_Page avatorPageAdapter;
    /**
     * Has one slot per tab. null means the tab has not been loaded yet; an empty list means it was
     * loaded and the server returned no categories.
     */
    private final List<List<BN_Wallpager_Category>> categories = new ArrayList<>();
    /**
     * Stays -1 until the first selection; lazyLoad treats that as TAB_STATIC.
     */
    private int currentTab = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedEventBus(true);
        // Pre-fills with nulls so that categories.get(tab) and set(tab, ...) work by index before
        // any response arrives.
        for (int i = 0; i < CATEGORY_TYPES.length; i++) {
            categories.add(null);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fg_home;
    }

    @Override
    public void initView(View rootView) {
        topTabs = new TextView[]{rootView.findViewById(R.id.tv_home_tab_static),
                rootView.findViewById(R.id.tv_home_tab_dynamic), rootView.findViewById(R.id.tv_home_tab_avator)};
        for (int i = 0; i < topTabs.length; i++) {
            final int tab = i;
            topTabs[i].setOnClickListener(v -> selectTopTab(tab));
        }
        categoryLayout = rootView.findViewById(R.id.ll_home_categories);
        wallpagerPager = rootView.findViewById(R.id.vp_home_wallpager);
        avatorPager = rootView.findViewById(R.id.vp_home_avator);
        wallpagerPageAdapter = new AD_Wallpager_Page(getActivity(), getChildFragmentManager(), true);
        avatorPageAdapter = new AD_Avator_Page(getActivity(), getChildFragmentManager(), true);
        wallpagerPager.setAdapter(wallpagerPageAdapter);
        avatorPager.setAdapter(avatorPageAdapter);
        // Both pagers share one listener; the position it receives is a page index, which matches
        // the chip index built by showCategories.
        ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                highlightCategory(position);
            }
        };
        wallpagerPager.addOnPageChangeListener(pageListener);
        avatorPager.addOnPageChangeListener(pageListener);
        rootView.findViewById(R.id.tv_home_entry_3d).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), ThreeDimensionsListActivity.class)));
        rootView.findViewById(R.id.tv_home_entry_decorate).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), DecorateListActivity.class)));
    }

    @Override
    public void lazyLoad() {
        // Reselects the last tab instead of resetting, so coming back to the page keeps the user's
        // tab.
        selectTopTab(currentTab < 0 ? TAB_STATIC : currentTab);
    }

    /** 切换顶部标签：显示对应分组的分类（首次切换时向服务器请求） */
    public void selectTopTab(int tab) {
        // topTabs is null before initView, so events that arrive earlier are ignored; out-of-range
        // tab numbers are dropped as well.
        if (tab < 0 || tab >= CATEGORY_TYPES.length || topTabs == null) {
            return;
        }
        currentTab = tab;
        for (int i = 0; i < topTabs.length; i++) {
            topTabs[i].setSelected(i == tab);
            topTabs[i].setTextColor(ContextCompat.getColor(topTabs[i].getContext(), i == tab ? R.color.color_01 : R.color.color_999999));
        }
        wallpagerPager.setVisibility(tab == TAB_AVATOR ? View.GONE : View.VISIBLE);
        avatorPager.setVisibility(tab == TAB_AVATOR ? View.VISIBLE : View.GONE);
        // The static and dynamic tabs share one pager and adapter, so even a cached tab must go
        // through showCategories to put its own list back into the adapter.
        List<BN_Wallpager_Category> list = categories.get(tab);
        if (list != null) {
            showCategories(tab, list);
        } else {
            loadCategories(tab);
        }
    }

    private void loadCategories(int tab) {
        ApiClient.getCategoriesByType(getActivity(), CATEGORY_TYPES[tab], new HttpCallback<List<BN_Wallpager_Category>>(getActivity()) {
            @Override
            protected void onSuccess(List<BN_Wallpager_Category> result) {
                // A null result is cached as an empty list, so the tab counts as loaded and is not
                // requested again.
                List<BN_Wallpager_Category> list = result == null ? new ArrayList<>() : result;
                categories.set(tab, list);
                // The response may come back after the user has switched tabs. The list is cached
                // either way, but it is drawn only if this tab is still current; otherwise it
                // would replace the other tab's chips.
                if (currentTab == tab) {
                    showCategories(tab, list);
                }
            }

            @Override
            protected void onError(BN_Exception e) {
                // The slot stays null, so the next selection of this tab sends the request again;
                // getActivity() can be null if the fragment has already detached.
                if (getActivity() != null) {
                    ToastUtil.show(getActivity(), e.getErrorDesc());
                }
            }
        }, false, mLifeCycleEvents);
    }

    private void showCategories(int tab, List<BN_Wallpager_Category> list) {
        if (categoryLayout == null) {
            return;
        }
        // Each chip's click lambda captures this pager, so a chip always moves the pager that was
        // current when the chip was built.
        ViewPager pager = tab == TAB_AVATOR ? avatorPager : wallpagerPager;
        if (tab == TAB_AVATOR) {
            avatorPageAdapter.setCategories(list);
        } else {
            wallpagerPageAdapter.setCategories(list);
        }
        // Chips are rebuilt from scratch each time, so a chip's child index equals its category
        // and page index, which highlightCategory relies on.
        categoryLayout.removeAllViews();
        int padding = getResources().getDimensionPixelSize(R.dimen.dp_10);
        for (int i = 0; i < list.size(); i++) {
            final int index = i;
            TextView chip = new TextView(categoryLayout.getContext());
            chip.setText(list.get(i).getCategory());
            chip.setGravity(Gravity.CENTER);
            chip.setPadding(padding, padding / 2, padding, padding / 2);
            chip.setOnClickListener(v -> pager.setCurrentItem(index));
            categoryLayout.addView(chip);
        }
        // Jumps to the first page without animation; highlightCategory is also called directly so
        // the chips are styled even if no page change is reported.
        pager.setCurrentItem(0, false);
        highlightCategory(0);
    }

    private void highlightCategory(int position) {
        if (categoryLayout == null) {
            return;
        }
        for (int i = 0; i < categoryLayout.getChildCount(); i++) {
            // The cast holds only because showCategories adds nothing but TextViews to this
            // layout.
            TextView chip = (TextView) categoryLayout.getChildAt(i);
            chip.setSelected(i == position);
            chip.setTextColor(ContextCompat.getColor(chip.getContext(), i == position ? R.color.color_fe4662 : R.color.color_01));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_HomeSpecialLogic event) {
        // Other task ids of this event type are ignored here; a pos outside 0..2 is dropped by
        // selectTopTab.
        if (event.taskId == ET_HomeSpecialLogic.TASKID_CHANGE_TOP_TAB) {
            selectTopTab(event.pos);
        }
    }
}
