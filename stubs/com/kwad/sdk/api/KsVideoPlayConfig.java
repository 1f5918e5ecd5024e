// Stand-in for the Kuaishou (KsAdSDK) ad SDK, which is not served here: only the members the ad SDK
// adapters call. Loads answer asynchronously on the main looper (standin.ads.AdNetworkStandIn);
// shows are a plain coloured view in the given container or a plain full-screen dialog.
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
    final boolean landscape;

    private KsVideoPlayConfig(Builder b) {
        landscape = b.landscape;
    }

    public static class Builder {
        private boolean landscape;

        /**
         * Only stored in this stub, since shows here never read it, unlike the real ad SDK.
         */
        public Builder showLandscape(boolean landscape) {
            this.landscape = landscape;
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig(this);
        }
    }
}
