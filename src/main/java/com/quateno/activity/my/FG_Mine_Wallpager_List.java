/*
 * Shows one paged grid of the user's collected or downloaded wallpapers of a single type, chosen
 * by the source and type arguments. onCreateView reads the arguments, builds a three-column grid
 * and requests page 1. The scroll listener then asks for page + 1 whenever the last visible cell
 * comes within three items of the end. loadPage and its callback share the loading, noMore and
 * page fields: loading blocks overlapping requests, noMore stops paging after a short page, and
 * page records the last page received. Tapping a cell passes the whole loaded list to the detail
 * screen through shared preferences.
 */
package com.quateno.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.main.ApiClient;

import com.common.android.library_common.application.BaseApplication;
import com.common.android.library_common.callback.HttpCallback;
import com.common.android.library_common.fragment.utils.Constants;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.SpUtil;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.common.android.library_imageloader.ImageLoaderManager;
import com.quateno.activity.FG_BtBase;
import com.quateno.activity.wallpager.FG_Wallpager_Detail_Recycle;
import com.quateno.bean.wallpager.BN_Wallpager;
import com.quateno.bean.wallpager.BN_WallpagerBody;
import com.quateno.project.R;
import com.quateno.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏 / 我的下载 中一个类型的壁纸网格：分页加载（滑到底部加载下一页），点击进入壁纸详情。
 */
public class FG_Mine_Wallpager_List extends FG_BtBase {

    public static final int SOURCE_COLLECT = 1;
    public static final int SOURCE_DOWNLOAD = 2;
    private static final String ARG_SOURCE = "mine_source";
    private static final String ARG_TYPE = "mine_type";
    /**
     * Also serves as the noMore threshold: a page with fewer than 15 items is taken as the last
     * one.
     */
    private static final int PAGE_SIZE = 15;

    private int source = SOURCE_COLLECT;
    private String type = "";
    /**
     * The last page loaded successfully. It is 0 until page 1 arrives, so the first scroll load
     * after that asks for page 2.
     */
    private int page = 0;
    /**
     * Set when a request starts and cleared in both callbacks, so the scroll listener never starts
     * a second request while one is still pending.
     */
    private boolean loading;
    private boolean noMore;
    private final List<BN_Wallpager> wallpagers = new ArrayList<>();

    private RecyclerView recyclerView;
    private TextView emptyView;
    private GridAdapter adapter;

    /**
     * The source and type go into a Bundle so they survive when the system recreates the fragment.
     */
    public static FG_Mine_Wallpager_List newInstance(int source, String type) {
        FG_Mine_Wallpager_List fragment = new FG_Mine_Wallpager_List();
        Bundle args = new Bundle();
        args.putInt(ARG_SOURCE, source);
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            // Falls back to the collect source and an empty type when the arguments do not contain
            // them.
            source = getArguments().getInt(ARG_SOURCE, SOURCE_COLLECT);
            type = getArguments().getString(ARG_TYPE, "");
        }
        View view = inflater.inflate(R.layout.fg_mine_wallpager_list, container, false);
        recyclerView = view.findViewById(R.id.rv_mine_wallpager);
        emptyView = view.findViewById(R.id.tv_mine_empty);
        emptyView.setText(source == SOURCE_DOWNLOAD ? "暂无下载记录" : "暂无收藏");
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GridAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Counts only downward scrolls. With 15 items loaded, the next page is requested
                // once the last visible position reaches 12 (15 - 3).
                if (dy > 0 && !loading && !noMore
                        && layoutManager.findLastVisibleItemPosition() >= wallpagers.size() - 3) {
                    loadPage(page + 1);
                }
            }
        });
        // onSuccess clears the list for page 1, so this first load starts from empty instead of
        // appending.
        loadPage(1);
        return view;
    }

    private void loadPage(final int targetPage) {
        loading = true;
        HttpCallback<BN_WallpagerBody> callback = new HttpCallback<BN_WallpagerBody>(getActivity()) {
            @Override
            protected void onSuccess(BN_WallpagerBody body) {
                loading = false;
                // A null body or a null list counts as an empty page: nothing is appended, and
                // noMore becomes true.
                List<BN_Wallpager> list = body == null ? null : body.getList();
                if (targetPage == 1) {
                    wallpagers.clear();
                }
                if (list != null) {
                    wallpagers.addAll(list);
                }
                // page advances even when the page came back empty. noMore then stops further
                // requests; for example, 15 items leave noMore false and 7 items set it true.
                page = targetPage;
                noMore = list == null || list.size() < PAGE_SIZE;
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(wallpagers.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onError(BN_Exception exception) {
                loading = false;
                // loading is cleared and page stays as it was, so the next downward scroll near
                // the end asks for the same page again; the empty text appears only if nothing had
                // been loaded before.
                if (wallpagers.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                ToastUtil.show(BaseApplication.getContext(), exception.getErrorDesc());
            }
        };
        if (source == SOURCE_DOWNLOAD) {
            ApiClient.getDownloadList(getActivity(), type, targetPage, PAGE_SIZE, callback, false, mLifeCycleEvents);
        } else {
            ApiClient.getCollectList(getActivity(), type, targetPage, PAGE_SIZE, callback, false, mLifeCycleEvents);
        }
    }

    /**
     * 详情页从 sugarBean 的 KEY_WALLPAPER_LIST 读取列表，position 为点中的位置。
     */
    private void openDetail(int position) {
        // The whole loaded list is written, so position indexes into exactly the items the grid
        // shows; page is passed along as the last page loaded.
        new SpUtil(BaseApplication.getContext(), "sugarBean").put(Constants.KEY_WALLPAPER_LIST, JsonUtil.toJson(wallpagers));
        Intent intent = AC_ContainFGBase.createIntent(getActivity(), FG_Wallpager_Detail_Recycle.class.getName(), "");
        intent.putExtras(FG_Wallpager_Detail_Recycle.buildArguments(position, page, ""));
        startActivity(intent);
    }

    private class GridAdapter extends RecyclerView.Adapter<GridHolder> {
        @Override
        public GridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GridHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_wallpager, parent, false));
        }

        @Override
        public void onBindViewHolder(GridHolder holder, int position) {
            BN_Wallpager item = wallpagers.get(position);
            // Uses the small image and falls back to the middle one when the small one is missing;
            // color_f1f1f1 is shown while the image loads.
            ImageLoaderManager.getInstance().getLoader().loadImage(holder.itemView.getContext(),
                    item.getSmallUrl() != null ? item.getSmallUrl() : item.getMiddleUrl(), holder.image, R.color.color_f1f1f1);
            holder.dynamic.setVisibility(item.isDynamic() ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> {
                // Reads the position at click time instead of capturing the bound position,
                // because the data can change after binding; NO_POSITION means the holder no
                // longer has a valid position, so the click is ignored.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && canClick()) {
                    openDetail(pos);
                }
            });
        }

        @Override
        public int getItemCount() {
            return wallpagers.size();
        }
    }

    private static class GridHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView dynamic;

        GridHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_mine_wallpager);
            dynamic = itemView.findViewById(R.id.tv_mine_dynamic);
        }
    }
}
