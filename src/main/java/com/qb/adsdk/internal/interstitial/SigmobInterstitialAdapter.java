/*
 * Adapts a Sigmob WindAd interstitial to the SDK's AdInterstitialResponse contract. load() creates
 * a new WindInterstitialAd, attaches a listener that maps SDK load and playback callbacks onto
 * BaseAdapter notifications and the caller's interaction listener, and then requests the ad.
 * Bidding goes through getECPM and then either sendWinNotification, which remembers the won price
 * for show, or sendLossNotification. show reports failures only through the listener, plays the ad
 * once the object, its readiness and the Activity all check out, and destroy releases the SDK
 * object.
 */
package com.qb.adsdk.internal.interstitial;

import android.app.Activity;

import com.qb.adsdk.callback.AdInterstitialResponse;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.BaseAdapter;
import com.qb.adsdk.util.ActivityUtils;
import com.sigmob.windad.WindAdBiddingLossReason;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;

import java.util.HashMap;
import java.util.Map;

public class SigmobInterstitialAdapter extends BaseAdapter<AdInterstitialResponse.AdInterstitialInteractionListener, AdInterstitialResponse>
        implements AdInterstitialResponse {

    /**
     * Replaced on every load that gets past the Activity check; null before that, which makes
     * getECPM return 0, the bid notifications no-ops and show report AD_SHOW_FAIL_NO_OBJECT.
     */
    private WindInterstitialAd interstitialAd;
    /**
     * Assigned only by a show call that passes all checks; until then the SDK listener's null
     * checks discard show, click, error and close events.
     */
    private AdInterstitialResponse.AdInterstitialInteractionListener interactionListener;
    /**
     * Price from sendWinNotification, or 0 if none was recorded, in which case show does not call
     * setBidEcpm.
     */
    private int winEcpm = 0;

    @Override
    public void load() {
        QBAdLog.d("SigmobInterstitialAdapter load unitId {} timeout {}", getAdUnitId(), getTimeout());
        // Fails early with -400 when the request does not come from an Activity, so notifyRequest
        // is never called and interstitialAd stays as it was.
        if (!isActivity()) {
            notifyError(-400, "\u4e0d\u652f\u6301\u975eActivity\u8bf7\u6c42\u5e7f\u544a");
            return;
        }
        // The request is recorded before the SDK object is built, ahead of any load callback.
        notifyRequest();
        WindInterstitialAdRequest request = new WindInterstitialAdRequest(
                getAdUnitId(), null, null);
        interstitialAd = new WindInterstitialAd(request);
        // Set before loadAd so no load callback is missed.
        interstitialAd.setWindInterstitialAdListener(new WindInterstitialAdListener() {

            @Override
            public void onInterstitialAdLoadSuccess(String placementId) {
                QBAdLog.d("SigmobInterstitialAdapter onInterstitialAdLoadSuccess");
                // Loaded is signalled only here; the preload success and failure callbacks just
                // log.
                notifyLoaded(SigmobInterstitialAdapter.this);
            }

            @Override
            public void onInterstitialAdPreLoadSuccess(String placementId) {
                QBAdLog.d("SigmobInterstitialAdapter onInterstitialAdPreLoadSuccess");
            }

            @Override
            public void onInterstitialAdPreLoadFail(String placementId) {
                QBAdLog.d("SigmobInterstitialAdapter onInterstitialAdPreLoadFail");
            }

            @Override
            public void onInterstitialAdLoadError(WindAdError error, String placementId) {
                int code = error.getErrorCode();
                String desc = error.getMessage();
                QBAdLog.d("SigmobInterstitialAdapter onInterstitialAdLoadError code({}) message({}) extra[{}] ", code, desc, placementId);
                // Forwards the SDK failure code and message unchanged.
                notifyError(code, desc);
            }

            @Override
            public void onInterstitialAdPlayStart(String placementId) {
                QBAdLog.d("SigmobInterstitialAdapter onInterstitialAdPlayStart");
                if (interactionListener != null) {
                    interactionListener.onAdShow();
                }
            }

            @Override
            public void onInterstitialAdPlayError(WindAdError error, String placementId) {
                int code = error.getErrorCode();
                String desc = error.getMessage();
                QBAdLog.d("SigmobInterstitialAdapter onInterstitialAdPlayError code({}) message({}) extra[{}] ", code, desc, placementId);
                // Errors during playback are reported to the show listener, not as load errors,
                // since loading has already completed.
                if (interactionListener != null) {
                    interactionListener.onAdShowError(code, desc);
                }
            }

            @Override
            public void onInterstitialAdPlayEnd(String placementId) {
                QBAdLog.d("SigmobInterstitialAdapter onInterstitialAdPlayEnd");
            }

            @Override
            public void onInterstitialAdClicked(String placementId) {
                QBAdLog.d("SigmobInterstitialAdapter onInterstitialAdClicked");
                if (interactionListener != null) {
                    interactionListener.onAdClick();
                }
            }

            @Override
            public void onInterstitialAdClosed(String placementId) {
                QBAdLog.d("SigmobInterstitialAdapter onInterstitialAdClosed");
                if (interactionListener != null) {
                    interactionListener.onAdDismiss();
                }
            }

        });
        interstitialAd.loadAd();
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public int getECPM() {
        if (interstitialAd == null) {
            return 0;
        }
        int price = 0;
        try {
            price = Integer.parseInt(interstitialAd.getEcpm());
        } catch (Exception e) {
            QBAdLog.e(e, "Integer.parseInt error");
        }
        return price;
    }

    @Override
    public void sendLossNotification(int price, int reason, String winBidder) {
        super.sendLossNotification(price, reason, winBidder);
        if (interstitialAd == null) {
            return;
        }
        Map<String, Object> info = new HashMap<>();
        info.put("AUCTION_PRICE", price);//胜者出价
        info.put("CURRENCY", "CNY");
        info.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
        info.put("ADN_ID", "10001");   //胜出方Adn ID
        interstitialAd.sendLossNotificationWithInfo(info);
    }

    @Override
    public void sendWinNotification(int price, int secondPrice) {
        super.sendWinNotification(price, secondPrice);
        if (interstitialAd == null) {
            return;
        }
        this.winEcpm = price;
        Map<String, Object> info = new HashMap<>();
        info.put("AUCTION_PRICE", price);
        info.put("HIGHEST_LOSS_PRICE", secondPrice);
        info.put("CURRENCY", "CNY");
        interstitialAd.sendWinNotificationWithInfo(info);
    }

    @Override
    public void show(Activity activity, AdInterstitialResponse.AdInterstitialInteractionListener interactionListener) {
        notifyStartShow();
        if (interstitialAd == null) {
            interactionListener.onAdShowError(Err.AD_SHOW_FAIL_NO_OBJECT.code, "sigmob-" + Err.AD_SHOW_FAIL_NO_OBJECT.msg);
            return;
        }
        if (!interstitialAd.isReady()) {
            interactionListener.onAdShowError(Err.AD_SHOW_NOT_VALID.code, "sigmob-" + Err.AD_SHOW_NOT_VALID.msg);
            return;
        }
        if (!ActivityUtils.isAvailable(activity)) {
            interactionListener.onAdShowError(Err.AD_SHOW_FAIL_ACTIVITY_NOT_AVAILABLE.code, "sigmob-" + Err.AD_SHOW_FAIL_ACTIVITY_NOT_AVAILABLE.msg);
            return;
        }
        // Stored only once the ad is about to play, so listeners from failed show attempts never
        // receive SDK events.
        this.interactionListener = interactionListener;
        // Uses a price recorded by sendWinNotification; it has an effect only if the win was
        // reported before show.
        if (winEcpm != 0) {
            interstitialAd.setBidEcpm(winEcpm);
        }
        // The Activity argument is used only for the availability check above and is not handed to
        // the SDK.
        interstitialAd.show(null);
    }

    @Override
    public void show(Activity activity, String customData, AdInterstitialResponse.AdInterstitialInteractionListener interactionListener) {
        // customData is saved into adExtras, then the two-argument show does all the checking.
        adExtras.customData = customData;
        show(activity, interactionListener);
    }

}
