/*
 * Adapts the Sigmob reward-video SDK to the SDK's BaseAdapter and AdRewarResponse contract. load()
 * builds the request and ad object and registers a listener. That listener keeps the ad only when
 * loading succeeds and sends load errors to notifyError. Playback callbacks go to whichever
 * interaction listener show() last stored. A win notification records the winning price in
 * bidEcpm, and show() hands it to the ad before playing. Calls are expected in the order load,
 * then an optional win or loss notification, then show, then destroy.
 */
package com.qb.adsdk.internal.interstitial;

import android.app.Activity;

import com.qb.adsdk.callback.AdRewarResponse;
import com.qb.adsdk.constant.Err;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.BaseAdapter;
import com.qb.adsdk.util.ActivityUtils;
import com.sigmob.windad.WindAdBiddingLossReason;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;

import java.util.HashMap;
import java.util.Map;

public class SigmobRewardVideoAdapter extends BaseAdapter<AdRewarResponse.AdRewardInteractionListener, AdRewarResponse> implements AdRewarResponse {

    /**
     * Filled by load() with the "customData" tag and passed to the SDK by show(), so the tag given
     * at request time also reaches the play call.
     */
    final HashMap<String, String> extras = new HashMap<>(1);

    private WindRewardVideoAd rewardVideoAd;

    /**
     * Zero means no win notification has been recorded, and in that case show() skips setBidEcpm.
     */
    private int bidEcpm = 0;

    /**
     * Stays null until show() passes all of its checks, so any playback callback arriving before
     * then is dropped.
     */
    private AdRewardInteractionListener interactionListener;

    @Override
    public void load() {
        QBAdLog.d("SigmobRewardVideoAdapter load unitId {}", getAdUnitId());
        // This check returns before notifyRequest, so a non-Activity request is reported only as
        // error -400 and never as a request.
        if (!isActivity()) {
            notifyError(-400, "不支持非Activity请求广告");
            return;
        }
        notifyRequest();

        // The user id comes from adParam.getBackgroundUrl(). When adParam is null, both the user
        // id and the tag become empty strings.
        String userId = adParam == null ? "" : adParam.getBackgroundUrl();
        String tag = adParam == null ? "" : adParam.getTag();
        Map<String, Object> options = new HashMap<>(1);
        // The same tag is written to the show-time extras and to the load request options.
        extras.put("customData", tag);
        options.put("customData", tag);
        final WindRewardAdRequest request = new WindRewardAdRequest(getAdUnitId(), userId, options);
        final WindRewardVideoAd ad = new WindRewardVideoAd(request);
        ad.setWindRewardVideoAdListener(new WindRewardVideoAdListener() {

            @Override
            public void onRewardAdLoadSuccess(String s) {
                QBAdLog.d("SigmobRewardVideoAdapter onRewardAdLoadSuccess " + ad.getEcpm());
                // This is the only place rewardVideoAd is assigned. Until a load succeeds, getECPM
                // returns 0, the bidding notifications do nothing beyond the base class, and
                // show() reports a missing ad object.
                rewardVideoAd = ad;
                notifyLoaded(SigmobRewardVideoAdapter.this);
            }

            @Override
            public void onRewardAdPreLoadSuccess(String s) {
                QBAdLog.d("SigmobRewardVideoAdapter onRewardAdPreLoadSuccess");
            }

            @Override
            public void onRewardAdLoadError(WindAdError windAdError, String s) {
                int code = windAdError.getErrorCode();
                String msg = windAdError.getMessage();
                QBAdLog.d("SigmobRewardVideoAdapter onRewardAdLoadError code({}) message({}) extra[{}] ", code, msg, s);
                notifyError(code, msg);
            }

            @Override
            public void onRewardAdPreLoadFail(String s) {
                QBAdLog.d("SigmobRewardVideoAdapter onRewardAdPreLoadFail");
            }

            @Override
            public void onRewardAdPlayStart(String s) {
                QBAdLog.d("SigmobRewardVideoAdapter onRewardAdPlayStart bidEcpm {}", bidEcpm);
                if (interactionListener != null) {
                    interactionListener.onAdShow();
                }
            }

            @Override
            public void onRewardAdPlayError(WindAdError windAdError, String s) {
                QBAdLog.d("SigmobRewardVideoAdapter onRewardAdPlayError");
                int code = windAdError.getErrorCode();
                String msg = windAdError.getMessage();
                QBAdLog.d("SigmobRewardVideoAdapter onVideoAdPlayError code({}) message({}) extra[{}] ", code, msg, s);
                if (interactionListener != null) {
                    interactionListener.onAdShowError(code, msg);
                }
            }

            @Override
            public void onRewardAdPlayEnd(String s) {
                QBAdLog.d("SigmobRewardVideoAdapter onRewardAdPlayEnd");
                if (interactionListener != null) {
                    interactionListener.onVideoComplete();
                }
            }

            @Override
            public void onRewardAdRewarded(WindRewardInfo windRewardInfo, String s) {
                QBAdLog.d("SigmobRewardVideoAdapter onRewardAdRewarded " + windRewardInfo.isReward());
                // The reward is forwarded only when the SDK marks it as granted. A rewarded
                // callback with isReward() false is only logged.
                if (windRewardInfo.isReward() && interactionListener != null) {
                    interactionListener.onReward();
                }
            }

            @Override
            public void onRewardAdClosed(String s) {
                QBAdLog.d("SigmobRewardVideoAdapter onRewardAdClosed");
                if (interactionListener != null) {
                    interactionListener.onAdDismiss();
                }
            }

            @Override
            public void onRewardAdClicked(String s) {
                QBAdLog.d("SigmobRewardVideoAdapter onRewardAdClicked");
                if (interactionListener != null) {
                    interactionListener.onAdClick();
                }
            }
        });
        // The currency matches the CURRENCY value sent in the win and loss maps below.
        ad.setCurrency("CNY");
        ad.loadAd();
    }

