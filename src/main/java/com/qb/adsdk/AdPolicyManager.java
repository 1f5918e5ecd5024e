/*
 * Holds the SDK's ad policy in memory, fetches it from the control server, and answers lookups
 * about ad units, vendors, timeouts and reporting from it. loadPolicy first restores a copy stored
 * in SharedPreferences under a key built from the app id and SDK version, and sends that copy's
 * latest version with the request. It then merges the decompressed server response into the held
 * config and sorts each vendor's units by floor price. It saves the result when the version
 * changed and hands it to the callback. The getters return fixed defaults when the policy or unit
 * is missing, and loadConfig is a separate request that only configures activation deduction and
 * report thresholds through AdReportManager.
 */
package com.qb.adsdk;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import base.core.lib.http.HttpClient;
import base.core.lib.http.HttpParams;
import base.core.lib.http.HttpRequest;
import base.core.lib.http.HttpResponse;
import base.core.lib.http.JsonResponseHandler;
import base.core.lib.http.StringResponseHandler;
import base.core.lib.json.JsonParser;

import com.qb.adsdk.bean.AdPolicyConfig;
import com.qb.adsdk.bean.AdPolicyConfig.VendorUnit;
import com.qb.adsdk.bean.AdPolicyConfig.VendorUnitConfig;
import com.qb.adsdk.bean.ApiV2Response;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.gzip.GzipUtils;
import com.qb.adsdk.internal.report.AdReportManager;
import com.qb.adsdk.util.DeviceUtils;
import com.qb.adsdk.util.HttpUtils;
import com.qb.adsdk.util.Objects;
import com.qb.adsdk.util.SPUtils;
import com.qb.report.QBReporter;
import com.qb.report.reyun.ReyunAdapter;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告策略管理类
 */
public class AdPolicyManager {

	/**
	 * Single policy instance read by all getters; null until a stored copy or a server response
	 * supplies one, and replaced or updated from the response handlers.
	 */
	private AdPolicyConfig policyConfig;
	
	/**
	 * 获取广告策略的回调
	 */
	public interface PolicyLoadCallback {
		void onPolicyLoaded(AdPolicyConfig policyConfig);
	}

	/**
	 * Sorts by floor price in descending order because o1's price is subtracted from o2's: prices
	 * 5, 20, 10 sort to 20, 10, 5.
	 */
	private static Comparator<AdPolicyConfig.VendorUnitConfig> floorPriceComparator = new Comparator<AdPolicyConfig.VendorUnitConfig>() {
		@Override
		public int compare(AdPolicyConfig.VendorUnitConfig o1, AdPolicyConfig.VendorUnitConfig o2) {
			return o2.getAdFloorPrice() - o1.getAdFloorPrice();
		}
	};

	/**
	 * Set to true at construction and again whenever a response carries a latest version different
	 * from the held one.
	 */
	private AtomicBoolean configUpdated;

    /**
     * 获取策略时间控制
     */
	private long nextLoadTime = 0l;

	/**
	 * configUpdated starts true, so the state before any load counts as changed.
	 */
	public AdPolicyManager() {
		new Handler();
	    configUpdated = new AtomicBoolean(true);
    }
	
	/**
	 * 判断是否可以获取策略
	 */
	private boolean canLoad() {
		// Throttles loads by sdkCfg.internal, in seconds; with no policy, no sdkCfg or a
		// non-positive interval every call passes without touching nextLoadTime.
		AdPolicyConfig.SdkCfg sdkCfg = policyConfig==null?null:policyConfig.getSdkCfg();
		final int internal = sdkCfg==null?0:sdkCfg.internal;
		if (internal<=0) {
			return true;
		}
		final long currTime = System.currentTimeMillis();
		QBAdLog.d("AdPolicyManager#canLoad: internal {} {} {}", internal, nextLoadTime, currTime);
		// A zero nextLoadTime means no throttled load has passed yet. Each passing call pushes the
		// next slot forward: internal 300 at time T allows the next load only after T + 300000 ms.
		if (nextLoadTime==0) {
			nextLoadTime = currTime + internal*1000;
			return true;
		}
		// The slot moves on as soon as the check passes, even if the request that follows fails.
		if (nextLoadTime< currTime) {
			nextLoadTime = currTime + internal*1000;
			return true;
		}
		return false;
	}
	
    /**
     * Ad unit map keyed by ad id, or null when no policy is held.
     */
    public Map<String, AdPolicyConfig.UnitConfig> getAds() {
    	if(policyConfig == null){
    		return null;
    	}
        return policyConfig.getAds();
    }

    /**
     * Mode 0 means no reporting (see isReportNeeded); a missing policy or dataReport also gives 0.
     */
    public int getDataReportMode() {
        return policyConfig==null || policyConfig.getDataReport() == null? 0 : policyConfig.getDataReport().getMode();
    }

