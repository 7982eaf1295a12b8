/*
 * Static helpers: one reads a properties file from the app's assets into a string map, the other
 * reports whether the active network is connected.
 */
package com.galsavan.android.fusion.open.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FusionTools {

    /**
     * assets 里的 properties 文件读成 map；文件不存在时为空 map
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assetName) {
        Map<String, String> map = new HashMap<>();
        try {
            InputStream in = context.getAssets().open(assetName);
            Properties properties = new Properties();
            properties.load(in);
            in.close();
            // Copies each key and value into a plain HashMap; a key repeated in the file keeps the
            // value Properties.load kept, the last one.
            for (String name : properties.stringPropertyNames()) {
                map.put(name, properties.getProperty(name));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the lack of an active network both count as
        // unavailable.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
