/*
 * Base for helpers that need the AdController they serve; setController supplies it.
 */
package com.qb.adsdk.internal.boot;

// 持有AdController引用
public class AdControllerHolder {
    protected AdController controller;

    public void setController(AdController controller) {
        this.controller = controller;
    }
}
