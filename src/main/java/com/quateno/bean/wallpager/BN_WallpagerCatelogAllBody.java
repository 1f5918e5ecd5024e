/*
 * Read-only: there are no setters, so both lists are set only by deserialization, and either may
 * be null when the response leaves it out.
 */
package com.quateno.bean.wallpager;

import java.util.List;

/**
 * Response of wallPaper/listCustomerWallPaperCategories: the dynamic and the static categories.
 */
public class BN_WallpagerCatelogAllBody {
    private List<BN_Wallpager_Category> image_dynamic_category;
    private List<BN_Wallpager_Category> image_static_category;

    public List<BN_Wallpager_Category> getImage_dynamic_category() {
        return image_dynamic_category;
    }

    public List<BN_Wallpager_Category> getImage_static_category() {
        return image_static_category;
    }
}
