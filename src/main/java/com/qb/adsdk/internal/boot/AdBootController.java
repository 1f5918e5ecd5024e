/*
 * Runs one ad request for a placement. startLoad records the context and id, marks the placement
 * as requesting and, once the SDK is initialised, calls requestAd. requestAd reports the request,
 * builds the bidding, marked and waterfall unit lists from the placement's policy, and passes the
 * controller to a new LoadController as both its AdController and its AdLoadCallback. The loader
 * reads those lists through the getters and replies through onError or onLoaded, which move
 * reqStatus via LoadState and forward to the listener. Set the listener before startLoad, because
 * the custom-flag check reports its error synchronously. Subclasses supply adType().
 */
package com.qb.adsdk.internal.boot;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qb.adsdk.AdEventTracker;
import com.qb.adsdk.AdException;
import com.qb.adsdk.AdInfo;
import com.qb.adsdk.AdParam;
import com.qb.adsdk.AdPolicyManager;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.boot.loader.LoadController;
import com.qb.adsdk.internal.controller.LoadState;
import com.qb.adsdk.util.EncryptUtils;
import com.qb.adsdk.util.NetUtils;
import com.qb.adsdk.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AdBootController implements AdController, AdLoadCallback {
    /**
     * Request states; a state is entered only when LoadState.canTransition allows the move from
     * the current one, otherwise reqStatus keeps its old value.
     */
    private static final int STATE_ERROR = 3;
    private static final int STATE_INIT = 0;
    private static final int STATE_LOAD = 1;
    private static final int STATE_SUCCESS = 2;

    private Context context;
    private String unitId;
    private AdPolicyManager configManager;
    private List<AdInfo> biddingUnits;
    private AdParam adParam;
    private String requestId;
    private List<AdInfo.AdInfoList> vendorGroups; // ad策略组

    /**
     * Null until setListener; while null, results are dropped without notice.
     */
    private AdLoadCallback listener;
    private int reqStatus = STATE_INIT;

    /**
     * Set only by cancel() and never cleared here, so the flag stays true across later startLoad
     * calls on the same instance.
     */
    public boolean stopped = false;

    private List<AdInfo> markedUnits; // 标记广告源, 失败后走智能分层

    // 开始请求时间
    private long startTime = 0;

    /**
     * Reads the policy manager at construction, so AdSdk must already hold one; vendorGroups stays
     * null until a policy build succeeds.
     */
    public AdBootController() {
        this.configManager = AdSdk.getInstance().getPolicyManager();
        this.biddingUnits = new ArrayList<>();
        this.markedUnits = new ArrayList<>();
    }

    // 业务层加载controller
    LoadController loader = null;

    /**
     * 请求广告 (加载init-详细策略)
     */
    private void requestAd() {
        // A new id for each request, copied into every AdInfo's extraInfo by createUnitInfo, so it
        // must be set before buildVendorGroups runs.
        requestId = EncryptUtils.nextId();

        startTime = System.currentTimeMillis();
        AdInfo adInfo = AdSdk.getInstance().getPolicyManager().createStrategyInfo(unitId, adType());
        AdSdk.getInstance().onEvent("qilw_sdk_request", null);
        // The start event and the failure event below share requestId, so the failure can be
        // matched to its start.
        AdEventTracker.getInstance().reportAdEvent(requestId, adInfo, 1, 0, "", 0);

        try {
            /////////////// init广告策略  ///////////////////
            vendorGroups = buildVendorGroups(adType(), unitId);
        } catch (AdException e) {
            // The policy build throws before the unit lists are replaced, so a failed request
            // leaves the previous lists and vendorGroups in place; the return keeps any loader
            // from starting.
            if (QBAdLog.isDebug()) {
                QBAdLog.e("AdBootController#_load: error 广告位【{}】 code【{}】 message【{}】", unitId, e.getCode(), e.getMessage());
            }
            AdInfo errorInfo = AdSdk.getInstance().getPolicyManager().createStrategyInfo(unitId, adType());
            AdEventTracker.getInstance().reportAdEvent(requestId, errorInfo, 0, e.getCode(), e.getMessage(), System.currentTimeMillis() - startTime);

            reportError(unitId, e.getCode(), e.getMessage());
            return;
        }

        /////////////// 加载广告  ///////////////////
        dispatchRequest();
    }

    /**
     * 调度广告请求
     */
    private void dispatchRequest() {
        if (QBAdLog.isDebug()) {
            QBAdLog.d("广告位请求, bidding广告位个数: {}, 智能分层广告位个数: {}, 瀑布流广告位个数: {}"
                    , biddingUnits.size()
                    , markedUnits.size()
                    , vendorGroups != null ? vendorGroups.size() : 0
            );
        }

        //start loader
        NetUtils.calc(AdSdk.getInstance().getContext());
        // A fresh loader is made for each dispatch; controller and callback are set before start
        // so the loader can read the lists and report back here.
        loader = new LoadController();
        loader.setController(this);
        loader.setLoadCallback(this);
        loader.start();
    }

    /**
     * 设置加载回调
     */
    public void setListener(@NonNull AdLoadCallback listener) {
        this.listener = listener;
    }


    @Override
    public List<AdInfo> getMarkedUnits() {
        return markedUnits;
    }

    @Override
    public String getUnitId() {
        return this.unitId;
    }

    @Override
    public List<AdInfo> getBiddingUnits() {
        return this.biddingUnits;
    }

    /**
     * Null before the first successful policy build.
     */
    @Override
    public List<AdInfo.AdInfoList> getVendorGroups() {
        return this.vendorGroups;
    }

    @Override
    public AdParam getAdParam() {
        return this.adParam;
    }

    @Override
    public int getAdReqStatus() {
        return this.reqStatus;
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * The listener is told even when the state move is refused, for example an error arriving
     * after success.
     */
    @Override
    public void onError(int code, String message) {
        // 控制状态流转
        if (LoadState.canTransition(reqStatus, STATE_ERROR)) {
            reqStatus = STATE_ERROR;
        }
        if (listener != null) {
            listener.onError(code, message);
        }
    }

    @Override
    public void onLoaded() {
        if (LoadState.canTransition(reqStatus, STATE_SUCCESS)) {
            reqStatus = STATE_SUCCESS; // 加载完成
        }
        if (listener != null) {
            listener.onLoaded();
        }
    }

    private void reportError(String phyId, int code, String message) {
        // Replaces the "requesting" marker that startLoad put in the SDK extras with the error
        // message for this placement.
        AdSdk.getInstance().getExtras().put(this.unitId, message);
        if (LoadState.canTransition(reqStatus, STATE_ERROR)) {
            reqStatus = STATE_ERROR;
        }
        if (listener != null) {
            listener.onError(code, message);
        }
    }

    public void setAdParam(AdParam adParam) {
        this.adParam = adParam;
    }

    public void startLoad(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;

        if (QBAdLog.isDebug()) {
            QBAdLog.d("AdBootController#onStartLoad: phy {}", unitId);
        }
        // Marks this placement as in progress in the SDK extras; reportError overwrites the entry
        // on failure.
        AdSdk.getInstance().getExtras().put(unitId, "requesting");
        if (LoadState.canTransition(reqStatus, STATE_LOAD)) {
            reqStatus = STATE_LOAD;
        }
        AdSdk.getInstance().onEvent("qilw_sdk_pre_request", null);

        // Every early failure goes through reportError, so state and listener are handled in one
        // place.
        AdSdk.AdErrorListener errorListener = (aid, code, message) -> reportError(this.unitId, code, message);

        // 检测开关
        if (AdSdk.getInstance().isCustomFlag()) {
            // Returns before init, so no request event is reported and no loader is created.
            errorListener.onError(unitId, -90005, "广告app使能关闭");
            return;
        }

        // Init errors arrive through errorListener; after init, the ad is requested only if the
        // policy has loaded, otherwise AD_DISABLE is reported.
        AdSdk.getInstance().runAfterInit(this.context, this.unitId, errorListener, () -> {
            if (AdSdk.getInstance().isPolicyLoaded()) { // 加载init
                requestAd(); // 请求广告
            } else {
                errorListener.onError(unitId, Err.AD_DISABLE.code, Err.AD_DISABLE.msg);
            }
        });
    }

    @Override
    public void cancel() {
        this.stopped = true;
    }

    // 返回广告位策略ids
    private List<AdInfo.AdInfoList> buildVendorGroups(String adType, String unitId) throws AdException {
        // 获取sdk加载的策略详情
        AdPolicyConfig.UnitConfig uc = configManager.getUnitConfig(unitId);
        // Checked in order: missing config, wrong type, disabled. Each check throws, which
        // requestAd turns into an error report.
        if (uc == null) {
            throw new AdException(Err.AD_PHY_NOT_FOUND.code, Err.AD_PHY_NOT_FOUND.msg);
        }
        if (QBAdLog.isDebug()) {
            QBAdLog.d("AdController#getVendorUnitIds: {}", uc.toString());
        }
        // 类型不匹配
        if (!adType.equals(uc.getType())) {
            throw new AdException(Err.AD_PHY_TYPE_NOT_MATCH.code, Err.AD_PHY_TYPE_NOT_MATCH.msg);
        }
        // 广告位是否生效
        if (!uc.isEnable()) {
            throw new AdException(Err.AD_PHY_DISABLE.code, Err.AD_PHY_DISABLE.msg);
        }

        List<AdInfo.AdInfoList> output = new ArrayList<>();
        // 每次请求重新收集, 不带上次请求的广告源
        biddingUnits = new ArrayList<>();
        markedUnits = new ArrayList<>();

        //获取常规的bidding平台, 并生成codeId
        List<AdPolicyConfig.VendorUnitConfig> biddingVendors = uc.getBiddingVendors();
        QBAdLog.d("biddingVendors: {}", biddingVendors.size());
        for (AdPolicyConfig.VendorUnitConfig unit : biddingVendors) {
            // Bidding entries all get index 0 and sort 0; they are kept apart from the waterfall
            // groups.
            AdInfo adInfo = createUnitInfo(unitId, requestId, 0, uc, 0, unit);
            adInfo.isBidding = true;
            biddingUnits.add(adInfo);
        }

        //////////////////////// 智能分层 + 瀑布流 ////////////////////////

        for (AdPolicyConfig.VendorUnit vendors : uc.getVendors()) {
            // 获取跳过分层的价格
            int adFloorPrice = SPUtils.get(AdSdk.getInstance().getContext(), "qb_ad_jump_prices", unitId, -1);
            // 智能分层的过滤在configManager模块中
            if (adFloorPrice != -1 || configManager.shouldBypassFlowJump(uc, vendors)) {
                // A group is kept when a jump price is stored for this placement (default -1) or
                // shouldBypassFlowJump allows it. With a stored 500, every group is kept and no
                // unit is marked.
                AdInfo.AdInfoList unitGroup = new AdInfo.AdInfoList();
                unitGroup.ads = new ArrayList<>();
                output.add(unitGroup);

                // Position inside the group, restarting at 0: three units get 0, 1, 2.
                int i = 0;
                for (AdPolicyConfig.VendorUnitConfig unit : vendors.getUnits()) {
                    AdInfo adInfo = createUnitInfo(unitId, requestId, i, uc, vendors.getSort(), unit);

                    // Marked units are collected only when no jump price is stored, and they also
                    // stay in their group, so they appear in both lists.
                    if (adFloorPrice == -1) {
                        // 发现前端智能分层标识
                        if (unit.isMark()) {
                            markedUnits.add(adInfo);
                        }
                    }

                    unitGroup.ads.add(adInfo);
                    i++;
                }
            }
        }

        // Groups follow the order of uc.getVendors(), and a group with no units still adds an
        // empty ads list.
        return output;
    }

    private AdInfo createUnitInfo(String unitId, String requestId, int i, AdPolicyConfig.UnitConfig config, int sort, AdPolicyConfig.VendorUnitConfig unit) {
        AdInfo adInfo = new AdInfo();
        adInfo.adId = unitId; // #phy: 广告位id
        adInfo.adType = config.getType(); // 广告位类型
        adInfo.extraInfo = requestId; // 请求id
        adInfo.groupId = config.getGroupId(); // 关联组
        adInfo.strategySort = config.getStrategySort(); // 全局排序
        adInfo.strategyId = config.getStrategyId(); // 广告位配置id
        adInfo.ext = config.getExt(); // 广告位配置包含的ext

        adInfo.vendor = unit.getVendor(); // plat
        adInfo.codeType = unit.getCodeType();
        adInfo.unitId = unit.getUnitId(); // 各个广告商的codeId
        adInfo.reqInterval = unit.getReqInterval(); // 间隔
        adInfo.maxImpression = unit.getMaxImpression();
        adInfo.type = unit.getType();
        adInfo.adFloorPrice = unit.getAdFloorPrice(); // 底价

        adInfo.sort = sort; // ad排序
        adInfo.pSort = unit.getParallelSort(); // vendor排序
        // Set after the config ext above, so the unit's ext replaces the placement's.
        adInfo.ext = unit.getExt(); // ad ext包含的ext

        // Each unit gets its own reqId, separate from the shared request id kept in extraInfo.
        adInfo.reqId = EncryptUtils.nextId();
        adInfo.index = i; // 加载顺序

        return adInfo;
    }
}
