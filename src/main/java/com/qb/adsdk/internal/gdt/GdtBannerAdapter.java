/*
 * Wraps the GDT unified banner view behind the SDK's banner response. load builds the view for an
 * Activity and turns its load callbacks into notifyError or notifyLoaded. Later, show puts the
 * view into the caller's container and stores the listener that receives show, click and dismiss
 * events. Bidding notifications go to the base adapter first and then to the view, and the ECPM is
 * read from the view.
 */
package com.qb.adsdk.internal.gdt;

import android.app.Activity;
import android.view.ViewGroup;

import com.qb.adsdk.callback.AdBannerResponse;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.BaseAdapter;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

/**
 * The adapter is itself the loaded response, so notifyLoaded hands over this instance.
 */
public class GdtBannerAdapter extends BaseAdapter<AdBannerResponse.AdBannerInteractionListener, AdBannerResponse> implements AdBannerResponse {
    private UnifiedBannerView bannerView;
    protected AdBannerInteractionListener interactionListener;

    @Override
    public void load() {
        QBAdLog.d("GDTBannerAdapter load unitId {} timeout {}", getAdUnitId(), getTimeout());
        // Banner views need an Activity, so any other context fails with -100. This happens before
        // notifyRequest, so no request is reported for it.
        if (!(context instanceof Activity)) {
            notifyError(-100, "GDT不支持非Activity请求banner");
            return;
        }
        notifyRequest();
        bannerView = new UnifiedBannerView((Activity) context, getAdUnitId(), new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                int code = error.getErrorCode();
                String msg = error.getErrorMsg();
                QBAdLog.d("GDTBannerAdapter onError code({}) message({}) = ", code, msg);
                notifyError(code, msg);
            }

            @Override
            public void onADReceive() {
                QBAdLog.d("GDTBannerAdapter onADReceive");
                notifyLoaded(GdtBannerAdapter.this);
            }

            @Override
            public void onADClosed() {
                QBAdLog.d("GDTBannerAdapter onADClosed");
                // interactionListener is set only in show, so events that arrive before show are
                // logged but not forwarded.
                if (interactionListener != null) {
                    interactionListener.onAdDismiss();
                }
            }

            @Override
            public void onADLeftApplication() {
                QBAdLog.d("GDTBannerAdapter onADLeftApplication");
            }

            @Override
            public void onADExposure() {
                QBAdLog.d("GDTBannerAdapter onADExposure");
                if (interactionListener != null) {
                    interactionListener.onAdShow();
                }
            }

            @Override
            public void onADClicked() {
                QBAdLog.d("GDTBannerAdapter onADClicked");
                if (interactionListener != null) {
                    interactionListener.onAdClick();
                }
            }
        });
        // The banner starts with a refresh value of 0. setRefreshInterval can change it later,
        // once the view exists.
        bannerView.setRefresh(0);
        bannerView.loadAD();
    }

    @Override
    public void destroy() {
        if (bannerView != null)
            bannerView.destroy();
    }

    @Override
    public void show(ViewGroup container, AdBannerInteractionListener listener) {
        interactionListener = listener;
        // Any views already in the container are cleared so that the banner is its only child.
        container.removeAllViews();
        container.addView(bannerView);
    }

    @Override
    public int getECPM() {
        // Before load creates the view, the ECPM is 0.
        if (bannerView != null) {
            return bannerView.getECPM();
        }
        return 0;
    }

    @Override
    public void sendLossNotification(int winnerPrice, int lossReason, String adnId) {
        // The base class is notified before the SDK view, and this happens even if the view was
        // never created.
        super.sendLossNotification(winnerPrice, lossReason, adnId);
        if (bannerView != null) {
            bannerView.sendLossNotification(winnerPrice, lossReason, adnId);
        }
    }

    @Override
    public void sendWinNotification(int winnerPrice, int secondPrice) {
        super.sendWinNotification(winnerPrice, secondPrice);
        if (bannerView != null) {
            // The SDK win call takes only the price; secondPrice is used by the base class alone.
            bannerView.sendWinNotification(winnerPrice);
        }
    }

    @Override
    public void setRefreshInterval(int seconds) {
        if (bannerView != null) {
            bannerView.setRefresh(seconds);
        }
    }

}
