// Stand-in for the Baidu union ad SDK (com.baidu.mobads), which is not served here: only the
// members the ad SDK adapters call. Loads answer asynchronously on the main looper
// (standin.ads.AdNetworkStandIn); shows are a plain coloured view or a plain full-screen dialog.
package com.baidu.mobads.sdk.api;

public class RequestParameters {
    private final int count;

    private RequestParameters(Builder b) {
        count = b.count;
    }

    public int getCount() {
        return count;
    }

    public static class Builder {
        private int count = 1;

        /** Number of ads to request (stand-in: the real SDK takes it from the unit config). */
        public Builder setCount(int count) {
            this.count = Math.max(1, count);
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
