/*
 * Shows a vertically paged, full-screen list of images. It starts from a list cached in shared
 * preferences, loads each page's image when that page becomes selected, fetches more pages from
 * the server on load-more or pull-to-refresh, and handles the collect, download and share actions
 * that item views post over EventBus. Downloads go through DLManager, whose handler is registered
 * in onCreateView and removed in onDestroyView. The handler keeps only messages whose tag carries
 * currentPageIdentity, updates the shared progress fragment and saves finished files to the album.
 * For non-VIP users it requests interstitial, reward and full-video ads, and a loaded full-video
 * ad plays before the screen closes on back.
 */
package com.quateno.activity.wallpager;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.common.android.library_common.application.BaseApplication;
import com.common.android.library_common.callback.HttpCallback;
import com.common.android.library_common.devDownload.DLFileInfo;
import com.common.android.library_common.devDownload.DLManager;
import com.common.android.library_common.devDownload.DLUtil;
import com.common.android.library_common.devDownload.DLEvent;
import com.common.android.library_common.fragment.FG_BtCommonBase;
import com.common.android.library_common.fragment.utils.Constants;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.util_common.ClickUtil;
import com.common.android.library_common.util_common.LoadingDialogUtil;
import com.common.android.library_common.log.LogUtil;
import com.common.android.library_common.util_common.NetworkUtil;
import com.common.android.library_common.util_common.SpUtil;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_common.eventtype.ET_WindowTouch;
import com.common.android.library_common.util_common.recycleview.footer.LoadMoreFooterView;
import com.common.android.library_common.util_ui.AC_Base;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.common.android.library_common.util_ui.OnKeyDownListener;
import com.common.android.library_imageloader.ImageLoadCallback;
import com.common.android.library_imageloader.ImageLoaderManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quateno.activity.FG_Tab;
import com.quateno.activity.home.ChoosePayActivity;
import com.quateno.activity.my.FG_WeixinShare;
import com.quateno.activity.wallpager.adapter.AD_Avator_Recycle;
import com.quateno.bean.ET_AC_Main_SpecialLogic;
import com.quateno.bean.PayRespBean;
import com.quateno.bean.eventtypes.ET_HomePageDataSpecailLogic;
import com.quateno.bean.eventtypes.ET_HomeSpecialLogic;
import com.quateno.bean.eventtypes.ET_WallpagerSpecialLogic;
import com.quateno.bean.wallpager.BN_Wallpager;
import com.quateno.bean.wallpager.BN_WallpagerBody;
import com.quateno.bean.wallpager.hm.HM_Wallpager_Id;
import com.quateno.listener.RewardAdListener;
import com.quateno.payold.PayManager;
import com.quateno.payold.PayType;
import com.quateno.project.R;
import com.quateno.ttldx.OnViewPagerListener;
import com.quateno.ttldx.ViewPagerLayoutManager;
import com.quateno.ttldx.event.OnAdCountDownFinishEvent;
import com.quateno.utils.AdManager;
import com.quateno.utils.Analytics;
import com.quateno.utils.DialogUtils;
import com.quateno.utils.EventLogger;
import com.quateno.utils.AlbumUtil;
import com.quateno.utils.JsonUtil;
import com.quateno.utils.QqGroupJoiner;
import com.quateno.utils.record.LoadedImageRecorder;
import com.qb.adsdk.callback.AdFullVideoResponse;
import com.qb.adsdk.callback.AdInterstitialResponse;
import com.qb.adsdk.callback.AdResponse;

