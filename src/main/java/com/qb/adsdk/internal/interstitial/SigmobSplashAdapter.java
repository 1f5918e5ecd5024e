/*
 * Adapts the Sigmob splash SDK to the SDK's BaseAdapter and AdSplashResponse contract. load()
 * creates the splash object at once, using the adapter timeout as the fetch delay. Load results go
 * to notifyLoaded or notifyError, and display callbacks go to the listener stored by show().
 * Bidding works like the reward-video adapter: a win records bidEcpm, and show() applies it before
 * showing the ad in the given container.
 */
package com.qb.adsdk.internal.interstitial;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.qb.adsdk.callback.AdSplashResponse;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.BaseAdapter;
import com.qb.adsdk.util.ActivityUtils;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdBiddingLossReason;
import com.sigmob.windad.WindAdError;

import java.util.HashMap;
import java.util.Map;

public class SigmobSplashAdapter extends BaseAdapter<AdSplashResponse.AdSplashInteractionListener, AdSplashResponse> implements AdSplashResponse {


    private WindSplashAD splashAd;

    private int bidEcpm = 0;

    private AdSplashInteractionListener interactionListener;

    @Override
    public void load() {
        QBAdLog.d("SigmobSplashAdapter load unitId {} timeout {}", getAdUnitId(), getTimeout());
        if (!isActivity()) {
            notifyError(-400, "不支持非Activity请求广告");
            return;
        }
        notifyRequest();

        // The second and third request arguments are null. The fetch delay is taken from
        // getTimeout(), the same value logged above.
        final WindSplashAdRequest request = new WindSplashAdRequest(getAdUnitId(), null, null);
        request.setFetchDelay(getTimeout());
        // splashAd is assigned when the object is created, before loadAd runs. It is therefore
        // non-null even after a failed load, and show()'s null check only catches the case where
        // no splash object was ever created.
        splashAd = new WindSplashAD(request, new WindSplashADListener() {
            @Override
            public void onSplashAdLoadSuccess(String s) {
                QBAdLog.d("SigmobSplashAdapter onSplashAdLoadSuccess " + s);
                notifyLoaded(SigmobSplashAdapter.this);
            }

            @Override
            public void onSplashAdLoadFail(WindAdError splashErrorInfo, String s) {
                int code = splashErrorInfo.getErrorCode();
                String msg = splashErrorInfo.getMessage();
                QBAdLog.d("SigmobSplashAdapter onSplashAdLoadFail code({}) message({}) extra[{}] ", code, msg, s);
                notifyError(code, msg);
            }

            @Override
            public void onSplashAdShow(String s) {
                QBAdLog.d("SigmobSplashAdapter onSplashAdShow " + s);
                if (interactionListener != null) {
                    interactionListener.onAdShow();
                }
            }

            @Override
            public void onSplashAdShowError(WindAdError splashErrorInfo, String s) {
                int code = splashErrorInfo.getErrorCode();
                String msg = splashErrorInfo.getMessage();
                QBAdLog.d("SigmobSplashAdapter onSplashAdShowError code({}) message({}) extra[{}] ", code, msg, s);
                if (interactionListener != null) {
                    interactionListener.onAdShowError(code, msg);
                }
            }

            @Override
            public void onSplashAdClick(String s) {
                QBAdLog.d("SigmobSplashAdapter onSplashAdClick " + s);
                if (interactionListener != null) {
                    interactionListener.onAdClick();
                }
            }

            @Override
            public void onSplashAdClose(String s) {
                QBAdLog.d("SigmobSplashAdapter onSplashAdClose " + s);
                if (interactionListener != null) {
                    interactionListener.onAdDismiss();
                }
            }

            // A skip is reported as a dismissal, the same as a close, so the listener has no
            // separate skip event.
            @Override
            public void onSplashAdSkip(String s) {
                QBAdLog.d("SigmobSplashAdapter onSplashAdSkip " + s);
                if (interactionListener != null) {
                    interactionListener.onAdDismiss();
                }
            }
        });
        splashAd.loadAd();
    }

    @Override
    public int getECPM() {
        if (splashAd == null) {
            return 0;
        }
        // If getEcpm() returns null, Integer.parseInt throws NumberFormatException. That exception
        // is caught and logged, and the method returns 0, just as for any non-integer string.
        int ecpm = 0;
        try {
            ecpm = Integer.parseInt(splashAd.getEcpm());
        } catch (Exception e) {
            QBAdLog.e(e, "Integer.parseInt error");
        }
        return ecpm;
    }

    @Override
    public void sendLossNotification(int winEcpm, int lossReason, String adn) {
        // The base class is notified before the null check, so its handling runs even without a
        // splash object.
        super.sendLossNotification(winEcpm, lossReason, adn);
        if (splashAd == null) {
            return;
        }
        Map<String, Object> lossMap = new HashMap<>();
        lossMap.put("AUCTION_PRICE", winEcpm);
        lossMap.put("CURRENCY", "CNY");
        // The loss reason and ADN id are fixed, whatever adn and lossReason are passed.
        lossMap.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());//价格过低
        lossMap.put("ADN_ID", "10001");
        splashAd.sendLossNotificationWithInfo(lossMap);
    }

    @Override
    public void sendWinNotification(int winEcpm, int secondPrice) {
        super.sendWinNotification(winEcpm, secondPrice);
        if (splashAd == null) {
            return;
        }
        // A stored nonzero price is later passed to setBidEcpm in show(). For example, winEcpm 200
        // leads to setBidEcpm(200).
        bidEcpm = winEcpm;
        Map<String, Object> winMap = new HashMap<>();
        winMap.put("AUCTION_PRICE", winEcpm);
        winMap.put("HIGHEST_LOSS_PRICE", secondPrice);
        winMap.put("CURRENCY", "CNY");
        splashAd.sendWinNotificationWithInfo(winMap);
    }

    /**
     * Unlike the reward-video show(), this method calls neither notifyStartShow nor an isReady
     * check before showing.
     */
    @Override
    public void show(ViewGroup adContainer, AdSplashInteractionListener interactionListener) {
        if (splashAd == null) {
            interactionListener.onAdShowError(Err.AD_SHOW_FAIL_NO_OBJECT.code, "sigmob-" + Err.AD_SHOW_FAIL_NO_OBJECT.msg);
            return;
        }
        Context context = adContainer.getContext();
        // The availability check applies only when the container's context is an Activity. Other
        // contexts go straight on to showing.
        if (context instanceof Activity && !ActivityUtils.isAvailable((Activity) context)) {
            interactionListener.onAdShowError(Err.AD_SHOW_FAIL_ACTIVITY_NOT_AVAILABLE.code, "sigmob-" + Err.AD_SHOW_FAIL_ACTIVITY_NOT_AVAILABLE.msg);
            return;
        }
        this.interactionListener = interactionListener;
        if (bidEcpm != 0) {
            splashAd.setBidEcpm(bidEcpm);
        }
        splashAd.show(adContainer);
    }

    @Override
    public boolean show(ViewGroup adContainer, String extra, AdSplashInteractionListener interactionListener) {
        adExtras.extra = extra;
        this.show(adContainer, interactionListener);
        // Returns true even when show() has reported an error to the listener, so callers learn
        // about failures only through the listener.
        return true;
    }

}
