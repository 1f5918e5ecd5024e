// Stand-in for the Baidu union ad SDK (com.baidu.mobads), which is not served here: only the
// members the ad SDK adapters call. Loads answer asynchronously on the main looper
// (standin.ads.AdNetworkStandIn); shows are a plain coloured view or a plain full-screen dialog.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.ads.AdNetworkStandIn;

public class BaiduNativeManager {

    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> list);

        void onNativeFail(int code, String message);

        void onNoAd(int code, String message);
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> list);

        void onNativeFail(int code, String message);

        void onNoAd(int code, String message);
    }

    private final Context context;
    private final String adPlaceId;

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.context = context;
        this.adPlaceId = adPlaceId;
    }

    public void loadExpressAd(final RequestParameters parameters, final ExpressAdListener listener) {
        AdNetworkStandIn.post(() -> {
            // Nothing is requested over the network. Fill comes from AdNetworkStandIn, or code
            // 100000 before init, whereas the SDK asks Baidu's ad servers.
            int code = BDAdConfig.isInited() ? AdNetworkStandIn.noFillCode(adPlaceId) : 100000;
            if (code != 0) {
                listener.onNoAd(code, "no fill");
                return;
            }
            List<ExpressResponse> list = new ArrayList<>();
            int n = parameters == null ? 1 : parameters.getCount();
            for (int i = 0; i < n; i++) list.add(new ExpressResponse(context, adPlaceId));
            listener.onNativeLoad(list);
        });
    }

    public void loadFeedAd(final RequestParameters parameters, final FeedAdListener listener) {
        AdNetworkStandIn.post(() -> {
            int code = BDAdConfig.isInited() ? AdNetworkStandIn.noFillCode(adPlaceId) : 100000;
            if (code != 0) {
                listener.onNoAd(code, "no fill");
                return;
            }
            List<NativeResponse> list = new ArrayList<>();
            int n = parameters == null ? 1 : parameters.getCount();
            for (int i = 0; i < n; i++) list.add(new NativeResponse(adPlaceId, i));
            listener.onNativeLoad(list);
        });
    }
}
