/*
 * Reads the app's manifest meta-data to decide which distribution channel and settings the SDK
 * runs with. Each public reader gets its Bundle from getMetaData, which never returns null, then
 * maps a string key to an SDK_TYPE_ constant or another value. getSDKType and getDomainType read
 * different keys, "ywxs_sdk_type" and "ywxs_domain_type", each with its own string table. Both
 * fall back to SDK_TYPE_YW for a null context or an empty or unrecognised value. getSDKChannelId
 * builds on getSDKType to give a numeric channel id.
 */
package com.drametor.gamesdk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * SDK Setup
 */
public class BundleUtils {

    // sdk类型
    public static final int SDK_TYPE_YW      = 0;
    public static final int SDK_TYPE_XS      = 1;
    public static final int SDK_TYPE_TEST    = 2; // 测试
    public static final int SDK_TYPE_HW      = 3; // 华为
    public static final int SDK_TYPE_OPPO    = 4; // OPPO
    public static final int SDK_TYPE_VIVO    = 5; // VIVO
    public static final int SDK_TYPE_XIAOMI  = 6; // XIAOMI
    public static final int SDK_TYPE_4399    = 7; // 4399
    public static final int SDK_TYPE_YYB     = 8; // 应用宝
    public static final int SDK_TYPE_DouYin = 9; // 抖音
    public static final int SDK_TYPE_Bilibili = 10; // bilibili
    public static final int SDK_TYPE_17SDK = 11;
    public static final int SDK_TYPE_JYGame = 12;
    public static final int SDK_TYPE_QSDK = 13;
    public static final int SDK_TYPE_BJE = 14;
    /**
     * getSDKType returns only the _YW/_XS variants 17 to 20, never 15 or 16. getSDKChannelId
     * reuses 15 and 16 as the channel ids for those newer types.
     */
    public static final int SDK_TYPE_TAP = 15; // taptap 老版本，请使用 17 或 18
    public static final int SDK_TYPE_HYBK = 16; // 好游播客 老版本，请使用 19 或 20
    public static final int SDK_TYPE_TAP_YW          = 17;   // taptap
    public static final int SDK_TYPE_TAP_XS          = 18;   // taptap
    public static final int SDK_TYPE_HYKB_YW          = 19;   //好游播客(新)
    public static final int SDK_TYPE_HYKB_XS          = 20;   //好游播客(新)

    // 获取渠道类型
    public static int getDomainType(Context context){
        if(context == null){
            return SDK_TYPE_YW;
        }

        Bundle metaData = getMetaData(context);
        // Only "yw", "xs", "test" and "bje" are recognised here. Any other value, such as "oppo",
        // falls through to SDK_TYPE_YW.
        String domainType = metaData.getString("ywxs_domain_type");
        if(TextUtils.isEmpty(domainType)){
            return SDK_TYPE_YW;
        }

        if ("yw".equals(domainType)) {
            return SDK_TYPE_YW;
        } else if ("xs".equals(domainType)) {
            return SDK_TYPE_XS;
        } else if ("test".equals(domainType)) {
            return SDK_TYPE_TEST;
        } else if ("bje".equals(domainType)) {
            return SDK_TYPE_BJE;
        }
        return SDK_TYPE_YW;
    }

    // 获取 ywxs_gv 配置值
    public static String getGv(Context context){
        if (context == null) {
            return null;
        }

        Bundle metaData = getMetaData(context);

        if(metaData != null && metaData.containsKey("ywxs_gv")){
            // getFloat returns 0 when the stored value is not a float, so a non-float entry is
            // treated the same as a zero or missing one and yields null.
            float gv = metaData.getFloat("ywxs_gv");
            if (gv != 0){
                // The float is turned into text by string concatenation. For example 1.5f gives
                // "1.5", and a whole value such as 2.0f gives "2.0".
                return gv + "";
            }
        }
        return null;
    }