    @Override
    public void destroy() {
        if (rewardVideoAd != null) {
            rewardVideoAd.destroy();
        }
    }

    @Override
    public int getECPM() {
        if (rewardVideoAd == null) {
            return 0;
        }
        // A string such as "150" yields 150. A non-integer string such as "12.5" makes
        // Integer.parseInt throw, so the error is logged and 0 is returned.
        int ecpm = 0;
        try {
            if(rewardVideoAd.getEcpm()==null){
                return 0;
            }
            ecpm = Integer.parseInt(rewardVideoAd.getEcpm());
        } catch (Exception e) {
            QBAdLog.e(e, "Integer.parseInt error");
        }
        return ecpm;
    }

    @Override
    public void sendLossNotification(int winEcpm, int lossReason, String adn) {
        // The base class is notified before the null check, so its handling runs even when no ad
        // was ever loaded.
        super.sendLossNotification(winEcpm, lossReason, adn);
        if (rewardVideoAd == null) {
            return;
        }
        Map<String, Object> lossMap = new HashMap<>();
        lossMap.put("AUCTION_PRICE", winEcpm);
        lossMap.put("CURRENCY", "CNY");
        // The loss reason and ADN id are fixed values, whatever adn and lossReason are passed.
        lossMap.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());//价格过低
        lossMap.put("ADN_ID", "10001");
        rewardVideoAd.sendLossNotificationWithInfo(lossMap);
    }

    @Override
    public void sendWinNotification(int winEcpm, int secondPrice) {
        super.sendWinNotification(winEcpm, secondPrice);
        if (rewardVideoAd == null) {
            return;
        }
        // The price is recorded only when an ad exists. For example, winEcpm 300 with secondPrice
        // 250 sends AUCTION_PRICE 300 and HIGHEST_LOSS_PRICE 250, and a later show() calls
        // setBidEcpm(300).
        bidEcpm = winEcpm;
        Map<String, Object> winMap = new HashMap<>();
        winMap.put("AUCTION_PRICE", winEcpm);
        winMap.put("HIGHEST_LOSS_PRICE", secondPrice);
        winMap.put("CURRENCY", "CNY");
        rewardVideoAd.sendWinNotificationWithInfo(winMap);
    }

    @Override
    public void show(Activity activity, AdRewardInteractionListener interactionListener) {
        // notifyStartShow runs before the three checks, so a start is reported even when one of
        // those checks fails.
        notifyStartShow();
        if (rewardVideoAd == null) {
            interactionListener.onAdShowError(Err.AD_SHOW_FAIL_NO_OBJECT.code, "sigmob-" + Err.AD_SHOW_FAIL_NO_OBJECT.msg);
            return;
        }
        if (!rewardVideoAd.isReady()) {
            interactionListener.onAdShowError(Err.AD_SHOW_NOT_VALID.code, "sigmob-" + Err.AD_SHOW_NOT_VALID.msg);
            return;
        }
        if (!ActivityUtils.isAvailable(activity)) {
            interactionListener.onAdShowError(Err.AD_SHOW_FAIL_ACTIVITY_NOT_AVAILABLE.code, "sigmob-" + Err.AD_SHOW_FAIL_ACTIVITY_NOT_AVAILABLE.msg);
            return;
        }
        // On failure, the listener passed in is called directly and the field keeps its previous
        // value. Only a show that passes every check rebinds the callbacks.
        this.interactionListener = interactionListener;
        if (bidEcpm != 0) {
            rewardVideoAd.setBidEcpm(bidEcpm);
        }
        rewardVideoAd.show(extras);
    }

    @Override
    public void show(Activity activity, String extra, AdRewardInteractionListener interactionListener) {
        // The extra is stored in adExtras before delegating. It is not added to the extras map
        // sent to the SDK.
        adExtras.extra = extra;
        this.show(activity, interactionListener);
    }
}