    /**
     * Type 0 means real-time reporting (see isRealTimeReport), so a missing policy or dataReport
     * counts as real-time.
     */
    public int getDataReportType() {
        return policyConfig==null || policyConfig.getDataReport() == null? 0 : policyConfig.getDataReport().getType();
    }


    public Map<String, AdPolicyConfig.VendorConfig> getVendors() {
    	if(policyConfig == null){
    		return null;
    	}
        return policyConfig.getVendors();
    }

    /**
     * False until a policy is held, so ads stay off before the first load or stored copy arrives.
     */
    public boolean isAdEnable() {
        boolean flag = policyConfig != null && policyConfig.isEnable();
        if (QBAdLog.isDebug())
            QBAdLog.d("AdPolicyManager#isAdEnable: isAdEnable = {}", flag);
        return flag;
    }

    /**
     * 实时上报且数据上报模式为2
     */
    public boolean isRealAdReport() {
        // Example: type 0 with mode 2 gives true; type 0 with mode 1, or type 1 with mode 2, gives
        // false.
        boolean f = isRealTimeReport() && (2 == getDataReportMode());
        if (QBAdLog.isDebug())
            QBAdLog.d("AdPolicyManager#isAdEnable: is f real = {}", f);
        return f;
    }

    /**
     * 数据上报模式不为0时需要上报
     */
    public boolean isReportNeeded() {
        // Any non-zero mode, including 1 and 2, counts as needing a report.
        boolean f =(getDataReportMode() != 0);
        if (QBAdLog.isDebug())
            QBAdLog.d("AdPolicyManager#isAdEnable: is c need = {}", f);
        return f;
    }

    /**
     * 实时上报且需要上报时才可以上报数据
     */
    public boolean isAdReportEnabled() {
        // Mode 1 or 2 with type 0 gives true; a missing policy gives false because the mode
        // defaults to 0 even though the type defaults to real-time.
        boolean f =(isRealTimeReport() && isReportNeeded());
        if (QBAdLog.isDebug())
            QBAdLog.d("AdPolicyManager#isAdEnable: c mode = = {}, c type = {}, c report = {}", getDataReportMode(), getDataReportType(), f);
        return f;
    }

    /**
     * 数据上报的类型是0 为实时上报
     */
    public boolean isRealTimeReport() {
        // Any non-zero type, or a config that sets one, turns real-time reporting off.
        boolean f = getDataReportType() == 0;
        if (QBAdLog.isDebug())
            QBAdLog.d("AdPolicyManager#isAdEnable: isRealTimeReport = {}", f);
        return f;
    }

    /**
     * 流量跳转: 初始index
     */
    public int getFlowJumpIndex(String adId) {
        // Index 0 when no policy or unit config exists.
        if (policyConfig==null) return 0;

		AdPolicyConfig.UnitConfig config = getUnitConfig(adId);
		if(config == null){
			return 0;
		}
		return config.getFlowJumpIndex();
    }

    /**
     * 流量跳转: 跳转步长
     */
    public int getFlowJumpStep(String adId) {
        // Step 1 when no policy or unit config exists, so a missing config advances one position
        // at a time.
        if (policyConfig==null) return 1;

		AdPolicyConfig.UnitConfig config = getUnitConfig(adId);
		if(config == null){
			return 1;
		}
		return config.getFlowJumpStep();
    }

    /**
     * 是否全局缓存
     */
    public boolean isGlobalCache(String adId) {
		// Units without a config never use the global cache.
		AdPolicyConfig.UnitConfig config = getUnitConfig(adId);
		if(config == null){
			return false;
		}
		return config.isGlobalCache();
    }

	/**
	 * 判断在使用流量跳转的时候,是否直接返回
	 */
	public boolean shouldBypassFlowJump(AdPolicyConfig.UnitConfig unitConfig, AdPolicyConfig.VendorUnit vendorUnit) {
		// True means the flow jump is skipped: either argument is null, jumping is disabled for
		// the unit, or this is the vendor unit's first request.
		if (unitConfig == null || vendorUnit == null || !unitConfig.isFlowJumpEnable() || vendorUnit.isFirstReq()) {
			return true;
		}

		return false;
	}

    /**
     * 缓存策略，默认1
     */
    public int getCachePolicy(String adId) {
    	// Without a unit config the cache policy falls back to 1.
    	AdPolicyConfig.UnitConfig config = getUnitConfig(adId);
    	if(config == null){
    		return 1;
    	}
    	return config.getCachePolicy();
    }


