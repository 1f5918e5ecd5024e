/*
 * Guide step where the user picks up to four dynamic and up to four static wallpaper categories
 * before reaching the main screen. The categories come from one request. The dynamic grid shows
 * them all, and the static grid is trimmed to eight until expanded. Each tap toggles a category
 * and updates the per-kind flags and counters. Next uploads both kinds' selected values and opens
 * the main screen two seconds after success. Skip, the back key, and Next with nothing chosen go
 * straight to the main screen.
 */
package com.quateno.activity.guide;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.main.ApiClient;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.android.library_common.application.BaseApplication;
import com.common.android.library_common.callback.HttpCallback;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.LoadingDialogUtil;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_common.drawable.ShapeDrawableUtil;
import com.common.android.library_common.util_common.view.MyGridView;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.common.android.library_common.util_ui.OnKeyDownListener;
import com.quateno.activity.AC_Main;
import com.quateno.activity.FG_Tab;
import com.quateno.activity.wallpager.adapter.WallpagerCategoryDelegate;
import com.quateno.bean.wallpager.BN_WallpagerCatelogAllBody;
import com.quateno.bean.wallpager.BN_Wallpager_Category;
import com.quateno.bean.wallpager.hm.HM_SaveCatelog;
import com.quateno.project.R;
import com.quateno.utils.Analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页 - 选择标签页面
  */
public class FG_Guide_Select_Catelog extends FG_Tab implements OnKeyDownListener {
    @BindView(R.id.tv_skip)
    TextView mTvSkip;
    @BindView(R.id.tv_next)
    TextView mTvNext;
    @BindView(R.id.gv_dymaic)
    MyGridView mGvDymaic;
    @BindView(R.id.gv_static)
    MyGridView mGvStatic;
    @BindView(R.id.tv_dymaic_count)
    TextView mTvDymaicCount;
    @BindView(R.id.tv_static_count)
    TextView mTvStaticCount;
    @BindView(R.id.ll_expand)
    LinearLayout ll_expand;
    @BindView(R.id.iv_down)
    ImageView iv_down;
    @BindView(R.id.tv_down_text)
    TextView tv_down_text;

    /**
     * Both adapters are created in initViews, which onCreateView runs before loadCatelogs, so the
     * response callback always finds them set.
     */
    protected WallpagerCategoryDelegate staticAdapter;
    protected WallpagerCategoryDelegate dynamicAdapter;
    /**
     * True while at least one category of that kind is selected; only onCatelogClicked changes
     * these flags.
     */
    protected boolean hasDynamicSelection;
    protected boolean hasStaticSelection;

    /**
     * The full static list from the last response. The static adapter may hold only its first
     * eight entries, so counting and uploading read this list instead.
     */
    List<BN_Wallpager_Category> staticCatelogs = new ArrayList<>();
    protected boolean expanded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the host activity so back-key presses reach onKeyDown.
        if (getActivity() instanceof AC_ContainFGBase) {
            ((AC_ContainFGBase) getActivity()).setOnKeyDownListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View v = bindView(R.layout.fg_guide_select_catelog, container);
        View view = addChildView(v, "");
        // The no-network view stays up until a successful response hides it.
        showNoNetworkUI();
        Analytics.onEvent("newbie_choose_classification_show");
        initViews();
        loadCatelogs();
        return view;
    }

    /**
     * 加载各种标签
     */
    private void loadCatelogs() {
        ApiClient.getWallpagerCatelogs(getActivity(), new HttpCallback<BN_WallpagerCatelogAllBody>(getActivity()) {
            @Override
            protected void onSuccess(BN_WallpagerCatelogAllBody data) {
                // closes the loading shown by a retry
                LoadingDialogUtil.dismissLoading();
                hideNoNetworkUI();
                List<BN_Wallpager_Category> dynamicCatelogs = data.getImage_dynamic_category();
                staticCatelogs = data.getImage_static_category();
                // The dynamic list goes to its adapter as is; the static list goes through
                // updateStaticList for trimming.
                dynamicAdapter.setData(dynamicCatelogs);
                updateStaticList();
            }

            @Override
            protected void onError(BN_Exception e) {
                LoadingDialogUtil.dismissLoading();
                // Leaves the no-network view in place, so setNoWorkListener can start another
                // load.
                ToastUtil.show(BaseApplication.getContext(), e.getErrorDesc());
            }

        }, false, mLifeCycleEvents);
    }

