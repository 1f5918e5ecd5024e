/*
 * Binds each wallpaper list item into the item_wallpager row, showing either an attached ad or the
 * wallpaper content with four action buttons. For an ad item the ad renders into
 * frame_ad_container and the content layer is hidden. Otherwise the content layer gets the
 * collected icon, a placeholder image and click listeners. Each listener hides the one-time guide,
 * records that in the "sugarBean" preferences and posts an ET_WallpagerSpecialLogic event on the
 * default EventBus. The event carries the item's list position and this adapter's pageIdentity, so
 * the collect, download, set-wallpaper and decorate work happens in whichever subscriber handles
 * those task ids.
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
import com.common.android.library_common.fragment.utils.Constants;
import com.common.android.library_common.util_common.ClickUtil;
import com.common.android.library_common.util_common.NetworkUtil;
import com.common.android.library_common.util_common.SpUtil;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_ui.AC_Base;
import com.quateno.bean.eventtypes.ET_WallpagerSpecialLogic;
import com.quateno.bean.wallpager.BN_Wallpager;
import com.quateno.project.R;
import com.quateno.ttldx.base.BaseTAdapter;

import java.util.List;

public class AD_Wallpager_Recycle extends BaseTAdapter<BN_Wallpager> {
    /**
     * When false the guide overlay is always hidden; when true it shows on every bound row until
     * the preference flag records that the user tapped an action.
     */
    private boolean showGuide;
    /**
     * Copied into every posted event as fromPageIdentity, so subscribers can tell which page's
     * adapter raised it.
     */
    protected int pageIdentity;

    public AD_Wallpager_Recycle(AC_Base activity, @Nullable List<BN_Wallpager> data, int pageIdentity) {
        super(activity, data, R.layout.item_wallpager);
        this.pageIdentity = pageIdentity;
    }

    /**
     * Only read inside bindItem, so rows that are already bound keep their guide state until they
     * are bound again.
     */
    public void setShowGuide(boolean showGuide) {
        this.showGuide = showGuide;
    }

    @Override
    protected void bindItem(BaseViewHolder helper, BN_Wallpager item) {
        RelativeLayout rl_content = helper.getView(R.id.rl_content);
        RelativeLayout rl_guide = helper.getView(R.id.rl_guide);
        // A new preference accessor is built on each bind; the lambdas below capture it to store
        // the guide flag.
        SpUtil mSpBean = new SpUtil(BaseApplication.getContext(), "sugarBean");
        // The guide shows only when showGuide is true and WALLPAGER_GUIDE is still false; the
        // first tap on any of the four buttons sets the flag to true, so later binds hide it.
        if (showGuide) {
            if (!mSpBean.getBoolean(Constants.WALLPAGER_GUIDE, false)) {
                rl_guide.setVisibility(View.VISIBLE);
            } else {
                rl_guide.setVisibility(View.GONE);
            }
        } else {
            rl_guide.setVisibility(View.GONE);
        }

        ViewGroup viewGroup = helper.getView(R.id.frame_ad_container);
        // A recycled holder may still hold the ad view of an earlier item, so the container is
        // emptied before anything is added.
        viewGroup.removeAllViews();

        // INVISIBLE rather than GONE keeps the hidden layer's space, so ad rows and content rows
        // keep the same size. If both ads are set, the express ad wins.
        if (item.mExpressAd != null || item.mDrawVideoAd != null) {
            rl_content.setVisibility(View.INVISIBLE);
            viewGroup.setVisibility(View.VISIBLE);

            if (item.mExpressAd != null) {
                item.mExpressAd.show(viewGroup);
            } else {
                item.mDrawVideoAd.show(viewGroup);
            }
        } else {
            rl_content.setVisibility(View.VISIBLE);
            viewGroup.setVisibility(View.INVISIBLE);
            // The position is taken once at bind time and captured by all four listeners. indexOf
            // matches through the item's equals and returns -1 if the item is not in the list. Ad
            // items are in the same list, so they count toward the position.
            int p = getData().indexOf(item);

            ImageView iv_wallpager = helper.getView(R.id.iv_wallpager);
            LinearLayout ll_wallpager_download = helper.getView(R.id.ll_wallpager_download);
            LinearLayout ll_set_wallpaper = helper.getView(R.id.ll_set_wallpaper);
            LinearLayout ll_collect = helper.getView(R.id.ll_collect);
            ImageView iv_collect = helper.getView(R.id.iv_collect);
            LinearLayout setDecorateLl = helper.getView(R.id.setDecorateLl);

            if (item.isCollected()) {
                iv_collect.setImageResource(R.drawable.icon_collected);
            } else {
                iv_collect.setImageResource(R.drawable.icon_uncollect);
            }

            // Only the default drawable is set here; no remote image is loaded in this method.
            iv_wallpager.setImageResource(R.drawable.icon_wallpager_default);

            // Collect posts without a network check; only download and set-wallpaper check
            // connectivity first.
            ll_collect.setOnClickListener(v -> {
                // The rest of each handler runs only when ClickUtil.isValidClick() returns true.
                if (ClickUtil.isValidClick()) {
                    if (rl_guide.getVisibility() == View.VISIBLE) {
                        rl_guide.setVisibility(View.GONE);
                        mSpBean.put(Constants.WALLPAGER_GUIDE, true);
                    }

                    ET_WallpagerSpecialLogic event = new ET_WallpagerSpecialLogic(ET_WallpagerSpecialLogic.TASKID_WALL_ITEM_COLLECT);
                    event.pos = p;
                    event.fromPageIdentity = pageIdentity;
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                }
            });

            ll_wallpager_download.setOnClickListener(v -> {
                if (ClickUtil.isValidClick()) {
                    if (rl_guide.getVisibility() == View.VISIBLE) {
                        rl_guide.setVisibility(View.GONE);
                        mSpBean.put(Constants.WALLPAGER_GUIDE, true);
                    }
                    // Without a connection a toast is shown and no event is posted, although the
                    // guide has already been hidden and its flag saved.
                    if (!NetworkUtil.isConnected(iv_collect.getContext())) {
                        ToastUtil.show(BaseApplication.getContext(), iv_collect.getContext().getResources().getString(R.string.network_unnormal_3));
                        return;
                    }
                    ET_WallpagerSpecialLogic event = new ET_WallpagerSpecialLogic(ET_WallpagerSpecialLogic.TASKID_WALL_ITEM_DOWNLOAD);
                    event.pos = p;
                    event.fromPageIdentity = pageIdentity;
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                }
            });

            // Posts TASKID_WALL_ITEM_CLICK, the same task id a subscriber would use for a plain
            // item tap.
            ll_set_wallpaper.setOnClickListener(v -> {
                if (ClickUtil.isValidClick()) {
                    if (rl_guide.getVisibility() == View.VISIBLE) {
                        rl_guide.setVisibility(View.GONE);
                        mSpBean.put(Constants.WALLPAGER_GUIDE, true);
                    }
                    if (!NetworkUtil.isConnected(iv_collect.getContext())) {
                        ToastUtil.show(BaseApplication.getContext(), iv_collect.getContext().getResources().getString(R.string.network_unnormal_3));
                        return;
                    }
                    ET_WallpagerSpecialLogic event = new ET_WallpagerSpecialLogic(ET_WallpagerSpecialLogic.TASKID_WALL_ITEM_CLICK);
                    event.pos = p;
                    event.fromPageIdentity = pageIdentity;
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                }
            });

            // Like collect, decorate posts without checking the network.
            setDecorateLl.setOnClickListener(v -> {
                if (ClickUtil.isValidClick()) {
                    if (rl_guide.getVisibility() == View.VISIBLE) {
                        rl_guide.setVisibility(View.GONE);
                        mSpBean.put(Constants.WALLPAGER_GUIDE, true);
                    }
                    ET_WallpagerSpecialLogic event = new ET_WallpagerSpecialLogic(ET_WallpagerSpecialLogic.TASKID_WALL_ITEM_SET_DECORATE);
                    event.pos = p;
                    event.fromPageIdentity = pageIdentity;
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                }
            });
        }
    }

    /**
     * Returns the same layout that the constructor passes to the superclass.
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_wallpager;
    }

}
