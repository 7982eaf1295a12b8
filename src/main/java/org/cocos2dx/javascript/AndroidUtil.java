/*
 * Static readers of device identity and network state, each asking a system service on every call.
 * The device id and IMSI readers catch a missing permission: the device id then gives an empty
 * string and the IMSI gives null.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息，取自系统服务；没有权限或取不到时为空串（IMSI 为 null）
 */
public class AndroidUtil {

    public static String getDeviceID(Context context) {
        try {
            String deviceId = telephony(context).getDeviceId();
            return deviceId == null ? "" : deviceId;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * 没有厂商的 OAID 服务，用系统的 ANDROID_ID
     */
    public static String getOAID(Context context) {
        // Returns the system's ANDROID_ID as the OAID value.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getIMSI(Context context) {
        try {
            return telephony(context).getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getOperator(Context context) {
        return telephony(context).getSimOperatorName();
    }

    /**
     * WIFI 或 MOBILE；没有网络时为 NONE
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Every connected network that is not WIFI, not only cellular, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    /**
     * Shared lookup of the telephony service used by the device id, IMSI and operator readers.
     */
    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
