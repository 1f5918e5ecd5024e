/*
 * Lists wallpapers in a two-column grid, fetched page by page at ten per request, and opens
 * DecorateDetailActivity with the tapped BN_Wallpager as the "wallpaperEntity" extra. loadData
 * requests the page held in pageIndex. showWallpapers merges the result into the adapter, advances
 * pageIndex and turns load-more on or off by comparing against totalCount. Pull-to-refresh resets
 * pageIndex to 1 before loading, and both gestures stay disabled until the first page arrives.
 */
package com.quateno.activity.decorate;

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
import com.gyf.immersionbar.ImmersionBar;
import com.quateno.activity.AC_Main_Base;
import com.quateno.activity.decorate.adapter.DecorateAdapter;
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

public class DecorateListActivity extends AC_Main_Base implements OnRefreshLoadMoreListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DecorateAdapter adapter;
    /**
     * Number of the next page to request, starting at 1; it is advanced only in showWallpapers,
     * after a page that still leaves items to fetch.
     */
    private int pageIndex = 1;
    private List<BN_Wallpager> wallpapers = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decorate_list);
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.white).navigationBarColor(R.color.color_f8f8f8).fitsSystemWindows(true).navigationBarDarkIcon(true).init();

        findViewById(R.id.backIv).setOnClickListener(view -> finish());
        findViewById(R.id.menuIv).setOnClickListener(view -> {
            Intent intent = new Intent(this, DecoratePermissionActivity.class);
            intent.putExtra("from", 1);
            startActivity(intent);
        });
        refreshLayout = findViewById(R.id.decorateListSrl);
        recyclerView = findViewById(R.id.decorateListRv);

        // Both gestures stay off until the first successful load enables them in showWallpapers,
        // so neither can start before data exists.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new DecorateAdapter(R.layout.adapter_decorate, wallpapers);
        recyclerView.setAdapter(adapter);

        // The guard keeps the spacing decoration from being added a second time.
        if (recyclerView.getItemDecorationCount() == 0) {
            int spacing = (int) getResources().getDimension(R.dimen.dp_10);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, spacing, true));
        }

        adapter.setOnItemClickListener((adapter1, view, position) -> {
            BN_Wallpager bn_wallpaper = adapter.getItem(position);
            if (bn_wallpaper == null) return;
            Intent intent = new Intent(this, DecorateDetailActivity.class);
            intent.putExtra("wallpaperEntity", bn_wallpaper);
            startActivity(intent);
        });
        loadData();
    }


    /**
     * 分页获取壁纸列表
     */
    private void loadData() {
        // Requests ten items per page. On error a toast is shown, the pull or load-more state is
        // finished and pageIndex is unchanged, so the next load asks for the same page.
        ApiClient.getWallpaperList(this,
                "pf_default",
                pageIndex, 10, new HttpCallback<BN_WallpagerBody>(this) {
                    @Override
                    protected void onSuccess(BN_WallpagerBody bnBody) {
                        showWallpapers(bnBody);
                    }

                    @Override
                    protected void onError(BN_Exception e) {
                        ToastUtil.show(BaseApplication.getContext(), e.getErrorDesc());
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                }, false, requestScope);
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        //上拉加载
        loadData();
    }


    /**
     * Merges a page into the adapter. An empty adapter is appended to; with data present, page 1
     * replaces the list (an empty page 1 keeps the old items) and later pages are appended.
     * Example with totalCount 25: the pages bring the count to 10, 20 and 25, pageIndex goes to 2,
     * then 3, then stays at 3, and load-more is turned off after the third page.
     */
    protected void showWallpapers(BN_WallpagerBody entity) {
        List<BN_Wallpager> items = entity.getList();
        if (adapter.getItemCount() == 0) {
            if (!ListUtil.isEmpty(items)) {
                adapter.addData(items);
            }
        } else {
            if (pageIndex == 1) {
                if (!ListUtil.isEmpty(items)) {
                    adapter.setList(items);
                }
            } else {
                adapter.addData(items);
            }
        }

        if (adapter.getItemCount() >= entity.totalCount) {
            this.refreshLayout.setEnableLoadMore(false);
        } else {
            pageIndex++;
            this.refreshLayout.setEnableLoadMore(true);
        }

        // Refresh is enabled from the first successful page on, and both finish calls end
        // whichever gesture started this load.
        this.refreshLayout.setEnableRefresh(true);
        this.refreshLayout.finishRefresh();
        this.refreshLayout.finishLoadMore();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        //下拉刷新
        pageIndex = 1;
        loadData();
    }
}
