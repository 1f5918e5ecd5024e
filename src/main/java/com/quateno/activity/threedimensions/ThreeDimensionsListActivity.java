/*
 * Shows 3D wallpapers in a two-column grid, fetched page by page from the "3d_default" list with 6
 * items per page. page always holds the next page to request. Refresh resets it to 1, and load
 * more requests it unchanged. showWallpapers replaces or appends items, then either advances page
 * or turns off load more once the total count is reached. Tapping an item opens the detail screen,
 * passing the wallpaper as the "wallpaperEntity" extra.
 */
package com.quateno.activity.threedimensions;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.main.ApiClient;

import com.common.android.library_common.application.BaseApplication;
import com.common.android.library_common.callback.HttpCallback;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.ToastUtil;
import com.quateno.activity.AC_Main_Base;
import com.quateno.activity.threedimensions.adapter.ThreeDimensionsAdapter;
import com.quateno.bean.wallpager.BN_Wallpager;
import com.quateno.bean.wallpager.BN_WallpagerBody;
import com.quateno.customview.GridSpacingItemDecoration;
import com.quateno.project.R;
import com.quateno.utils.ListUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class ThreeDimensionsListActivity extends AC_Main_Base implements OnRefreshLoadMoreListener {

    private ThreeDimensionsAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Starts at 1. It is advanced only after a successful load that still leaves items unfetched.
     */
    private int page = 1;
    private List<BN_Wallpager> wallpapers = new ArrayList<>();

    private void loadWallpapers() {
        // The page size is 6. The false flag and lifecycleSubject are passed to the API client as
        // they are.
        ApiClient.getWallpaperList(this, "3d_default", page,6,
                new HttpCallback<BN_WallpagerBody>(this) {
                    @Override
                    protected void onSuccess(BN_WallpagerBody wallpaperBody) {
                        showWallpapers(wallpaperBody);
                    }

                    @Override
                    protected void onError(BN_Exception exception) {
                        ToastUtil.show(BaseApplication.getContext(), exception.getErrorDesc());
                        // Both are finished with false because either a refresh or a load-more
                        // gesture may be pending.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                }, false, lifecycleSubject);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadWallpapers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_three_dimensions_list);
        com.gyf.immersionbar.ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.color_f8f8f8)
                .fitsSystemWindows(true)
                .navigationBarDarkIcon(true)
                .init();
        findViewById(R.id.backIv).setOnClickListener(v -> finish());
        refreshLayout = findViewById(R.id.threeDimensionsSrl);
        recyclerView = findViewById(R.id.threeDimensionsRv);
        // Refresh and load more stay off until the first successful load turns them on in
        // showWallpapers.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new ThreeDimensionsAdapter(R.layout.adapter_three_dimensions, wallpapers);
        recyclerView.setAdapter(adapter);
        // Prevents adding the spacing decoration a second time.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2,
                    (int) getResources().getDimension(R.dimen.dp_10), true));
        }
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // The outer field is needed because the lambda parameter with the same name shadows
            // it.
            BN_Wallpager data = this.adapter.getItem(position);
            if (data == null) {
                return;
            }

            Intent intent = new Intent(this, ThreeDimensionsDetailActivity.class);
            intent.putExtra("wallpaperEntity", data);
            startActivity(intent);
        });
        loadWallpapers();
    }

    protected void showWallpapers(BN_WallpagerBody wallpaperBody) {
        List<BN_Wallpager> newData = wallpaperBody.getList();
        // With an empty list, the results are appended whatever the page number, and an empty or
        // null page is skipped.
        if (adapter.getItemCount() == 0) {
            if (!ListUtil.isEmpty(newData)) {
                adapter.addData(newData);
            }
        } else {
            // Page 1 with items already present means a refresh, so the current list is replaced
            // instead of extended.
            if (page == 1) {
                adapter.setList(newData);
            } else {
                adapter.addData(newData);
            }
        }
        // Example with totalCount 14: after page 1 there are 6 items, so page becomes 2. After
        // page 2 there are 12, so page becomes 3. After page 3 there are 14, so load more is
        // turned off.
        if (adapter.getItemCount() >= wallpaperBody.totalCount) {
            refreshLayout.setEnableLoadMore(false);
        } else {
            page++;
            //增加加载更多
            refreshLayout.setEnableLoadMore(true);
        }
        refreshLayout.setEnableRefresh(true);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting to 1 makes showWallpapers replace the list instead of appending to it.
        page = 1;
        loadWallpapers();
    }

}
