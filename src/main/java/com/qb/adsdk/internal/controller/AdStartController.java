/*
 * Runs one ad load for a placement id. startLoad marks the load as requesting and waits for SDK
 * init and policy; doLoad then mints a request id and builds the bidding units and the waterfall
 * tiers from the policy config. An AdWrapperController bound to this object loads those units and
 * reports back through onLoaded, onFilled and onAdLoadError. The show callbacks send their events
 * to AdEventTracker. reqStatus moves only where LoadState.canTransition allows, and each outcome
 * is also written to AdSdk extras under the placement id. Subclasses supply createLoadListener.
 */
package com.qb.adsdk.internal.controller;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qb.adsdk.AdEventTracker;
import com.qb.adsdk.AdException;
import com.qb.adsdk.AdInfo;
import com.qb.adsdk.AdParam;
import com.qb.adsdk.AdPolicyManager;
import com.qb.adsdk.AdSdk;
import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.callback.AdLoadListener;
import com.qb.adsdk.callback.AdResponse;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.FirstAdECPMManager;
import com.qb.adsdk.internal.IAdControlData;
import com.qb.adsdk.internal.loader.listener.AdWrapperController;
import com.qb.adsdk.internal.report.AdReportManager;
import com.qb.adsdk.util.EncryptUtils;
import com.qb.adsdk.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AdStartController<T> implements AdLoadCallback, IAdControlData {

    // 0 idle, 1 requesting, 2 loaded, 3 error, 4 timeout
    private int reqStatus = 0;

    private Context context;
    private AdLoadListener<T> loadListener;
    private AdParam adOptions;
    private String physicalId;
    private String reqId;
    /**
     * Rebuilt by each buildVendorUnits call and handed to the pipeline separately from the
     * waterfall tiers.
     */
    private List<AdInfo> biddingAds = new ArrayList<>();

    /**
     * Captured once at construction; buildVendorUnits reads unit configs from this instance.
     */
    private AdPolicyManager policyManager = AdSdk.getInstance().getPolicyManager();
    private List<AdInfo.AdInfoList> vendorUnits;

    /**
     * Set in doLoad; every reported load duration is measured from it.
     */
    private long loadStartTime = 0;

    /**
     * Builds a fresh pipeline for each load. bind comes first so it copies the reqId that doLoad
     * just set, and load runs last, after the options, listener and bidding ads are in place.
     */
    private void startPipeline() {
        AdWrapperController<T> controller = new AdWrapperController<>();
        this.pipeline = controller;

        controller.bind(this);
        controller.setOptions(adOptions);
        controller.setListener(createLoadListener(loadListener, this));
        controller.setAds(biddingAds);
        controller.load(vendorUnits);
    }

    /**
     * Receives the caller's listener and this controller; the result becomes the pipeline's
     * listener.
     */
    public abstract com.qb.adsdk.internal.AdLoadListener<T> createLoadListener(AdLoadListener<T> listener, AdLoadCallback callback);

    public void setLoadListener(@NonNull AdLoadListener<T> listener) {
        this.loadListener = listener;
    }

    @Override
    public void adClick(AdInfo adInfo, AdResponse response) {
        String unitId = response.getAdUnitId();
        // Reports carry the response's floor price as a string, not its eCPM; adClose and adShown
        // do the same.
        int price = response.getAdFloorPrice();
        String platform = response.getAdPlatform();

        AdEventTracker.getInstance().reportShowEvent(reqId, adInfo, 5, 0, null, 0L, unitId, platform, String.valueOf(price));
    }

    @Override
    public void adClose(AdInfo adInfo, AdResponse response) {
        String unitId = response.getAdUnitId();
        int price = response.getAdFloorPrice();
        String platform = response.getAdPlatform();

        AdEventTracker.getInstance().reportShowEvent(reqId, adInfo, 8, 0, null, 0L, unitId, platform, String.valueOf(price));
    }

    /**
     * Reward callbacks produce no report here.
     */
    @Override
    public void adReward(AdInfo ad) {
    }

    @Override
    public void adReward(AdInfo ad, boolean rewardVerify, int rewardAmount, String rewardName) {
    }

    @Override
    public void adShowError(AdInfo adInfo, int errCode, String errMsg) {
        // No response is passed, so unit, platform and price go out empty.
        AdEventTracker.getInstance().reportShowEvent(reqId, adInfo, 9, errCode, errMsg, 0L, "", "", "");
    }

    @Override
    public void adShown(AdInfo ad, AdResponse adResponse) {
        // 1. 显示统计信息
        AdSdk.getInstance().onEvent("qilw_sdk_show", null);

        String unitId = adResponse.getAdUnitId();
        int price = adResponse.getAdFloorPrice();
        String platform = adResponse.getAdPlatform();

        // Records the impression time for this placement before the show is reported.
        AdSdk.getInstance().saveImpressionTime(physicalId, ad);
        AdEventTracker.getInstance().reportShowEvent(reqId, ad, 3, 0, null, 0L, unitId, platform, String.valueOf(price));
        FirstAdECPMManager.show(ad.adType, String.valueOf(price));
        /// 广告显示上报
        AdReportManager.getInstance().reportShow(AdSdk.getInstance().getContext(), ad, unitId, price);
    }

    @Override
    public void adVideoComplete(AdInfo adInfo) {
        // Routed through reportAdEvent, so it is debug-logged as well.
        reportAdEvent(adInfo, 12, 0, null, 0L);
    }

    /**
     * Null until the first startPipeline; replaced on every load.
     */
    AdWrapperController<T> pipeline = null;

    @Override
    public int getAdReqStatus() {
        return reqStatus;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean isLoaded() {
        // Adapters bound to this controller read this value through AdapterBase.isLoaded and
        // physicalTimeout.
        return LoadState.isLoaded(reqStatus);
    }

    @Override
    public String physicalId() {
        return physicalId;
    }

    @Override
    public boolean physicalTimeout() {
        return LoadState.isTimeout(reqStatus);
    }

    @Override
    public void reportAdEvent(AdInfo adUnit, int type, int code, String msg, long duration) {

        if (QBAdLog.isDebug()) {
            // Types 0 and 4, the codes onAdLoadError uses for load errors and placement timeouts,
            // log at error level; all other types log at debug level.
            if (type == 0 || type == 4) {
                QBAdLog.e("AdController#loadActual onError {} {} [{} {}]", adUnit, type, code, msg);
            } else {
                QBAdLog.d("AdController#loadActual reportAdEvent {} {} [{} {}]", adUnit, type, code, msg);
            }

        }
        AdEventTracker.getInstance().reportAdEvent(reqId, adUnit, type, code, msg, duration);
    }

    @Override
    public String reqId() {
        return reqId;
    }

    public void setAdOptions(AdParam options) {
        this.adOptions = options;
    }

    public void startLoad(Context context, String physicalId) {
        this.context = context;
        this.physicalId = physicalId;
        if (QBAdLog.isDebug()) {
            QBAdLog.d("AdStartController#onStartLoad: phy {}", physicalId);
        }

        // Extras for this placement go to requesting here, and later to loaded or to the error
        // message.
        AdSdk.getInstance().getExtras().put(physicalId, "requesting");

        // A controller that already loaded or failed keeps that status, because canTransition
        // refuses to leave 2 or 3.
        if (LoadState.canTransition(reqStatus, 1)) {
            reqStatus = 1;
        }
        AdSdk.getInstance().onEvent("qilw_sdk_pre_request", null);
        // Init failures go to handleLoadError with the placement id captured here; the lambda's
        // own id argument is not used.
        AdSdk.AdErrorListener onInit = (physicalId1, errCde, errMsg) -> {
            handleLoadError(physicalId, errCde, errMsg);
        };

        // When the custom flag is set, the load fails at once, before waiting for init.
        if (AdSdk.getInstance().isCustomFlag()) {
            onInit.onError(physicalId, -90005, "广告app使能关闭");
            return;
        }
        AdSdk.getInstance().runAfterInit(context, physicalId, onInit,
                () -> {
                    // Init succeeded but no policy is loaded: the load fails with AD_DISABLE
                    // instead of building units.
                    if (!AdSdk.getInstance().isPolicyLoaded()) {
                        Err disable = Err.AD_DISABLE;
                        onInit.onError(physicalId, disable.code, disable.msg);
                        return;
                    }
                    doLoad();
                });

    }

    private void handleLoadError(String physicalId, int errCode, String errMsg) {
        // Extras are keyed by this.physicalId, while the listener gets the id passed in.
        AdSdk.getInstance().getExtras().put(this.physicalId, errMsg);

        if (LoadState.canTransition(reqStatus, 3)) {
            reqStatus = 3;
        }
        // Read once into a local so the null check and the call use the same listener.
        AdLoadListener<T> loadListener = this.loadListener;
        if (loadListener != null) {
            loadListener.onError(physicalId, errCode, errMsg);
        }
    }

    private void doLoad() {
        // Each load gets a new reqId, which buildVendorUnits stamps into every unit and bind
        // copies into the pipeline.
        reqId = EncryptUtils.nextId();
        loadStartTime = System.currentTimeMillis();

        AdInfo adInfo = AdSdk.getInstance().getPolicyManager().createStrategyInfo(physicalId, adType());
        AdSdk.getInstance().onEvent("qilw_sdk_request", null);
        AdEventTracker.getInstance().reportAdEvent(reqId, adInfo, 1, 0, "", 0L);
        try {
            // Config problems surface as AdException; they are reported with the elapsed time and
            // end the load without a pipeline.
            vendorUnits = buildVendorUnits(adType(), physicalId);
        } catch (AdException adException) {
            if (QBAdLog.isDebug()) {
                QBAdLog.e("AdStartController#_load: error 广告位【{}】 code【{}】 message【{}】", physicalId, adException.getCode(), adException.getMessage());
            }

            // 1. 获取策略,上报错误信息
            AdInfo errorInfo = AdSdk.getInstance().getPolicyManager().createStrategyInfo(physicalId, adType());
            AdEventTracker.getInstance().reportAdEvent(reqId, errorInfo, 0, adException.getCode(), adException.getMessage(), System.currentTimeMillis() - loadStartTime);

            // 如果出错直接返回
            handleLoadError(physicalId, adException.getCode(), adException.getMessage());
            return;
        }

        // 用于记录是否第一次load
        int is_first_load = SPUtils.get(AdSdk.getInstance().getContext(), "ad_first_ac73ox", "is_first_load", 0);
        // The flag is set to 1 on the first load and is never reset here.
        if (is_first_load == 0) {
            SPUtils.put("ad_first_ac73ox", AdSdk.getInstance().getContext(), "is_first_load", 1);
        }
        startPipeline();
    }

    @Override
    public void onAdLoadError(String physicalId, int errCode, String errMsg) {
        AdInfo errorInfo = AdSdk.getInstance().getPolicyManager().createStrategyInfo(this.physicalId, adType());
        // Placement timeouts are reported with event type 4 and other errors with 0, both with the
        // time since doLoad.
        if (errCode == Err.AD_PHY_TIMEOUT.code) {
            AdEventTracker.getInstance().reportAdEvent(reqId, errorInfo, 4, errCode, errMsg, System.currentTimeMillis() - loadStartTime);

        } else {
            AdEventTracker.getInstance().reportAdEvent(reqId, errorInfo, 0, errCode, errMsg, System.currentTimeMillis() - loadStartTime);
        }
        handleLoadError(physicalId, errCode, errMsg);
    }

    @Override
    public void onLoaded(AdInfo adInfo) {
        AdSdk.getInstance().getExtras().put(physicalId, "loaded");

        // Allowed from requesting or timeout, so a late fill after a timeout still marks the
        // controller loaded; after an error the status stays 3.
        if (LoadState.canTransition(reqStatus, 2)) {
            reqStatus = 2;
        }
        AdEventTracker.getInstance().reportAdEvent(reqId, adInfo, 2, 0, "", System.currentTimeMillis() - loadStartTime);
    }

    @Override
    public void onFilled(AdInfo adInfo, AdResponse adResponse) {

        int price = adResponse.getAdFloorPrice();
        // Records the floor price per ad type on fill; adShown makes the matching show call.
        FirstAdECPMManager.fill(adInfo.adType, String.valueOf(price));

    }

    private List<AdInfo.AdInfoList> buildVendorUnits(String adType, String physicalId) throws AdException {

        // Checks run in order: the config exists, its type equals adType, and it is enabled. Each
        // failure throws with its Err code and message.
        AdPolicyConfig.UnitConfig config = policyManager.getUnitConfig(physicalId);

        if (config == null) {
            Err adPhyNotFound = Err.AD_PHY_NOT_FOUND;
            throw new AdException(adPhyNotFound.code, adPhyNotFound.msg);
        }
        if (QBAdLog.isDebug()) {
            QBAdLog.d("AdController#getVendorUnitIds: {}", config.toString());
        }

        if (!adType.equals(config.getType())) {
            Err adPhyTypeNotMatch = Err.AD_PHY_TYPE_NOT_MATCH;
            throw new AdException(adPhyTypeNotMatch.code, adPhyTypeNotMatch.msg);
        }

        if (!config.isEnable()) {
            Err adPhyDisable = Err.AD_PHY_DISABLE;
            throw new AdException(adPhyDisable.code, adPhyDisable.msg);
        }

        // 封装广告层级
        List<AdInfo.AdInfoList> list = new ArrayList<>();

        // 1 处理bidding
        // 如果开启竞价，那么将竞价的广告添加到播放列表
        List<AdPolicyConfig.VendorUnitConfig> biddingVendorList = config.getBiddingVendors();
        QBAdLog.d("biddingVendors: {}", biddingVendorList.size());
        // 每次加载重新收集, 不带上次加载的竞价广告
        biddingAds = new ArrayList<>();
        // 如果存在竞价广告，那么首先将这些广告添加到列表
        for (AdPolicyConfig.VendorUnitConfig vendorUnitConfig : biddingVendorList) {
            // Bidding units use index 0 and sort 0 and carry the isBidding flag that
            // AdCacheImpl.put checks when choosing a price; they are not part of the returned
            // tiers.
            AdInfo adInfo = createAdInfo(physicalId, reqId, 0, config, 0, vendorUnitConfig);
            adInfo.isBidding = true;
            biddingAds.add(adInfo);
        }


        // 2. 处理非bidding 层级
        List<AdPolicyConfig.VendorUnit> vendors = config.getVendors();
        for (AdPolicyConfig.VendorUnit unit : vendors) {
            int jumpFloorPrice = SPUtils.get(AdSdk.getInstance().getContext(), "qb_ad_jump_prices", physicalId, -1);

            // A tier is built only if a jump price is stored for this placement (any value but the
            // -1 default) or the policy says to bypass the flow jump. If no tier qualifies, the
            // list is empty and the pipeline still starts.
            if (jumpFloorPrice != -1 || policyManager.shouldBypassFlowJump(config, unit)) {

                AdInfo.AdInfoList groupUnit = new AdInfo.AdInfoList();

                List<AdInfo> adInfoList = new ArrayList<>();

                groupUnit.ads = adInfoList;

                list.add(groupUnit);
                List<AdPolicyConfig.VendorUnitConfig> units = unit.getUnits();

                int j = 0;
                for (AdPolicyConfig.VendorUnitConfig vendorUnitConfig : units) {

                    // Units get their position within the tier as index and the tier's sort as
                    // their second-level order.
                    AdInfo adInfo = createAdInfo(physicalId, reqId, j, config, unit.getSort(), vendorUnitConfig);

                    // 添加
                    adInfoList.add(adInfo);
                    j++;
                }
            }
        }

        return list;
    }

    private AdInfo createAdInfo(String physicalId, String reqId, int index, AdPolicyConfig.UnitConfig config, int sort, AdPolicyConfig.VendorUnitConfig vendorUnitConfig) {

        AdInfo adInfo = new AdInfo();
        adInfo.adId = physicalId;
        // extraInfo holds this load's reqId, shared by all its units, while reqId below gets a
        // fresh id for each unit.
        adInfo.extraInfo = reqId;

        // 设置策略 ID
        adInfo.strategyId = config.getStrategyId();

        // 设置 渠道组ID
        adInfo.groupId = config.getGroupId();

        // 设置 策略相关信息
        adInfo.strategySort = config.getStrategySort();
        // 广告位类型
        adInfo.adType = config.getType();

        adInfo.ext = config.getExt();

        // 设置渠道
        adInfo.vendor = vendorUnitConfig.getVendor();

        adInfo.unitId = vendorUnitConfig.getUnitId();

        // 设置间隔
        adInfo.reqInterval = vendorUnitConfig.getReqInterval();
        // 设置次数
        adInfo.maxImpression = vendorUnitConfig.getMaxImpression();

        // 设置类型
        adInfo.type = vendorUnitConfig.getType();

        // 设置 底价
        adInfo.adFloorPrice = vendorUnitConfig.getAdFloorPrice();

        // 设置二级分层
        adInfo.sort = sort;

        // 设置三级分层
        adInfo.pSort = vendorUnitConfig.getParallelSort();

        // 设置具体的扩展字段
        adInfo.ext = vendorUnitConfig.getExt();
        // 设置请求ID
        adInfo.reqId = EncryptUtils.nextId();

        // Position within the tier; always 0 for bidding units.
        adInfo.index = index;

        return adInfo;

    }

}
