/*
 * Base for the helpers MixActivity sets up and drives: it holds the activity and scenario they use
 * and gives no-op lifecycle hooks for subclasses to override.
 */
package com.qb.adsdk.activity;

import android.app.Activity;

public abstract class MixResponseProxy {

    protected Activity activity;
    protected String scenario;

    protected void finish() {
        if (activity != null) {
            activity.finish();
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setScenario(String scenario) {
        this.scenario = scenario;
    }

    public abstract void show();

    public void initView() {

    }

    public void onResume() {

    }

    public void onDestroy() {

    }
}
