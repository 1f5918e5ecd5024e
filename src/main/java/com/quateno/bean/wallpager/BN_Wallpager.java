/*
 * Private fields are filled by deserialization and read through getters; category has a getter but
 * no setter, so only deserialization sets it. Gson's default rules and Java serialization both
 * skip the three transient fields, so a copy made through Serializable comes back with no ads and
 * with picLoadSuccess false. An item is either a wallpaper, with id and urls set, or an ad slot,
 * with mExpressAd or mDrawVideoAd set.
 */
package com.quateno.bean.wallpager;

import com.qb.adsdk.AdSdk;

import java.io.Serializable;

/**
 * One wallpaper (or avatar) of a server list, filled by Gson. Ad placeholder items of the detail
 * pagers carry only an express or draw-video ad and no wallpaper fields.
 */
public class BN_Wallpager implements Serializable {
    private String id;
    private String category;
    private String categoryName;
    private String sourceUrl;
    private String smallUrl;
    private String middleUrl;
    private String author;
    /**
     * dynamic and collected are false when the response lacks them.
     */
    private boolean dynamic;
    private boolean collected;

    /**
     * 列表中的广告（不参与序列化）
     */
    public transient AdSdk.NativeExpressAd mExpressAd;
    public transient AdSdk.DrawVideoAd mDrawVideoAd;
    /**
     * picLoadSuccess is false on every new or deserialized item, so the load state must be set
     * again after a copy.
     */
    public transient boolean picLoadSuccess;

    /**
     * No-argument constructor for deserialization; it leaves every field at its default.
     */
    public BN_Wallpager() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public String getMiddleUrl() {
        return middleUrl;
    }

    public void setMiddleUrl(String middleUrl) {
        this.middleUrl = middleUrl;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }
}
