/*
 * Either construct it empty and assign imageId, or pass the id in; nothing checks it for null.
 */
package com.quateno.bean.wallpager.hm;

/**
 * Request body {"imageId": ...} of collect / removeCollect / setting/add / download/add.
 */
public class HM_Wallpager_Id {
    public String imageId;

    public HM_Wallpager_Id() {
    }

    public HM_Wallpager_Id(String imageId) {
        this.imageId = imageId;
    }
}