	/**
	 * 是否显示优先
	 */
	public boolean isShowPolicy(String adId) {
		// Unknown units are never show-priority.
		AdPolicyConfig.UnitConfig config = getUnitConfig(adId);
		if(config == null){
			return false;
		}

		return config.isShowPolicy();
	}

	/**
	 * 获取显示优先价格策略
	 *
	 * @return 价值阀值
	 */
	public int getShowPolicyPrice(String adId) {

		// Threshold price used alongside isShowPolicy; 0 when the unit is unknown.
		AdPolicyConfig.UnitConfig config = getUnitConfig(adId);
		if(config == null){
			return 0;
		}
		return config.getShowPolicyPrice();
	}
    
    
    public long getAdTimeout(String adId){
		AdPolicyConfig.UnitConfig uconfig = this.getUnitConfig(adId);
		// The 4000 ms default applies only when the ad id has no unit config; a present config's
		// value is returned as is, even 0.
		long timeout = 4000;
		if(uconfig != null){
			timeout = uconfig.getAdTimeout();
		}
		
    	return timeout;
    }

	/**
	 * Union app id of the vendor, or an empty string when the policy, vendor map or vendor entry
	 * is missing.
	 */
	public String getUnionAppId(String vendor){
		Map<String, AdPolicyConfig.VendorConfig> vcfg = getVendors();
		if(vcfg == null){
			return "";
		}

		AdPolicyConfig.VendorConfig config = vcfg.get(vendor);
		if(config != null){
			return config.getUnionAppId();
		}
		return "";
	}

	public long getBidTimeout(String adId){
    	// An unknown unit gives 1600 ms, and a non-zero bid timeout wins. Otherwise 0 falls back
    	// to the unit's general timeout: bidUnitTimeout 0 and unitTimeout 2500 give 2500.
    	AdPolicyConfig.UnitConfig config = this.getUnitConfig(adId);
    	if(config == null){
    		return 1600l;
    	}
    	long timeout = config.getBidUnitTimeout();
    	if(timeout != 0){
    		return timeout;
    	}
    	return getUnitTimeout(adId);
    }

    /**
     * Shared lookup for all per-unit getters; null when there is no policy, no ads map or no entry
     * for adId.
     */
    public AdPolicyConfig.UnitConfig getUnitConfig(String adId){
    	if(this.policyConfig == null){
    		return null;
    	}
    	Map<String, AdPolicyConfig.UnitConfig> aMap = this.policyConfig.getAds();
    	if(aMap == null){
    		return null;
    	}
		return aMap.get(adId);
    }

    /**
     * Units without a config are not bid requests.
     */
    public boolean isBidRequest(String adId){
    	AdPolicyConfig.UnitConfig config = this.getUnitConfig(adId);
    	if(config == null){
    		return false;
    	}
    	return config.isBidRequest();
    }

