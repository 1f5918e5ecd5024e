package com.quateno.activity.threedimensions;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.main.WallpaperApi;

import com.common.android.library_common.application.AppContext;
import com.common.android.library_common.callback.RequestCallback;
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
import com.scwang.smart.refresh.layout.c.h;

import java.util.ArrayList;
import java.util.List;

public class ThreeDimensionsListActivity extends AC_Main_Base implements h {

    private ThreeDimensionsAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private int page = 1;
    private List<BN_Wallpager> wallpapers = new ArrayList<>();

    private void loadWallpapers() {
        WallpaperApi.getWallpaperList(this, "3d_default", page,6,
                new RequestCallback<BN_WallpagerBody>(this) {
                    @Override
                    protected void onSuccess(BN_WallpagerBody wallpaperBody) {
                        showWallpapers(wallpaperBody);
                    }

                    @Override
                    protected void onError(BN_Exception exception) {
                        ToastUtil.show(AppContext.getContext(), exception.getErrorDesc());
                    }
                }, false, lifecycleSubject);
    }

    @Override
    public void b(@NonNull com.scwang.smart.refresh.layout.a.f_2 refreshLayout) {
        loadWallpapers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_three_dimensions_list);
        com.gyf.immersionbar.i.j(this)
                .p(true)
                .l(com.qb.adsdk.R.color.white)
                .h(R.color.color_f8f8f8)
                .d(true)
                .h(true)
                .k();
        findViewById(R.id.backIv).setOnClickListener(v -> finish());
        refreshLayout = findViewById(R.id.threeDimensionsSrl);
        recyclerView = findViewById(R.id.threeDimensionsRv);
        refreshLayout.h(false);
        refreshLayout.s(false);
        refreshLayout.a(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new ThreeDimensionsAdapter(R.layout.adapter_three_dimensions, wallpapers);
        recyclerView.setAdapter(adapter);
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2,
                    (int) getResources().getDimension(com.chad.library.R.dimen.dp_10), true));
        }
        adapter.setOnItemClickListener((adapter, view, position) -> {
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
        if (adapter.getItemCount() == 0) {
            if (!ListUtil.isEmpty(newData)) {
                adapter.a(newData);
            }
        } else {
            if (page == 1) {
                if (!ListUtil.isEmpty(newData)) {
                    adapter.c(newData);
                }
            } else {
                adapter.a(newData);
            }
        }
        if (adapter.getItemCount() >= wallpaperBody.totalCount) {
            refreshLayout.s(false);
        } else {
            page++;
            //增加加载更多
            refreshLayout.s(true);
        }
        refreshLayout.h(true);
        refreshLayout.b();
        refreshLayout.j();
    }

    @Override
    public void a(@NonNull com.scwang.smart.refresh.layout.a.f_2 refreshLayout) {
        page = 1;
        loadWallpapers();
    }

}