    /**
     * Always yields a usable Bundle. If the package lookup fails, or the app declares no
     * meta-data, the result is an empty Bundle, so callers may call getString without a null
     * check.
     */
    private static Bundle getMetaData(Context context){
        Bundle metaData;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if(appInfo != null && appInfo.metaData != null){
                metaData = appInfo.metaData;
            }else{
                metaData = new Bundle();
            }
        } catch (PackageManager.NameNotFoundException e) {
            metaData = new Bundle();
        }
        return metaData;
    }

    public static int getSDKChannelId(Context context){
        if(context == null){
            return -1;
        }

        // getSDKType also returns SDK_TYPE_YW for an empty or unknown "ywxs_sdk_type".
        int sdkType = getSDKType(context);
        switch (sdkType) {
            case SDK_TYPE_YW:
            case SDK_TYPE_XS:
                // 通过获取游戏配置 ywxs_sdk_type 的值判定
                Bundle metaData = getMetaData(context);
                String sdk_type = metaData.getString("ywxs_sdk_type");
                if(TextUtils.isEmpty(sdk_type) || (!sdk_type.equals("yw") && !sdk_type.equals("xs"))){
                    return -1;
                }else{
                    return 0;
                }
            // Most channel ids equal the SDK type constant, e.g. SDK_TYPE_OPPO (4) gives 4.
            case SDK_TYPE_OPPO:
                return 4;
            case SDK_TYPE_VIVO:
                return 5;
            case SDK_TYPE_XIAOMI:
                return 6;
            case SDK_TYPE_4399:
                return 7;
            case SDK_TYPE_YYB:
                return 8;
            case SDK_TYPE_DouYin:
                return 9;
            case SDK_TYPE_Bilibili:
                return 10;
            case SDK_TYPE_JYGame:
                return 12;
            case SDK_TYPE_HW:
                return 3;
            // The newer TAP and HYKB types (17 to 20) collapse onto the older ids 15 and 16, so
            // the _YW and _XS variants share one channel id.
            case SDK_TYPE_TAP_YW:
            case SDK_TYPE_TAP_XS:
                return 15;
            case SDK_TYPE_HYKB_YW:
            case SDK_TYPE_HYKB_XS:
                return 16;
            // SDK_TYPE_TEST, SDK_TYPE_17SDK, SDK_TYPE_QSDK and SDK_TYPE_BJE have no case and end
            // here with -1. SDK_TYPE_BJE cannot come from getSDKType anyway.
            default:
                return -1;
        }
    }

    // 获取SDK类型
    public static int getSDKType(Context context){
        if(context == null){
            return SDK_TYPE_YW;
        }

        Bundle metaData = getMetaData(context);
        String sdkType = metaData.getString("ywxs_sdk_type");
        if(TextUtils.isEmpty(sdkType)){
            return SDK_TYPE_YW;
        }

        if ("yw".equals(sdkType)) {
            return SDK_TYPE_YW;
        } else if ("xs".equals(sdkType)) {
            return SDK_TYPE_XS;
        } else if ("test".equals(sdkType)) {
            return SDK_TYPE_TEST;
        } else if ("hw".equals(sdkType)) {
            return SDK_TYPE_HW;
        } else if ("oppo".equals(sdkType)) {
            return SDK_TYPE_OPPO;
        } else if ("vivo".equals(sdkType)) {
            return SDK_TYPE_VIVO;
        } else if ("xiaomi".equals(sdkType)) {
            return SDK_TYPE_XIAOMI;
        } else if ("box4399".equals(sdkType)) {
            return SDK_TYPE_4399;
        } else if ("yyb".equals(sdkType)) {
            return SDK_TYPE_YYB;
        } else if ("douyin".equals(sdkType)) {
            return SDK_TYPE_DouYin;
        } else if ("bilibili".equals(sdkType)) {
            return SDK_TYPE_Bilibili;
        } else if ("17sdk".equals(sdkType)) {
            return SDK_TYPE_17SDK;
        } else if ("jy_game".equals(sdkType)) {
            return SDK_TYPE_JYGame;
        } else if ("qsdk".equals(sdkType)) {
            return SDK_TYPE_QSDK;
        } else if ("tap_yw".equals(sdkType)){
            return SDK_TYPE_TAP_YW;
        } else if ("tap_xs".equals(sdkType)) {
            return SDK_TYPE_TAP_XS;
        } else if ("hykb_yw".equals(sdkType)){
            return SDK_TYPE_HYKB_YW;
        } else if ("hykb_xs".equals(sdkType)) {
            return SDK_TYPE_HYKB_XS;
        }

        return SDK_TYPE_YW;
    }

    /**
     * Logging is on only when the "openLog" meta-data string exactly equals the fixed value; a
     * missing or different value gives false. There is no null check on context, so a null context
     * fails inside getMetaData.
     */
    public static boolean isLog(Context context) {
        Bundle metaData = getMetaData(context);
        String openLog = metaData.getString("openLog");

        return "OPEN_LOG_SECRET_PLACEHOLDER".equals(openLog);
    }
}
