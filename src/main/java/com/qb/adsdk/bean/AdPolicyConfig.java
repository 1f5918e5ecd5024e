/*
 * Data model of the server ad policy, filled from JSON through its setters and public fields. The
 * root holds global switches, four nested settings blocks (SdkCfg, AdCfg, ActCfg, DataReport) and
 * two maps. Each UnitConfig holds its timeouts and its cache and flow settings, an ordered list of
 * VendorUnit tiers, and a separate list of bidding units; each tier holds VendorUnitConfig
 * entries. Fields keep their initializer values unless something overwrites them, and the list
 * getters create an empty list the first time they are read, while the map getters return null
 * when nothing was set.
 */
package com.qb.adsdk.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The ad policy from the ad server (/adsdk/api/control/v3/ads, gzip JSON in "data"). Field names
 * are the JSON keys. ads: ad unit id -> UnitConfig (its type, timeouts and the platform units to
 * try, tier by tier); vendors: platform key ("sigmob", "ks", "bd", "ylh", "csj") -> the app's id on
 * that platform.
 */
public class AdPolicyConfig {
    private String latestVersion;
    /**
     * Java's default of false applies, so a policy that never sets this reads as disabled.
     * UnitConfig.enable defaults the other way.
     */
    private boolean enable;
    private String reason;
    private boolean closeBaohuo;
    private SdkCfg sdkCfg;
    private AdCfg adCfg;
    private ActCfg actCfg;
    private DataReport dataReport;
    /**
     * Keyed by the ad unit id the app loads with. It is null, not empty, when nothing was set,
     * because getAds has no fallback like the list getters do.
     */
    private Map<String, UnitConfig> ads;
    /**
     * Also null when unset. Its keys are the platform keys listed above.
     */
    private Map<String, VendorConfig> vendors;

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public boolean isCloseBaohuo() {
        return closeBaohuo;
    }

    public void setCloseBaohuo(boolean closeBaohuo) {
        this.closeBaohuo = closeBaohuo;
    }

    public SdkCfg getSdkCfg() {
        return sdkCfg;
    }

    public void setSdkCfg(SdkCfg sdkCfg) {
        this.sdkCfg = sdkCfg;
    }

    public AdCfg getAdCfg() {
        return adCfg;
    }

    public void setAdCfg(AdCfg adCfg) {
        this.adCfg = adCfg;
    }

    public ActCfg getActCfg() {
        return actCfg;
    }

    public void setActCfg(ActCfg actCfg) {
        this.actCfg = actCfg;
    }

    public DataReport getDataReport() {
        return dataReport;
    }

    public void setDataReport(DataReport dataReport) {
        this.dataReport = dataReport;
    }

    public Map<String, UnitConfig> getAds() {
        return ads;
    }

    public void setAds(Map<String, UnitConfig> ads) {
        this.ads = ads;
    }

    public Map<String, VendorConfig> getVendors() {
        return vendors;
    }

    public void setVendors(Map<String, VendorConfig> vendors) {
        this.vendors = vendors;
    }


    /**
     * SDK settings: internal = minimum seconds between policy requests (0 = none); cachePolicy.
     */
    public static class SdkCfg {
        public int internal;
        public int cachePolicy;
    }

    /**
     * Settings of the report SDK: open, flush interval (s), batch size, events sent at once.
     */
    public static class ActCfg {
        public boolean open;
        public int internal;
        public int batch;
        /**
         * Starts as an empty array rather than null, so it can be looped over when the policy
         * leaves it out. open defaults to false and internal and batch to 0.
         */
        public String[] realtime_event = new String[0];
    }

    /**
     * Ad-wide switches: click reporting on (clickCfg) and its click policy.
     */
    public static class AdCfg {
        private boolean clickCfg;
        private boolean clickPolicy;

        public boolean isClickCfg() {
            return clickCfg;
        }

        public void setClickCfg(boolean clickCfg) {
            this.clickCfg = clickCfg;
        }

        public boolean isClickPolicy() {
            return clickPolicy;
        }

        public void setClickPolicy(boolean clickPolicy) {
            this.clickPolicy = clickPolicy;
        }

    }

