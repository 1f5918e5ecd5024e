/*
 * Mutable record for one ad slot's configuration and request: identifiers, vendor and unit,
 * request limits, floor price, ordering fields and scenario. Every field is public and set
 * directly by callers. String fields with an initializer start as an empty string and the others
 * start null, while strategySort starts at -1. toString lists most fields for logging, and
 * AdInfoList wraps a list of these records.
 */
package com.qb.adsdk;

import java.util.List;

public class AdInfo {
    /**
     * adId
     */
    public String adId = "";
    public String adType = "";
    /**
     * strategyId
     */
    public String strategyId = "";
    public int strategySort = -1;
    /**
     * groupId
     */
    public String groupId = "";
    /**
     * adExt
     */
    public String adExt = "";
    /**
     * 厂商
     */
    public String vendor;
    /**
     * 广告id
     */
    public String unitId;
    /**
     * 代码位类型
     */
    public String codeType = "";
    /**
     * 请求间隔时间
     */
    public String reqInterval;
    /**
     * 最大展示次数
     */
    public String maxImpression;
    /**
     * extraInfo and extraCount are left out of toString, so logged descriptions do not show them.
     */
    public String extraInfo = "";
    /**
     * 请求类型
     */
    public int type = 0;
    /**
     * 底价
     */
    public int adFloorPrice;
    /**
     * 录入顺序
     */
    public int sort;
    /**
     * 权重级别
     */
    public int pSort;
    public String ext;
    /**
     * 返回的reqId
     */
    public String reqId;
    public int index;
    public boolean isBidding;
    public int extraCount;
    public boolean noReq;
    /**
     * 场景
     */
    public String scenario = "";

    @Override
    public String toString() {
        return "AdInfo{" +
                "adId='" + adId + '\'' +
                ", adType='" + adType + '\'' +
                ", strategyId='" + strategyId + '\'' +
                ", strategySort=" + strategySort +
                ", groupId='" + groupId + '\'' +
                ", adExt='" + adExt + '\'' +
                ", vendor='" + vendor + '\'' +
                ", unitId='" + unitId + '\'' +
                ", codeType='" + codeType + '\'' +
                ", reqInterval='" + reqInterval + '\'' +
                ", maxImpression='" + maxImpression + '\'' +
                ", type=" + type +
                ", adFloorPrice=" + adFloorPrice +
                ", sort=" + sort +
                ", pSort=" + pSort +
                ", ext='" + ext + '\'' +
                ", reqId='" + reqId + '\'' +
                ", index=" + index +
                ", isBidding=" + isBidding +
                ", noReq=" + noReq +
                ", scenario='" + scenario + '\'' +
                '}';
    }

    /**
     * Wrapper around a list of AdInfo records; ads stays null until it is assigned.
     */
    public static final class AdInfoList {
        public List<AdInfo> ads;
    }


}
