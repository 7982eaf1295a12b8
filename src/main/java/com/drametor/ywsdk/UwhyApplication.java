/*
 * At app start, gives SharePreferencesCache the Application context, so Uwhy.init later keeps it
 * instead of the Activity.
 */
package com.drametor.ywsdk;

import android.app.Application;

import com.drametor.gamesdk.common.cache.SharePreferencesCache;

/**
 * 渠道 SDK 的启动：为缓存设置 context
 */
public class UwhyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SharePreferencesCache.setContext(this);
    }
}