    private void initViews() {
        GradientDrawable skipBg = ShapeDrawableUtil.createShape(getActivity(), ShapeDrawableUtil.Shape.RECTANGLE,
                getResources().getColor(R.color.color_05), getResources().getColor(R.color.color_04),
                1, 22);
        mTvSkip.setBackgroundDrawable(skipBg);
        // Next starts in its enabled look even with nothing selected; tapping it then simply opens
        // the main screen.
        setNextEnabled(true);
        dynamicAdapter = new WallpagerCategoryDelegate(getActivity());
        staticAdapter = new WallpagerCategoryDelegate(getActivity());
        mGvDymaic.setAdapter(dynamicAdapter);
        mGvStatic.setAdapter(staticAdapter);
        // Both grids share one click handler, and the boolean chooses which list is counted and
        // which counter label is updated.
        mGvDymaic.setOnItemClickListener((adapterView, view1, i, l) -> onCatelogClicked(dynamicAdapter, i, true));
        mGvStatic.setOnItemClickListener((adapterView, view, i, l) -> onCatelogClicked(staticAdapter, i, false));
    }

    /**
     * 刷新下一步状态
     */
    protected void refreshNextState() {
        if (hasStaticSelection || hasDynamicSelection) {
            setNextEnabled(true);
        } else {
            setNextEnabled(false);
        }
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    gotoMain();
                }
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.tv_skip, R.id.tv_next, R.id.ll_expand})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_skip:
                if (canClick()) {
                    Analytics.onEvent("newbie_choose_classification_skip");
                    gotoMain();
                }
                break;
            case R.id.tv_next:
                if (canClick()) {
                    List<BN_Wallpager_Category> dynamicCatelogs = dynamicAdapter.getData();
                    Analytics.onEvent("newbie_choose_classification_next_step");
                    // With nothing chosen there is nothing to upload, so it goes straight to the
                    // main screen.
                    if (!hasDynamicSelection && !hasStaticSelection) {
                        gotoMain();
                    } else {
                        List<HM_SaveCatelog> catelogs = new ArrayList<>();
                        // Both kinds are always sent, even when one has no selection. For example,
                        // two dynamic picks and no static ones produce a static entry with an
                        // empty values list.
                        HM_SaveCatelog dynamicHM = buildSaveCatelog(dynamicCatelogs, true);
                        HM_SaveCatelog staticHM = buildSaveCatelog(staticCatelogs, false);
                        catelogs.add(dynamicHM);
                        catelogs.add(staticHM);
                        saveCatelogs(catelogs);
                    }
                }
                break;
            case R.id.ll_expand:
                // Skips the toggle when the last response gave a null static list.
                if(staticCatelogs != null){
                    expanded = !expanded;
                    if (expanded) {
                        iv_down.setImageResource(R.drawable.icon_guide_up);
                        tv_down_text.setText(getResources().getString(R.string.guide_up));
                    } else {
                        iv_down.setImageResource(R.drawable.icon_guide_down);
                        tv_down_text.setText(getResources().getString(R.string.guide_down));
                    }
                    updateStaticList();
                }
                break;
        }
    }

    protected void updateStaticList() {
        // More than eight static categories shows the expand row. For example, 12 categories show
        // the first 8 collapsed and all 12 expanded, while 6 categories are all shown and the
        // expand row stays hidden.
        if (staticCatelogs.size() > 8) {
            ll_expand.setVisibility(View.VISIBLE);
            if (expanded) {
                // Before showing the full list, each item copies the selected flag of the adapter
                // item with the same getValue(). That keeps choices made in the collapsed view,
                // and the inner loop stops at the first match.
                List<BN_Wallpager_Category> origin = staticAdapter.getData();
                for (BN_Wallpager_Category item : staticCatelogs) {
                    for (BN_Wallpager_Category item1 : origin) {
                        if (item.getValue().equals(item1.getValue())) {
                            item.setSelected(item1.isSelected());
                            break;
                        }
                    }
                }
                staticAdapter.setData(staticCatelogs);
            } else {
                // subList returns a view backed by staticCatelogs, so the first eight items shown
                // are the same objects as in the full list.
                List<BN_Wallpager_Category> newData = staticCatelogs.subList(0, 8);
                staticAdapter.setData(newData);
            }
        } else {
            staticAdapter.setData(staticCatelogs);
            ll_expand.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setNoWorkListener() {
        super.setNoWorkListener();
        LoadingDialogUtil.showLoading(getActivity());
        loadCatelogs();
    }

    protected void setNextEnabled(boolean enabled) {
        if (enabled) {
            mTvNext.setBackgroundResource(R.drawable.btn_bg_corner_22);
        } else {
            // Only the background changes; the view itself is never disabled, so taps still reach
            // onViewClicked.
            GradientDrawable nextBg = ShapeDrawableUtil.createShape(getActivity(), ShapeDrawableUtil.Shape.RECTANGLE,
                    getResources().getColor(R.color.color_03), getResources().getColor(R.color.color_03),
                    0, 22);
            mTvNext.setBackgroundDrawable(nextBg);
        }
    }

    /**
     * 处理选中状态
     */
    protected void onCatelogClicked(WallpagerCategoryDelegate adapter, int position, boolean isDynamic) {
        // Counts the current selections before the tap. Dynamic counts come from the adapter, and
        // static counts come from staticCatelogs so hidden entries are included. A tap that would
        // select a fifth item shows a toast and changes nothing, while deselecting is always
        // allowed. For example, with three selected, tapping an unselected item makes four and
        // shows "(4/4)"; the next unselected tap only shows the toast.
        List<BN_Wallpager_Category> list = adapter.getData();
        BN_Wallpager_Category catelog = list.get(position);
        int selected = 0;
        if (isDynamic) {
            for (BN_Wallpager_Category item : list) {
                if (item.isSelected()) {
                    selected++;
                }
            }
        } else {
            for (BN_Wallpager_Category item : staticCatelogs) {
                if (item.isSelected()) {
                    selected++;
                }
            }
        }
        if (selected >= 4 && !catelog.isSelected()) {
            ToastUtil.show(BaseApplication.getContext(), getResources().getString(R.string.catelog_toast_2));
        } else {
            boolean origin = catelog.isSelected();
            catelog.setSelected(!origin);
            adapter.notifyDataSetChanged();

            // Adjusts the pre-tap count by one instead of recounting; the counter label and the
            // selection flag both use the adjusted value.
            if (origin) {
                selected--;
            } else {
                selected++;
            }
            if (isDynamic) {
                if (!origin) {
                    // Logs only when a category becomes selected, not when it is cleared.
                    Analytics.onEventWithValue("newbie_choose_classification_dynamic", catelog.getCategory());
                }
                if (selected > 0) {
                    hasDynamicSelection = true;
                } else {
                    hasDynamicSelection = false;
                }
                mTvDymaicCount.setText("(" + selected + "/4)");
            } else {
                if (!origin) {
                    Analytics.onEventWithValue("newbie_choose_classification_static", catelog.getCategory());
                }
                if (selected > 0) {
                    hasStaticSelection = true;
                } else {
                    hasStaticSelection = false;
                }
                mTvStaticCount.setText("(" + selected + "/4)");
            }
        }
    }

    /**
     * 创建上传单元
     */
    protected HM_SaveCatelog buildSaveCatelog(List<BN_Wallpager_Category> catelogs, boolean isDynamic) {
        // Collects getValue() of each selected item, in list order, under the type name of its
        // kind.
        List<String> ids = new ArrayList<>();
        for (BN_Wallpager_Category item : catelogs) {
            if (item.isSelected()) {
                ids.add(item.getValue());
            }
        }
        HM_SaveCatelog hm = new HM_SaveCatelog();
        hm.setType(isDynamic ? "image_dynamic_category" : "image_static_category");
        hm.setValues(ids);
        return hm;
    }

    /**
     * 上传标签数据
     */
    protected void saveCatelogs(List<HM_SaveCatelog> catelogs) {
        ApiClient.saveWallpagerCatelogs(getActivity(), catelogs, new HttpCallback(getActivity()) {
            @Override
            protected void onSuccess(Object data) {
                // Waits 2000 ms after a successful upload before opening the main screen. On error
                // the screen stays, so Next can be tapped again.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gotoMain();
                    }
                }, 2000L);

            }

            @Override
            protected void onError(BN_Exception e) {
                ToastUtil.show(BaseApplication.getContext(), e.getErrorDesc());
            }

        }, false, mLifeCycleEvents);
    }

    protected void gotoMain() {
        try {
            Intent intent = new Intent();
            intent.setClass(getActivity(), AC_Main.class);
            // Opens the main screen with FLAG_ACTIVITY_CLEAR_TOP and "first" set to true, then
            // closes the host. Any exception is printed, which leaves the user on this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("first", true);
            startActivity(intent);

            finishActivity();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
