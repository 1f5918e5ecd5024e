/*
 * Wraps a GDT unified interstitial ad, loaded for full screen, behind the SDK's full-screen video
 * response. load needs an Activity, builds the ad with a listener that reports load results
 * through notifyError and notifyLoaded, sets the video options and then starts the full-screen
 * load. show checks that the ad exists, that the Activity is available and that the ad is still
 * valid before it stores the listener and shows the ad. Exposure, click and close events are
 * forwarded to that listener. Bidding notifications and the ECPM go to the same interstitial
 * object.
 */
package com.qb.adsdk.internal.gdt;

import android.app.Activity;

import com.qb.adsdk.callback.AdFullVideoResponse;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.BaseAdapter;
import com.qb.adsdk.util.ActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class GdtFullVideoAdapter extends BaseAdapter<AdFullVideoResponse.AdFullVideoInteractionListener, AdFullVideoResponse> implements AdFullVideoResponse {


    private UnifiedInterstitialAD interstitialAd;
    private AdFullVideoInteractionListener interactionListener;

    @Override
    public void load() {
        QBAdLog.d("GDTFullVideoAdapter load unitId {}", getAdUnitId());
        // The (Activity) cast below depends on this check passing. A failure reports -400 before
        // notifyRequest.
        if (!isActivity()) {
            notifyError(-400, "不支持非Activity请求广告");
            return;
        }
        notifyRequest();
        interstitialAd = new UnifiedInterstitialAD((Activity) context, getAdUnitId(), new UnifiedInterstitialADListener() {
            @Override
            public void onNoAD(AdError error) {
                int code = error.getErrorCode();
                String msg = error.getErrorMsg();
                QBAdLog.d("GDTFullVideoAdapter onError code({}) message({}) = ", code, msg);
                notifyError(code, msg);
            }

            @Override
            public void onADReceive() {
                QBAdLog.d("GDTFullVideoAdapter onADReceive");
                notifyLoaded(GdtFullVideoAdapter.this);
            }

            @Override
            public void onVideoCached() {
                QBAdLog.d("GDTFullVideoAdapter onVideoCached");
            }

            @Override
            public void onADOpened() {
                QBAdLog.d("GDTFullVideoAdapter onADOpened");
            }

            @Override
            public void onADExposure() {
                QBAdLog.d("GDTFullVideoAdapter onADExposure");
                // Unlike render failure, these callbacks do not check for null, so they assume
                // show has already stored interactionListener.
                interactionListener.onAdShow();
            }

            @Override
            public void onADClicked() {
                QBAdLog.d("GDTFullVideoAdapter onADClicked");
                interactionListener.onAdClick();
            }

            @Override
            public void onADLeftApplication() {
                QBAdLog.d("GDTFullVideoAdapter onADLeftApplication");
            }

            @Override
            public void onADClosed() {
                QBAdLog.d("GDTFullVideoAdapter onADClosed");
                interactionListener.onAdDismiss();
            }

            @Override
            public void onRenderSuccess() {

            }

            @Override
            public void onRenderFail() {
                // Render failure is reported with the AD_SHOW_ERROR code, and its message is
                // prefixed with "ylh-".
                if (interactionListener != null) {
                    Err err = Err.AD_SHOW_ERROR;
                    interactionListener.onAdShowError(err.code, "ylh-" + err.msg);
                }
            }
        });
        VideoOption option = new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(false)                                         //自动播放时是否静音
                .build();
        // The options must be set before loadFullScreenAD, which is called next.
        interstitialAd.setVideoOption(option);
        interstitialAd.loadFullScreenAD();
    }

    @Override
    public boolean show(Activity activity, AdFullVideoInteractionListener listener) {
        // notifyStartShow fires before any check, so it is reported even when show returns false.
        notifyStartShow();
        // The checks run in a fixed order: missing ad, then unavailable Activity, then invalid ad.
        // The first one that fails reports its Err and returns false without storing the listener.
        if (interstitialAd == null) {
            Err err = Err.AD_SHOW_FAIL_NO_OBJECT;
            listener.onAdShowError(err.code, err.msg);
            return false;
        }
        if (!ActivityUtils.isAvailable(activity)) {
            Err err = Err.AD_SHOW_FAIL_ACTIVITY_NOT_AVAILABLE;
            listener.onAdShowError(err.code, err.msg);
            return false;
        }
        if (!interstitialAd.isValid()) {
            Err err = Err.AD_SHOW_NOT_VALID;
            listener.onAdShowError(err.code, err.msg);
            return false;
        }
        // The listener is stored just before the ad is shown, so the SDK callbacks reach this
        // call's listener.
        this.interactionListener = listener;
        interstitialAd.showFullScreenAD(activity);
        return true;
    }

    @Override
    public boolean show(Activity activity, String scenario, AdFullVideoInteractionListener listener) {
        // The scenario is written into the shared adInfo before the plain show runs. It is
        // therefore recorded even if show then fails.
        adInfo.scenario = scenario;
        return show(activity, listener);
    }

    @Override
    public int getECPM() {
        // Before load creates the ad, the ECPM is 0.
        if (interstitialAd != null)
            return interstitialAd.getECPM();
        return 0;
    }

    @Override
    public void sendLossNotification(int winnerPrice, int lossReason, String adnId) {
        // The base class is notified first, then the SDK ad with the same arguments.
        super.sendLossNotification(winnerPrice, lossReason, adnId);
        if (interstitialAd != null) {
            interstitialAd.sendLossNotification(winnerPrice, lossReason, adnId);
        }
    }

    @Override
    public void sendWinNotification(int winnerPrice, int secondPrice) {
        super.sendWinNotification(winnerPrice, secondPrice);
        if (interstitialAd != null) {
            // The SDK win call takes only the price; secondPrice is used by the base class alone.
            interstitialAd.sendWinNotification(winnerPrice);
        }
    }
}
