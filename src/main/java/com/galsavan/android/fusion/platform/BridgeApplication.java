/*
 * Application subclass that forwards process lifecycle events to FusionSDK, letting
 * ApplicationInterceptor act first. For attach, configuration change, create and terminate, the
 * interceptor is asked first, and a true result skips all further work in that callback.
 * Low-memory and trim events go to FusionSDK without that check. The superclass call runs before
 * either in every override.
 */
package com.galsavan.android.fusion.platform;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.facebook.soloader.SoLoader;
import com.galsavan.android.base.multidex.MultiDexInstaller;
import com.galsavan.android.common.ApplicationInterceptor;
import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.fusion.FusionSDK;
import com.drametor.ywsdk.UwhyApplication;

@KeepIt
public class BridgeApplication extends UwhyApplication {

    private static final String TAG = BridgeApplication.class.getSimpleName();

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.i(TAG, "# >>> [P] attachBaseContext");
        // If the interceptor handles attach, then MultiDex, SoLoader and FusionSDK are all skipped
        // for this call.
        ApplicationInterceptor interceptor = ApplicationInterceptor.getInstance();
        if (interceptor.handleAttachBaseContext(this, base)) {
            return;
        }

        MultiDexInstaller.install(this);

        SoLoader.init(this, false);
        // The compatibility flag is set before onAppAttachBaseContext, so it is already in place
        // while the SDK attaches.
        FusionSDK.getInstance().setOnCreateCompatible(true);
        FusionSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ApplicationInterceptor interceptor = ApplicationInterceptor.getInstance();
        if (interceptor.handleOnConfigurationChanged(this, newConfig)) {
            return;
        }

        FusionSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "# >>> [P] onCreate");

        ApplicationInterceptor interceptor = ApplicationInterceptor.getInstance();
        if (interceptor.handleOnCreate(this)) {
            return;
        }

        FusionSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // There is no interceptor check here or in onTrimMemory, and the trim level is passed
        // through unchanged.
        FusionSDK.getInstance().onLowMemory(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ApplicationInterceptor interceptor = ApplicationInterceptor.getInstance();
        if (interceptor.handleOnTerminate(this)) {
            return;
        }
        FusionSDK.getInstance().onTerminate(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        FusionSDK.getInstance().onTrimMemory(this, level);
    }
}
