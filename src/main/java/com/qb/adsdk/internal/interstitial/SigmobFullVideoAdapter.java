/*
 * Wraps a Sigmob WindAd interstitial as a full-screen video ad behind the SDK's
 * AdFullVideoResponse contract. load() builds a fresh WindInterstitialAd, attaches a listener that
 * turns SDK callbacks into BaseAdapter notifications and show-listener events, and starts the
 * request. The bidding layer then calls getECPM and one of sendWinNotification or
 * sendLossNotification. A won price is kept and applied to the ad when show runs. show only plays
 * once the ad exists, is ready and the Activity is usable, and only from then are playback events
 * forwarded to the caller.
 */
package com.qb.adsdk.internal.interstitial;

import android.app.Activity;

import com.qb.adsdk.callback.AdFullVideoResponse;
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

public class SigmobFullVideoAdapter extends BaseAdapter<AdFullVideoResponse.AdFullVideoInteractionListener, AdFullVideoResponse>
        implements AdFullVideoResponse {

    /**
     * Created anew on each load that passes the Activity check; while it is null, getECPM returns
     * 0, bid notifications do nothing and show fails with AD_SHOW_FAIL_NO_OBJECT.
     */
    private WindInterstitialAd interstitialAd;
    /**
     * Stays null until a show call passes every check, so playback callbacks that arrive earlier
     * are dropped by the null checks in the SDK listener.
     */
    private AdFullVideoResponse.AdFullVideoInteractionListener interactionListener;
    /**
     * Win price recorded by sendWinNotification; 0 means no win was recorded, and show then skips
     * setBidEcpm.
     */
    private int winEcpm = 0;

    @Override
    public void load() {
        QBAdLog.d("SigmobFullVideoAdapter load unitId {} timeout {}", getAdUnitId(), getTimeout());
        // Non-Activity requests fail before notifyRequest, so no request is recorded and no SDK
        // object is created.
        if (!isActivity()) {
            notifyError(-400, "\u4e0d\u652f\u6301\u975eActivity\u8bf7\u6c42\u5e7f\u544a");
            return;
        }
        // Records the request before the SDK ad exists, so it is counted ahead of any load
        // callback.
        notifyRequest();
        WindInterstitialAdRequest request = new WindInterstitialAdRequest(
                getAdUnitId(), null, null);
        interstitialAd = new WindInterstitialAd(request);
        // The listener is attached before loadAd so that load success or failure reaches this
        // adapter.
        interstitialAd.setWindInterstitialAdListener(new WindInterstitialAdListener() {

            @Override
            public void onInterstitialAdLoadSuccess(String placementId) {
                QBAdLog.d("SigmobFullVideoAdapter onInterstitialAdLoadSuccess");
                // Only the full load success marks the adapter loaded; the preload callbacks below
                // are just logged.
                notifyLoaded(SigmobFullVideoAdapter.this);
            }

            @Override
            public void onInterstitialAdPreLoadSuccess(String placementId) {
                QBAdLog.d("SigmobFullVideoAdapter onInterstitialAdPreLoadSuccess");
            }

            @Override
            public void onInterstitialAdPreLoadFail(String placementId) {
                QBAdLog.d("SigmobFullVideoAdapter onInterstitialAdPreLoadFail");
            }

            @Override
            public void onInterstitialAdLoadError(WindAdError error, String placementId) {
                int code = error.getErrorCode();
                String desc = error.getMessage();
                QBAdLog.d("SigmobFullVideoAdapter onInterstitialAdLoadError code({}) message({}) extra[{}] ", code, desc, placementId);
                // The SDK error code and message are passed on unchanged as the load failure.
                notifyError(code, desc);
            }

            @Override
            public void onInterstitialAdPlayStart(String placementId) {
                QBAdLog.d("SigmobFullVideoAdapter onInterstitialAdPlayStart");
                if (interactionListener != null) {
                    interactionListener.onAdShow();
                }
            }

            @Override
            public void onInterstitialAdPlayError(WindAdError error, String placementId) {
                int code = error.getErrorCode();
                String desc = error.getMessage();
                QBAdLog.d("SigmobFullVideoAdapter onInterstitialAdPlayError code({}) message({}) extra[{}] ", code, desc, placementId);
                // Playback errors go to the show listener rather than notifyError, because they
                // happen after loading has finished.
                if (interactionListener != null) {
                    interactionListener.onAdShowError(code, desc);
                }
            }

            @Override
            public void onInterstitialAdPlayEnd(String placementId) {
                QBAdLog.d("SigmobFullVideoAdapter onInterstitialAdPlayEnd");
            }

            @Override
            public void onInterstitialAdClicked(String placementId) {
                QBAdLog.d("SigmobFullVideoAdapter onInterstitialAdClicked");
                if (interactionListener != null) {
                    interactionListener.onAdClick();
                }
            }

            @Override
            public void onInterstitialAdClosed(String placementId) {
                QBAdLog.d("SigmobFullVideoAdapter onInterstitialAdClosed");
                if (interactionListener != null) {
                    interactionListener.onAdDismiss();
                }
            }

        });
        interstitialAd.loadAd();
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
    public boolean show(Activity activity, AdFullVideoResponse.AdFullVideoInteractionListener interactionListener) {
        notifyStartShow();
        if (interstitialAd == null) {
            interactionListener.onAdShowError(Err.AD_SHOW_FAIL_NO_OBJECT.code, "sigmob-" + Err.AD_SHOW_FAIL_NO_OBJECT.msg);
            return false;
        }
        if (!interstitialAd.isReady()) {
            interactionListener.onAdShowError(Err.AD_SHOW_NOT_VALID.code, "sigmob-" + Err.AD_SHOW_NOT_VALID.msg);
            return false;
        }
        if (!ActivityUtils.isAvailable(activity)) {
            interactionListener.onAdShowError(Err.AD_SHOW_FAIL_ACTIVITY_NOT_AVAILABLE.code, "sigmob-" + Err.AD_SHOW_FAIL_ACTIVITY_NOT_AVAILABLE.msg);
            return false;
        }
        // The listener is stored only after the checks pass, so a failed show never receives later
        // SDK events.
        this.interactionListener = interactionListener;
        // Applies a price recorded by sendWinNotification, which must therefore run before show to
        // take effect.
        if (winEcpm != 0) {
            interstitialAd.setBidEcpm(winEcpm);
        }
        // The Activity is only checked for availability; it is not passed to the SDK show call.
        interstitialAd.show(null);
        return true;
    }

    @Override
    public boolean show(Activity activity, String customData, AdFullVideoResponse.AdFullVideoInteractionListener interactionListener) {
        // Stores the custom data in adExtras before delegating, so the two-argument show keeps all
        // the checks and the return value.
        adExtras.customData = customData;
        return show(activity, interactionListener);
    }

}
