/*
 * Loads GDT native unified ads for a full-screen vertical video feed. It returns one DrawVideoItem
 * per ad the SDK delivers. load asks for adParam's count, or for one ad, and wraps each
 * NativeUnifiedADData together with this adapter before passing the list to notifyLoaded. Each
 * item later inflates the full-screen layout into a container, fills the title, description, logo
 * and poster, and registers the clickable views. For video-pattern ads it also attaches event and
 * media listeners that forward show, click and error events and hide the poster when playback
 * starts. Bidding and ECPM work per item, and the adapter-level versions do nothing.
 */
package com.qb.adsdk.internal.gdt;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import base.core.lib.image.core.ImageLoader;

import com.qb.adsdk.AdInfo;
import com.qb.adsdk.R;
import com.qb.adsdk.callback.AdDrawVideoResponse;
import com.qb.adsdk.filter.QBAdLog;
import com.qb.adsdk.internal.adapter.AdResponseProxy;
import com.qb.adsdk.internal.adapter.BaseAdapter;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GdtDrawVideoAdapter extends BaseAdapter<AdDrawVideoResponse.AdDrawVideoInteractionListener, List<AdDrawVideoResponse>> {

    @Override
    public void load() {
        QBAdLog.d("GDTDrawVideoAdapter load unitId {}", getAdUnitId());
        // One ad is requested unless adParam is set. In that case its count is used, unchanged.
        int loadNumber = 1;
        if (null != this.adParam) {
            loadNumber = this.adParam.getCount();
        }
        // The count is read before the Activity check, but a non-Activity context still fails with
        // -400 before any request is reported.
        if (!isActivity()) {
            notifyError(-400, "不支持非Activity请求广告");
            return;
        }
        notifyRequest();
        // The NativeUnifiedAD is not kept in a field. The callbacks below are its only way back
        // into this adapter.
        new NativeUnifiedAD(context, getAdUnitId(), new NativeADUnifiedListener() {
            @Override
            public void onNoAD(AdError error) {
                int code = error.getErrorCode();
                String msg = error.getErrorMsg();
                QBAdLog.d("GDTDrawVideoAdapter onError code({}) message({}) = ", code, msg);
                notifyError(code, msg);
            }

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                if (QBAdLog.isDebug()) {
                    QBAdLog.d("GDTDrawVideoAdapter onADLoaded size" + (list == null ? 0 : list.size()));
                }
                // A null or empty result counts as a failure (-30002), so notifyLoaded only ever
                // receives a non-empty list.
                if (list == null || list.isEmpty()) {
                    notifyError(-30002, "暂无广告");
                    return;
                }
                ArrayList<AdDrawVideoResponse> videoItems = new ArrayList<>(list.size());
                // Each SDK ad becomes its own response, and every item shares this adapter as its
                // proxy target.
                for (NativeUnifiedADData item : list) {
                    videoItems.add(new DrawVideoItem(GdtDrawVideoAdapter.this, item, adInfo));
                }
                notifyLoaded(videoItems);
            }
        }).loadData(loadNumber);
    }

    /**
     * Holds one SDK ad. Destroy, ECPM and bidding calls go to that ad, after the proxy's own
     * handling for bidding.
     */
    public static class DrawVideoItem extends AdResponseProxy implements AdDrawVideoResponse {
        private NativeUnifiedADData adData;

        public DrawVideoItem(BaseAdapter<?, ?> adapter, NativeUnifiedADData adData, AdInfo adInfo) {
            super(adapter);
            this.adData = adData;
        }

        @Override
        public void destroy() {
            if (adData != null) {
                adData.destroy();
            }
        }

        /**
         * Each item reports the price of its own ad, and returns 0 when no ad data is held.
         */
        @Override
        public int getECPM() {
            if (adData != null) {
                return adData.getECPM();
            }
            return 0;
        }

        @Override
        public void sendLossNotification(int winnerPrice, int lossReason, String adnId) {
            // The proxy is notified first, and then the SDK ad with the same winner price, reason
            // and adn id.
            super.sendLossNotification(winnerPrice, lossReason, adnId);
            if (adData != null) {
                adData.sendLossNotification(winnerPrice, lossReason, adnId);
            }
        }

        @Override
        public void sendWinNotification(int winnerPrice, int secondPrice) {
            // The SDK call takes only winnerPrice. secondPrice reaches the proxy alone.
            super.sendWinNotification(winnerPrice, secondPrice);
            if (adData != null) {
                adData.sendWinNotification(winnerPrice);
            }
        }

        @Override
        public void show(ViewGroup container, final AdDrawVideoInteractionListener listener) {
            // The layout is inflated with attachToRoot set to false and is added by hand after the
            // container is cleared, so the container keeps this ad view as its only child.
            View adView = LayoutInflater.from(container.getContext()).inflate(R.layout.gdt_ad_full_screen, container, false);
            bindAdView(container.getContext(), adView, adData);
            container.removeAllViews();
            container.addView(adView);
            // Only ads of pattern type 2 get the event and media listeners. For other types, show,
            // click and error events are never forwarded to listener.
            if (2 == adData.getAdPatternType()) {
                MediaView gdtMediaView = adView.findViewById(R.id.gdt_media_view);

                ImageView imgPoster = adView.findViewById(R.id.img_poster);
                Button btnDownload = adView.findViewById(R.id.btn_download);
                adData.setNativeAdEventListener(new NativeADEventListener() {

                    @Override
                    public void onADError(AdError error) {
                        QBAdLog.d("GDTDrawVideoAdapter onADError");
                        // Errors reported by the ad and errors from video playback both reach the
                        // caller through onAdShowError.
                        listener.onAdShowError(error.getErrorCode(), error.getErrorMsg());
                    }

                    @Override
                    public void onADExposed() {
                        QBAdLog.d("GDTDrawVideoAdapter onADExposed");
                        listener.onAdShow();
                    }

                    @Override
                    public void onADClicked() {
                        QBAdLog.d("GDTDrawVideoAdapter onADClicked");
                        listener.onAdClick();
                    }

                    @Override
                    public void onADStatusChanged() {
                        QBAdLog.d("GDTDrawVideoAdapter onADStatusChanged");
                        // Status changes, such as download progress, refresh the button label
                        // through the same mapping used when binding.
                        updateDownloadButton(btnDownload, adData);
                    }

                });
                // The options turn on the cover image and user control, and turn off the progress
                // bar and the detail page. Autoplay policy 1 is used, with sound on both in the
                // feed and on the detail page.
                VideoOption.Builder builder = new VideoOption.Builder();
                builder.setAutoPlayPolicy(1);
                builder.setAutoPlayMuted(false);
                builder.setDetailPageMuted(false);
                builder.setNeedCoverImage(true);
                builder.setNeedProgressBar(false);
                builder.setEnableDetailPage(false);
                builder.setEnableUserControl(true);
                VideoOption option = builder.build();
                adData.bindMediaView(gdtMediaView, option, new NativeADMediaListener() {
                    @Override
                    public void onVideoInit() {
                        QBAdLog.d("GDTDrawVideoAdapter onVideoInit");
                    }

                    @Override
                    public void onVideoLoading() {
                        QBAdLog.d("GDTDrawVideoAdapter onVideoLoading");
                    }

                    @Override
                    public void onVideoReady() {
                        QBAdLog.d("GDTDrawVideoAdapter onVideoReady");
                    }

                    @Override
                    public void onVideoStart() {
                        QBAdLog.d("GDTDrawVideoAdapter onVideoStart");
                        // The poster shows until playback starts. It is then hidden so the media
                        // view beneath it can be seen.
                        imgPoster.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onVideoClicked() {

                    }

                    @Override
                    public void onVideoPause() {

                    }

                    @Override
                    public void onVideoCompleted() {

                    }

                    @Override
                    public void onVideoStop() {

                    }

                    @Override
                    public void onVideoResume() {

                    }

                    @Override
                    public void onVideoError(AdError error) {
                        listener.onAdShowError(error.getErrorCode(), error.getErrorMsg());
                    }

                    @Override
                    public void onVideoLoaded(int i) {
                        QBAdLog.d("GDTDrawVideoAdapter onVideoLoaded");
                    }
                });
            }
        }

        /**
         * Fills the inflated layout from the ad data and registers the views that react to clicks.
         * The same view ids are looked up again in show.
         */
        private void bindAdView(Context context,
                                View container,
                                NativeUnifiedADData nativeADData) {
            MediaView gdtMediaView = container.findViewById(R.id.gdt_media_view);
            ViewGroup adInfoContainer = container.findViewById(R.id.ad_info_container);
            ImageView imgLogo = container.findViewById(R.id.img_logo);
            ImageView imgPoster = container.findViewById(R.id.img_poster);
            TextView textTitle = container.findViewById(R.id.text_title);
            TextView textDesc = container.findViewById(R.id.text_desc);
            Button btnDownload = container.findViewById(R.id.btn_download);
            NativeAdContainer nativeAdContainer = container.findViewById(R.id.native_ad_container);
            // An empty icon URL falls back to the main image URL. For example, with icon "" and
            // image "x", both the logo and the poster load "x".
            String logoUrl = TextUtils.isEmpty(nativeADData.getIconUrl()) ? nativeADData.getImgUrl() : nativeADData.getIconUrl();
            ImageLoader.getInstance().loadImage(logoUrl, imgLogo);
            ImageLoader.getInstance().loadImage(nativeADData.getImgUrl(), imgPoster);
            textTitle.setText(nativeADData.getTitle());
            textDesc.setText(nativeADData.getDesc());
            // Video ads show the media view over a transparent info bar. Other ads hide the media
            // view, keep the poster visible and give the info bar a grey background.
            if (2 == nativeADData.getAdPatternType()) {
                imgPoster.setVisibility(View.VISIBLE);
                gdtMediaView.setVisibility(View.VISIBLE);
                adInfoContainer.setBackgroundColor(Color.parseColor("#00000000"));
                adInfoContainer.setVisibility(View.VISIBLE);
            } else {
                imgPoster.setVisibility(View.VISIBLE);
                gdtMediaView.setVisibility(View.INVISIBLE);
                adInfoContainer.setBackgroundColor(Color.parseColor("#999999"));
                adInfoContainer.setVisibility(View.VISIBLE);
            }
            // The logo, title, description and button are passed to bindAdToView as the views
            // whose clicks the SDK handles.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(imgLogo);
            clickableViews.add(textTitle);
            clickableViews.add(textDesc);
            clickableViews.add(btnDownload);
            nativeADData.bindAdToView(context, nativeAdContainer, null, clickableViews);
            // The button gets its first label here. After that, for video ads, only
            // onADStatusChanged updates it.
            updateDownloadButton(btnDownload, nativeADData);
        }

        /**
         * Non-app ads, and app statuses not listed here, get the same label. Status 4 shows the
         * download progress as a percentage, so a progress of 37 shows "37%".
         */
        private void updateDownloadButton(Button btnDownload, NativeUnifiedADData nativeADData) {
            if (!nativeADData.isAppAd()) {
                btnDownload.setText("浏览");
                return;
            }
            switch (nativeADData.getAppStatus()) {
                case 0:
                    btnDownload.setText("下载");
                    break;
                case 1:
                    btnDownload.setText("启动");
                    break;
                case 2:
                    btnDownload.setText("更新");
                    break;
                case 4:
                    btnDownload.setText(String.format(Locale.getDefault(), "%d%%", nativeADData.getProgress()));
                    break;
                case 8:
                    btnDownload.setText("安装");
                    break;
                case 16:
                    btnDownload.setText("下载失败，重新下载");
                    break;
                default:
                    btnDownload.setText("浏览");
                    break;
            }
        }
    }

    /**
     * Bidding results are handled per DrawVideoItem, so the adapter-level versions are left empty.
     */
    @Override
    public void sendLossNotification(int winnerPrice, int lossReason, String adnId) {

    }

    @Override
    public void sendWinNotification(int winnerPrice, int secondPrice) {

    }

    /**
     * The adapter itself has no price. Each item reports its own through getECPM.
     */
    @Override
    public int getECPM() {
        return 0;
    }
}
