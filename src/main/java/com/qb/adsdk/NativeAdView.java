/*
 * Inflates a native-ad layout and keeps references to its standard child views, looked up by fixed
 * ids; an id missing from the layout leaves its field null. createByKey picks a layout through
 * AdTemplateRegistry, falling back to template 0. create inflates it and can apply a width. The
 * setters either hide a view on empty input or fill it, loading the icon through ImageLoader, and
 * addTo attaches the root view to a parent.
 */
package com.qb.adsdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.util.DensityUtils;
import com.qb.config.R;

import base.core.lib.image.core.ImageLoader;

public class NativeAdView {
    public View rootView;
    public TextView ctaView;
    public ImageView iconView;
    public ImageView platformView;

    public FrameLayout mediaContainer;
    public ImageView pictureView;

    public TextView titleView;

    public TextView subtitleView;

    private ViewFinder finder;


    private NativeAdView(View root) {
        finder = new ViewFinder(root);
        this.rootView = root;
        ctaView = finder.find(R.id.qb_ad_native_cta).get();
        titleView = finder.find(R.id.qb_ad_native_title_text).get();
        subtitleView = finder.find(R.id.qb_ad_native_subtitle_text).get();
        iconView = finder.find(R.id.qb_ad_native_icon).get();
        mediaContainer = finder.find(R.id.qb_ad_native_video_or_picture_container).get();
        pictureView = finder.find(R.id.qb_ad_native_picture_image).get();
        platformView = finder.find(R.id.qb_ad_native_platform_image).get();
    }

    public void setSubtitle(String subtitle) {
        if (null != subtitleView) {
            // An empty subtitle hides the view. A non-empty one sets the text but does not make a
            // hidden view visible again, and setTitle and setIconUrl follow the same rule.
            if (TextUtils.isEmpty(subtitle)) {
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setText(subtitle);
            }
        }
    }

    public void setTitle(String title) {
        if (null != titleView) {
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
        }
    }

    /**
     * Returns null without inflating anything when neither the key's template nor template 0 is
     * registered.
     */
    public static NativeAdView createByKey(Context context, ViewGroup parent, int width, String key) {
        AdTemplateRegistry.AdTemplate template = AdTemplateRegistry.getTemplateByKey(key);
        if (template == null) {
            template = AdTemplateRegistry.getTemplate(0);
        }

        if (template == null)
            return null;

        return create(context, parent, width, template.layoutId);
    }

    public static NativeAdView create(Context context, ViewGroup parent, int width, int layoutId) {
        // With attachToRoot false, parent only supplies layout params and the view is not added;
        // the caller attaches it with addTo.
        View v = LayoutInflater.from(context).inflate(layoutId, parent, false);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        QBAdLog.d("current lp: {}", (null == lp) ? "null" : Integer.valueOf(lp.width));
        // lp is null when no parent was given, and then the width is not applied. A width of -1
        // keeps the layout's own width; any other value is converted from dp to pixels.
        if (null != lp && -1 != width) {
            lp.width = DensityUtils.dip2px(context, width);
        }
        return new NativeAdView(v);
    }

    public void setIconUrl(String ownIcon) {
        if (null != iconView) {
            if (TextUtils.isEmpty(ownIcon)) {
                iconView.setVisibility(View.GONE);
            } else {
                ImageLoader.getInstance().load(ownIcon, iconView);
            }
        }
    }

    public void addTo(ViewGroup parent) {
        // finder.root is the same view as rootView, and it must not already have a parent, or
        // Android rejects the addView call.
        parent.addView(finder.root);
    }

    /**
     * Helper where find stores the latest lookup and get returns it, so each find must be followed
     * by its own get. The cast is unchecked, so a view of the wrong type fails with
     * ClassCastException where the result is assigned.
     */
    static class ViewFinder {
        private View found;
        private View root;

        public ViewFinder(View root) {
            this.root = root;
        }

        public ViewFinder find(int id) {
            found = root.findViewById(id);
            return this;
        }

        public <T extends View> T get() {
            @SuppressWarnings("unchecked") T t = (T) found;
            return t;
        }
    }
}
