// Stand-in for the Tencent GDT (Youlianghui) ad SDK, which is not served here: only the members
// the ad SDK adapters call. Loads answer asynchronously on the main looper (see
// standin.ads.AdNetworkStandIn); shows are a plain coloured view.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import standin.ads.AdNetworkStandIn;

public class NativeUnifiedAD {
    private final Context context;
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    /** Loads count ads (at least one) of the video pattern. */
    public void loadData(int count) {
        final int n = Math.max(1, count);
        AdNetworkStandIn.post(() -> {
            int code = GDTAdSdk.isInitSuccess() ? AdNetworkStandIn.noFillCode(posId) : 2001;
            if (code != 0) {
                listener.onNoAD(new AdError(code, "no fill"));
                return;
            }
            List<NativeUnifiedADData> list = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                list.add(new NativeUnifiedADData(posId, i));
            }
            listener.onADLoaded(list);
        });
    }
}
