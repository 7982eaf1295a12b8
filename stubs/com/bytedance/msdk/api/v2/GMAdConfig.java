package com.bytedance.msdk.api.v2;

/**
 * Stand-in for the ad network SDK's (GroMore v2) init config; the stand-in keeps none of it.
 */
public class GMAdConfig {
    public static class Builder {
        public Builder setAppId(String appId) {
            return this;
        }

        public GMAdConfig build() {
            return new GMAdConfig();
        }
    }
}
