/*
 * Shows wallpapers in a full-screen vertical pager, one per page, and plays video items through a
 * single shared player. Each item offers download, set-as-wallpaper, collect, share and decorate
 * actions. The list starts from a JSON copy kept in preferences and grows page by page through
 * loadWallpagers and appendWallpagers. SDK callbacks queue list ads, and adLoadHandler splices
 * them into the same list. Item actions arrive as ET_WallpagerSpecialLogic events: setting goes
 * through the rewardOk flag and applyPendingSet, downloading through downloadWallpaperAt, and
 * countdown, reward and pay events decide when either proceeds. Download progress returns through
 * downloadHandler, which is registered only between onCreateView and onDestroyView, and most
 * methods read mCurrentPosition, which the pager listener keeps.
 */
package com.quateno.activity.wallpager;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;

import app.api.main.ApiClient;
import app.main.AppLifecycle;
import app.main.BtApplication;

import butterknife.BindView;
import butterknife.OnClick;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.common.android.library_common.application.BaseApplication;
import com.common.android.library_common.callback.HttpCallback;
import com.common.android.library_common.devDownload.DLFileInfo;
import com.common.android.library_common.devDownload.DLManager;
import com.common.android.library_common.devDownload.DLEvent;
import com.common.android.library_common.devDownload.DLUtil;
import com.common.android.library_common.fragment.FG_BtCommonBase;
import com.common.android.library_common.fragment.utils.Constants;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.log.LogUtil;
import com.common.android.library_common.util_common.ClickUtil;
import com.common.android.library_common.util_common.LoadingDialogUtil;
import com.common.android.library_common.util_common.NetworkUtil;
import com.common.android.library_common.util_common.SpUtil;
import com.common.android.library_common.util_common.ToastUtil;
import com.common.android.library_common.util_common.bitmap.BitmapUtil;
import com.common.android.library_common.util_common.eventtype.BaseEventType;
import com.common.android.library_common.util_common.eventtype.ET_WindowTouch;
import com.common.android.library_common.util_common.recycleview.footer.LoadMoreFooterView;
import com.common.android.library_common.util_common.screen.ScreenUtil;
import com.common.android.library_common.util_ui.AC_Base;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.common.android.library_common.util_ui.OnKeyDownListener;
import com.common.android.library_custom_dialog.CustomDialog;
import com.common.android.library_imageloader.ImageLoadCallback;
import com.common.android.library_imageloader.ImageLoaderManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.quateno.activity.FG_Tab;
import com.quateno.activity.decorate.DecorateDetailActivity;
import com.quateno.activity.home.ChoosePayActivity;
import com.quateno.activity.my.FG_WeixinShare;
import com.quateno.activity.wallpager.adapter.AD_Wallpager_Recycle;
import com.quateno.bean.ET_AC_Main_SpecialLogic;
import com.quateno.bean.PayRespBean;
import com.quateno.bean.ad.BN_AdConfig;
import com.quateno.bean.ad.BN_RequestAd;
import com.quateno.bean.eventtypes.ET_HomePageDataSpecailLogic;
import com.quateno.bean.eventtypes.ET_HomeSpecialLogic;
import com.quateno.bean.eventtypes.ET_PaySpecailLogic;
import com.quateno.bean.eventtypes.ET_WallpagerSpecialLogic;
import com.quateno.bean.wallpager.BN_Wallpager;
import com.quateno.bean.wallpager.BN_WallpagerBody;
import com.quateno.bean.wallpager.hm.HM_Wallpager_Id;
import com.quateno.customview.ImageToast;
import com.quateno.listener.RewardAdListener;
import com.quateno.payold.PayManager;
import com.quateno.payold.PayType;
import com.quateno.project.R;
import com.quateno.ttldx.DecorateConfigManager;
import com.quateno.ttldx.OnViewPagerListener;
import com.quateno.ttldx.ViewPagerLayoutManager;
import com.quateno.ttldx.adlistener.DrawVideoAdListener;
import com.quateno.ttldx.adlistener.RewardVideoListener;
import com.quateno.ttldx.event.OnAdCountDownFinishEvent;
import com.quateno.ttldx.event.OnFuncSetSuccessEvent;
import com.quateno.ttldx.service.LdxWallpaperService;
import com.quateno.ttldx.ui.fragment.dialog.AdCountDownDialogFragment;
import com.quateno.utils.AdManager;
import com.quateno.utils.AlbumUtil;
import com.quateno.utils.Analytics;
import com.quateno.utils.DialogUtils;
import com.quateno.utils.EventLogger;
import com.quateno.utils.JsonUtil;
import com.quateno.utils.UnlockHelper;
import com.quateno.utils.cache.ImageCacheUtil;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.callback.AdFullVideoResponse;
import com.qb.adsdk.callback.AdInterstitialResponse;
import com.qb.adsdk.callback.AdResponse;
import com.tencent.liteav.basic.util.TXCCommonUtil;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so that the storage prompts raised by the set and
 * download flows resume in onPermissionsGranted. It also implements OnKeyDownListener, registered
 * with the host activity in onCreate, so the back key reaches finishPage.
 */
public class FG_Wallpager_Detail_Recycle extends FG_Tab implements EasyPermissions.PermissionCallbacks, OnKeyDownListener {
    /**
     * Static, and rewritten in each onCreate: first to a path relative to external storage, then
     * to the absolute path of the app's external Downloads directory when that directory exists.
     * initVideoPlayer uses it as the player cache folder, so onCreate must run before initData.
     */
    private static String downloadPath = "";
    public static final int DEFAULT_DURATION = 5000;
    private static final int BUFFER_SIZE = 4096;
    /**
     * Mirrors onHiddenChanged. The player listener pauses playback on the begin or prepared event
     * while it is true.
     */
    private boolean hidden;
    /**
     * Set by backgroundListener. A video that begins, or shows its first frame, while this is true
     * is paused at once.
     */
    protected boolean inBackground = false;
    @BindView(R.id.recyclerview)
    IRecyclerView mRecyclerview;
    @BindView(R.id.ll_back)
    LinearLayout mLlBack;
    @BindView(R.id.fl_ad_show_count_tv)
    TextView fl_ad_show_count_tv;
    @BindView(R.id.fl_vip)
    ConstraintLayout fl_vip;
    @BindView(R.id.iv_vol)
    ImageView iv_vol;
    @BindView(R.id.ll_set_wallpaper_guide)
    LinearLayout ll_set_wallpaper_guide;
    @BindView(R.id.set_wallpaper_guide_cl)
    ConstraintLayout set_wallpaper_guide_cl;
    @BindView(R.id.tv_vip_price)
    TextView tv_vip_price;
    /**
     * Passed to setCacheMp4ExtName in initVideoPlayer. getCacheFileName builds names with the same
     * ".bz" written as a literal, so keep the two equal when changing either.
     */
    private static final String CACHE_EXTENSION = "bz";
    /**
     * The one player for the whole pager. showPage moves its view into the page on screen,
     * replaces its listener and starts the new URL; onDestroyView stops and clears it.
     */
    private TXVodPlayer player;
    /**
     * The single render surface. attachVideoView detaches it from the previous page before adding
     * it to the next, because a view can have only one parent.
     */
    private TXCloudVideoView videoView;
    private String cateId;
    /**
     * The guide overlay of the page that showScrollGuide last filled. Every page change hides it.
     */
    private RelativeLayout rl_guide;
    private ObjectAnimator animator;
    /**
     * Pages one item per screen and reports init, release and selection through
     * OnViewPagerListener. Methods reach the current page's views with findViewByPosition on it,
     * which returns null for pages that are not laid out.
     */
    private ViewPagerLayoutManager layoutManager;
    /**
     * Tells adLoadHandler to place one queued list ad. Every ad load, every load error and the
     * catch in loadAdForPosition send it, so the handler runs even when both queues are empty.
     */
    public static final int MSG_AD_LOADED = 51;
    /**
     * Makes adLoadHandler show the current page again unless arg1 is 100. A successful preview
     * image load removes any pending copy of this message.
     */
    public static final int MSG_RETRY_PLAY = 85;
    /**
     * Created in initData from the wallpagers list. Pager positions index both adapter.getData()
     * and wallpagers, so inserts and removals must keep the two aligned.
     */
    protected AD_Wallpager_Recycle adapter;
    /**
     * When true, the interstitial fetched in initData is stored to cache instead of being shown.
     */
    protected boolean preloadOnly = false;
    /**
     * The item that the next set, download, pay or collect acts on. Event handlers overwrite it
     * from the event's position before acting. checkUnlock, applyPendingSet and payForWallpaper
     * read it without taking a position.
     */
    protected BN_Wallpager currentWallpager;
    /**
     * The last page body returned by loadWallpagers; the same object is passed to requestListAds.
     */
    protected BN_WallpagerBody wallpagerBody;
    List<BN_RequestAd> requestAds;
    /**
     * Read from the F3 value of the stored ad config in onCreateView. Zero turns off both list ads
     * and switch ads, because both checks require it to be above zero.
     */
    int adInterval = 0;//广告间隔
    /**
     * Read from the F4 value in onCreateView. checkUnlock and tryDownloadWithAd skip the ad once
     * usedCount reaches it; if it stays 0, any stored count passes.
     */
    protected int maxFreeCount;
    /**
     * Queues filled by the SDK load callbacks and drained one entry per MSG_AD_LOADED, starting at
     * index 0. When both queues hold ads, express ads go first.
     */
    protected List<AdSdk.DrawVideoAd> drawVideoAds = new ArrayList<>();
    protected List<AdSdk.NativeExpressAd> expressAds = new ArrayList<>();
    protected int pageIndex = 0;
    /**
     * Index of the page on screen. It is -1 until initData sets it from initialPosition, and it
     * changes in onPageSelected and in the show-next event.
     */
    private int mCurrentPosition = -1;
    /**
     * Counts the showPage calls that found a view. The switch ad fires when (adCounter + 1) %
     * adInterval is 0: with adInterval 3 that happens at counts 2, 5 and 8, so every third page
     * shown.
     */
    protected int adCounter = 0;
    private boolean canRoll = true;
    /**
     * The dialog most recently added by one of the show-progress methods. Each method checks the
     * "FG_ProgressViewShow" tag first, so a call while one is attached creates nothing. It is
     * dismissed on download completion or error, at 100 percent, on a loaded image, or on the
     * first video frame.
     */
    protected FG_ProgressViewShow progressDialog;
    protected Bitmap wallpaperBitmap;
    protected Bitmap bitmap;
    /**
     * The last completed download as reported by downloadHandler. saveToAlbum builds the file path
     * from it and returns when it is null.
     */
    protected DLFileInfo downloadFile;
    boolean initialized;
    /**
     * Loaded in showScrollGuide from the scroll-guide preference. The page tap handler hides the
     * overlay only while it is false.
     */
    private boolean guideDismissed;
    /**
     * Dismissed by both unlock click handlers, which expect it to be showing.
     */
    CustomDialog unlockDialog;
    /**
     * Request codes that tell onPermissionsGranted whether to resume the set flow or the download
     * flow once storage access is granted.
     */
    private static final int REQUEST_CODE_SET_WALLPAPER = 1059;
    private static final int REQUEST_CODE_DOWNLOAD = 1043;

