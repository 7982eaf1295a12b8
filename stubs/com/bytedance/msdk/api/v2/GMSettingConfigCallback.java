package com.bytedance.msdk.api.v2;

/**
 * Stand-in for the ad network SDK's (GroMore v2) config callback.
 */
public interface GMSettingConfigCallback {
    void configLoad();
}
