/*
 * totalCount is a public field, while list goes through a getter and setter; list may be null, so
 * callers must check it before iterating.
 */
package com.quateno.bean.wallpager;

import java.util.List;

/**
 * One page of wallpapers (wallPaper/pageByCategory and the collection lists).
 */
public class BN_WallpagerBody {
    public int totalCount;
    private List<BN_Wallpager> list;

    public List<BN_Wallpager> getList() {
        return list;
    }

    public void setList(List<BN_Wallpager> list) {
        this.list = list;
    }
}