    /**
     * Event reporting: mode 0 = off, 2 = ad events in real time; type 0 = real time.
     */
    public static class DataReport {
        /**
         * Both fields are 0 when unset, which by the class note means reporting off and the
         * real-time type. A policy without the dataReport block leaves getDataReport null instead.
         */
        private int mode;
        private int type;

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

    }

    /**
     * One ad unit (the id the app loads with).
     */
    public static class UnitConfig {
        private String type;
        /**
         * Defaults to true, so a unit is on unless the policy explicitly sets enable false.
         */
        private boolean enable = true;
        /**
         * The empty-string defaults for strategyId and groupId let readers use these ids without a
         * null check when the policy omits them. A null set through the setter would still replace
         * them.
         */
        private String strategyId = "";
        private String groupId = "";
        private int strategySort;
        private String ext;
        /**
         * adTimeout defaults to 4000 and unitTimeout to 1600, in the same unit. A policy that sets
         * only one keeps the other's default, which can leave unitTimeout above adTimeout.
         */
        private long adTimeout = 4000;
        private long unitTimeout = 1600;
        /**
         * Defaults to 0 when unset, unlike unitTimeout's 1600.
         */
        private long bidUnitTimeout;
        /**
         * Defaults to 1 here, while SdkCfg.cachePolicy defaults to 0. The two fields are separate,
         * and neither reads the other.
         */
        private int cachePolicy = 1;
        private boolean globalCache;
        private boolean flowJumpEnable;
        private int flowJumpIndex;
        /**
         * flowJumpIndex starts at 0 and flowJumpStep at 1, so a policy that sets flowJumpEnable
         * without the other two gets index 0 and step 1.
         */
        private int flowJumpStep = 1;
        private boolean showPolicy;
        private int showPolicyPrice;
        private boolean bidRequest;
        /**
         * Stays null until getVendors first runs or a setter assigns it.
         */
        private List<VendorUnit> vendors;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public String getStrategyId() {
            return strategyId;
        }