import app.api.main.ApiClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class FG_Avator_Detail_Recycle extends FG_Tab implements EasyPermissions.PermissionCallbacks, OnKeyDownListener {

    /**
     * Request code passed to EasyPermissions and checked again in onPermissionsGranted, so that
     * only this screen's storage request continues into a download.
     */
    private static final int PERMISSION_REQUEST_CODE = 1043;
    /**
     * Message code that scrollHandler reacts to. Any pending messages with this code are removed
     * once an image loads successfully.
     */
    public static final int SCROLL_CHECK_WHAT = 85;
    /**
     * Bundle keys written by buildArguments and read back in initData; both sides must use the
     * same keys.
     */
    private static final String ARG_POSITION_KEY = "arg_position";
    private static final String ARG_PAGE_KEY = "arg_page";
    private static final String ARG_CATE_ID_KEY = "arg_cate_id";

    @BindView(R.id.recyclerview)
    IRecyclerView mRecyclerview;
    @BindView(R.id.ll_back)
    LinearLayout mLlBack;
    /**
     * Not bound by ButterKnife and not assigned anywhere in this class.
     */
    ConstraintLayout contentLayout;
    /**
     * Wallpaper the latest action applies to. Each collect, download, share or more-menu action
     * reassigns it from the adapter's data before using it.
     */
    protected BN_Wallpager currentWallpager;
    protected AD_Avator_Recycle adapter;
    private ViewPagerLayoutManager layoutManager;
    /**
     * Result of the last completed download, set in the MSG_COMPLETE branch. saveImage and
     * onAdCountDownFinishEvent read it to decide whether a file is ready to save.
     */
    protected DLFileInfo downloadFileInfo;
    @BindView(R.id.fl_ad_show_count_tv)
    TextView fl_ad_show_count_tv;

    /**
     * Set once the full-video ad starts on back. After that, any interstitial response that
     * arrives is stored to the cache instead of being shown.
     */
    protected boolean adShown = false;


    /**
     * Full-video ad kept from the callback in initData and played by handleBack; it stays null
     * while the ad has not loaded.
     */
    protected AdFullVideoResponse fullVideoAd;
    @BindView(R.id.tv_vip_price)
    TextView tv_vip_price;
    private String cateId, cateName;
    /**
     * Index of the page the pager currently shows; -1 until initData sets it. It is the index used
     * by the more menu, the progress title, reloads and permission-granted downloads.
     */
    private int currentPosition = -1;
    /**
     * Receives DLManager messages for every download. The tag filter below drops events that
     * belong to other screens, because each download here is tagged with currentPageIdentity.
     */
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final DLEvent event = msg.obj instanceof DLEvent ?
                    ((DLEvent) msg.obj) : null;
            // Tags look like identity plus "true" or "false". For example, identity 7 gives
            // "7false", which passes the contains check for "7".
            final DLFileInfo tempFileInfo = event.getFileInfo();
            if (tempFileInfo == null
                    || !tempFileInfo.getTag().contains(String.valueOf(currentPageIdentity)))
                return;
            switch (msg.what) {
                case DLManager.MSG_PROGRESS: // download progress
                    final long percent = event.getProgress();
                    // Progress updates are pushed onto the UI thread before the progress
                    // fragment's text is touched.
                    if (getActivity() != null)
                        getActivity().runOnUiThread(
                                () -> {
                                    updateProgressText(percent + "%");
                                    if (percent == 100)
                                        if (progressFragment != null) {
                                            progressFragment.dismissAllowingStateLoss();
                                        }
                                });
                    LogUtil.log("percent", percent + "");
                    break;
                // Only downloads tagged "false", which are those started outside an ad countdown,
                // are saved here. A download tagged "true" is saved later by
                // onAdCountDownFinishEvent once the ad reports success.
                case DLManager.MSG_COMPLETE: // download complete
                    if (progressFragment != null) {
                        progressFragment.dismissAllowingStateLoss();
                    }
                    downloadFileInfo = event.getFileInfo();
                    // An empty extension is accepted along with "jpg" at this point, but saveImage
                    // copies to the album only when the extension is "jpg".
                    if ((downloadFileInfo.getExtension()
                            .equalsIgnoreCase("jpg") ||
                            downloadFileInfo.getExtension()
                                    .equalsIgnoreCase(""))
                            && tempFileInfo
                            .getTag()
                            .contains(String.valueOf(false)))
                        saveImage();
                    break;
                case DLManager.MSG_ERROR:
                    if (progressFragment != null) {
                        progressFragment.dismissAllowingStateLoss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Copies the finished download into the system album. It also shows completion dialog type 3,
     * so confirming that dialog switches the home top tab and closes the activity.
     */
    private void saveImage() {
        try {
            LoadingDialogUtil.dismissLoading();
            // Nothing to save until a MSG_COMPLETE event has stored downloadFileInfo.
            if (downloadFileInfo == null)
                return;
            // Full path is the download directory joined with the file name, the same place
            // DLUtil.download was asked to write to.
            String filePath = downloadFileInfo.getDirPath() + File.separator + downloadFileInfo.getFileName();
            Log.i("apiJsonfilelocal", filePath);
            if (currentWallpager != null)
                Analytics.onEventValue("head_poetrait_details_page_download_successful_2", currentWallpager.getCategoryName());

            showCompleteDialog(3);
            File file = new File(filePath);
            if (downloadFileInfo.getExtension()
                    .equalsIgnoreCase("jpg") ) {
                AlbumUtil.saveImage(BaseApplication.getContext(), file);
                ToastUtil.showToast(BaseApplication.getContext(), "图片已保存到相册");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Retries the image load for the current page when a SCROLL_CHECK_WHAT message arrives with
     * arg1 other than 100; arg1 equal to 100 suppresses the retry.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SCROLL_CHECK_WHAT) {
                if (msg.arg1 != 100) {
                    loadWallpagerImage(currentPosition);
                }
            }
        }
    };

    /**
     * Random per-instance id. onAdCountDownFinishEvent compares it so that only countdown events
     * meant for this fragment trigger downloads.
     */
    public int taskId = UUID.randomUUID().hashCode();

    /**
     * Wires the pager: a ViewPagerLayoutManager snaps one item per page, the page listener loads
     * images and logs analytics, and the load-more and refresh listeners drive page and
     * loadWallpagerPage.
     */
    private void setupRecycler(int currentPosition) {
        layoutManager = new ViewPagerLayoutManager(getActivity());
        // The recycler gets its own AD_Avator_Recycle instance built on the same wallpagers list.
        // The adapter field, created in initData, is the one whose getData() the click and event
        // handlers index into.
        mRecyclerview.setAdapter(new AD_Avator_Recycle((AC_Base) getActivity(), wallpagers,
                currentPageIdentity));
        // A cache size of 1 keeps few off-screen pages bound, which matters because each page
        // shows a full-screen image.
        mRecyclerview.setItemViewCacheSize(1);
        mRecyclerview.setLayoutManager(layoutManager);
        // The jump to the start page waits 500 ms. The mRecyclerview null check covers the case
        // where the view is gone when the delay ends.
        scrollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRecyclerview != null) {
                    mRecyclerview.scrollToPosition(currentPosition);
                }
            }
        }, 500);
        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {

            // The first image is loaded here rather than in onPageSelected, because the initial
            // page is not reported as a selection.
            @Override
            public void onInitComplete() {
                FG_Avator_Detail_Recycle.this.currentPosition = initialPosition;
                loadWallpagerImage(initialPosition);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                LogUtil.log("onPageRelease isNext = " + isNext + " position = " + position);
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                FG_Avator_Detail_Recycle.this.currentPosition = position;
                LogUtil.log("onPageSelected position = " + position + " mCurrentPosition = " + initialPosition + " isBottom = " + isBottom);
                // This local variable hides the currentWallpager field, so switching pages only
                // logs analytics and does not change which wallpaper later actions use.
                BN_Wallpager currentWallpager = wallpagers.get(position);
                Analytics.onEventValues("details_page_switch_2",
                        currentWallpager.isDynamic() ?
                                Constants.WALLPAGER_DYNAMIC : Constants.WALLPAGER_STATIC,
                        currentWallpager.getCategoryName());

                Analytics.onEventValue("head_poetrait_details_page_switch_2", currentWallpager.getCategoryName());
                EventLogger.onEvent("head_preview_100");

                loadWallpagerImage(position);

            }
        });

        mRecyclerview.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                IRecyclerView irecycleview = mRecyclerview;
                if (irecycleview == null) {
                    return;
                }

                LoadMoreFooterView loadMoreFooterView = (LoadMoreFooterView) irecycleview.getLoadMoreFooterView();
                // Skipped while the footer is already loading or has reached THE_END, which
                // prevents duplicate requests for the same page.
                if (!loadMoreFooterView.canLoadMore()) {
                    return;
                }
                if (mRecyclerview.getAdapter().getItemCount() <= 0) {
                    return;
                }
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
                // The page is advanced before the request. On failure, the error callback in
                // loadWallpagerPage moves it back.
                page++;
                loadWallpagerPage();
            }
        });
        mRecyclerview.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                IRecyclerView irecycleview = mRecyclerview;
                if (irecycleview == null) {
                    return;
                }
                // A refresh always asks for page 1. appendWallpagers then clears the list because
                // the recycler is still refreshing.
                page = 1;
                LoadMoreFooterView loadMoreFooterView = (LoadMoreFooterView) irecycleview.getLoadMoreFooterView();
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                loadWallpagerPage();
            }
        });
    }

    private boolean rewarded;

    /**
     * Shows a reward video and downloads only if the reward fired before the ad was dismissed.
     * rewarded is reset first so an earlier reward cannot carry over to this ad.
     */
    private synchronized void showRewardAdThenDownload(int position) {
        rewarded = false;
        //设置监听接口；
        AdManager.onAdListen(getActivity(), Constants.AD_POSITION_REWARD_VIDEO, new RewardAdListener() {
            @Override
            public void onError(String adId, int code, String message) {
                super.onError(adId, code, message);
                ToastUtil.showToast(getContext(), getString(R.string.ad_load_failed_text));
            }

            @Override
            public void onAdDismiss() {
                super.onAdDismiss();
                Analytics.onEvent("head_poetrait_details_page_rv_quit_2");
                // Closing the ad early without an onReward call ends the flow with no download.
                if (!rewarded) {
                    return;
                }
                downloadWithAd(position);
            }

            @Override
            public void onAdShow() {
                super.onAdShow();
                Analytics.onEvent("head_poetrait_details_page_rv_show_2");
            }

            @Override
            public void onAdShowError(int code, String message) {
                super.onAdShowError(code, message);
                ToastUtil.showToast(getContext(), getString(R.string.ad_load_failed_text));
            }

            @Override
            public void onReward() {
                super.onReward();
                rewarded = true;
            }
        });
    }

    /**
     * Backing list shared by both adapters. It is filled from the cached list in initData, grown
     * by appendWallpagers and cleared on refresh.
     */
    protected List<BN_Wallpager> wallpagers = new ArrayList<>();
    /**
     * Items requested per server page in loadWallpagerPage.
     */
    protected int pageSize = 15;
    /**
     * Start page from the arguments, shifted left by the number of id-less entries removed before
     * it. A refresh resets it to 0.
     */
    protected int initialPosition = 0;
    /**
     * Server page counter. initData sets it to the passed page minus one, so the first load-more
     * asks for the passed page again. For example, page 3 becomes 2, and load-more asks for 3.
     */
    protected int page = 1;

    /**
     * Binds the image of the page at position into its already laid-out item view. Items that are
     * not laid out yet are skipped, and the onInitComplete or onPageSelected callback loads them
     * later.
     */
    private void loadWallpagerImage(int position) {
        // Having no network only shows a toast. The load is still attempted, so a cached image can
        // still appear.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ToastUtil.showToast(BaseApplication.getContext(),
                    getResources().getString(R.string.network_unnormal_2));
        }
        View currentItemView = layoutManager.findViewByPosition(position);
        if (currentItemView == null) {
            return;
        }
        BN_Wallpager wallpager = wallpagers.get(position);
        ImageView imageIV = currentItemView.findViewById(R.id.iv_wallpager);
        RelativeLayout adRl = currentItemView.findViewById(R.id.rl_ad);
        // Each load hides the item's ad container and empties it, so a recycled view never shows
        // an ad with the image.
        adRl.setVisibility(View.GONE);
        adRl.removeAllViews();
        imageIV.setVisibility(View.VISIBLE);
        ImageLoaderManager.getInstance()
                .getLoader()
                .loadImage(getActivity(), wallpager.getSourceUrl(), imageIV, new ImageLoadCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        LoadingDialogUtil.dismissLoading();
                        // A successful load cancels any pending retry check and records the URL in
                        // LoadedImageRecorder.
                        scrollHandler.removeMessages(SCROLL_CHECK_WHAT);
                        LoadedImageRecorder.record(wallpager.getSourceUrl());
                        imageIV.setImageBitmap(bitmap);
                        // Marks the item as loaded on the shared BN_Wallpager object itself.
                        wallpager.picLoadSuccess = true;
                        if (progressFragment != null) {
                            progressFragment.dismissAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    /**
     * Runs once from onCreateView. It reads the arguments, rebuilds the list from the
     * shared-preferences cache, sets up the pager at the adjusted start page and, for non-VIP
     * users, requests the interstitial and full-video ads.
     */
    private void initData() {
        adapter = new AD_Avator_Recycle((AC_Base) getActivity(), wallpagers, currentPageIdentity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            initialPosition = bundle.getInt(ARG_POSITION_KEY, 0);
            page = bundle.getInt(ARG_PAGE_KEY, 1);
            cateId = bundle.getString(ARG_CATE_ID_KEY, "");
            cateName = bundle.getString("cateName", "");
            // Clamped at 0, so a page argument of 0 or 1 both give 0.
            page = page - 1 < 0 ? 0 : page - 1;
            Analytics.onEventValue("head_poetrait_details_page_show_2", cateName);


            // The previous screen stores the list it showed as JSON under KEY_WALLPAPER_LIST in
            // the "sugarBean" preferences; this screen starts from that stored list.
            String listJson = new SpUtil(
                    BaseApplication.getContext(), "sugarBean")
                    .getString(Constants.KEY_WALLPAPER_LIST, "{}");


            Type type = new TypeToken<List<BN_Wallpager>>() {

            }.getType();

            List<BN_Wallpager> wallpagerList = JsonUtil.fromJson(listJson, type);
            List<Integer> needRemoveIndex = new ArrayList<>();
            List<BN_Wallpager> ads = new ArrayList<>();
            // Counts removed entries that come before the start index so the same image stays
            // selected. For example, with start index 5 and id-less entries at 1 and 3, the count
            // is 2 and the start index becomes 3.
            int removeBeforePos = 0;

            // entries without an id are dropped from the list
            for (int i = 0; i < wallpagerList.size(); i++) {
                BN_Wallpager wallpager = wallpagerList.get(i);
                if (TextUtils.isEmpty(wallpager.getId())) {
                    needRemoveIndex.add(i);
                    ads.add(wallpager);
                    if (i < initialPosition) {
                        removeBeforePos++;
                    }
                }
            }
            if (ads.size() > 0) {
                wallpagerList.removeAll(ads);
            }
            wallpagers.addAll(wallpagerList);
            // Clamped at 0 so the start index cannot go negative.
            initialPosition = initialPosition - removeBeforePos < 0 ? 0 : initialPosition - removeBeforePos;
            currentPosition = initialPosition;

            // The recycler is set up only when arguments exist. Without a bundle, the list stays
            // empty and no listeners are attached.
            setupRecycler(currentPosition);
        }

        getUserInfo();
        // VIP users skip both ad requests below.
        if (FG_BtCommonBase.ISVIP)
            return;

        AdManager.onAdRequest(getActivity(), 2, new AdManager.AdCallback() {
            @Override
            public void onAdResponse(AdResponse adResponse) {
                // If the full-video ad has already played on back, this interstitial is cached for
                // later use instead of being shown on top of it.
                if (adShown) {
                    adResponse.storeToCache();
                } else {
                    if (adResponse != null && getActivity() != null) {
                        AdInterstitialResponse interstitialAd = (AdInterstitialResponse) adResponse;
                        interstitialAd.show(getActivity(), new AdInterstitialResponse.AdInterstitialInteractionListener() {
                            @Override
                            public void onAdShow() {
                                // The window-touch events here tell other listeners whether
                                // touches are being intercepted while the interstitial is on
                                // screen. AdManager.sdkReady records whether an ad is currently
                                // showing.
                                EventBus.getDefault().post(new ET_WindowTouch(ET_WindowTouch.TASK_REMOVE_TOUCH_WINDOW));
                                AdManager.sdkReady = true;
                            }

                            @Override
                            public void onAdShowError(int code, String msg) {
                                EventBus.getDefault().post(new ET_WindowTouch(ET_WindowTouch.TASK_TOUCH_WINDOW));
                                AdManager.sdkReady = false;
                            }

                            @Override
                            public void onAdDismiss() {
                                EventBus.getDefault().post(new ET_WindowTouch(ET_WindowTouch.TASK_TOUCH_WINDOW));
                                AdManager.sdkReady = false;
                            }

                            @Override
                            public void onAdClick() {
                            }
                        });
                    }
                }

            }

            @Override
            public void callback() {


            }
        });
        AdManager.onAdCallback(getActivity(), Constants.AD_POSITION_FULL_VIDEO
                , new AdManager.AdCallback() {
                    @Override
                    public void onAdResponse(AdResponse adResponse) {
                        // If the fragment is detached when the full-video ad arrives, the ad is
                        // returned to the cache instead of being held here.
                        if (getActivity() == null) {
                            adResponse.storeToCache();
                        } else {
                            fullVideoAd = (AdFullVideoResponse) adResponse;
                        }
                    }

                    @Override
                    public void callback() {

                    }
                });


    }

    /**
     * Builds the arguments initData expects. The page value passed here is the page that already
     * holds position, and initData subtracts one from it.
     */
    public static Bundle buildArguments(int position, int page, String categoryId, String categoryName) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_POSITION_KEY, position);
        bundle.putInt(ARG_PAGE_KEY, page);
        bundle.putString(ARG_CATE_ID_KEY, categoryId);
        bundle.putString("cateName", categoryName);
        return bundle;
    }


    /**
     * Opens the payment chooser with a "from" extra of 2. It is used instead of a download when
     * QqGroupJoiner.shouldPay() is true.
     */
    private void openChoosePay() {
        Intent intent = new Intent(getContext(), ChoosePayActivity.class);
        intent.putExtra("from",2);
        startActivity(intent);
    }

    /**
     * On confirm, it posts a request to the main activity to switch to its VIP tab and then closes
     * this screen.
     */
    private void showUnlockVipDialog() {
        DialogUtils.showCancelUnlockDialog(getContext(), true, new DialogUtils.DialogActionListener() {
            @Override
            public void onConfirmClick(Dialog dialog) {
                Analytics.onEvent("details_page_unlock_b_free_vip_click_2");
                EventBus.getDefault().post(new ET_AC_Main_SpecialLogic(ET_AC_Main_SpecialLogic.TASKID_SWITCH_VIP_TAB));
                dialog.dismiss();
                finishActivity();
            }

            @Override
            public void onCancelClick(Dialog dialog) {
            }
        });
    }

    /**
     * Creates a WeChat pay order for currentWallpager. Payment starts only when the server says
     * needPay, and the category is appended to the category name after "#_#".
     */
    private void startWeixinPay(final String category) {
        HashMap<String, Object> params = new HashMap<>();
        // currentWallpager must already be set by an earlier action, or getId() fails.
        params.put("productId", String.valueOf(currentWallpager.getId()));
        params.put("payType", String.valueOf(1));
        params.put("orderProduct", String.valueOf(2));

        ApiClient.createPayOrder(
                getContext(), params, new HttpCallback<PayRespBean>(getContext()) {
                    @Override
                    protected void onSuccess(PayRespBean resultBody) {
                        if (resultBody != null) {
                            if (resultBody.needPay) {
                                new PayManager(getActivity(), PayType.WEIXIN)
                                        .pay(new Gson().toJson(resultBody.payBody),
                                                currentWallpager.getCategoryName() + "#_#" + category,
                                                resultBody.orderNo);
                            }
                        }
                    }

                    @Override
                    protected void onError(BN_Exception exception) {
                        ToastUtil.showToast(BaseApplication.getContext(),
                                exception.getErrorDesc());
                    }
                }, false, mLifeCycleEvents);
    }

    @OnClick({R.id.iv_back, R.id.iv_more})
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.iv_more:
                // Uses currentPosition, so the source popup always describes the page on screen
                // rather than the last item acted on.
                currentWallpager = adapter.getData().get(currentPosition);
                new SourcePopupWindow(getActivity(), currentWallpager.getAuthor(), null)
                        .showAtTopEnd(v);
                break;
            case R.id.iv_back:
                handleBack();
                break;
        }
    }

    /**
     * Adds the progress dialog fragment with a category title, but only if none is already
     * attached under the same tag. This prevents stacking dialogs when downloads start quickly one
     * after another.
     */
    protected void showProgressForCategory() {
        BN_Wallpager wallpaper = wallpagers.get(currentPosition);
        Fragment fragment = getChildFragmentManager().findFragmentByTag(
                "FG_ProgressViewShow");
        if (fragment == null) {
            progressFragment = new FG_ProgressViewShow();
            progressFragment.setArguments(FG_ProgressViewShow.createArguments(true, false, wallpaper.getCategoryName()));
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(progressFragment,
                    "FG_ProgressViewShow");
            transaction.commitAllowingStateLoss();
        }
    }


    /**
     * Same as showProgressForCategory but with default arguments. progressFragment is reassigned
     * only when a new fragment is actually added.
     */
    protected void showProgress() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(
                "FG_ProgressViewShow");
        if (fragment == null) {
            progressFragment = new FG_ProgressViewShow();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(progressFragment,
                    "FG_ProgressViewShow");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Shared by both show methods and by every dismissal path: download progress at 100%,
     * complete, error and image load success.
     */
    protected FG_ProgressViewShow progressFragment;

    /**
     * Safe to call before any progress fragment exists, because the text update is skipped while
     * the field is null.
     */
    protected void updateProgressText(String progress) {
        if (progressFragment != null)
            progressFragment.setProgressText(progress);
    }

    /**
     * Reacts to the end of an ad countdown meant for this fragment, matched by taskId, ad position
     * 0 and function type 1. If the ad was shown, the download starts tagged as during-ad.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdCountDownFinishEvent(OnAdCountDownFinishEvent event) {
        if (event != null
                && event.taskId == taskId
                && event.mAdPosition == 0
                && event.funType == 1) {
            if (event.adShow) {
                downloadWallpager(currentPosition, true);
            } else {
                // If the ad showed successfully and a file is already complete, it is saved. In
                // every other case, the interstitial-plus-download path runs for the current page.
                if (event.showSuccess)
                    if (downloadFileInfo != null)
                        saveImage();
                    else
                        downloadWithAd(currentPosition);
                else
                    downloadWithAd(currentPosition);
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be enabled before the base class registers, or the @Subscribe methods here never
        // receive events.
        setNeedEventBus(true);

        // Back presses reach handleBack through onKeyDown only when the host activity is an
        // AC_ContainFGBase.
        if (getActivity() instanceof AC_ContainFGBase) {
            ((AC_ContainFGBase) getActivity()).setOnKeyDownListener(this);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = bindView(R.layout.fg_avator_detail_recycle, container);
        rootView = addChildView(rootView, "");
        // The download handler registered here must be removed in onDestroyView, or DLManager
        // would keep delivering messages to a destroyed view.
        DLManager.getInstance(getActivity())
                .registerHandler(downloadHandler);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // initData runs after binding because setupRecycler uses the bound mRecyclerview.
        initData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        DLManager.getInstance(getActivity()).removeHandler(downloadHandler);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ET_WallpagerSpecialLogic eventType) {
        if (eventType.taskId == ET_WallpagerSpecialLogic.TASKID_WALL_ITEM_COLLECT) {
            int pos = eventType.pos;
            currentWallpager = adapter.getData().get(pos);
            // Analytics count only the collect direction, not un-collecting.
            if (!currentWallpager.isCollected()) {
                Analytics.onEventValue("head_poetrait_details_page_collection_2", currentWallpager.getCategoryName());
                // 收藏上传
                EventLogger.onEvent("head_collect_200");
            }
            View currentItemView = layoutManager.findViewByPosition(pos);
            // If the item has scrolled out of layout, the toggle and the log event are both
            // skipped.
            if (currentItemView == null) {
                return;
            }
            ImageView collectIV = currentItemView.findViewById(R.id.iv_collect);
            toggleCollect(currentWallpager, collectIV);
            ET_HomePageDataSpecailLogic collectEvent = new ET_HomePageDataSpecailLogic(
                    ET_HomePageDataSpecailLogic.TASKID_ADD_EVENT);
            collectEvent.imageid = currentWallpager.getId();
            collectEvent.type = "collect";
            EventBus.getDefault().post(collectEvent);
        } else if (eventType.taskId == ET_WallpagerSpecialLogic.TASKID_WALL_ITEM_DOWNLOAD) {
            int pos = eventType.pos;
            currentWallpager = adapter.getData().get(pos);
            Analytics.onEventValue("head_poetrait_details_page_download_2", currentWallpager.getCategoryName());
            EventLogger.onEvent("head_download_100");
            // Without both storage permissions, the download waits for onPermissionsGranted, which
            // then downloads currentPosition rather than pos.
            if (!EasyPermissions.hasPermissions(
                    getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE})) {
                EasyPermissions.requestPermissions(this,
                        getString(R.string.ring_permission_hint),
                        PERMISSION_REQUEST_CODE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                if (QqGroupJoiner.shouldPay()){
                    openChoosePay();
                } else
                    downloadWithAd(pos);
            }
        } else if (eventType.taskId == ET_WallpagerSpecialLogic.TASKID_WALL_ITEM_SHARE) {
            int pos = eventType.pos;
            currentWallpager = adapter.getData().get(pos);
            FG_WeixinShare fgWeixinShare = new FG_WeixinShare();
            fgWeixinShare.setArguments(FG_WeixinShare.createShareArguments(
                    getResources().getString(R.string.share_title),
                    getResources().getString(R.string.share_desc),
                    "",
                    getResources().getString(R.string.share_url)));
            fgWeixinShare.show(getChildFragmentManager(), "FG_WeixinShare");
        } else if (eventType.taskId == ET_WallpagerSpecialLogic.TASKID_DOWNLOAD_SUCCESS_INTER) {
            AdManager.onAdStep(getActivity(), 21);
        }

    }

    /**
     * Asks AdManager for interstitial step 21 and caches any response, then starts the download
     * right away without waiting for the ad callbacks.
     */
    protected void downloadWithAd(int position) {
        AdManager.showInterstitialWithCallback(getActivity(), new AdManager.AdCallback() {
            @Override
            public void onAdResponse(AdResponse adResponse) {
                adResponse.storeToCache();
            }

            @Override
            public void callback() {
            }
        }, 21);
        downloadWallpager(position, false);
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key is handled, so one press does not call handleBack
        // twice.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleBack();
        }
    }

    protected void handleBack() {
        // ClickUtil throttles repeated taps so the full-video ad is not started twice.
        if (!ClickUtil.canClick())
            return;
        Analytics.onEvent("head_poetrait_details_page_reurn_click_2");
        getUserInfo();
        // A non-VIP user with a loaded full-video ad sees it first. The screen closes when the ad
        // is dismissed or fails to show, and closes at once otherwise.
        if (!FG_BtCommonBase.ISVIP && fullVideoAd != null) {
            fullVideoAd.show(getActivity(), new AdFullVideoResponse.AdFullVideoInteractionListener() {
                @Override
                public void onAdShow() {
                    adShown = true;
                    EventBus.getDefault().post(new ET_WindowTouch(ET_WindowTouch.TASK_REMOVE_TOUCH_WINDOW));
                }

                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onAdShowError(int code, String msg) {
                    EventBus.getDefault().post(new ET_WindowTouch(ET_WindowTouch.TASK_TOUCH_WINDOW));
                    finishActivity();
                }

                @Override
                public void onSkip() {

                }

                @Override
                public void onAdDismiss() {
                    EventBus.getDefault().post(new ET_WindowTouch(ET_WindowTouch.TASK_TOUCH_WINDOW));
                    finishActivity();
                }

                @Override
                public void onAdClick() {
                }
            });
        } else
            finishActivity();
    }

    /**
     * Flips the collect state on the server first, then updates the model, the icon and other
     * screens through a COLLECT_REFRESH event. On error, the state is left unchanged and the
     * server's message is shown.
     */
    protected void toggleCollect(BN_Wallpager wallpaper, ImageView collectIV) {
        HM_Wallpager_Id id = new HM_Wallpager_Id();
        id.imageId = wallpaper.getId();

        if (wallpaper.isCollected()) {
            ApiClient.cancelCollectWallpaper(getActivity(), id,
                    new HttpCallback(getActivity()) {

                        @Override
                        protected void onSuccess(Object resultBody) {
                            wallpaper.setCollected(false);
                            collectIV.setImageResource(R.drawable.icon_uncollect);
                            ET_WallpagerSpecialLogic wallpagerSpecialLogic = new ET_WallpagerSpecialLogic(
                                    ET_WallpagerSpecialLogic.TASKID_WALL_ITEM_COLLECT_REFRESH);
                            wallpagerSpecialLogic.mWallpager = wallpaper;
                            // The refresh event carries currentPosition, not the position of the
                            // toggled item, so both are the same only when the toggled item is on
                            // screen.
                            wallpagerSpecialLogic.pos = currentPosition;
                            EventBus.getDefault().post(wallpagerSpecialLogic);
                        }

                        @Override
                        protected void onError(
                                BN_Exception exception) {
                            ToastUtil.showToast(BaseApplication.getContext(),
                                    exception.getErrorDesc());
                        }
                    }, false, mLifeCycleEvents);
        } else {
            ApiClient.collectWallpaper(getActivity(), id,
                    new HttpCallback(getActivity()) {

                        @Override
                        protected void onSuccess(Object resultBody) {
                            wallpaper.setCollected(true);
                            collectIV.setImageResource(R.drawable.icon_collected);
                            ET_WallpagerSpecialLogic wallpagerSpecialLogic = new ET_WallpagerSpecialLogic(
                                    ET_WallpagerSpecialLogic.TASKID_WALL_ITEM_COLLECT_REFRESH);
                            wallpagerSpecialLogic.mWallpager = wallpaper;
                            wallpagerSpecialLogic.pos = currentPosition;
                            EventBus.getDefault().post(wallpagerSpecialLogic);
                            // Completion dialog type 1 appears only after collecting, not after
                            // un-collecting.
                            showCompleteDialog(1);
                        }

                        @Override
                        protected void onError(
                                BN_Exception exception) {
                            ToastUtil.showToast(BaseApplication.getContext(),
                                    exception.getErrorDesc());
                        }
                    }, false, mLifeCycleEvents);
        }
    }

    /**
     * Continues the download flow once storage access is granted, with the same pay-or-download
     * choice as the event handler, for the page on screen.
     */
    @Override
    public void onPermissionsGranted(int requestCode,
                                     @NonNull List<String> perms) {
        if (requestCode == PERMISSION_REQUEST_CODE) {

            // Both permissions are checked again because this callback can fire when only part of
            // the request was granted.
            if (EasyPermissions.hasPermissions(getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                if (QqGroupJoiner.shouldPay()){
                    openChoosePay();
                } else
                    downloadWithAd(currentPosition);
            } else {
                LoadingDialogUtil.dismissLoading();
                ToastUtil
                        .showToast(BaseApplication.getContext(),
                                "用户没有开启存储权限，影响后续操作");
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode,
                                    @NonNull List<String> perms) {
        // Only a permanent denial leads to the settings dialog. A plain denial does nothing, so
        // the next download tap asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("")
                    .setRationale("此功能需要存储权限，否则无法正常使用，是否打开设置")
                    .setPositiveButton("")
                    .setNegativeButton("")
                    .build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions so that onPermissionsGranted or
        // onPermissionsDenied is called.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Requests the page held in the page field for cateId. Success goes to appendWallpagers, which
     * also ends the refresh indicator.
     */
    protected void loadWallpagerPage() {
        ApiClient.getWallpaperList(
                getContext(), cateId, page
                , pageSize, new HttpCallback<BN_WallpagerBody>(getActivity()) {
                    @Override
                    protected void onSuccess(BN_WallpagerBody resultBody) {
                        List<BN_Wallpager>
                                list = resultBody.getList();
                        appendWallpagers(list);
                    }

                    @Override
                    protected void onError(BN_Exception exception) {
                        ToastUtil.showToast(BaseApplication.getContext(), exception.getErrorDesc());
                        // 加载失败：收起刷新和底部加载中；加载更多时页码退回，下次重新请求这一页
                        if (mRecyclerview.isRefreshing()) {
                            mRecyclerview.setRefreshing(false);
                        } else {
                            page--;
                        }
                        ((LoadMoreFooterView) mRecyclerview.getLoadMoreFooterView()).setStatus(LoadMoreFooterView.Status.GONE);
                    }
                }, false, mLifeCycleEvents);
    }

    /**
     * Starts a jpg download of the item at position into the "wallpager" download directory. The
     * tag is currentPageIdentity followed by duringAd, for example "7true", which downloadHandler
     * uses to choose between saving now and waiting for the ad.
     */
    protected void downloadWallpager(int position, boolean duringAd) {
        showProgress();
        currentWallpager = adapter.getData().get(position);
        String sourceUrl = currentWallpager.getSourceUrl();
        DLUtil
                .download(getActivity(), sourceUrl,"jpg",
                        DLUtil.getDownloadDir(getActivity(),
                        "wallpager"), currentPageIdentity + "" +duringAd );
        // Two events are posted for each download start: one for the download log and one for the
        // generic "download" action log.
        ET_HomePageDataSpecailLogic downloadEvent = new ET_HomePageDataSpecailLogic(
                ET_HomePageDataSpecailLogic.TASKID_ADD_DOWNLOAD_LOG);
        downloadEvent.imageid = currentWallpager.getId();
        EventBus.getDefault().post(downloadEvent);

        ET_HomePageDataSpecailLogic downloadEvent1 = new ET_HomePageDataSpecailLogic(
                ET_HomePageDataSpecailLogic.TASKID_ADD_EVENT);
        downloadEvent1.imageid = currentWallpager.getId();
        downloadEvent1.type = "download";
        EventBus.getDefault().post(downloadEvent1);
    }

    /**
     * Shows a completion dialog of the given type (1 after collecting, 3 after saving). Confirming
     * switches the home screen to top tab 0 and finishes the host activity.
     */
    private void showCompleteDialog(final int type) {
        DialogUtils.showCompleteDialog(getContext(), type, true, new DialogUtils.DialogActionListener() {
            @Override
            public void onConfirmClick(Dialog dialog) {
                ET_HomeSpecialLogic tabEvent = new ET_HomeSpecialLogic(ET_HomeSpecialLogic.TASKID_CHANGE_TOP_TAB);
                tabEvent.pos = 0;
                EventBus.getDefault().post(tabEvent);
                dialog.dismiss();
                getActivity().finish();
            }

            @Override
            public void onCancelClick(Dialog dialog) {
            }
        });
    }

    /**
     * Adds a fetched page to the shared list. A null list changes nothing, including the refresh
     * indicator; an empty list marks the footer THE_END so no further pages are requested.
     */
    protected void appendWallpagers(List<BN_Wallpager> list) {

        if (list != null) {
            // 下拉刷新拿到的第一页替换原有列表，页面重新从第一张开始
            if (mRecyclerview.isRefreshing()) {
                wallpagers.clear();
                initialPosition = 0;
                mRecyclerview.getAdapter().notifyDataSetChanged();
            }
            mRecyclerview.setRefreshing(false);
            // The insert range starts at the old list size. For example, 30 items plus 15 new
            // gives positions 30 to 44.
            int changeIndex = adapter.getData().size();
            if (list != null) {
                wallpagers.addAll(list);
                // the adapter is set directly on the RecyclerView, so its positions are the data indexes
                mRecyclerview.getAdapter().notifyItemRangeInserted(changeIndex, list.size());
                mRecyclerview.getAdapter().notifyItemRangeChanged(changeIndex, list.size());
            }
            LoadMoreFooterView loadMoreFooterView = (LoadMoreFooterView) mRecyclerview.getLoadMoreFooterView();
            if (list.isEmpty()) {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
            } else {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            }


        }
    }


}
