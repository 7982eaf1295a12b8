/*
 * Stores the ad app id and reward unit id in static fields, then initializes the mediation SDK
 * with the app id only. The unit id is kept for later readers.
 */
package com.drametor.gamesdk.plugin.ad;

import android.content.Context;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;

/**
 * 聚合广告 SDK 的初始化，保存广告 app id 与激励视频广告位 id
 */
public class GMAdManagerHolder {
    public static String sAppId;
    public static String sAdUnitId;

    public static void init(Context context, String appId, String unitId) {
        sAppId = appId;
        sAdUnitId = unitId;
        GMMediationAdSdk.initialize(context, new GMAdConfig.Builder().setAppId(appId).build());
    }
}