        public void setStrategyId(String strategyId) {
            this.strategyId = strategyId;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public int getStrategySort() {
            return strategySort;
        }

        public void setStrategySort(int strategySort) {
            this.strategySort = strategySort;
        }

        public String getExt() {
            return ext;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public long getAdTimeout() {
            return adTimeout;
        }

        public void setAdTimeout(long adTimeout) {
            this.adTimeout = adTimeout;
        }

        public long getUnitTimeout() {
            return unitTimeout;
        }

        public void setUnitTimeout(long unitTimeout) {
            this.unitTimeout = unitTimeout;
        }

        public long getBidUnitTimeout() {
            return bidUnitTimeout;
        }

        public void setBidUnitTimeout(long bidUnitTimeout) {
            this.bidUnitTimeout = bidUnitTimeout;
        }

        public int getCachePolicy() {
            return cachePolicy;
        }

        public void setCachePolicy(int cachePolicy) {
            this.cachePolicy = cachePolicy;
        }

        public boolean isGlobalCache() {
            return globalCache;
        }

        public void setGlobalCache(boolean globalCache) {
            this.globalCache = globalCache;
        }

        public boolean isFlowJumpEnable() {
            return flowJumpEnable;
        }

        public void setFlowJumpEnable(boolean flowJumpEnable) {
            this.flowJumpEnable = flowJumpEnable;
        }

        public int getFlowJumpIndex() {
            return flowJumpIndex;
        }

        public void setFlowJumpIndex(int flowJumpIndex) {
            this.flowJumpIndex = flowJumpIndex;
        }

        public int getFlowJumpStep() {
            return flowJumpStep;
        }

        public void setFlowJumpStep(int flowJumpStep) {
            this.flowJumpStep = flowJumpStep;
        }

        public boolean isShowPolicy() {
            return showPolicy;
        }

        public void setShowPolicy(boolean showPolicy) {
            this.showPolicy = showPolicy;
        }

        public int getShowPolicyPrice() {
            return showPolicyPrice;
        }

        public void setShowPolicyPrice(int showPolicyPrice) {
            this.showPolicyPrice = showPolicyPrice;
        }

        public boolean isBidRequest() {
            return bidRequest;
        }

        public void setBidRequest(boolean bidRequest) {
            this.bidRequest = bidRequest;
        }

        /**
         * Tiers of this ad unit; never null (an empty list when the policy names none).
         */
        public List<VendorUnit> getVendors() {
            // Creates the empty list once and stores it in the field, so items a caller adds stay
            // in the config and every later call returns that same list.
            if (vendors == null) {
                vendors = new ArrayList<>();
            }
            return vendors;
        }

        public void setVendors(List<VendorUnit> vendors) {
            this.vendors = vendors;
        }

        /**
         * Bidding units of this ad unit; never null (an empty list when the policy names none).
         */
        private List<VendorUnitConfig> biddingVendors;

        public List<VendorUnitConfig> getBiddingVendors() {
            // Works the same way as getVendors but on a separate list, so a unit placed only here
            // is not part of any tier.
            if (biddingVendors == null) {
                biddingVendors = new ArrayList<>();
            }
            return biddingVendors;
        }

        public void setBiddingVendors(List<VendorUnitConfig> biddingVendors) {
            this.biddingVendors = biddingVendors;
        }

    }

    /**
     * One tier of platform units, tried together.
     */
    public static class VendorUnit {
        private int sort;
        private boolean firstReq;
        private List<VendorUnitConfig> units;

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public boolean isFirstReq() {
            return firstReq;
        }

        public void setFirstReq(boolean firstReq) {
            this.firstReq = firstReq;
        }

        /**
         * Platform units of this tier; never null (an empty list when the policy names none).
         */
        public List<VendorUnitConfig> getUnits() {
            // Stores the created list, so every caller of one tier works on the same list object.
            if (units == null) {
                units = new ArrayList<>();
            }
            return units;
        }

        public void setUnits(List<VendorUnitConfig> units) {
            this.units = units;
        }

    }

    /**
     * One platform unit: the vendor key and its unit id, with floor price and limits.
     */
    public static class VendorUnitConfig {
        private String vendor;
        private String unitId;
        /**
         * Starts empty rather than null, while vendor, unitId and ext stay null when unset.
         */
        private String codeType = "";
        /**
         * reqInterval and maxImpression are held as strings, not numbers, so a reader that needs a
         * number has to parse them and handle null when they are unset.
         */
        private String reqInterval;
        private String maxImpression;
        private int type;
        /**
         * A whole number, 0 when the policy leaves it out.
         */
        private int adFloorPrice;
        private int parallelSort;
        private String ext;
        private boolean mark;

        public String getVendor() {
            return vendor;
        }

        public void setVendor(String vendor) {
            this.vendor = vendor;
        }

        public String getUnitId() {
            return unitId;
        }

        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        public String getCodeType() {
            return codeType;
        }

        public void setCodeType(String codeType) {
            this.codeType = codeType;
        }

        public String getReqInterval() {
            return reqInterval;
        }

        public void setReqInterval(String reqInterval) {
            this.reqInterval = reqInterval;
        }

        public String getMaxImpression() {
            return maxImpression;
        }

        public void setMaxImpression(String maxImpression) {
            this.maxImpression = maxImpression;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getAdFloorPrice() {
            return adFloorPrice;
        }

        public void setAdFloorPrice(int adFloorPrice) {
            this.adFloorPrice = adFloorPrice;
        }

        public int getParallelSort() {
            return parallelSort;
        }

        public void setParallelSort(int parallelSort) {
            this.parallelSort = parallelSort;
        }

        public String getExt() {
            return ext;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public boolean isMark() {
            return mark;
        }

        public void setMark(boolean mark) {
            this.mark = mark;
        }

    }

    /**
     * The app's registration on one platform.
     */
    public static class VendorConfig {
        /**
         * Both fields are null when unset. The platform an entry belongs to is known only from its
         * key in the root vendors map and is not stored here.
         */
        private String appName;
        private String unionAppId;

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getUnionAppId() {
            return unionAppId;
        }

        public void setUnionAppId(String unionAppId) {
            this.unionAppId = unionAppId;
        }

    }
}