	/**
	 * 加载广告策略
	 */
	public void loadPolicy(final Context context, final AdConfig adConfig, final String sdkVersion, final PolicyLoadCallback callback){
        // Skips only when throttled and no callback waits; a caller with a callback always
        // triggers a request so it gets an answer. canLoad is evaluated first, so even such calls
        // advance the throttle slot.
        if (!canLoad() && callback == null) {
            QBAdLog.d("AdPolicyManager#loadPolicy: canLoad false, ignore this time request.");
            return;
        }
            
		String appId = adConfig == null ? "" : adConfig.getAppId();
		// An empty app id only logs a warning; the request still goes out, and the storage key
		// contains the empty id.
		if(TextUtils.isEmpty(appId)){
			QBAdLog.w("App Id is null , please check init ");
		}
		// Restores the stored copy once, so the version sent with the request matches what was
		// last saved.
		if (this.policyConfig == null) {
			this.policyConfig = this.readPolicyConfig(context, appId, sdkVersion);
		}
        
		String latestVersion = "";
		if (this.policyConfig != null) {
			// String concatenation turns a null latest version into the text "null".
			latestVersion = policyConfig.getLatestVersion() + "";
		}
        if (QBAdLog.isDebug())
            QBAdLog.d("AdPolicyManager#loadPolicy: latestVersion = {}", latestVersion);
        
		// The held version is sent inside the common parameters built by HttpUtils.
		HttpParams params = HttpUtils.genCommonParams(adConfig, latestVersion);
        HttpClient httpClient = HttpUtils.getDefaultClient();
        
        // 添加配置中的 http header 参数
        if (adConfig != null) {
	        // Headers from AdConfig are added first, then fillHttpHeader adds the SDK defaults.
	        HashMap<String, String> headers = adConfig.getHeaders();
	        if (headers!=null && !headers.isEmpty()) {
	        	for (String key: headers.keySet()) {
	        		httpClient.addHeader(key, headers.get(key));
	        	}
	        }
        }
        // 添加默认 http header
        HttpUtils.fillHttpHeader(httpClient, adConfig, context);

        final String url = SdkRequestHeaders.getInstance().getBaseUrl() + "/adsdk/api/control/v3/ads";
        
        if (QBAdLog.isDebug())
            QBAdLog.d("c url = {} userCreateTime: {}", HttpClient.buildUrl(true, url, params), DeviceUtils.getFirstInstallDate(context));

        // Start time for the load duration reported with event 105.
        final long startTime = System.currentTimeMillis();

        // Event 104 marks the start; each outcome handled below reports either 105 or 106.
        AdEventTracker.getInstance().track(104);
        
        // The response handler is built with the context's main looper; appIdCopy and
        // sdkVersionCopy keep the storage key parts inside it.
        httpClient.request(url, params, new JsonResponseHandler<ApiV2Response<String>>(context.getMainLooper()) {
            @Override
            public void onResponse(HttpRequest request, HttpResponse<ApiV2Response<String>> response) {
                // Stays false on every failure path, so only a successful parse carrying a new
                // version leads to a save.
                boolean updateConfigChangedFlag = false;
                // The checks run in order: HTTP status, null body, body code other than 1, then
                // null data. Each failure tracks 106 with the Err code and a suffix naming the
                // step, then falls through to the fallback handling at the end.
                if(!response.isSuccessful()) {
                    int code = response.getCode();
                    QBAdLog.w("AdPolicyManager#onResponse: code = {}",  code);
                    AdEventTracker.getInstance().track(106, Err.AD_CONFIG_SERVE_EX.code, Err.AD_CONFIG_SERVE_EX.msg + "-" + code);
                } else {
                    ApiV2Response<String> body = response.getBody();
                    if (body == null) {
                        QBAdLog.w("AdPolicyManager#onResponse: body = null");
                        AdEventTracker.getInstance().track(106, Err.AD_CONFIG_DATA_EX.code, Err.AD_CONFIG_DATA_EX.msg + "-body");
                    } else if (1 != body.getCode()) {
                        int code = body.getCode();
                        QBAdLog.w("AdPolicyManager#onResponse: errCode = {}, errMsg = {}", code,  body.getMsg());
                        AdEventTracker.getInstance().track(106, Err.AD_CONFIG_DATA_EX.code, Err.AD_CONFIG_DATA_EX.msg + "-" + code);
                    } else {
                        String data = body.getData();
                        if (data == null) {
                            QBAdLog.w("AdPolicyManager#onResponse: data = null");
                            AdEventTracker.getInstance().track(106, Err.AD_CONFIG_DATA_EX.code, Err.AD_CONFIG_DATA_EX.msg + "-data");
                        } else {
                            long t = System.currentTimeMillis();
                            // The data field holds a compressed payload; it is decompressed to
                            // JSON before being parsed into AdPolicyConfig.
                            String json = GzipUtils.uncompress(data); 
                            JsonParser jsonParser = new JsonParser();
                            AdPolicyConfig adPolicyConfig = jsonParser.fromJson(json, AdPolicyConfig.class);
                            if(adPolicyConfig != null){
                                // A disabled config is still merged and stored; it only reports
                                // 106 with the server's reason instead of 105 with the elapsed
                                // time.
                                if(adPolicyConfig.isEnable()){
                                    AdEventTracker.getInstance().track(105, System.currentTimeMillis() - startTime);
                                }else{
                                    AdEventTracker.getInstance().track(106, Err.AD_CONFIG_ENABLE_EX.code, Err.AD_CONFIG_ENABLE_EX.msg + "-" + adPolicyConfig.getReason());
                                }
                                if (QBAdLog.isDebug()) {
                                    QBAdLog.d("AdPolicyManager#onResponse: GZIPUtils.uncompress(data) and json time {}", (System.currentTimeMillis() - t));
                                    QBAdLog.d("AdPolicyManager#onResponse: json {}", json);
                                }

                                AdPolicyConfig localPolicyConfig = policyConfig;
                                // The flag is true when nothing is held, or when the server sends
                                // a non-empty latest version different from the held one. Example:
                                // held "12" and server "13" give true. Server "12" or empty gives
                                // false, so the fields are still merged below but not saved.
                                String localLatestVersion ="";
                                //是否需要更新
                                updateConfigChangedFlag = (localPolicyConfig == null || !(
                                        TextUtils.isEmpty(adPolicyConfig.getLatestVersion()) || adPolicyConfig.getLatestVersion().equals(policyConfig == null ? "" : policyConfig.getLatestVersion())));
                                if (QBAdLog.isDebug())
                                    QBAdLog.d("AdPolicyManager#onResponse: 本地LatestVersion = {} 服务器端LatestVersion = {}, 是否有新的配置更新 {}", (
                                            policyConfig == null ? localLatestVersion : policyConfig.getLatestVersion()), adPolicyConfig.getLatestVersion(), updateConfigChangedFlag);
                                if (updateConfigChangedFlag) {
                                    // With nothing held, the parsed object becomes the held
                                    // policy. With a policy held, that object is kept and updated
                                    // field by field below.
                                    if (policyConfig == null)
                                        policyConfig = adPolicyConfig; 
                                    configUpdated.set(true);
                                }
                                if (policyConfig != null) {
                                	// Vendors and ads replace the held ones only when non-empty,
                                	// so an empty or missing map in the response keeps the
                                	// previous data.
                                	if(adPolicyConfig.getVendors() != null && !adPolicyConfig.getVendors().isEmpty()){
                                		policyConfig.setVendors(adPolicyConfig.getVendors());
                                	}
                                	if(adPolicyConfig.getAds() != null && !adPolicyConfig.getAds().isEmpty()){
                                        // 按底价从高到低排序各广告源的广告位
                                        long ts = System.currentTimeMillis();
                                        // Empty template array; toArray allocates a correctly
                                        // sized array of this type for each list.
                                        VendorUnitConfig[] vuca = new VendorUnitConfig[0];
                                        for (String key: adPolicyConfig.getAds().keySet()) {
                                            AdPolicyConfig.UnitConfig unitConfig = adPolicyConfig.getAds().get(key);
                                            if (unitConfig == null) continue;
                                            for (VendorUnit vendorUnit: unitConfig.getVendors()) {
                                                List<VendorUnitConfig> vendorUnitList = vendorUnit.getUnits();
                                                // Lists with zero or one unit need no reordering.
                                                if (vendorUnitList.size() <= 1) continue;
                                                // The copy is sorted and written back through the
                                                // ListIterator, which reorders the original list in
                                                // place. Within each vendor the units end up highest
                                                // floor price first, so floors 5, 20, 10 become 20,
                                                // 10, 5.
                                                VendorUnitConfig[] sorted = vendorUnitList.toArray(vuca);
                                                Arrays.sort(sorted, floorPriceComparator);
                                                int i = 0;
                                                ListIterator<VendorUnitConfig> iterator = vendorUnitList.listIterator();
                                                for (; i < sorted.length; i++) {
                                                    iterator.next();
                                                    iterator.set(sorted[i]);
                                                }
                                            }
                                        }
                                        Log.i("jdoe", "sort price time: " + (System.currentTimeMillis() - ts));
                                		policyConfig.setAds(adPolicyConfig.getAds());
                                	}
                                	// Unlike vendors and ads, these fields are always overwritten,
                                	// even with null or false from the response.
                                	policyConfig.setLatestVersion(adPolicyConfig.getLatestVersion());
                                	policyConfig.setEnable(adPolicyConfig.isEnable());

                                    policyConfig.setCloseBaohuo(adPolicyConfig.isCloseBaohuo());
                                	policyConfig.setSdkCfg(adPolicyConfig.getSdkCfg());
                                    policyConfig.setAdCfg(adPolicyConfig.getAdCfg());

                                    policyConfig.setActCfg(adPolicyConfig.getActCfg());
                                    AdPolicyConfig.ActCfg acfg = adPolicyConfig.getActCfg();
                                    if(acfg != null) {
                                        try {
                                            // Pushes the activity reporting settings to
                                            // QBReporter; any throwable from it is ignored so the
                                            // rest of the load still completes.
                                            QBReporter.setRemoteConfig(acfg.open, acfg.internal, acfg.batch, Arrays.asList(acfg.realtime_event));
                                        } catch (Throwable e) {
                                        }
                                    }
                                }
                            }else{
                                // The parser produced no object, which counts as a data error.
                                AdEventTracker.getInstance().track(106, Err.AD_CONFIG_DATA_EX.code, Err.AD_CONFIG_DATA_EX.msg + "-config");
                            }
                        }
                    }
                }
                // A held policy is saved only when the version changed. With nothing held, the
                // stored copy is tried again, so the callback may receive null.
                if (policyConfig != null) {
                	if (updateConfigChangedFlag) {
                		savePolicyConfig(context, appIdCopy, sdkVersionCopy, policyConfig);
                	}
                } else {
                    policyConfig = readPolicyConfig(context, appIdCopy, sdkVersionCopy);
                }
                // The callback gets the held policy whether or not the request succeeded.
                if (callback != null) {
                	callback.onPolicyLoaded(policyConfig);
                    notifyPolicyLoaded();
                }
            }
            @Override
            public void onFinish() {
                QBAdLog.d("AdPolicyManager#onFinish: ");
            }
            @Override
            public void onFailure(HttpRequest request, Throwable e) {
                QBAdLog.w("AdPolicyManager#onFailure: {} {}", request.isCanceled(), e.getMessage());
                AdEventTracker.getInstance().track(106, Err.AD_CONFIG_NETWORK_EX.code, Err.AD_CONFIG_NETWORK_EX.msg + "-" + e.getMessage());
                // A network failure replaces the held policy with the stored copy, even if one was
                // already in memory. If nothing was saved, the held policy becomes null.
                policyConfig = readPolicyConfig(context, appIdCopy, sdkVersionCopy);
                if (callback != null) {
                    callback.onPolicyLoaded(policyConfig);
                    notifyPolicyLoaded();
                }
            }
            // Captured when the handler is created and used for the storage key on both the
            // success and failure paths.
            private String appIdCopy = appId;
            private String sdkVersionCopy = sdkVersion;
        });
	}
	
