package com.bytedance.msdk.api.v2.slot;

/**
 * Stand-in for the ad network SDK's (GroMore v2) per-network slot options (GDT, Baidu).
 */
public class GMAdOptionUtil {
    public static GMAdSlotGDTOption.Builder getGMAdSlotGDTOption() {
        return new GMAdSlotGDTOption.Builder();
    }

    public static GMAdSlotBaiduOption.Builder getGMAdSlotBaiduOption() {
        return new GMAdSlotBaiduOption.Builder();
    }
}