    /**
     * The download manager reports to this handler (it is registered in onCreateView and removed
     * in onDestroyView). It reacts only to tasks whose tag is this page's identity followed by
     * duringAd, so downloads started by other detail pages are ignored.
     */
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object o = msg.obj;
            DLEvent task = null;
            if (o instanceof DLEvent) {
                task = (DLEvent) o;
            }
            DLFileInfo fileInfo = task.getFileInfo();
            // matches() tests the whole tag. With identity 7, both "7true" and "7false" pass,
            // while "17false" and "7" do not. The identity is pasted into the pattern as it is.
            if (fileInfo == null || !fileInfo.getTag().matches(currentPageIdentity + "(true|false)")) {
                return;
            }
            switch (msg.what) {
                case DLManager.MSG_PROGRESS: // 下载中
                    // Progress is a percentage. The text update runs on the UI thread, and
                    // reaching 100 closes the dialog here as well as on MSG_COMPLETE.
                    final long percent = task.getProgress();
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            updateProgress(percent + "%");
                            if (percent == 100) {
                                if (progressDialog != null) {
                                    progressDialog.dismissAllowingStateLoss();
                                }
                            }
                        });
                    }
                    LogUtil.debug("percent", "" + percent);
                    break;
                // A download started with duringAd true (while the countdown ad is showing) is kept
                // without saving. onAdCountDownFinishEvent saves it to the album later, once the
                // ad is over.
                case DLManager.MSG_COMPLETE: // 下载完成
                    if (progressDialog != null) {
                        progressDialog.dismissAllowingStateLoss();
                    }
                    downloadFile = task.getFileInfo();
                    // Only the jpg and mp4 types that downloadWallpaperAt requests are saved, and
                    // only for a tag such as "7false". The file is recorded in downloadFile in
                    // either case.
                    if ((downloadFile.getFileType().equalsIgnoreCase("jpg") || downloadFile.getFileType().equalsIgnoreCase("mp4")) && fileInfo.getTag().contains(String.valueOf(false))) { //下载完成后保存至相册
                        saveToAlbum();
                    }
                    break;
                // An error only closes the dialog. Nothing is retried, and downloadFile keeps
                // whatever value it had.
                case DLManager.MSG_ERROR: // 下载出错
                    if (progressDialog != null) {
                        progressDialog.dismissAllowingStateLoss();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Bound to the Looper of the thread that constructs the fragment. Besides placing list ads and
     * handling retries, it also runs the delayed first scroll in setupPager and the delayed video
     * set in setWallpaperImage.
     */
    private Handler adLoadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_AD_LOADED:
                    try {
                        // Each message places at most one ad: an express ad when any is queued,
                        // otherwise a draw ad. Both branches use the same position rules.
                        if (expressAds.size() > 0 || drawVideoAds.size() > 0) {
                            if (expressAds.size() > 0) {
                                // On the first page the ad goes to index 3 (the fourth page) when
                                // the list has more than 3 items; otherwise it is appended. With
                                // 10 items it lands at 3, and items 3 to 9 move to 4 to 10.
                                if (mCurrentPosition == 0) {
                                    BN_Wallpager adItem = new BN_Wallpager();
                                    adItem.mExpressAd = expressAds.get(0);
                                    if (adapter.getData().size() > 3) {
                                        adapter.getData().add(3, adItem);
                                        mRecyclerview.getAdapter().notifyItemInserted(3);
                                        // The range change after the insert rebinds every
                                        // following page, since all their positions moved by one.
                                        mRecyclerview.getAdapter().notifyItemRangeChanged(3, adapter.getData().size() - 3);
                                    } else {
                                        adapter.getData().add(adItem);
                                        mRecyclerview.getAdapter().notifyItemInserted(adapter.getData().size() - 1);
                                        mRecyclerview.getAdapter().notifyItemRangeChanged(adapter.getData().size() - 1, adapter.getData().size());
                                    }

                                } else {
                                    // findLastAdPosition scans wallpagers from the end and returns
                                    // -1 when the list holds no ad.
                                    int lastAdPos = findLastAdPosition();
                                    if (lastAdPos != -1) {
                                        // When the last ad lies more than adInterval pages behind
                                        // the current page, the new ad goes right after the
                                        // current page. Example: adInterval 5, last ad at 2,
                                        // current 9: 7 < 9, so it goes to 10, provided index 10
                                        // exists.
                                        if ((adInterval + lastAdPos) < mCurrentPosition) {
                                            if (mCurrentPosition + 1 < adapter.getData().size()) {
                                                BN_Wallpager adItem = new BN_Wallpager();
                                                adItem.mExpressAd = expressAds.get(0);
                                                adapter.getData().add(mCurrentPosition + 1, adItem);
                                                mRecyclerview.getAdapter().notifyItemInserted(mCurrentPosition + 1);
                                                mRecyclerview.getAdapter().notifyItemRangeChanged(mCurrentPosition + 1, adapter.getData().size() - (mCurrentPosition + 1));
                                            }
                                        } else if ((adInterval + lastAdPos + 1) < adapter.getData().size()) {
                                            BN_Wallpager adItem = new BN_Wallpager();
                                            adItem.mExpressAd = expressAds.get(0);
                                            adapter.getData().add(adInterval + lastAdPos + 1, adItem);
                                            mRecyclerview.getAdapter().notifyItemInserted(adInterval + lastAdPos + 1);
                                            mRecyclerview.getAdapter().notifyItemRangeChanged(adInterval + lastAdPos + 1, adapter.getData().size() - (lastAdPos + adInterval + 1));
                                        }
                                    } else {
                                        if (mCurrentPosition + 1 < adapter.getData().size()) {
                                            BN_Wallpager adItem = new BN_Wallpager();
                                            adItem.mExpressAd = expressAds.get(0);
                                            int pos = mCurrentPosition + 3;
                                            if (pos > adapter.getData().size() - 1) {
                                                adapter.getData().add(adItem);
                                                mRecyclerview.getAdapter().notifyItemInserted(adapter.getData().size() - 1);
                                                mRecyclerview.getAdapter().notifyItemRangeChanged(adapter.getData().size() - 1, adapter.getData().size());
                                            } else {
                                                adapter.getData().add(pos, adItem);
                                                mRecyclerview.getAdapter().notifyItemInserted(pos);
                                                mRecyclerview.getAdapter().notifyItemRangeChanged(pos, adapter.getData().size() - pos);
                                            }
                                        }
                                    }
                                }
                                // The head ad leaves the queue even when no branch placed it, so
                                // an ad that fits nowhere is dropped rather than kept for the next
                                // message.
                                expressAds.remove(0);
                            } else {
                                // Draw branch: same placement rules, with the ad stored in
                                // mDrawVideoAd.
                                if (mCurrentPosition == 0) {
                                    BN_Wallpager adItem = new BN_Wallpager();
                                    adItem.mDrawVideoAd = drawVideoAds.get(0);
                                    if (adapter.getData().size() > 3) {
                                        adapter.getData().add(3, adItem);
                                        mRecyclerview.getAdapter().notifyItemInserted(3);
                                        mRecyclerview.getAdapter().notifyItemRangeChanged(3, adapter.getData().size() - 3);
                                    } else {
                                        adapter.getData().add(adItem);
                                        mRecyclerview.getAdapter().notifyItemInserted(adapter.getData().size() - 1);
                                        mRecyclerview.getAdapter().notifyItemRangeChanged(adapter.getData().size() - 1, adapter.getData().size());
                                    }
                                } else {
                                    int lastAdPos = findLastAdPosition();
                                    if (lastAdPos != -1) {
                                        if ((adInterval + lastAdPos) < mCurrentPosition) {
                                            if (mCurrentPosition + 1 < adapter.getData().size()) {
                                                BN_Wallpager adItem = new BN_Wallpager();
                                                adItem.mDrawVideoAd = drawVideoAds.get(0);
                                                adapter.getData().add(mCurrentPosition + 1, adItem);
                                                mRecyclerview.getAdapter().notifyItemInserted(mCurrentPosition + 1);
                                                mRecyclerview.getAdapter().notifyItemRangeChanged(mCurrentPosition + 1, adapter.getData().size() - (mCurrentPosition + 1));
                                            }
                                        } else if ((adInterval + lastAdPos + 1) < adapter.getData().size()) {
                                            BN_Wallpager adItem = new BN_Wallpager();
                                            adItem.mDrawVideoAd = drawVideoAds.get(0);
                                            adapter.getData().add(adInterval + lastAdPos + 1, adItem);
                                            mRecyclerview.getAdapter().notifyItemInserted(adInterval + lastAdPos + 1);
                                            mRecyclerview.getAdapter().notifyItemRangeChanged(adInterval + lastAdPos + 1, adapter.getData().size() - (lastAdPos + adInterval + 1));
                                        }
                                    } else {
                                        if (mCurrentPosition + 1 < adapter.getData().size()) {
                                            BN_Wallpager adItem = new BN_Wallpager();
                                            adItem.mDrawVideoAd = drawVideoAds.get(0);
                                            int pos = mCurrentPosition + 3;
                                            if (pos > adapter.getData().size() - 1) {
                                                adapter.getData().add(adItem);
                                                mRecyclerview.getAdapter().notifyItemInserted(adapter.getData().size() - 1);
                                                mRecyclerview.getAdapter().notifyItemRangeChanged(adapter.getData().size() - 1, adapter.getData().size());
                                            } else {
                                                adapter.getData().add(pos, adItem);
                                                mRecyclerview.getAdapter().notifyItemInserted(pos);
                                                mRecyclerview.getAdapter().notifyItemRangeChanged(pos, adapter.getData().size() - pos);
                                            }
                                        }
                                    }
                                }
                                drawVideoAds.remove(0);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case MSG_RETRY_PLAY:
                    // An arg1 of 100 suppresses the re-show. Any other value calls showPage for
                    // the current page with isNext false.
                    if (msg.arg1 != 100) {
                        showPage(mCurrentPosition, false);
                    }

                    break;
            }
        }
    };
    /**
     * A grant consumed by applyPendingSet, which does nothing while it is false. Each path that
     * allows a set raises it and then calls applyPendingSet. The reward callback only raises it,
     * so the set itself happens when the ad closes.
     */
    private boolean rewardOk = false;
    /**
     * Random per-instance ids. Incoming events are compared against them, so a countdown finish or
     * set success meant for another detail page is ignored here. countdownTaskId goes to
     * AdCountDownDialogFragment; wallpaperTaskId goes to LdxWallpaperService and to every
     * OnFuncSetSuccessEvent posted here.
     */
    public int countdownTaskId = UUID.randomUUID().hashCode();
    public int wallpaperTaskId = UUID.randomUUID().hashCode();
    /**
     * Preferences holding the ad config JSON that onCreateView reads.
     */
    protected SpUtil configPrefs;
    /**
     * The full-screen video response requested in initData. It is kept here when the activity
     * still exists and stored to cache otherwise.
     */
    protected AdFullVideoResponse fullVideoAd;
    /**
     * Keys written by buildArguments and read back in initData.
     */
    protected static final String ARG_POSITION = "arg_position";
    protected static final String ARG_PAGE = "arg_page";
    protected static final String ARG_CATE_ID = "arg_cate_id";
    protected int pageSize = 15;//每页要显示的数据量
    /**
     * Starts as ARG_POSITION minus the entries initData drops before it. It becomes 0 on a
     * refresh, and onInitComplete copies it into mCurrentPosition.
     */
    protected int initialPosition = 0;  // 初始位置
    /**
     * initData stores ARG_PAGE minus one, floored at 0, and onLoadMore increments before
     * requesting. An argument of 3 is stored as 2, so the first load-more asks for page 3.
     * onFailure decrements it after a failed load-more.
     */
    protected int page = 1; // 初始page
    /**
     * The items the pages show, wallpapers and ad entries alike. An ad entry is a BN_Wallpager
     * whose mExpressAd or mDrawVideoAd is set.
     */
    protected List<BN_Wallpager> wallpagers = new ArrayList<>();
    /**
     * Position saved by the download event so that a pay success can download it later.
     */
    private int pendingPosition;
    /**
     * Decides what a pay success does: download pendingPosition when true, otherwise grant and
     * apply a set.
     */
    private boolean payPending;
    /**
     * Reloaded from KEY_USED_COUNT just before each comparison with maxFreeCount.
     */
    protected int usedCount;
    /**
     * Added to the pay description after the category name in payForWallpaper. This happens both
     * on the pay request event and on a retry from the cancel dialog.
     */
    private String payTag;
    /**
     * While true, finishPage returns at once, so back does nothing until the guide is tapped with
     * a network connection.
     */
    private boolean mGuideShowed = false;//新手引导页是否已显示

    //App前后台状态监听器
    AppLifecycle.LifecycleListener backgroundListener = new AppLifecycle.LifecycleListener() {
        // Registered in onCreateView and removed in onDestroyView. It keeps inBackground in step
        // with the app's foreground state for the player listener.
        @Override
        public void onBecameBackground() {
            LogUtil.debug("playevent", "onBecameBackground111111");
            inBackground = true;
        }

        @Override
        public void onBecameForeground() {
            LogUtil.debug("playevent", "onBecameForeground1111");
            inBackground = false;
        }
    };

    /**
     * Gates a set. Once usedCount reaches maxFreeCount, the set is applied at once. Below it, a
     * non-VIP user with ads enabled gets the countdown dialog with function type 2, whose finish
     * event applies the set; anyone else gets the set at once. The tag check stops a second dialog
     * from opening. The "set" event is posted in every case, and currentWallpager must be
     * non-null.
     */
    private void checkUnlock() {
        usedCount = appSharedPreferences.getInt(Constants.KEY_USED_COUNT, 0);
        if (usedCount >= maxFreeCount) {
            rewardOk = true;
            applyPendingSet();
        } else {
            getUserInfo();
            if (DecorateConfigManager.getInstance().isAdEnabled() && !FG_BtCommonBase.ISVIP) {
                if (getFragmentManager().findFragmentByTag("AdCountDownDialogFragment") == null) {
                    AdCountDownDialogFragment.newInstance(0, countdownTaskId, 2, currentWallpager.isDynamic(), currentWallpager.getCategoryName()).show(getFragmentManager(), "AdCountDownDialogFragment");
                }
            } else {
                rewardOk = true;
                applyPendingSet();
            }
        }
        ET_HomePageDataSpecailLogic event = new ET_HomePageDataSpecailLogic(ET_HomePageDataSpecailLogic.TASKID_ADD_EVENT);
        event.imageid = currentWallpager.getId();
        event.type = "set";
        EventBus.getDefault().post(event);
    }

    /**
     * iv_more opens the source popup for the item at mCurrentPosition. iv_vol flips the app-wide
     * sound flag and mutes or unmutes the shared player to match. showPage reapplies the flag for
     * each video page, so the choice carries over while paging.
     */
    @OnClick({R.id.iv_back, R.id.iv_more, R.id.iv_vol})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:  // 返回
                finishPage();
                break;
            case R.id.iv_more:
                currentWallpager = adapter.getData().get(mCurrentPosition);
                SourcePopupWindow sourcePopupWindow = new SourcePopupWindow(getActivity(), currentWallpager.getAuthor(), null);
                sourcePopupWindow.showAtTopEnd(v);
                break;
            case R.id.iv_vol:
                boolean volEnabled = !BtApplication.getInstance().getEnabled();
                if (volEnabled) {
                    iv_vol.setImageResource(R.drawable.icon_vol_normal);
                    if (player != null) {
                        player.setMute(false);
                    }

                } else {
                    iv_vol.setImageResource(R.drawable.icon_vol_slient);
                    if (player != null) {
                        player.setMute(true);
                    }
                }
                BtApplication.getInstance().setEnabled(volEnabled);

                break;
        }
    }

    /**
     * Builds the pager over the shared wallpagers list. The RecyclerView gets the adapter field's
     * instance, so its notifications reach the list on screen.
     */
    protected void setupPager(int initPos) {
        layoutManager = new ViewPagerLayoutManager(getActivity());
        mRecyclerview.setAdapter(adapter);
        // Only one detached page view is kept in the RecyclerView cache.
        mRecyclerview.setItemViewCacheSize(1);
        mRecyclerview.setLayoutManager(layoutManager);
        // The first scroll is posted 500 ms later on adLoadHandler. The null check covers the view
        // being cleared before it runs.
        adLoadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRecyclerview != null) {
                    mRecyclerview.scrollToPosition(initPos);
                }
            }
        }, 500);

        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {

                // Shows the first page only once its view is laid out. mCurrentPosition normally
                // already equals initialPosition from initData, so the assignment repeats it.
                if (layoutManager.findViewByPosition(mCurrentPosition) != null) {
                    mCurrentPosition = initialPosition;
                    showPage(mCurrentPosition, true);
                }
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Only logs.
                LogUtil.log("onPageRelease isNext = " + isNext + " position = " + position + " isPlay = " + player.isPlaying());
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // isNext is computed before mCurrentPosition is overwritten; it is true only when
                // paging forward.
                boolean isNext = mCurrentPosition < position ? true : false;
                mCurrentPosition = position;
                if (rl_guide != null) {
                    rl_guide.setVisibility(View.GONE);
                }
                LogUtil.log("onPageSelected position = " + position + " mCurrentPosition = " + initialPosition + " isBottom = " + isBottom);
                //个人喜好统计
                BN_Wallpager mWallpager = wallpagers.get(position);
                Analytics.logEvent("details_page_switch_2", mWallpager.isDynamic() ? Constants.TYPE_DYNAMIC : Constants.TYPE_STATIC, mWallpager.getCategoryName());
                EventLogger.onEvent(mWallpager.isDynamic() ? "video_preview_100" : "picture_preview_100");
                showPage(position, isNext);
            }
        });

        mRecyclerview.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (mRecyclerview == null) {
                    return;
                }
                LoadMoreFooterView loadMoreFooterView = (LoadMoreFooterView) mRecyclerview.getLoadMoreFooterView();
                // Loads more only while the footer allows it and the list is non-empty. page rises
                // before the request, and a failed request steps it back.
                if (loadMoreFooterView.canLoadMore() && mRecyclerview.getAdapter().getItemCount() > 0) {
                    loadMoreFooterView.setStatus(LoadMoreFooterView.Status.LOADING);
                    page++;
                    loadWallpagers();
                }
            }
        });
        mRecyclerview.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mRecyclerview == null) {
                    return;
                }
                // Restarting at page 1 while the pull is still refreshing is what makes
                // appendWallpagers replace the list instead of appending to it.
                page = 1;
                LoadMoreFooterView loadMoreFooterView = (LoadMoreFooterView) mRecyclerview.getLoadMoreFooterView();
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
                loadWallpagers();
            }
        });
        // The first-run guide covers the pager right after setup.
        showGuide();
    }

    /**
     * Only delegates to showRewardVideoAd.
     */
    @SuppressLint("LongLogTag")
    private void requestRewardAd() {
        showRewardVideoAd();
    }

    /**
     * Called after the unlock dialog's confirm. It schedules a toast 1 s out, preloads the file
     * without a loading dialog, and loads the reward ad. Close and error both grant and apply the
     * set, so a closed ad sets the wallpaper whether or not onReward fired.
     */
    private void showRewardVideoAd() {
        String adId = Constants.AD_REWARD_SET_WALLPAPER;
        downloadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageToast.show(R.drawable.icon_wallpager_toast, R.string.wallpager_toast_text);
            }
        }, 1000);
        if (currentWallpager != null) {
            prepareWallpaperFile(currentWallpager.getSourceUrl(), currentWallpager.isDynamic(), true); //预加载壁纸
        }
        AdSdk.getInstance().loadRewardVideoAd(getActivity(), adId, false, new RewardVideoListener() {

            @Override
            public void onLoaded(String unitId) {
                super.onLoaded(unitId);
            }

            @Override
            public void onShow(String unitId) {
                super.onShow(unitId);
                // The touch-window events pair up: TASK_REMOVE_TOUCH_WINDOW when the ad shows, and
                // TASK_TOUCH_WINDOW when it closes or fails.
                EventBus.getDefault().post(new ET_WindowTouch(ET_WindowTouch.TASK_REMOVE_TOUCH_WINDOW));
            }

            @Override
            public void onClose(String unitId) {
                super.onClose(unitId);
                EventBus.getDefault().post(new ET_WindowTouch(ET_WindowTouch.TASK_TOUCH_WINDOW));
                rewardOk = true;
                applyPendingSet();
            }

            @Override
            public void onReward(String unitId) {
                LogUtil.info("RewardVideoAd onReward");
                rewardOk = true;
                LogUtil.log("激励视频观看完毕 mRewardVideoOk = " + rewardOk);
            }

            @Override
            public void onError(String unitId, int errorCode, String message) {
                super.onError(unitId, errorCode, message);
                EventBus.getDefault().post(new ET_WindowTouch(ET_WindowTouch.TASK_TOUCH_WINDOW));
                rewardOk = true;//异常也算成功
                applyPendingSet();
            }

        });
    }

    /**
     * Loops a video. On PLAY_EVT_PLAY_END, the listener set in showPage calls this to seek to 0
     * and resume.
     */
    private void restartPlayer() {
        if (player != null) {
            player.seek(0);
            player.resume();
        }
    }

    private void openPayPage() {
        Intent intent = new Intent(getContext(), ChoosePayActivity.class);
        intent.putExtra("from", 2);
        startActivity(intent);
    }

    /**
     * The shared player pauses whenever the fragment pauses. Exceptions are printed and ignored.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (player != null) {
                player.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes only if the current page's play icon is hidden, that is, the user had not paused it.
     * A page whose view is missing is left alone.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            playOrPauseCurrent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Saves the last download to the album. The path is its directory plus its file name; jpg
     * files go in as images and anything else as video, each with its own toast. The loading
     * dialog is dismissed first, even when downloadFile is null.
     */
    private void saveToAlbum() {
        try {
            LoadingDialogUtil.dismiss();
            if (downloadFile == null) {
                return;
            }
            String targetFilePath = downloadFile.getDirPath() + File.separator + downloadFile.getFileName();
            Log.i("apiJsonfilelocal", targetFilePath);
            if (currentWallpager != null) {
                Analytics.logEvent("details_page_download_successful_2", currentWallpager.isDynamic() ? Constants.TYPE_DYNAMIC : Constants.TYPE_STATIC, currentWallpager.getCategoryName());
            }
            File targetFile = new File(targetFilePath);
            if (downloadFile.getFileType().equalsIgnoreCase("jpg")) {
                AlbumUtil.saveImage(BaseApplication.getContext(), targetFile);
                ToastUtil.show(BaseApplication.getContext(), "图片已保存到相册");
            } else {
                AlbumUtil.saveVideo(BaseApplication.getContext(), targetFile);
                ToastUtil.show(BaseApplication.getContext(), "视频已保存到相册");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles this instance's countdown events, and only those for ad position 0. Function type 1
     * comes from tryDownloadWithAd and drives a download; any other type, such as the 2 that
     * checkUnlock sends, drives a set.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onAdCountDownFinishEvent(OnAdCountDownFinishEvent event) {
        if (event != null && event.taskId == countdownTaskId) {
            if (event.mAdPosition == 0) {
                if (event.funType == 1) {
                    // adShow means the ad has just appeared. The download starts with duringAd true
                    // so the handler does not save it yet.
                    if (event.adShow) {
                        downloadWallpaperAt(mCurrentPosition, true);
                    } else {
                        if (event.showSuccess) { // 广告看完
                            // When the ad was watched, a download that finished during it is saved
                            // now. Otherwise, or when the ad was not finished, a new download
                            // starts with duringAd false, and the handler saves it on completion.
                            if (downloadFile != null) {
                                saveToAlbum();
                            } else {
                                downloadAt(mCurrentPosition);
                            }
                        } else //广告没看完
                        {
                            downloadAt(mCurrentPosition);
                        }

                    }
                } else {
                    // For a set, the file is preloaded while the ad shows. The set is granted when
                    // the ad ends, whether or not it was watched to the end.
                    if (event.adShow) {
                        if (currentWallpager != null) {
                            prepareWallpaperFile(currentWallpager.getSourceUrl(), currentWallpager.isDynamic(), true); //预加载壁纸
                        }
                    } else {
                        if (event.showSuccess) { // 广告看完
                            rewardOk = true;
                            applyPendingSet();
                        } else {
                            //广告没看完
                            rewardOk = true;
                            applyPendingSet();
                        }
                    }
                }
            }
        }
    }

    /**
     * Accepts a set success only when it carries this instance's wallpaperTaskId, as the events
     * from setWallpaperImage and setWallpaperStream do. It logs the success and opens the success
     * dialog with type 2.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(OnFuncSetSuccessEvent event) {
        LogUtil.log("壁纸设置成功 1");
        if (event.taskId == wallpaperTaskId) {
            LogUtil.log("壁纸设置成功 2");
            if (currentWallpager != null) {
                Analytics.logEvent("details_page_set_wallpaper_successful_2", currentWallpager.isDynamic() ? Constants.TYPE_DYNAMIC : Constants.TYPE_STATIC, currentWallpager.getCategoryName());
                EventLogger.onEvent(currentWallpager.isDynamic() ? "video_succeed_100" : "picture_succeed_100");
            }
            showSetSuccess(2);
            LogUtil.log("壁纸设置成功 4");
        }
    }

    /**
     * Shows the unlock reward ad and continues only if the reward arrived before dismissal: with
     * downloadFun it downloads position, otherwise it grants and applies a set. unlockRewarded is
     * reset first so an earlier reward cannot carry over. Load or show errors only show a toast.
     * synchronized locks on the fragment instance.
     */
    private synchronized void showAdBeforeSet(boolean downloadFun, int position) {
        unlockRewarded = false;
        AdManager.onAdListen(getActivity(), Constants.AD_REWARD_UNLOCK, new RewardAdListener() {

            @Override
            public void onError(String unitId, int errorCode, String message) {
                super.onError(unitId, errorCode, message);
                ToastUtil.show(getContext(), getString(R.string.ad_load_failed_text));
            }

            @Override
            public void onAdDismiss() {
                super.onAdDismiss();
                Analytics.onEvent("head_poetrait_details_page_rv_quit_2");
                if (unlockRewarded) {//获得奖励后才继续
                    if (downloadFun) {
                        downloadAt(position);
                    } else {
                        rewardOk = true;
                        applyPendingSet();
                    }
                }

            }

            @Override
            public void onAdShow() {
                super.onAdShow();
                Analytics.onEvent("head_poetrait_details_page_rv_show_2");
            }

            @Override
            public void onAdShowError(int errorCode, String message) {
                super.onAdShowError(errorCode, message);
                ToastUtil.show(getContext(), getString(R.string.ad_load_failed_text));
            }

            @Override
            public void onReward() {
                super.onReward();
                Analytics.onEvent("unlocked_successfully_on_the_same_day_2");
                unlockRewarded = true;
            }
        });
    }

    /**
     * Raised by onReward and read on dismissal in showAdBeforeSet.
     */
    boolean unlockRewarded = false;

    /**
     * Dispatches item actions by taskId. Most branches read their item from adapter.getData() at
     * event.pos and store it in currentWallpager before acting.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(ET_WallpagerSpecialLogic event) {
        // Show-next moves forward one page, staying on the last page, then scrolls to it and shows
        // it.
        if (event.taskId == ET_WallpagerSpecialLogic.TASKID_SHOW_NEXT_ITEM) {
            if (mCurrentPosition < adapter.getData().size() - 1) {
                mCurrentPosition++;
            }
            mRecyclerview.scrollToPosition(mCurrentPosition);
            showPage(mCurrentPosition, false);
        } else if (event.taskId == ET_WallpagerSpecialLogic.TASKID_WALL_ITEM_COLLECT) //收藏
        {
            int position = event.pos;//当前position
            currentWallpager = adapter.getData().get(position);
            // The collect analytics fire only when the item is not yet collected, that is, when
            // this tap collects it.
            if (!currentWallpager.isCollected()) {
                Analytics.logEvent("details_page_collection_2", currentWallpager.isDynamic() ? Constants.TYPE_DYNAMIC : Constants.TYPE_STATIC, currentWallpager.getCategoryName());
                EventLogger.onEvent(currentWallpager.isDynamic() ? "video_collect_200" : "picture_collect_200");
            }

            // If the page's view is not laid out, the toggle is skipped and no collect event is
            // posted.
            View root = layoutManager.findViewByPosition(position);
            if (root == null) return;
            ImageView iv_collect = root.findViewById(R.id.iv_collect);
            toggleCollect(currentWallpager, iv_collect);
            ET_HomePageDataSpecailLogic event1 = new ET_HomePageDataSpecailLogic(ET_HomePageDataSpecailLogic.TASKID_ADD_EVENT);
            event1.imageid = currentWallpager.getId();
            event1.type = "collect";
            EventBus.getDefault().post(event1);
        } else if (event.taskId == ET_WallpagerSpecialLogic.TASKID_WALL_ITEM_DOWNLOAD) {
            refreshUserInfo(true);
            int position = event.pos;
            Log.i("apiJsonfilelocal", "position:" + position);
            currentWallpager = adapter.getData().get(position);
            pendingPosition = position;
            //统计点击下载次数
            Analytics.logEvent("details_page_download_2", currentWallpager.isDynamic() ? Constants.TYPE_DYNAMIC : Constants.TYPE_STATIC, currentWallpager.getCategoryName());
            EventLogger.onEvent(currentWallpager.isDynamic() ? "video_download_200" : "picture_download_200");
            // Download: with storage permission it downloads straight away through
            // startDownloadFlow. Without it, permission is requested, and onPermissionsGranted
            // resumes with mCurrentPosition.
            usedCount = appSharedPreferences.getInt(Constants.KEY_USED_COUNT, 0);
            if (!EasyPermissions.hasPermissions(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
                EasyPermissions.requestPermissions(this, getString(R.string.ring_permission_hint),
                        REQUEST_CODE_DOWNLOAD, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
            } else {
                startDownloadFlow(currentWallpager.getId(), position, true); //有权限下载
            }
        } else if (event.taskId == ET_WallpagerSpecialLogic.TASKID_WALL_ITEM_CLICK) {
            int pos = event.pos;
            currentWallpager = adapter.getData().get(pos);

            refreshUserInfo(false);

            //统计点击设置壁纸次数
            Analytics.logEvent("details_page_set_wallpaper_2", currentWallpager.isDynamic() ? Constants.TYPE_DYNAMIC : Constants.TYPE_STATIC, currentWallpager.getCategoryName());
            EventLogger.onEvent(currentWallpager.isDynamic() ? "video_set_200" : "picture_set_200");
            // Set: on API 23 and above the permission is checked first. Below API 23 the branch
            // stops after logging.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && getActivity() != null) {
                if (!EasyPermissions.hasPermissions(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
                    EasyPermissions.requestPermissions(this, getString(R.string.ring_permission_hint),
                            REQUEST_CODE_SET_WALLPAPER, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
                } else {
                    startDownloadFlow(currentWallpager.getId(), pos, false); //已有权限直接设置壁纸
                }
            }
        } else if (event.taskId == ET_WallpagerSpecialLogic.TASKID_WALL_ITEM_SHARE) {  // 分享
            int position = event.pos;
            currentWallpager = adapter.getData().get(position);

            // The share dialog gets fixed title, text and URL resources; the stored item is not
            // passed to it.
            FG_WeixinShare fg = new FG_WeixinShare();
            Bundle argument = FG_WeixinShare.createShareArguments(getResources().getString(R.string.share_title), getResources().getString(R.string.share_desc), "", getResources().getString(R.string.share_url));
            fg.setArguments(argument);
            fg.show(getChildFragmentManager(), "FG_WeixinShare");
        } else if (event.taskId == ET_WallpagerSpecialLogic.TASKID_WALL_ITEM_SET_DECORATE) {
            int position = event.pos;
            currentWallpager = adapter.getData().get(position);
            EventLogger.onEvent("wallpaper_qqwechat_200");
            Intent intent = new Intent(getActivity(), DecorateDetailActivity.class);
            // putExtra accepts an object only as Serializable or Parcelable, so BN_Wallpager is
            // one of the two.
            intent.putExtra("wallpaperEntity", currentWallpager);
            startActivity(intent);
        }
    }

    /**
     * funType true downloads position. False grants and applies a set for currentWallpager,
     * whatever position holds.
     */
    private void startDownloadFlow(String wallpagerId, int position, boolean funType) {
        if (funType) {
            downloadAt(position);
        } else {
            rewardOk = true;
            applyPendingSet();
        }
    }

    /**
     * Adds the progress dialog unless one with its tag is already attached.
     * commitAllowingStateLoss lets this run even after the state has been saved.
     */
    protected void showProgressDialog() {
        if (getChildFragmentManager().findFragmentByTag("FG_ProgressViewShow") == null) {
            progressDialog = new FG_ProgressViewShow();
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(progressDialog, "FG_ProgressViewShow");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Same as showProgressDialog, but passes the dynamic flag and category of the item at
     * mCurrentPosition to the dialog.
     */
    protected void showProgressDialogWithArgs() {
        BN_Wallpager wallpaperEntity = wallpagers.get(mCurrentPosition);
        if (getChildFragmentManager().findFragmentByTag("FG_ProgressViewShow") == null) {
            progressDialog = new FG_ProgressViewShow();
            progressDialog.setArguments(FG_ProgressViewShow.createArguments(true, wallpaperEntity.isDynamic(), wallpaperEntity.getCategoryName()));
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(progressDialog, "FG_ProgressViewShow");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Downloads with duringAd false, so downloadHandler saves the file to the album on completion.
     */
    protected void downloadAt(int position) {
        downloadWallpaperAt(position, false);
    }

    /**
     * 按类型加载广告
     */
    protected void loadAdByType(BN_WallpagerBody mWallpagers, String eventWhatCode, boolean isDraw, int count) {
        // A request for 7 ads asks for 3; a request for 2 stays 2.
        if (count > 3) {//每次最多请求3条
            count = 3;
        }
        if (isDraw) {
            loadDrawVideoAds(mWallpagers, eventWhatCode, count, false);
        } else {
            loadExpressAds(mWallpagers, eventWhatCode, count, false);
        }
    }

    /**
     * Download counterpart of checkUnlock. Past maxFreeCount, for a VIP user, or with ads off, it
     * downloads at once. Otherwise it opens the countdown dialog with function type 1, and
     * onAdCountDownFinishEvent starts the download. It compares the usedCount last read, without
     * reading it again.
     */
    private void tryDownloadWithAd(int position) {
        if (usedCount >= maxFreeCount) {//允许下载
            downloadAt(position);
        } else {
            getUserInfo();
            if (DecorateConfigManager.getInstance().isAdEnabled() && !FG_BtCommonBase.ISVIP) {
                currentWallpager = adapter.getData().get(position);
                if (getFragmentManager().findFragmentByTag("AdCountDownDialogFragment") == null) {
                    AdCountDownDialogFragment.newInstance(0, countdownTaskId, 1, currentWallpager.isDynamic(), currentWallpager.getCategoryName()).show(getFragmentManager(), "AdCountDownDialogFragment");
                }
            } else {
                downloadAt(position);
            }
        }
    }

    /**
     * 广告关闭时从列表中移除
     *
     * @param id
     */
    protected void removeAd(String id) {
        // Removes the first entry whose draw or express ad has this id, refreshes the whole list,
        // and shows mCurrentPosition again because the following positions moved. mCurrentPosition
        // itself is unchanged, so showPage runs for whatever item now sits at that index.
        for (int i = 0; i < adapter.getData().size(); i++) {
            BN_Wallpager wallpager = adapter.getData().get(i);
            // An entry with a draw ad is matched only on that ad, even if it also carries an
            // express ad.
            if (wallpager.mDrawVideoAd != null || wallpager.mExpressAd != null) {
                if (wallpager.mDrawVideoAd != null) {
                    if (wallpager.mDrawVideoAd.getId().equals(id)) {
                        adapter.getData().remove(i);
                        mRecyclerview.getAdapter().notifyDataSetChanged();
                        showPage(mCurrentPosition, false);
                        return;
                    }
                } else {
                    if (wallpager.mExpressAd.getId().equals(id)) {
                        adapter.getData().remove(i);
                        mRecyclerview.getAdapter().notifyDataSetChanged();
                        showPage(mCurrentPosition, false);
                        return;
                    }
                }
            }

        }
    }

    /**
     * Performs a set when granted. The flag is lowered before any work, so repeated calls after
     * one grant set only once. Video and image items both go through checkPermissionAndSet with
     * their own isVideo value, then a setting-log event is posted. Nothing happens without a
     * currentWallpager, and exceptions are swallowed.
     */
    public void applyPendingSet() {
        try {
            if (rewardOk) {
                rewardOk = false;
                if (currentWallpager != null) {
                    if (currentWallpager.isDynamic())
                    {
                        checkPermissionAndSet(currentWallpager.getSourceUrl(), true);
                    } else {
                        checkPermissionAndSet(currentWallpager.getSourceUrl(), false);
                    }
                    ET_HomePageDataSpecailLogic event1 = new ET_HomePageDataSpecailLogic(ET_HomePageDataSpecailLogic.TASKID_ADD_SETTING_LOG);
                    event1.imageid = currentWallpager.getId();
                    EventBus.getDefault().post(event1);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 一页壁纸到达时请求列表广告（非VIP、广告开启、间隔大于0），每 adInterval 页一条；视频页取 draw 广告
     */
    private void requestListAds(BN_WallpagerBody body, List<BN_Wallpager> list) {
        getUserInfo();
        if (list != null && !list.isEmpty() && DecorateConfigManager.getInstance().isAdEnabled() && adInterval > 0 && !FG_BtCommonBase.ISVIP) {
            // The count is size / adInterval, at least 1, and the ad type follows the first item.
            // 15 items with adInterval 4 give 3; 15 items with adInterval 20 give 0, raised to 1.
            // loadAdByType caps the count at 3.
            loadAdForPosition(body, Math.max(1, list.size() / adInterval), true, list.get(0).isDynamic());
        }
    }

    /**
     * 加载广告
     */
    protected void loadAdForPosition(BN_WallpagerBody mWallpaperInfo, int position, boolean isWallpager, boolean drawVideo) {
        // The position argument becomes the ad count. isWallpager and drawVideo together pick one
        // of four slots; requestListAds always passes true for isWallpager. On an exception,
        // MSG_AD_LOADED is still sent so adLoadHandler can place anything already queued.
        try {
            String eventWhatCode;
            if (isWallpager) {
                eventWhatCode = drawVideo ? Constants.AD_DRAW_WALLPAPER : Constants.AD_EXPRESS_WALLPAPER;
            } else {
                eventWhatCode = drawVideo ? Constants.AD_DRAW_OTHER : Constants.AD_EXPRESS_OTHER;
            }

            loadAdByType(mWallpaperInfo, eventWhatCode, drawVideo, position);
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = MSG_AD_LOADED;
            if (adLoadHandler != null) {
                adLoadHandler.sendMessage(message);
            }
        }
    }

    /**
     * Shows the swipe-up hint on the current page only while the preference is unset. The
     * preference is written as soon as the hint appears. The hand moves between 100 and -100 px
     * over 1000 ms, repeating until a page tap cancels the animation. guideDismissed keeps the
     * value read before that write, so the tap handler can still hide this overlay.
     */
    private void showScrollGuide() {

        View view = layoutManager.findViewByPosition(mCurrentPosition);
        if (view == null) return;
        final BN_Wallpager mWallpaper = wallpagers.get(mCurrentPosition);
        if (mWallpaper != null) {
            rl_guide = view.findViewById(R.id.rl_guide);
            SpUtil sharedPreferences = new SpUtil(BaseApplication.getContext(), "sugarBean");
            guideDismissed = sharedPreferences.getBoolean(Constants.KEY_SCROLL_GUIDE_SHOWN, false);
            if (!guideDismissed) {
                ImageView hand_iv = view.findViewById(R.id.up_scroll_hand_iv);
                animator = ObjectAnimator.ofFloat(hand_iv, "translationY", new float[]{100f, -100f});

                animator.setDuration(1000);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.start();
                rl_guide.setVisibility(View.VISIBLE);
                sharedPreferences.put(Constants.KEY_SCROLL_GUIDE_SHOWN, true);
                Analytics.logEvent("details_page_switch_to_guide_show_2", mWallpaper.isDynamic() ? Constants.TYPE_DYNAMIC : Constants.TYPE_STATIC);
            } else {
                rl_guide.setVisibility(View.GONE);
            }

        }
    }

    /**
     * When the pay request event arrives, pays for currentWallpager with the stored payTag.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onPayRequestEvent(ET_HomeSpecialLogic event) {
        if (event.taskId == ET_HomeSpecialLogic.TASKID_WALLPAPER_SEND_PAY_REQUEST) {
            payForWallpaper(payTag);
        }
    }

    /**
     * Pay success resumes the pending action: a download of pendingPosition when payPending is
     * set, otherwise a set. A cancelled payment opens the retain dialog; its confirm tries the
     * same payment again, and its cancel does nothing.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(ET_PaySpecailLogic event) {
        if (event.taskId == ET_PaySpecailLogic.TASKID_WEIXIN_PAY_WALLPAPER) {
            if (payPending) {
                downloadAt(pendingPosition);
            } else {
                rewardOk = true;
                applyPendingSet();
            }
        }
        if (event.taskId == ET_PaySpecailLogic.TASKID_WALLPAPER_WEIXIN_PAY_CANCEL) {  // 取消微信支付
            Analytics.onEvent("wechat_pay_detain_popup_show_2");
            DialogUtils.showBuyVipCancelDialog(getContext(), new DialogUtils.DialogActionListener() {
                @Override
                public void onConfirmClick(Dialog dialog) {
                    Analytics.onEvent("wechat_pay_detain_popup_pay_click_2");
                    dialog.dismiss();
                    payForWallpaper(payTag);
                }

                @Override
                public void onCancelClick(Dialog dialog) {
                }
            });

        }
    }

    /**
     * Does nothing when no progress dialog exists.
     */
    protected void updateProgress(String progress) {
        if (progressDialog != null) {
            progressDialog.setProgressText(progress);
        }

    }

    /**
     * Creates an order for currentWallpager, with every value sent as a string. Only a response
     * with needPay starts payment. The origin page is then recorded in preferences, and the pay
     * body goes out as JSON with the category name and tag joined by "#_#". A failure shows the
     * server's description.
     */
    private void payForWallpaper(String tag) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("productId", String.valueOf(currentWallpager.getId()));
        map.put("payType", String.valueOf(1));
        map.put("orderProduct", String.valueOf(2));
        ApiClient.createPayOrder(getContext(), map, new HttpCallback<PayRespBean>(getContext()) {
            @Override
            protected void onSuccess(PayRespBean resultEntity) {
                if (resultEntity != null) {
                    if (resultEntity.needPay) {
                        SpUtil sharedPreferences = new SpUtil(FG_Wallpager_Detail_Recycle.this.getContext(), "PAY_FILE");
                        sharedPreferences.put("FROM_PAGE", "wallpaper");
                        PayManager payManager = new PayManager(FG_Wallpager_Detail_Recycle.this.getActivity(), PayType.WEIXIN);
                        payManager.pay(new Gson().toJson(resultEntity.payBody), currentWallpager.getCategoryName() + "#_#" + tag, resultEntity.orderNo);
                    }

                }
            }

            @Override
            protected void onFailure(BN_Exception ex) {
                ToastUtil.show(BaseApplication.getContext(), ex.getErrorDesc());
            }
        }, false, mLifeCycleEvents);
    }

    /**
     * 加载信息流模板广告
     *
     * @param mWallpaperInfo 壁纸数据
     * @param adSlot         广告位
     * @param count          广告数量
     * @param isLove
     */
    protected synchronized void loadExpressAds(BN_WallpagerBody mWallpaperInfo, String adSlot, int count, boolean isLove) {
        // Asks for count express ads at screen width. A load adds them to the queue, and an error
        // still sends MSG_AD_LOADED, so adLoadHandler runs in both cases. A dismissed ad is
        // removed from the list by its id.
        AdSdk.getInstance().loadNativeExpressAd(getActivity(), adSlot, ScreenUtil.getScreenWidth(getActivity()), count, new AdSdk.NativeExpressAdListener() {
            @Override
            public void onNativeExpressAdLoad(List<AdSdk.NativeExpressAd> list) {
                expressAds.addAll(list);
                Message message = new Message();
                message.what = MSG_AD_LOADED;
                adLoadHandler.sendMessage(message);

            }

            @Override
            public void onAdDismiss(String id) {
                removeAd(id);
            }

            @Override
            public void onError(String unitId, int errorCode, String message) {

                Message msg = new Message();
                msg.what = MSG_AD_LOADED;
                adLoadHandler.sendMessage(msg);
                LogUtil.info("onError--native" + unitId + "," + errorCode + "," + message);
            }

            @Override
            public void onAdClick(String id) {
            }

            @Override
            public void onAdShow(String id) {
            }
        });
    }

    /**
     * Same as showProgressDialogWithArgs.
     */
    protected void showDownloadProgress() {
        BN_Wallpager wallpagerEntity = wallpagers.get(mCurrentPosition);
        if (getChildFragmentManager().findFragmentByTag("FG_ProgressViewShow") == null) {
            progressDialog = new FG_ProgressViewShow();
            progressDialog.setArguments(FG_ProgressViewShow.createArguments(true, wallpagerEntity.isDynamic(), wallpagerEntity.getCategoryName()));
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(progressDialog, "FG_ProgressViewShow");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Wraps showDownloadProgress so that an exception from it, such as getChildFragmentManager
     * failing while the fragment is detached, is printed instead of thrown.
     */
    protected void showProgressSafe() {
        try {
            showDownloadProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans wallpagers from the end and returns the index of the last ad entry, or -1 for an empty
     * list or one without ads. Ads at 3 and 9 in a list of 12 items give 9.
     */
    protected int findLastAdPosition() {
        if (wallpagers.size() != 0) {
            for (int i = wallpagers.size() - 1; i >= 0; i--) {
                if (wallpagers.get(i).mExpressAd != null || wallpagers.get(i).mDrawVideoAd != null) {
                    return i;
                }
            }


        }
        return -1;
    }

    /**
     * Sets the base class's event bus flag, sets downloadPath, and hands key events to this
     * fragment when the host activity is an AC_ContainFGBase.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNeedEventBus(true);
        downloadPath = "/Android/data/" + BaseApplication.getContext().getPackageName() + "/files/Download";
        File downloadDir = BaseApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloadDir != null) {
            downloadPath = downloadDir.getAbsolutePath();
        }
        if (getActivity() instanceof AC_ContainFGBase) {
            ((AC_ContainFGBase) getActivity()).setOnKeyDownListener(this);
        }
    }

    /**
     * The order matters. The download handler and the lifecycle listener are registered before any
     * download or playback. adInterval and maxFreeCount are parsed before initData, because its
     * requestListAds call reads adInterval. A bad or missing config leaves both values at 0, and
     * since both parses share one try, a failure on F3 also skips F4.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View viewContent = addChildView(bindView(R.layout.fg_wallpager_detail_recycle, container), "");
        DLManager.getInstance(getActivity()).addHandler(downloadHandler);
        ImmersionBar.with(this).statusBarDarkFont(false)
                .statusBarColor(R.color.transparent)
                .navigationBarColor(R.color.transparent)
                .fitsSystemWindows(false)
                .navigationBarDarkIcon(false)
                .init();
        AppLifecycle.getInstance().addListener(backgroundListener);
        configPrefs = new SpUtil(BaseApplication.getContext(), Constants.SP_AD_CONFIG);
        Gson gson = new Gson();
        String configString = configPrefs.getString(Constants.KEY_AD_CONFIG, "");
        try {
            if (!TextUtils.isEmpty(configString)) {
                BN_AdConfig config = gson.fromJson(configString, BN_AdConfig.class);
                BN_AdConfig.ParamsBean adConfig = config.getParams();
                if (adConfig != null) {
                    BN_AdConfig.ParamsBean.F2Bean f3Bean = adConfig.getF3();
                    if (f3Bean != null) {
                        adInterval = Integer.parseInt(f3Bean.getN());
                    }
                    BN_AdConfig.ParamsBean.F2Bean f4Bean = adConfig.getF4();
                    if (f4Bean != null) {
                        maxFreeCount = Integer.parseInt(f4Bean.getN());
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initData();
        return viewContent;
    }

    /**
     * A top-tab change finishes the activity. showSetSuccess posts this event and then finishes
     * the activity itself as well.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(ET_HomeSpecialLogic event) {
        if (event.taskId == ET_HomeSpecialLogic.TASKID_CHANGE_TOP_TAB) {
            finishActivity();
        }
    }

    /**
     * The player is stopped, loses its listener and is dropped before the view is destroyed. The
     * download handler and the lifecycle listener are then unregistered, matching their
     * registration in onCreateView.
     */
    @Override
    public void onDestroyView() {
        if (player != null) {
            player.stopPlay(false);
            player.setVodListener(null);
        }
        player = null;
        AppLifecycle.getInstance().removeListener(backgroundListener);
        DLManager.getInstance(getActivity()).removeHandler(downloadHandler);
        super.onDestroyView();
    }

    /**
     * Only a permanent denial gets a response: a dialog that leads to the app settings. Any other
     * denial ends the flow without a message.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog appSettingsDialog = new AppSettingsDialog.Builder(this)
                    .setTitle("提示")
                    .setRationale("此功能需要存储权限，否则无法正常使用，是否打开设置")
                    .setPositiveButton("是")
                    .setNegativeButton("否")
                    .build();
            appSettingsDialog.show();
        }
    }

    /**
     * Resumes the flow for the request code after checking both permissions again. It uses
     * mCurrentPosition rather than the event's position. A failed check dismisses any loading
     * dialog and shows a toast.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == REQUEST_CODE_SET_WALLPAPER) {
            if (EasyPermissions.hasPermissions(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
                if (currentWallpager != null) {
                    startDownloadFlow(currentWallpager.getId(), mCurrentPosition, false); //有权限直接设置壁纸
                }
            } else {
                LoadingDialogUtil.dismiss();
                ToastUtil.show(BaseApplication.getContext(), "用户没有开启存储权限，影响后续操作");
            }
        } else if (requestCode == REQUEST_CODE_DOWNLOAD) {
            if (EasyPermissions.hasPermissions(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
                startDownloadFlow(currentWallpager.getId(), mCurrentPosition, true); //有权限下载
            } else {
                LoadingDialogUtil.dismiss();
                ToastUtil.show(BaseApplication.getContext(), "用户没有开启存储权限，影响后续操作");
            }
        }

    }


    /**
     * Acts only on the down event, so one key press closes the page only once.
     */
    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    finishPage();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Results go to the list through appendWallpagers. A failure shows a toast, ends the refresh or
     * the footer's loading, and steps a load-more's page back so the next one asks for it again.
     */
    protected void loadWallpagers() {
        ApiClient.getWallpaperList(getContext(), cateId, page, pageSize, new HttpCallback<BN_WallpagerBody>(getActivity()) {
            @Override
            protected void onSuccess(BN_WallpagerBody resultEntity) {
                wallpagerBody = resultEntity;
                List<BN_Wallpager> data = resultEntity.getList();
                appendWallpagers(data);
                // Ads are requested after the page has been added, so the insertion rules in
                // adLoadHandler work on the longer list.
                requestListAds(resultEntity, data);
            }

            @Override
            protected void onFailure(BN_Exception ex) {
                ToastUtil.show(BaseApplication.getContext(), ex.getErrorDesc());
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
     * Syncs playback with the current page's play icon. A hidden icon means the video should run,
     * so a paused player resumes. A shown icon means the user paused it, so the player pauses and
     * the preview image returns.
     */
    protected void playOrPauseCurrent() {
        View view = layoutManager.findViewByPosition(mCurrentPosition);
        if (view == null) return;
        BN_Wallpager mWallpaper = wallpagers.get(mCurrentPosition);
        View playView = view.findViewById(R.id.iv_play);
        ImageView wallpagerIv = view.findViewById(R.id.iv_wallpager);
        if (playView.getVisibility() == View.GONE) {
            if (player != null && !player.isPlaying()) {
                player.resume();
            }
        } else {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
            wallpagerIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignored while the first-run guide is showing. ClickUtil limits repeated taps, and user info
     * is refreshed before the activity closes.
     */
    protected void finishPage() {
        if (mGuideShowed) return;  //引导页未关闭
        if (ClickUtil.canClick()) {
            Analytics.onEvent("details_page_reurn_click_2");
            getUserInfo();
            finishActivity();
        }
    }

    /**
     * Packs the start position, page and category id. initData reads them back and stores the page
     * one lower.
     */
    public static Bundle buildArguments(int position, int page, String cate_id) {
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putInt(ARG_PAGE, page);
        args.putString(ARG_CATE_ID, cate_id);
        return args;
    }

    /**
     * Builds the player first, then the adapter over wallpagers. With arguments, it restores the
     * list, corrects the start position, sets up the pager and requests list ads. Non-VIP users
     * then also get an interstitial request and a full-screen video request.
     */
    private void initData() {
        initVideoPlayer();
        adapter = new AD_Wallpager_Recycle((AC_Base) this.getActivity(), wallpagers, currentPageIdentity);
        Bundle args = getArguments();
        if (args != null) {
            initialPosition = args.getInt(ARG_POSITION, 0);
            page = args.getInt(ARG_PAGE, 1);

            cateId = args.getString(ARG_CATE_ID, "");
            // Stored one lower and floored at 0: 3 becomes 2, and both 0 and 1 become 0.
            page = page - 1 < 0 ? 0 : page - 1;
            SpUtil mSharedPreferences;
            mSharedPreferences = new SpUtil(BaseApplication.getContext(), "sugarBean");
            // The list comes from preferences as JSON. Entries with an empty id are removed before
            // it is shown.
            String mWallpagerListStr = mSharedPreferences.getString(Constants.KEY_WALLPAPER_LIST, "{}");
            List<BN_Wallpager> adapterData = JsonUtil.fromJson(mWallpagerListStr, new TypeToken<List<BN_Wallpager>>() {
            }.getType());
            List<Integer> posList = new ArrayList<>();
            List<BN_Wallpager> list = new ArrayList<>();
            int removeCount = 0;
            for (int i = 0; i < adapterData.size(); i++) {
                BN_Wallpager wallpager = adapterData.get(i);
                if (TextUtils.isEmpty(wallpager.getId())) {
                    posList.add(i);
                    list.add(wallpager);
                    // Each removed entry before the start position moves the start back by one.
                    // Start 5 with empty ids at 1 and 7 gives removeCount 1 and a start of 4; the
                    // clamp keeps the result at 0 or above.
                    if (i < initialPosition) {
                        removeCount++;//移除位置之前的条目，初始位置需要前移
                    }
                }
            }
            if (list.size() > 0) {
                adapterData.removeAll(list);
            }
            wallpagers.addAll(adapterData);
            initialPosition = initialPosition - removeCount >= 0 ? initialPosition - removeCount : 0;//防止出现负数
            mCurrentPosition = initialPosition;
            // Runs after the list is filled and mCurrentPosition is set, since setupPager scrolls
            // to the position it is given.
            setupPager(mCurrentPosition);
            // The body is null here because no page response exists yet.
            requestListAds(null, wallpagers);
        }
        getUserInfo();
        // VIP users skip both ad requests below.
        boolean isVip = FG_BtCommonBase.ISVIP;
        if (isVip) {
            return;
        }
        AdManager.onAdRequest(getActivity(), 2, new AdManager.AdCallback() {
            @Override
            public void onAdResponse(AdResponse response) {
                // The response is cast to an interstitial. The touch-window event and
                // AdManager.sdkReady are raised when it shows and lowered on dismissal or show
                // error.
                if (preloadOnly) {
                    response.storeToCache();
                } else {
                    if (response != null && getActivity() != null) {
                        AdInterstitialResponse interstitialAd = (AdInterstitialResponse) response;
                        interstitialAd.show(getActivity(), new AdInterstitialResponse.AdInterstitialInteractionListener() {
                            @Override
                            public void onAdShow() {
                                EventBus.getDefault().post(new ET_WindowTouch(ET_WindowTouch.TASK_REMOVE_TOUCH_WINDOW));
                                AdManager.sdkReady = true;
                            }

                            @Override
                            public void onAdClick() {

                            }

                            @Override
                            public void onAdDismiss() {
                                EventBus.getDefault().post(new ET_WindowTouch(ET_WindowTouch.TASK_TOUCH_WINDOW));
                                AdManager.sdkReady = false;
                            }

                            @Override
                            public void onAdShowError(int code, String message) {
                                EventBus.getDefault().post(new ET_WindowTouch(ET_WindowTouch.TASK_TOUCH_WINDOW));
                                AdManager.sdkReady = false;
                            }
                        });
                    }
                }
            }

            @Override
            public void callback() {
            }
        });

        AdManager.onAdCallback(getActivity(), Constants.AD_FULL_VIDEO_DETAIL, new AdManager.AdCallback() {
            @Override
            public void onAdResponse(AdResponse response) {
                // Without an activity, the response is stored to cache; otherwise it is kept in
                // fullVideoAd.
                if (getActivity() == null) {
                    response.storeToCache();
                } else {
                    fullVideoAd = (AdFullVideoResponse) response;
                }
            }

            @Override
            public void callback() {
            }
        });

    }

    // show遮罩，不可以滑动
    private void showGuide() {
        // Shown only until the preference is set. The tap sets the preference before checking the
        // network, so without a connection the overlay stays for now but does not come back later.
        // With a connection, the tap posts a set-wallpaper click for the current page, hides the
        // overlay and unblocks finishPage.
        if (!SpUtil.getInstance().getBoolean("already_show_detail_guide_key")) {
            mGuideShowed = true;
            set_wallpaper_guide_cl.setVisibility(View.VISIBLE);
            ll_set_wallpaper_guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtil.canClick()) {
                        return;
                    }
                    SpUtil.getInstance().putBoolean("already_show_detail_guide_key", true);
                    if (!NetworkUtil.isConnected(getContext())) {
                        ToastUtil.show(BaseApplication.getContext(), getContext().getResources().getString(R.string.network_unnormal_3));
                    } else {
                        ET_WallpagerSpecialLogic event = new ET_WallpagerSpecialLogic(ET_WallpagerSpecialLogic.TASKID_WALL_ITEM_CLICK);
                        event.pos = mCurrentPosition;
                        event.fromPageIdentity = currentPageIdentity;
                        EventBus.getDefault().post(event);
                        mGuideShowed = false;
                        set_wallpaper_guide_cl.setVisibility(View.GONE);
                    }
                }
            });

        }

    }

    /**
     * Creates one render view and one player for the whole page, configured once from initData.
     * Autoplay lets startPlay in showPage begin playback without a separate call.
     */
    public void initVideoPlayer() {
        videoView = new TXCloudVideoView(getActivity());
        videoView.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        videoView.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        player = new TXVodPlayer(getActivity());
        TXVodPlayConfig config = new TXVodPlayConfig();
        config.setCacheFolderPath(downloadPath);
        config.setCacheMp4ExtName(CACHE_EXTENSION);
        // Keeps at most 15 cached videos in downloadPath.
        config.setMaxCacheItems(15);
        config.setProgressInterval(200); // 播放进度回调间隔200毫秒
        config.setConnectRetryCount(100); // 设置重试次数：100次
        config.setConnectRetryInterval(200);// 设置重试间隔：200毫秒
        config.setHeaders(new HashMap<String, String>());// 在MAP中设置httpheader参数
        player.setConfig(config);
        player.setAutoPlay(true);
        player.setPlayerView(videoView);
    }

    /**
     * Strips the query so that the same video with different parameters maps to one name, then
     * takes the MD5 of the rest and adds ".bz". "v/a.mp4?t=1" and "v/a.mp4" give the same name. A
     * '?' at index 0 is not stripped.
     */
    protected String getCacheFileName(String url) {
        //去除url上问号后边的变量
        int index = url.indexOf("?");
        String md5Data = "";
        if (index > 0) {
            md5Data = url.substring(0, index);
        } else {
            md5Data = url;
        }
        LogUtil.log("md5Url = " + md5Data);
        return TXCCommonUtil.getMD5(md5Data) + ".bz";
    }

    /**
     * Video: the file path is saved for LdxWallpaperService, which starts after 300 ms. Image: the
     * decode and set run off the UI thread, and only the dialog dismissal (with a failure notice
     * when the decode or set fails) returns to it.
     */
    protected void setWallpaperImage(boolean isVideo, String fileUrl) {
        if (isVideo) {
            adLoadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoadingDialogUtil.dismiss();
                    SpUtil sharedPreferences = new SpUtil(BaseApplication.getContext(), Constants.SP_VIDEO_WALLPAPER);
                    sharedPreferences.put(Constants.KEY_VIDEO_WALLPAPER_PATH, fileUrl);
                    setMonSdkUsingReason(true);
                    LdxWallpaperService.startWithTaskFrom(getActivity(), wallpaperTaskId, isVideo, 0);
                }
            }, 300);

        } else {
            Thread setThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The height includes the system bar so the image covers the whole
                        // display. The decoded bitmap is then scaled to exactly this width and
                        // height, so its aspect ratio can change.
                        int screenHeight = ScreenUtil.getScreenHeight(BaseApplication.getContext()) + ScreenUtil.getSystemBarHeight(BaseApplication.getContext());
                        int screenWidth = ScreenUtil.getScreenWidth(BaseApplication.getContext());
                        Bitmap ratioImg = BitmapUtil.decodeBitmap(getActivity(), fileUrl, screenWidth, screenHeight);
                        Bitmap resizeImg = Bitmap.createScaledBitmap(ratioImg, screenWidth, screenHeight, true);
                        WallpaperManager wm = WallpaperManager.getInstance(getActivity());
                        wm.setBitmap(resizeImg);
                        BaseEventType event = new OnFuncSetSuccessEvent();
                        event.taskId = wallpaperTaskId;
                        // Posted from the worker thread. The MAIN subscriber receives it on the UI
                        // thread.
                        EventBus.getDefault().post(event);
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialogUtil.dismiss();
                                }
                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // 解码或设置失败：关闭加载框并提示
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialogUtil.dismiss();
                                    ToastUtil.show(BaseApplication.getContext(), "壁纸设置失败");
                                }
                            });
                        }
                    }
                }
            });
            setThread.start();
        }
    }

    /**
     * Looks for a local copy named by getCacheFileName in the app's external Downloads directory.
     * With a copy, a real set uses it at once and a preload does nothing. Without one,
     * WallpaperCacheTask runs on a new thread with the same arguments. Only a real set shows the
     * "设置中..." dialog.
     */
    private void prepareWallpaperFile(String videoUrl, boolean isVideo, boolean isPreload) {
        //先判断缓存文件是否存在
        if (!isPreload) {
            LoadingDialogUtil.show(getActivity(), "设置中...", false);
        }
        String fileName = getCacheFileName(videoUrl);
        File cacheFile = new File(BaseApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), fileName);
        boolean isHaveCache = cacheFile.exists();
        LogUtil.log("视频文件url = " + videoUrl + " 视频文件缓存地址 = " + fileName + " isVideoFileExist = " + isHaveCache);
        if (isHaveCache) {
            if (!isPreload) {
                setWallpaperImage(isVideo, cacheFile.getAbsolutePath());
            }
        } else {
            Thread cacheThread = new Thread(new WallpaperCacheTask(this, videoUrl, isPreload, cacheFile, isVideo));
            cacheThread.start();
        }
    }

    /**
     * Sets only on API 23 and above. Without storage permission it asks for it, and
     * onPermissionsGranted resumes the set with mCurrentPosition.
     */
    private void checkPermissionAndSet(String sourceUrl, boolean isVideo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity() != null) {
            if (!EasyPermissions.hasPermissions(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
                EasyPermissions.requestPermissions(this, getString(R.string.ring_permission_hint),
                        REQUEST_CODE_SET_WALLPAPER, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
            } else {
                prepareWallpaperFile(sourceUrl, isVideo, false);
            }
        }
    }

    /**
     * Sets the wallpaper from a stream. It posts this instance's success event only when setStream
     * returns without an IOException.
     */
    public void setWallpaperStream(InputStream stream) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getActivity());
        try {
            wallpaperManager.setStream(stream);
            BaseEventType event = new OnFuncSetSuccessEvent();
            event.taskId = wallpaperTaskId;
            EventBus.getDefault().post(event);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Draw-video counterpart of loadExpressAds: loaded ads join drawVideoAds, and both a load and
     * an error send MSG_AD_LOADED.
     */
    protected synchronized void loadDrawVideoAds(BN_WallpagerBody mWallpaperInfo, String codeId, int count, boolean isLove) {
        AdSdk.getInstance().loadDrawVideoAd(getActivity(), codeId, count, new DrawVideoAdListener() {
            @Override
            public void onDrawVideoAdLoad(List<AdSdk.DrawVideoAd> list) {
                super.onDrawVideoAdLoad(list);
                drawVideoAds.addAll(list);
                Message msg = new Message();
                msg.what = MSG_AD_LOADED;
                adLoadHandler.sendMessage(msg);
            }

            @Override
            public void onError(String unitId, int errorCode, String message) {
                super.onError(unitId, errorCode, message);
                Message msg = new Message();
                msg.what = MSG_AD_LOADED;
                adLoadHandler.sendMessage(msg);
                LogUtil.info("onError--draw" + unitId + "," + errorCode + "," + message);
            }
        });
    }

    /**
     * Calls the server first: the collected flag and the icon flip only after the cancel or
     * collect call succeeds. The refresh event carries the item together with mCurrentPosition. A
     * failure shows a toast and leaves both unchanged.
     */
    protected void toggleCollect(BN_Wallpager mWallpaperInfo, ImageView ivCollect) {
        HM_Wallpager_Id wallpagerId = new HM_Wallpager_Id();
        wallpagerId.imageId = mWallpaperInfo.getId();
        if (mWallpaperInfo.isCollected()) {
            ApiClient.cancelCollectWallpaper(getActivity(), wallpagerId, new HttpCallback(getActivity()) {
                @Override
                protected void onSuccess(Object resultEntity) {
                    mWallpaperInfo.setCollected(false);
                    ivCollect.setImageResource(R.drawable.icon_uncollect);
                    ET_WallpagerSpecialLogic event = new ET_WallpagerSpecialLogic(ET_WallpagerSpecialLogic.TASKID_WALL_ITEM_COLLECT_REFRESH);
                    event.mWallpager = mWallpaperInfo;
                    event.pos = mCurrentPosition;
                    EventBus.getDefault().post(event);
                }

                @Override
                protected void onFailure(BN_Exception ex) {
                    ToastUtil.show(BaseApplication.getContext(), ex.getErrorDesc());
                }
            }, false, mLifeCycleEvents);
        } else {
            ApiClient.collectWallpaper(getActivity(), wallpagerId, new HttpCallback(getActivity()) {
                @Override
                protected void onSuccess(Object resultEntity) {
                    mWallpaperInfo.setCollected(true);
                    ivCollect.setImageResource(R.drawable.icon_collected);
                    ET_WallpagerSpecialLogic event = new ET_WallpagerSpecialLogic(ET_WallpagerSpecialLogic.TASKID_WALL_ITEM_COLLECT_REFRESH);
                    event.mWallpager = mWallpaperInfo;
                    event.pos = mCurrentPosition;
                    EventBus.getDefault().post(event);
                }

                @Override
                protected void onFailure(BN_Exception ex) {
                    ToastUtil.show(BaseApplication.getContext(), ex.getErrorDesc());
                }
            }, false, mLifeCycleEvents);
        }
    }

    /**
     * 向服务器发送请求
     */
    protected void sendRequest(String url, String params) {
        // A one-way post; both callbacks ignore the result.
        final HttpCallback callback = new HttpCallback(getActivity()) {
            @Override
            protected void onSuccess(Object resultEntity) {

            }

            @Override
            protected void onFailure(BN_Exception ex) {

            }
        };

        ApiClient.postRequest(getActivity(), url, params, callback, false, null);
    }

    /**
     * The tag is the page identity followed by duringAd, e.g. identity 7 and false give "7false".
     * downloadHandler uses it both to claim the task and to decide whether to save to the album.
     */
    protected void downloadWallpaperAt(final int position, final boolean duringAd) {
        showProgressDialog();
        // currentWallpager is set here so that saveToAlbum's analytics later describe this item.
        currentWallpager = adapter.getData().get(position);
        String fileType = currentWallpager.isDynamic() ? "mp4" : "jpg";
        String downloadUrl = currentWallpager.getSourceUrl();
        // Files go into the download directory named "wallpager", typed mp4 for dynamic items and
        // jpg otherwise.
        DLUtil.download(getActivity(), downloadUrl, fileType, DLUtil.getDownloadDir(getActivity(), "wallpager"), currentPageIdentity + "" + duringAd);
        // Two events follow each request: a download log and a "download" action for the item.
        ET_HomePageDataSpecailLogic event1 = new ET_HomePageDataSpecailLogic(ET_HomePageDataSpecailLogic.TASKID_ADD_DOWNLOAD_LOG);
        event1.imageid = currentWallpager.getId();
        EventBus.getDefault().post(event1);
        ET_HomePageDataSpecailLogic event2 = new ET_HomePageDataSpecailLogic(ET_HomePageDataSpecailLogic.TASKID_ADD_EVENT);
        event2.imageid = currentWallpager.getId();
        event2.type = "download";
        EventBus.getDefault().post(event2);
    }

    /**
     * Cancel switches the top tab to 2 and finishes the activity. Confirm runs an empty handler.
     */
    protected void showSetSuccess(int type) {
        DialogUtils.showWallpaperDownloadSuccessDialog(getContext(), type, false, new DialogUtils.DialogActionListener() {
            @Override
            public void onConfirmClick(Dialog dialog) {
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                Analytics.onEvent("details_page_set_wallpaper_successful_head_poetrait_click_2");
                ET_HomeSpecialLogic event = new ET_HomeSpecialLogic(ET_HomeSpecialLogic.TASKID_CHANGE_TOP_TAB);
                event.pos = 2;
                EventBus.getDefault().post(event);
                dialog.dismiss();
                getActivity().finish();
            }
        });
    }

    /**
     * Confirm switches the main screen to the VIP tab and closes this page. Any dismissal shows
     * the scroll guide on the current page and tells the adapter to show its guide there.
     */
    private void showVipUnlockDialog(boolean showFree) {
        DialogUtils.showUnlockVipDialog(getContext(), showFree, new DialogUtils.DialogActionListener() {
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
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                showScrollGuide();
                adapter.setShowGuide(true);
                adapter.notifyItemChanged(mCurrentPosition);
            }
        });
    }

    /**
     * A null list changes nothing, not even the refresh spinner. The page a pull-to-refresh brings
     * replaces the list; other pages are appended. An empty page marks the footer as the end.
     */
    protected void appendWallpagers(List<BN_Wallpager> wallpagers) {
        // The parameter shadows the field; this.wallpagers is the list on screen.
        if (null != wallpagers) {
            // 下拉刷新拿到的第一页替换原有列表，页面重新从第一张开始
            if (mRecyclerview.isRefreshing()) {
                this.wallpagers.clear();
                initialPosition = 0;
                mRecyclerview.getAdapter().notifyDataSetChanged();
            }
            mRecyclerview.setRefreshing(false);
            int posStart = adapter.getData().size();
            if (wallpagers != null) {
                this.wallpagers.addAll(wallpagers);
                // posStart is taken before addAll. The adapter is set directly on the RecyclerView,
                // so the notified range starts at the data index.
                mRecyclerview.getAdapter().notifyItemRangeInserted(posStart, wallpagers.size());
                mRecyclerview.getAdapter().notifyItemRangeChanged(posStart, wallpagers.size());
            }
            LoadMoreFooterView loadMoreFooterView = (LoadMoreFooterView) mRecyclerview.getLoadMoreFooterView();
            if (wallpagers.isEmpty()) {
                // 已经加载全部
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.THE_END);
            } else {
                loadMoreFooterView.setStatus(LoadMoreFooterView.Status.GONE);
            }
        }
    }

    /**
     * Only refreshes user info; the VIP branch is empty.
     */
    protected void refreshUserInfo(boolean needCheckReportedValue) {
        getUserInfo();
        if (FG_BtCommonBase.ISVIP) {
        }
    }

    /**
     * Binds the page at position. Ad pages only pause the player. Wallpaper pages get the volume
     * icon, the tap handler and a preview image, and video pages also get the shared player view
     * and a new URL. Afterwards it may show a full-screen switch ad, and it counts the call. It
     * returns early, without counting, when the page's view is not laid out.
     */
    private void showPage(int position, boolean isNext) {
        // Without a network it shows a toast but continues anyway.
        if (!NetworkUtil.isConnected(getActivity())) {
            ToastUtil.show(BaseApplication.getContext(), getResources().getString(R.string.network_unnormal_2));
        }
        View view = layoutManager.findViewByPosition(position);
        if (view == null) return;
        final BN_Wallpager mWallpaper = this.wallpagers.get(position);
        if (mWallpaper.mDrawVideoAd != null || mWallpaper.mExpressAd != null) {
            if (player != null) {
                player.pause();
            }
        } else {
            if (mWallpaper.isDynamic()) {
                iv_vol.setVisibility(View.VISIBLE);
                if (BtApplication.getInstance().getEnabled()) {
                    iv_vol.setImageResource(R.drawable.icon_vol_normal);
                } else {
                    iv_vol.setImageResource(R.drawable.icon_vol_slient);
                }
            } else {
                iv_vol.setVisibility(View.GONE);
            }

            Analytics.logEvent("details_page_show_2", mWallpaper.isDynamic() ? Constants.TYPE_DYNAMIC : Constants.TYPE_STATIC, mWallpaper.getCategoryName());
            final RelativeLayout rl_root = view.findViewById(R.id.rl_root);
            final ImageView wallpagerIv = view.findViewById(R.id.iv_wallpager);
            final TextView unlockTv = view.findViewById(R.id.tv_set_wallpaper);
            final View playIv = view.findViewById(R.id.iv_play);
            playIv.setVisibility(View.GONE);
            String wallpagerUrl = mWallpaper.getSourceUrl();

            // The scroll guide waits until the detail guide has been tapped, and appears only if
            // it has not been shown yet.
            if (SpUtil.getInstance().getBoolean("already_show_detail_guide_key") && !new SpUtil(BaseApplication.getContext(), "sugarBean").getBoolean(Constants.KEY_SCROLL_GUIDE_SHOWN, false)) {
                showScrollGuide();
            }


            // A page tap hides the scroll guide and stops its animation. On video pages it then
            // toggles between pause and resume, showing the play icon while paused.
            rl_root.setOnClickListener((view1) -> {
                if (!guideDismissed && rl_guide != null) {
                    new SpUtil(BaseApplication.getContext(), "sugarBean").put(Constants.KEY_SCROLL_GUIDE_SHOWN, true);
                    rl_guide.setVisibility(View.GONE);
                    if (animator != null) {
                        animator.cancel();
                    }
                }

                if (mWallpaper.isDynamic()) {
                    if (player != null) {
                        if (player.isPlaying()) {
                            playIv.setVisibility(View.VISIBLE);
                            player.pause();
                        } else {
                            playIv.setVisibility(View.GONE);
                            wallpagerIv.setVisibility(View.GONE);
                            player.resume();
                        }
                    }
                }
            });

            // The preview image stays visible until the first video frame hides it.
            wallpagerIv.setVisibility(View.VISIBLE);
            if (mWallpaper.isDynamic()) {
                // Video pages load the small image as a preview; static pages load the full source
                // image.
                ImageLoaderManager.getInstance().getLoader().loadImage(getActivity(), mWallpaper.getSmallUrl(), wallpagerIv, new ImageLoadCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        LoadingDialogUtil.dismiss();
                        // A loaded preview cancels any pending retry and dismisses the loading and
                        // progress dialogs.
                        adLoadHandler.removeMessages(MSG_RETRY_PLAY);
                        ImageCacheUtil.remove(mWallpaper.getSmallUrl());
                        wallpagerIv.setImageBitmap(bitmap);
                        mWallpaper.picLoadSuccess = true;
                        if (progressDialog != null) {
                            progressDialog.dismissAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
                // Moves the shared video view into this page, beneath the page's other children.
                attachVideoView(rl_root); //添加播放器画面
                if (player != null) {  // 设置播放监听
                    // Replaces the previous page's listener, so the events received concern the
                    // video started just below.
                    player.setVodListener(new ITXVodPlayListener() {
                        @Override
                        public void onPlayEvent(final TXVodPlayer sender, final int event, final Bundle param) {
                            if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
                                // 首帧出现后隐藏预览图
                                wallpagerIv.setVisibility(View.GONE);
                                LoadingDialogUtil.dismiss();
                                if (progressDialog != null) {
                                    progressDialog.dismissAllowingStateLoss();
                                }
                                LogUtil.debug("playevent", inBackground + "," + hidden);
                                // A frame that arrives while the app is in the background is
                                // paused right away.
                                if (inBackground) {
                                    player.pause();
                                }
                            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
                                restartPlayer();
                            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN || event == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED) {
                                // 当前是广告页或页面不可见时暂停
                                try {
                                    // Checks the current page again, since the user may have paged
                                    // to an ad while the video prepared. A negative index reads 0.
                                    BN_Wallpager mWallpaper = adapter.getData().get(mCurrentPosition <= 0 ? 0 : mCurrentPosition);
                                    if (mWallpaper != null && (mWallpaper.mExpressAd != null || mWallpaper.mDrawVideoAd != null)) {
                                        player.pause();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (hidden || inBackground) {
                                    if (player != null) {
                                        player.pause();
                                    }
                                }
                                LogUtil.debug("playevent2", inBackground + "," + hidden);
                            }
                        }

                        @Override
                        public void onNetStatus(TXVodPlayer player, Bundle status) {
                        }
                    });
                    // Mute follows the app-wide sound flag that iv_vol sets.
                    boolean soundOn = BtApplication.getInstance().getEnabled();
                    if (soundOn) {
                        player.setMute(false);
                    } else {
                        player.setMute(true);
                    }
                    player.startPlay(wallpagerUrl); // 设置当前播放视频
                }
            } else {  // 非动态壁纸
                ImageLoaderManager.getInstance().getLoader().loadImage(getActivity(), mWallpaper.getSourceUrl(), wallpagerIv, new ImageLoadCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        LoadingDialogUtil.dismiss();
                        adLoadHandler.removeMessages(MSG_RETRY_PLAY);
                        ImageCacheUtil.remove(mWallpaper.getSourceUrl());
                        wallpagerIv.setImageBitmap(bitmap);
                        mWallpaper.picLoadSuccess = true;
                        if (progressDialog != null) {
                            progressDialog.dismissAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
                // Static pages stop any video left from the previous page.
                if (player != null) {
                    player.pause();
                }

            }
        }

        getUserInfo();
        // The switch ad needs ads enabled, adInterval above 0, a non-VIP user, and a counter hit
        // as worked out at adCounter.
        boolean isVip = FG_BtCommonBase.ISVIP;
        // 全屏视频广告
        if (DecorateConfigManager.getInstance().isAdEnabled() && adInterval > 0 && !isVip && ((adCounter + 1) % adInterval == 0)) {
            AdManager.onAdCallback(getActivity(), Constants.AD_FULL_VIDEO_SWITCH, new AdManager.AdCallback() {
                @Override
                public void onAdResponse(AdResponse response) {
                    AdFullVideoResponse fullVideoAd = (AdFullVideoResponse) response;
                    if (getActivity() != null) {
                        fullVideoAd.show(getActivity(), new AdFullVideoResponse.AdFullVideoInteractionListener() {
                            @Override
                            public void onAdShow() {
                                EventBus.getDefault().post(new ET_WindowTouch(ET_WindowTouch.TASK_REMOVE_TOUCH_WINDOW));
                                // The player pauses while the full-screen ad shows and resumes on
                                // dismissal, even if it was paused before the ad.
                                if (player != null) {
                                    player.pause();
                                }
                            }

                            @Override
                            public void onAdClick() {
                            }

                            @Override
                            public void onAdDismiss() {
                                if (player != null) {
                                    player.resume();
                                }
                                EventBus.getDefault().post(new ET_WindowTouch(ET_WindowTouch.TASK_TOUCH_WINDOW));
                            }


                            @Override
                            public void onSkip() {
                            }

                            @Override
                            public void onVideoComplete() {
                            }

                            @Override
                            public void onAdShowError(int errorCode, String errorMessage) {
                                EventBus.getDefault().post(new ET_WindowTouch(ET_WindowTouch.TASK_TOUCH_WINDOW));
                            }
                        });
                    } else {
                        // Without an activity, the ad is stored to cache instead of shown.
                        response.storeToCache();
                    }
                }

                @Override
                public void callback() {

                }
            });

        }
        // Counted for every page that reaches this point, ad pages included.
        adCounter++;
    }

    /**
     * Index 0 places the video beneath the page's other children, so the preview image and the
     * controls stay on top.
     */
    private void attachVideoView(ViewGroup parent) {
        ViewGroup oldParent = (ViewGroup) videoView.getParent();
        if (oldParent != null) {
            oldParent.removeView(videoView);
        }
        parent.addView(videoView, 0);
    }

    /**
     * A one-element array lets the click handlers change the value. The icon is set from the old
     * value, then the value flips: true shows the unselected icon and becomes false.
     */
    private static void toggleRememberCheck(boolean[] checked, ImageView checkView, View view) {
        if (checked[0]) {
            checkView.setImageResource(R.drawable.icon_remember_unselect);
        } else {
            checkView.setImageResource(R.drawable.icon_remember_selected);
        }
        checked[0] ^= true;
    }

    /**
     * Logs the quit and closes the unlock dialog.
     */
    private void onUnlockQuitClick(View view) {
        Analytics.onEvent("ldx_unlock_page_quit_click");
        unlockDialog.dismiss();
    }

    /**
     * Records the unlock for currentWallpager with type 2 and remembers it when the box is
     * checked. It then starts the reward ad, whose close or error performs the set.
     */
    private void onUnlockConfirmClick(boolean[] checked, View view) {
        if (currentWallpager != null) {
            UnlockHelper.recordUnlock(2, currentWallpager.getId());
        }
        Analytics.onEvent("ldx_unlock_page_unlock_click");
        if (checked[0]) {
            UnlockHelper.rememberUnlock();
        }
        showRewardVideoAd();
        unlockDialog.dismiss();
    }

}
