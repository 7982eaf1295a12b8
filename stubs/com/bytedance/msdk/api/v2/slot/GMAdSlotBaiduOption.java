package com.bytedance.msdk.api.v2.slot;

/**
 * Stand-in for the ad network SDK's (GroMore v2) Baidu slot option; it holds nothing.
 */
public class GMAdSlotBaiduOption {
    public static class Builder {
        public GMAdSlotBaiduOption build() {
            return new GMAdSlotBaiduOption();
        }
    }
}