	private void notifyPolicyLoaded() {
        
    }
	
	/**
	 * 获取sdk配置的缓存策略
	 */
	public int getSdkCachePolicy(){
		// 0 when there is no policy or no sdkCfg.
		if(policyConfig == null){
			return 0;
		}
		AdPolicyConfig.SdkCfg sdkCfg = policyConfig.getSdkCfg();
		if(sdkCfg != null){
			return sdkCfg.cachePolicy;
		}
		return 0;
	}
	
	/**
	 * 获取广告配置信息
	 */
	public AdPolicyConfig.AdCfg getAdCfg(){
		// Null without a policy; getClickConfig and getClickPolicy rely on this.
		if(policyConfig == null){
			return null;
		}
		return policyConfig.getAdCfg();
	}
	
	/**
	 * 获取统一的配置超时时间
	 * @param adId 广告位id
	 */
	public long getUnitTimeout(String adId){
		AdPolicyConfig.UnitConfig config = this.getUnitConfig(adId);
		if(config == null){
			// 1600 ms applies only to unknown units; known units return their configured value.
			return 1600l; 
		}
		return config.getUnitTimeout();
	}

    /**
     * 根据unitId来找到UnitConfig里的对应的VendorUnitConfig
     * @param adId 广告位id
     * @param unitId unitId
     */
	public VendorUnitConfig findVendorUnitConfig(String adId, String unitId) {
        // Scans vendors in list order and returns the first unit whose id matches, or null when
        // the ad id is unknown or nothing matches. unitId must be non-null because equals is
        // called on it.
        AdPolicyConfig.UnitConfig config = this.getUnitConfig(adId);
        List<VendorUnit> vendorUnitList = config == null ? null : config.getVendors();
        if (Objects.isEmpty(vendorUnitList)) {
            return null;
        }
        for (VendorUnit vendorUnit: vendorUnitList) {
            List<VendorUnitConfig> vuList = vendorUnit.getUnits();
            if (Objects.isEmpty(vuList)) {
                continue;
            }
            for (VendorUnitConfig vuc: vuList) {
                if (unitId.equals(vuc.getUnitId())) {
                    return vuc;
                }
            }
        }
        return null;
    }

