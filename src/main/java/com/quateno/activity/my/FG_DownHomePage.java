/*
 * Shows the download list by reusing the collection home page fragment with a download pager
 * adapter put in its place. initAdapter provides AD_Down_Page, and reloadData later relies on that
 * type. reloadData resets the shared refresh state and the view, refreshes the adapter's category
 * and scrolls back to the first page. An EventBus subscription closes the activity when a top-tab
 * change event arrives.
 */
package com.quateno.activity.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.android.library_common.util_common.RefreshHelper;
import com.quateno.activity.my.adapter.AD_Down_Page;
import com.quateno.activity.wallpager.FG_CollectHomePage;
import com.quateno.bean.eventtypes.ET_HomeSpecialLogic;
import com.quateno.project.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * desc   : 下载列表
 */
public class FG_DownHomePage extends FG_CollectHomePage {

    @Override
    protected void initAdapter() {
        // mAdapter must hold an AD_Down_Page here, because reloadData casts it to that type to
        // call refreshCategory.
        mAdapter = new AD_Down_Page(getActivity(), getChildFragmentManager(), INT_HOST_DATA_CATEGORY);
    }

    @Override
    protected void reloadData() {
        // Refresh state is cleared before the views are reset and the adapter reloads, so the new
        // load does not inherit the previous load's state.
        RefreshHelper.reset();

        hideNoNetworkUI();
        resetView();

        ((AD_Down_Page) mAdapter).refreshCategory(INT_HOST_DATA_CATEGORY);
        // Passing true makes the pager scroll smoothly back to the first tab after the categories
        // are rebuilt.
        mViewPager.setCurrentItem(0, true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on event bus handling in the base fragment so that onEventMainThread below can
        // receive ET_HomeSpecialLogic events.
        setNeedEventBus(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // mToolbar is usable only after super.onCreateView has built the view, so
        // the title is set afterwards.
        mToolbar.setTitle(getResources().getString(R.string.my_hint_2));
        return view;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_HomeSpecialLogic event) {
        // Only TASKID_CHANGE_TOP_TAB is acted on; any other task id falls through the switch and
        // is ignored.
        switch (event.taskId) {
            case ET_HomeSpecialLogic.TASKID_CHANGE_TOP_TAB:
                finishActivity();
                break;
        }
    }
}
