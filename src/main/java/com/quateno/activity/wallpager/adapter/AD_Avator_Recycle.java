/*
 * Binds a full-width square avatar with collect, download and share buttons. Each bind hides the
 * ad slot, sizes the image, sets the collect icon from isCollected() and loads getSourceUrl(). The
 * buttons do no work themselves. Each one posts a new ET_WallpagerSpecialLogic on the default
 * EventBus, carrying a task id, the item's list position and pageIdentity, and a subscriber
 * elsewhere acts on it. Download first checks the network and, if there is none, only shows a
 * toast.
 */
package com.quateno.activity.wallpager.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.common.android.library_common.application.BaseApplication;
import com.common.android.library_common.util_common.ClickUtil;
import com.common.android.library_common.util_common.NetworkUtil;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_common.screen.ScreenUtil;
import com.common.android.library_common.util_common.drawable.ShapeDrawableUtil;
import com.common.android.library_common.util_ui.AC_Base;
import com.common.android.library_imageloader.ImageLoaderManager;
import com.quateno.bean.eventtypes.ET_WallpagerSpecialLogic;
import com.quateno.bean.wallpager.BN_Wallpager;
import com.quateno.project.R;
import com.quateno.ttldx.base.BaseTAdapter;

import java.util.List;

public class AD_Avator_Recycle extends BaseTAdapter<BN_Wallpager> {
    /**
     * Copied into every posted event so subscribers can tell which page the tap came from.
     */
    protected int pageIdentity;

    public AD_Avator_Recycle(AC_Base activity, @Nullable List<BN_Wallpager> wallpagers, int pageIdentity) {
        super(activity, wallpagers, R.layout.item_avator);
        this.pageIdentity = pageIdentity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_avator;
    }

    @Override
    protected void bindItem(BaseViewHolder helper, BN_Wallpager data) {
        // Found by a linear equality search and captured by the three click lambdas below, so the
        // events carry the position as of this bind.
        int position = getData().indexOf(data);
        ImageView iv = helper.getView(R.id.iv_wallpager);
        RelativeLayout rl_ad = helper.getView(R.id.rl_ad);
        // Hidden on each bind so a recycled holder shows no leftover ad area.
        rl_ad.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        // The cast requires iv's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) layoutParams;
        // 屏幕宽度减去左右各10dp
        int width = (int) (ScreenUtil.getScreenWidth(iv.getContext()) - ScreenUtil.getDensity(iv.getContext()) * 20);
        layoutParam.width = width;
        // Width and height use the same formula, which makes the image square: at 1080 px and
        // density 3 both are 1080 - 60 = 1020 px.
        int height = (int) (ScreenUtil.getScreenWidth(iv.getContext()) - ScreenUtil.getDensity(iv.getContext()) * 20);
        layoutParam.height = height;
        iv.setLayoutParams(layoutParam);

        LinearLayout download = helper.getView(R.id.ll_wallpager_download);
        LinearLayout collect = helper.getView(R.id.ll_collect);
        ImageView ivCollected = helper.getView(R.id.iv_collect);
        LinearLayout share = helper.getView(R.id.ll_share);
        LinearLayout llBottomContent = helper.getView(R.id.ll_bottom_content);
        llBottomContent.setBackgroundDrawable(ShapeDrawableUtil.getShapeDrawable(iv.getContext(), ShapeDrawableUtil.ShapeType.RECTANGLE, iv.getContext().getResources().getColor(R.color.transparent_3), iv.getContext().getResources().getColor(R.color.transparent_3), 0, 34));

        // Set on every bind in both cases, since a recycled holder would otherwise keep the
        // previous item's icon.
        if (data.isCollected()){
            ivCollected.setImageResource(R.drawable.icon_collected);
        }else {
            ivCollected.setImageResource(R.drawable.icon_uncollect);
        }

        // 加载头像，加载中和失败时显示默认图
        ImageLoaderManager.getInstance().getLoader().loadImage(iv.getContext(), data.getSourceUrl(), iv, R.drawable.icon_wallpager_default);

        collect.setOnClickListener(view -> {
            if (ClickUtil.canClick()) {
                // Collect and share post their events without any network check.
                ET_WallpagerSpecialLogic eventType = new ET_WallpagerSpecialLogic(ET_WallpagerSpecialLogic.TASKID_WALL_ITEM_COLLECT);
                eventType.pos = position;
                eventType.fromPageIdentity = pageIdentity;
                org.greenrobot.eventbus.EventBus.getDefault().post(eventType);
            }
        });

        download.setOnClickListener(view -> {
            if (ClickUtil.canClick()) {
                // With no network the toast is shown and no download event is posted.
                if (!NetworkUtil.isNetworkAvailable(iv.getContext())){
                    ToastUtil.show(BaseApplication.getContext(), iv.getContext().getResources().getString(R.string.network_unnormal_3));
                    return;
                }
                ET_WallpagerSpecialLogic eventType = new ET_WallpagerSpecialLogic(ET_WallpagerSpecialLogic.TASKID_WALL_ITEM_DOWNLOAD);
                eventType.pos = position;
                eventType.fromPageIdentity = pageIdentity;
                org.greenrobot.eventbus.EventBus.getDefault().post(eventType);
            }
        });

        share.setOnClickListener(view -> {
            if (ClickUtil.canClick()) {
                ET_WallpagerSpecialLogic eventType = new ET_WallpagerSpecialLogic(ET_WallpagerSpecialLogic.TASKID_WALL_ITEM_SHARE);
                eventType.pos = position;
                eventType.fromPageIdentity = pageIdentity;
                org.greenrobot.eventbus.EventBus.getDefault().post(eventType);
            }
        });

    }



}