	/**
	 * position picks the vendor entry and index picks the unit inside it, which after a load is
	 * ordered highest floor price first. Values at or past the end give null; only the upper bound
	 * is checked, so callers pass non-negative values.
	 */
	public VendorUnitConfig getVendorUnitConfig(String adId, int position, int index){
		AdPolicyConfig.UnitConfig config = this.getUnitConfig(adId);
		List<VendorUnit> vendorUnitList = config == null ? null : config.getVendors();
		if (Objects.isEmpty(vendorUnitList)) {
			return null;
		}
		if(position >= vendorUnitList.size()){
			return null;
		}
		VendorUnit venUnit = vendorUnitList.get(position);
		List<VendorUnitConfig> vuList = venUnit == null ? null : venUnit.getUnits();
		if (Objects.isEmpty(vuList)) {
			return null;
		}
		if(index >= vuList.size()){
			return null;
		}
		return vuList.get(index);
	}

	private AdPolicyConfig readPolicyConfig(Context context, String appId, String sdkVersion) {
		AdPolicyConfig policyConfig = null;
		// The key has the form "AdPolicy-<appId>-<sdkVersion>", so each app id and SDK version
		// keeps its own copy. A parse failure is logged and gives null.
		String json = SPUtils.getString(context, "AdPolicy-" + appId + "-" + sdkVersion, null);
		if (!TextUtils.isEmpty(json)) {
			JsonParser parser = new JsonParser();
			try {
				policyConfig = parser.fromJson(json, AdPolicyConfig.class);
			} catch (Exception e) {
				QBAdLog.e(e,"AdPolicyManager#readPolicyConfigparse error");
			}
		}
		return policyConfig;
	}

