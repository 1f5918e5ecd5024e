/*
 * Loads a category's wallpapers page by page into the wallpagers list and draws them in a
 * three-column grid. onCreateView finds the views, installs the adapter from createAdapter and
 * requests page 1. A successful load goes to showPage, which replaces the list on page 1, appends
 * to it on later pages, advances nextPage and keeps load more on only while the server reports
 * more items. Refresh and the retry hook request page 1 again, and load more requests nextPage.
 */
package com.quateno.activity.wallpager;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.android.library_common.application.BaseApplication;
import com.common.android.library_common.callback.HttpCallback;
import com.common.android.library_common.fragment.utils.Constants;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.SpUtil;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_ui.AC_Base;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.quateno.activity.FG_Tab;
import com.quateno.activity.wallpager.adapter.AD_Wallpager_List;
import com.quateno.ttldx.base.BaseTAdapter;
import com.quateno.bean.wallpager.BN_Wallpager;
import com.quateno.bean.wallpager.BN_WallpagerBody;
import com.quateno.project.R;
import com.quateno.utils.JsonUtil;
import com.quateno.utils.ListUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import app.api.main.ApiClient;

/**
 * One wallpaper category of the home tab: a 3-column grid (AD_Wallpager_List) paged from the
 * server, pull to refresh, load more. A tap stores the loaded list in SP "sugarBean" under
 * Constants.KEY_WALLPAPER_LIST and opens FG_Wallpager_Detail_Recycle at that item.
 */
public class FG_Wallpager_List_2 extends FG_Tab implements OnRefreshLoadMoreListener {
    protected static final String ARG_POSITION = "arg_position";
    protected static final String ARG_VALUE = "arg_value";
    protected static final String ARG_CATEGORY = "arg_category";
    protected static final String ARG_REFRESH = "arg_refresh";
    /** 每页数量（与详情页一致） */
    protected static final int PAGE_SIZE = 15;

    protected String categoryValue;
    protected String categoryName;
    /**
     * Defaults to true when only the refresh key is missing, but stays false if the fragment has
     * no arguments at all.
     */
    protected boolean refreshEnabled;
    protected SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected View emptyView;
    protected BaseTAdapter<BN_Wallpager> adapter;
    /**
     * The one list the adapter draws from and openDetail serializes. It is final and only changed
     * in place, so the adapter always sees the current items.
     */
    protected final List<BN_Wallpager> wallpagers = new ArrayList<>();
    /** 下一次请求的页码（从 1 开始） */
    protected int nextPage = 1;

    /**
     * @param position      index of the page in the home pager
     * @param value         category value sent to the server
     * @param category      category name
     * @param enableRefresh whether pull-to-refresh is on
     */
    public static Fragment newInstance(int position, String value, String category, boolean enableRefresh) {
        return withArguments(new FG_Wallpager_List_2(), position, value, category, enableRefresh);
    }

    /**
     * Subclasses' newInstance methods share this, so every one of them stores the same four keys
     * that onCreate reads.
     */
    protected static Fragment withArguments(Fragment fragment, int position, String value, String category, boolean enableRefresh) {
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putString(ARG_VALUE, value);
        args.putString(ARG_CATEGORY, category);
        args.putBoolean(ARG_REFRESH, enableRefresh);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            categoryValue = args.getString(ARG_VALUE);
            categoryName = args.getString(ARG_CATEGORY);
            refreshEnabled = args.getBoolean(ARG_REFRESH, true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_wallpager_list, container, false);
        refreshLayout = view.findViewById(R.id.srl_wallpager_list);
        recyclerView = view.findViewById(R.id.rv_wallpager_list);
        emptyView = view.findViewById(R.id.tv_wallpager_list_empty);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnableRefresh(refreshEnabled);
        // Load more starts off. showPage turns it on only after a page shows that more items
        // exist, so a category with a single page never reaches onLoadMore.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        loadPage(1);
        // 外层带基类的无网络/出错页（无标题栏）
        return addChildView(view, "");
    }

    /** 网格的单元格 */
    protected BaseTAdapter<BN_Wallpager> createAdapter() {
        // Cells share the wallpagers list itself, so calling notifyDataSetChanged after changing
        // it is enough to redraw. A click passes the cell position to openDetail.
        return new AD_Wallpager_List((AC_Base) getActivity(), wallpagers, (v, position) -> openDetail(position));
    }

    /** 打开详情页的 Intent */
    protected Intent detailIntent(int position) {
        Intent intent = AC_ContainFGBase.createIntent(getActivity(), FG_Wallpager_Detail_Recycle.class.getName(), "");
        intent.putExtras(FG_Wallpager_Detail_Recycle.buildArguments(position, nextPage, categoryValue));
        return intent;
    }

    protected void loadPage(int page) {
        // The callbacks capture page, so each result is applied as the page that was requested,
        // whatever nextPage holds by then.
        ApiClient.getWallpaperList(getActivity(), categoryValue, page, PAGE_SIZE, new HttpCallback<BN_WallpagerBody>(getActivity()) {
            @Override
            protected void onSuccess(BN_WallpagerBody body) {
                showPage(page, body);
            }

            @Override
            protected void onError(BN_Exception e) {
                if (refreshLayout != null) {
                    // Both finish calls are made because the failed request may have come from
                    // either a pull to refresh or a load more.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
                // 首页加载失败且没有内容时显示出错页，点"重新加载"再请求
                if (page == 1 && wallpagers.isEmpty()) {
                    showNoNetworkUI();
                }
                ToastUtil.show(BaseApplication.getContext(), e.getErrorDesc());
            }
        }, false, mLifeCycleEvents);
    }

    protected void showPage(int page, BN_WallpagerBody body) {
        // refreshLayout is set in onCreateView. A result that arrives while it is null is dropped,
        // because the other views would be missing too.
        if (refreshLayout == null) {
            return;
        }
        List<BN_Wallpager> items = body == null ? null : body.getList();
        // The list is cleared only after page 1 has arrived, so a failed refresh keeps the old
        // items on screen.
        if (page == 1) {
            wallpagers.clear();
        }
        if (!ListUtil.isEmpty(items)) {
            wallpagers.addAll(items);
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(wallpagers.isEmpty() ? View.VISIBLE : View.GONE);
        nextPage = page + 1;
        // Example with totalCount 40 and pages of 15: after page 1 the size is 15 and after page 2
        // it is 30. Both are below 40, so load more stays on. Page 3 brings 10 more, the size
        // reaches 40 and load more turns off. An empty page or a null body also turns it off.
        boolean more = body != null && !ListUtil.isEmpty(items) && wallpagers.size() < body.totalCount;
        refreshLayout.setEnableLoadMore(more);
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /** 打开详情：列表先存入 SP，详情页从这里恢复 */
    protected void openDetail(int position) {
        // Ignores a position outside the list, and any click after the fragment has left its
        // activity, because the intent needs getActivity.
        if (position < 0 || position >= wallpagers.size() || getActivity() == null) {
            return;
        }
        // The whole list is written as JSON before the activity starts, so it is already stored
        // when the detail page opens.
        new SpUtil(BaseApplication.getContext(), "sugarBean").put(Constants.KEY_WALLPAPER_LIST, JsonUtil.toJson(wallpagers));
        startActivity(detailIntent(position));
    }

    @Override
    protected void setNoWorkListener() {
        // Replaces the base handling: it hides the error page and requests page 1, which showPage
        // then uses to clear and refill the list.
        hideNoNetworkUI();
        loadPage(1);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        loadPage(1);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
        // A failed load leaves nextPage unchanged, so the next attempt asks for the same page
        // again.
        loadPage(nextPage);
    }
}
