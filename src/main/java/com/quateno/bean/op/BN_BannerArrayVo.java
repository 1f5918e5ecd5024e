/*
 * Wraps the banner list; list, and each field of a Banner, may be null when absent.
 */
package com.quateno.bean.op;

import java.util.List;

/**
 * 首页运营位 banner 列表
 */
public class BN_BannerArrayVo {
    public List<Banner> list;

    public static class Banner {
        public String imageUrl;
        public String linkUrl;
        public String title;
    }
}