	private void savePolicyConfig(Context context, String appId, String sdkVersion, AdPolicyConfig policyConfig) {
        JsonParser parser = new JsonParser();
        // Overwrites any earlier copy under the same key that readPolicyConfig reads.
        String json = parser.toJson(policyConfig);
        SPUtils.setString(context, "AdPolicy-" + appId + "-" + sdkVersion, json);
    }

	public void loadConfig(Context context, AdConfig adConfig, final String sdkVersion){
        // Separate cfg endpoint whose response only drives AdReportManager and activation
        // reporting, never policyConfig.
        String url = SdkRequestHeaders.getInstance().getBaseUrl() + "/adsdk/api/control/cfg";
        HttpParams params = HttpUtils.genCommonParams(adConfig, "");
        params.put("deviceId", adConfig==null?"":adConfig.getDeviceId());
        params.put("appId", adConfig==null?"":adConfig.getAppId());
        // reportMode decides the paths below: 4 stops after activation handling, 3 also stores the
        // params, and 1 sets k_b_mode to 1.
        final int reportMode = adConfig==null?0:adConfig.getReportMode();
        HttpClient httpClient = HttpUtils.getDefaultClient();
        if (QBAdLog.isDebug()) QBAdLog.d("cfg url = {}", HttpClient.buildUrl(true, url, params));
        httpClient.request(url, params, new StringResponseHandler(context.getMainLooper()) {
            @Override
            public void onResponse(HttpRequest request, HttpResponse<String> response) {
                if (!response.isSuccessful()) {
                    QBAdLog.w("AdPolicyManager#onResponse: code = {}", response.getCode());
                } else {
                    String data = response.getBody();
                    if (data == null) {
                        QBAdLog.w("AdPolicyManager#onResponse: body = null");
                    } else {
                        QBAdLog.d("cfg data = {}", data);
                        try {
                            JSONObject jo = new JSONObject(data);
                            // optInt gives 0 for a missing code, which is treated as an error like
                            // any value other than 1.
                            int code = jo.optInt("code");
                            if (code!=1) {
                                QBAdLog.w("AdPolicyManager#onResponse: err {}" , jo.optString("msg"));
                                return;
                            } else {
                                // 激活上报
                                JSONObject jdata = jo.optJSONObject("data");
                                if (jdata==null) return;
                                // A missing data or params object ends processing without a log.
                                JSONObject params = jdata.optJSONObject("params");
                                if (params==null) return;
                                JSONObject ad_deduct_active = params.optJSONObject("ad_deduct_active");
                                if (ad_deduct_active!=null) {
                                    int time = 0;
                                    try {
                                        // Values arrive as strings; unparsable ones become 0.
                                        time = Integer.parseInt(ad_deduct_active.optString("time", "0"));
                                    } catch (Exception ignored) {
                                    }
                                    float price = 0.0f;
                                    try {
                                        price = Float.parseFloat(ad_deduct_active.optString("price", "0"));
                                    } catch (Exception ignored) {
                                    }
                                    // If either time or price is 0, deduction counts as
                                    // unconfigured and activation reporting starts at once; with
                                    // both set, the deduction is saved instead. Example: time "30"
                                    // with price "0.5" is saved, while price "abc" parses to 0 and
                                    // starts activation.
                                    if (time==0 || price==0.0f) {
                                        // 未配置扣量时间或扣量金额
                                        try { ReyunAdapter.getInstance().startReyunActive();} catch (Throwable ignored) {}
                                    } else {
                                        AdReportManager.getInstance().saveActiveDeduct(context, time, price);
                                    }
                                } else {
                                    // 未配置扣量
                                    try { ReyunAdapter.getInstance().startReyunActive();} catch (Throwable ignored) {}
                                }
                                
                                // Mode 4 skips both the request and price threshold sections.
                                if (reportMode == 4) return;
                                
                                // Mode 3 stores the whole params object and then continues.
                                if (reportMode == 3) AdReportManager.getInstance().saveParams(context, params);
                                
                                // 请求上报
                                JSONObject ad_reports = params.optJSONObject("ad_reports");
								if(ad_reports != null){
                                    // The request-success event is recorded only when ad_reports
                                    // is present.
                                    AdReportManager.onEvent(context, "key_event_request_success", "source", "single");
	                                int upperLimit = 0;
	                                try {
	                                    // Each limit, chance and hour is parsed from a string,
	                                    // falling back to 0.
	                                    upperLimit = Integer.parseInt(ad_reports.optString("upperLimit", "0"));
	                                } catch (Exception ignored) {
	                                }
	                                int upperLimit_1 = 0;
	                                try {
	                                    upperLimit_1 = Integer.parseInt(ad_reports.optString("upperLimit_1", "0"));
	                                } catch (Exception ignored) {
	                                }
	                                int chance = 0;
	                                try {
	                                    chance = Integer.parseInt(ad_reports.optString("chance", "0"));
	                                } catch (Exception ignored) {
	                                }
	                                int hour = 0;
	                                try {
	                                    hour = Integer.parseInt(ad_reports.optString("hour", "0"));
	                                } catch (Exception ignored) {
	                                }
	                                String unitIds = ad_reports.optString("unitIds", "");
	                                String unitIds_1 = ad_reports.optString("unitIds_1", "");
	
	                                // k_b_mode is 1 only for report mode 1, and 0 for every other
	                                // mode. The request store then gets unitIds paired with
	                                // upperLimit and unitIds_1 paired with upperLimit_1.
	                                if (reportMode == 1) SPUtils.put("qb_ad_key_behaviors", context, "k_b_mode", 1);
	                                else SPUtils.put("qb_ad_key_behaviors", context, "k_b_mode", 0);
	                                // 广告请求阈值功能开启
	                                AdReportManager.getInstance().getRequestStore(context).update(new String[]{unitIds, unitIds_1}, new int[]{upperLimit, upperLimit_1}, false);
	                                // Chance and hour from ad_reports are saved here and may be
	                                // overwritten by the price section below.
	                                AdReportManager.getInstance().saveChance(context, hour, chance);
								}
                                // 价值上报
                                JSONObject ad_price_reports = params.optJSONObject("ad_price_reports");
								if(ad_price_reports != null){
	                                // Times and prices are handed to the price store as raw
	                                // strings.
	                                String times = ad_price_reports.optString("times", "");
	                                String prices = ad_price_reports.optString("prices", "");
	                                int chance = 0;
	                                try {
	                                    chance = Integer.parseInt(ad_price_reports.optString("chance", "0"));
	                                } catch (Exception ignored) {
	                                }
	                                int hour = 0;
	                                try {
	                                    hour = Integer.parseInt(ad_price_reports.optString("hour", "0"));
	                                } catch (Exception ignored) {
	                                }
	                                if (reportMode == 1) SPUtils.put("qb_ad_key_behaviors", context,
	                                                "k_b_mode", 1);
	                                else SPUtils.put("qb_ad_key_behaviors", context,
	                                                "k_b_mode", 0);
	                                // 价值ecpm阈值功能开启
	                                AdReportManager.getInstance().getPriceStore(context).update(times, prices, false);
	                                // When both sections are present this call runs last, so its
	                                // chance and hour are the ones kept.
	                                AdReportManager.getInstance().saveChance(context, hour, chance);
								}
                                
                            }
                        } catch (JSONException e) {
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpRequest request, Throwable e) {
                // Canceled requests fail quietly; any other failure is logged.
                if (!request.isCanceled()) {
                     QBAdLog.e(e, "cfg url ");
                }
            }
        });
	}

	/**
	 * False without a policy or unit config.
	 */
	public boolean isFlowJumpEnable(String adId) {
        if (policyConfig==null) return false;

        AdPolicyConfig.UnitConfig config = getUnitConfig(adId);
        if(config == null){
            return false;
        }
        return config.isFlowJumpEnable();
    }

    /**
     * 创建广告位的策略信息
     */
	public AdInfo createStrategyInfo(String unitId, String type) {
        // The given id is used as the ad id key. The returned info always carries the id and type,
        // and the strategy fields only when a unit config exists.
        AdPolicyConfig.UnitConfig config = getUnitConfig(unitId);
        AdInfo info = new AdInfo();
        info.adId = unitId;
        info.adType = type;
        if (config == null) return info;
        info.strategyId = config.getStrategyId();
        info.groupId = config.getGroupId();
        info.strategySort = config.getStrategySort();
        info.ext = config.getExt();
        return info;
    }
	
	/**
	 * Null without a policy; loadPolicy sets this from each merged response.
	 */
	public AdPolicyConfig.ActCfg getActCfg(){
		if(policyConfig == null){
			return null;
		}
		return policyConfig.getActCfg();
	}

	/**
	 * 点击上报是否开启（策略 adCfg.clickCfg）
	 */
	public boolean getClickConfig() {
		// False without a policy or adCfg; getClickPolicy uses the same default.
		AdPolicyConfig.AdCfg adCfg = getAdCfg();
		return adCfg != null && adCfg.isClickCfg();
	}

	/**
	 * 点击上报策略（策略 adCfg.clickPolicy）
	 */
	public boolean getClickPolicy() {
		AdPolicyConfig.AdCfg adCfg = getAdCfg();
		return adCfg != null && adCfg.isClickPolicy();
	}

}
