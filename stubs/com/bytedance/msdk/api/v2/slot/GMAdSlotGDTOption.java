package com.bytedance.msdk.api.v2.slot;

/**
 * Stand-in for the ad network SDK's (GroMore v2) GDT slot option; it holds nothing.
 */
public class GMAdSlotGDTOption {
    public static class Builder {
        public GMAdSlotGDTOption build() {
            return new GMAdSlotGDTOption();
        }
    }
}
