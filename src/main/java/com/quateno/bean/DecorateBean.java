/*
 * A plain data holder whose public fields are read and written directly. Because it is
 * Serializable, it can be passed in a Bundle or Intent.
 */
package com.quateno.bean;

import java.io.Serializable;

/**
 * A chat background set up on the decorate page: the wallpaper (url, dynamic), the chat apps it is
 * shown over and the alpha of each. Stored as JSON in SpUtil "decorate_info".
 */
public class DecorateBean implements Serializable {
    public String url;
    public boolean dynamic;
    public boolean wechat;
    public boolean qq;
    public float wechatAlpha;
    public float qqAlpha;

    /**
     * Leaves url null, both flags false and both alphas at 0.
     */
    public DecorateBean() {
    }

    public DecorateBean(String url, boolean dynamic, boolean wechat, boolean qq, float wechatAlpha, float qqAlpha) {
        this.url = url;
        this.dynamic = dynamic;
        this.wechat = wechat;
        this.qq = qq;
        this.wechatAlpha = wechatAlpha;
        this.qqAlpha = qqAlpha;
    }
}
