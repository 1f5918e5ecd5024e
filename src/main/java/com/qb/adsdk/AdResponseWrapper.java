package com.qb.adsdk;

import com.qb.adsdk.callback.AdResponse;

import java.util.List;

/**
 * Presents one ad response, or a list of them, as a single AdResponse. The constructor picks a
 * delegate: the object itself when it is an AdResponse, otherwise the first element of a non-empty
 * List. Getters read from the delegate and fall back to 0 or "unknow" when there is none. Win and
 * loss notifications and caching go to every list element when a list was given, and to the
 * delegate otherwise.
 */
public class AdResponseWrapper<T> implements AdResponse {
    private T value;
    private AdResponse delegate;
    private List list;

    public AdResponseWrapper(T obj) {
        value = obj;
        if (obj instanceof AdResponse) {
            delegate = (AdResponse) obj;
        } else if (obj instanceof List) {
            list = (List) obj;
            // With an empty list, delegate stays null; getAdInfo has no fallback for that case,
            // but the other getters do.
            if (list.size() > 0) {
                delegate = (AdResponse) list.get(0);
            }
        }
    }

    @Override
    public AdInfo getAdInfo() {
        return delegate.getAdInfo();
    }

    @Override
    public AdParam getAdParam() {
        // The wrapper does not support this call and always throws; isExpired behaves the same
        // way.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isExpired() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getAdFloorPrice() {
        if (null != delegate) {
            return delegate.getAdFloorPrice();
        }
        return 0;
    }

    @Override
    public String getAdUnitId() {
        if (null != delegate) {
            return delegate.getAdUnitId();
        }
        return "unknow";
    }

    @Override
    public String getAdPlatform() {
        if (null != delegate) {
            return delegate.getAdPlatform();
        }

        return "unknow";
    }

    @Override
    public int getECPM() {
        if (null != delegate) {
            return delegate.getECPM();
        }
        return 0;
    }

    @Override
    public void sendWinNotification(int winPrice, int secondPrice) {
        // For a list, each element is cast to AdResponse and notified in order. The delegate is
        // the first element, so the early return keeps it from being notified twice.
        if (null != list) {
            for (int i = 0; i < list.size(); i++) {
                AdResponse target = (AdResponse) list.get(i);
                target.sendWinNotification(winPrice, secondPrice);
            }
            return;
        }

        if (null != delegate) {
            delegate.sendWinNotification(winPrice, secondPrice);
            return;
        }

    }

    @Override
    public void sendLossNotification(int winECPM, int lossReason, String adnChannel) {
        if (null != list) {
            for (int i = 0; i < list.size(); i++) {
                AdResponse target = (AdResponse) list.get(i);
                target.sendLossNotification(winECPM, lossReason, adnChannel);
            }
            return;
        }

        if (null != delegate) {
            delegate.sendLossNotification(winECPM, lossReason, adnChannel);
            return;
        }
    }

    /**
     * 缓存广告
     */
    @Override
    public void storeToCache() {
        // Uses the same list-first routing as the notifications: every element is cached, or else
        // the single delegate.
        if (null != list) {
            for (int i = 0; i < list.size(); i++) {
                AdResponse target = (AdResponse) list.get(i);
                target.storeToCache();
            }
            return;
        }

        if (null != delegate) {
            delegate.storeToCache();
            return;
        }
    }
}
