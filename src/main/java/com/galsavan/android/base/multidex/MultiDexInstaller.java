/*
 * Forwards to MultiDex.install so secondary dex files load; it belongs early, in
 * attachBaseContext.
 */
package com.galsavan.android.base.multidex;

import android.content.Context;

import androidx.multidex.MultiDex;

/**
 * 安装 multidex 的次级 dex
 */
public class MultiDexInstaller {

    public static void install(Context context) {
        MultiDex.install(context);
    }
}
