// Stand-in for the Tencent GDT (Youlianghui) ad SDK, which is not served here: only the members
// the ad SDK adapters call. Loads answer asynchronously on the main looper (see
// standin.ads.AdNetworkStandIn); shows are a plain coloured view.
package com.qq.e.ads.cfg;

public class VideoOption {
    public final int autoPlayPolicy;
    public final boolean autoPlayMuted;

    private VideoOption(Builder b) {
        this.autoPlayPolicy = b.autoPlayPolicy;
        this.autoPlayMuted = b.autoPlayMuted;
    }

    public static class Builder {
        private int autoPlayPolicy;
        private boolean autoPlayMuted = true;

        public Builder setAutoPlayPolicy(int policy) {
            this.autoPlayPolicy = policy;
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            this.autoPlayMuted = muted;
            return this;
        }

        /**
         * This and the setters below ignore their argument in this stub, unlike GDT, which keeps
         * each choice in the built option.
         */
        public Builder setDetailPageMuted(boolean muted) {
            return this;
        }

        public Builder setNeedCoverImage(boolean need) {
            return this;
        }

        public Builder setNeedProgressBar(boolean need) {
            return this;
        }

        public Builder setEnableDetailPage(boolean enable) {
            return this;
        }

        public Builder setEnableUserControl(boolean enable) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
