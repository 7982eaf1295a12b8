/*
 * Routes the game's calls (init, login, logout, pay, role data, exit) to the platform plugin
 * singleton, and passes the plugin's results back to the single listener the game set. The plugin
 * calls the on* methods, and each forwards to the listener only when one is set, so results
 * reported before setSDKListener are dropped. setSDKListener also tells the plugin the listener is
 * ready. The Application is captured by the application lifecycle hooks. Platform parameters come
 * from the manifest meta-data, read when init runs.
 */
package com.galsavan.android.fusion;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galsavan.android.fusion.open.iface.IFusionSDKListener;
import com.galsavan.android.fusion.open.iface.IParameterProvider;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;
import com.galsavan.android.fusion.open.response.InitResponse;
import com.galsavan.android.fusion.platform.YouWangSDK;

/**
 * 融合 SDK：游戏的调用交给平台插件 YouWangSDK，平台插件的结果交给游戏设置的监听
 */
public class FusionSDK {

    private static final String TAG = "Fusion_FusionSDK";
    /**
     * Eagerly built singleton, so callers and the plugin all share this one instance and its
     * listener.
     */
    private static final FusionSDK INSTANCE = new FusionSDK();

    private Application mApplication;
    private IFusionSDKListener mListener;
    /**
     * Bound to the main looper, so runnables given to postDelayed run on the UI thread whichever
     * thread posts them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public static FusionSDK getInstance() {
        return INSTANCE;
    }

    public Application getApplication() {
        return mApplication;
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    public void setSDKListener(IFusionSDKListener listener) {
        mListener = listener;
        // The listener is stored before the plugin is notified, so any result the plugin reports
        // in response already finds it.
        YouWangSDK.getInstance().listenerReady();
    }

    /**
     * 平台参数读取 manifest 的 meta-data
     */
    public void init(final Activity activity) {
        // The provider ignores level and looks the key up in the application's manifest meta-data
        // on every call. A missing key gives defaultValue, and a non-string value such as an
        // integer becomes text through String.valueOf. The third argument is passed as null.
        YouWangSDK.getInstance().initialize(activity, new IParameterProvider() {
            @Override
            public String getString(int level, String key, String defaultValue) {
                Object value = getMetaData(activity).get(key);
                return value == null ? defaultValue : String.valueOf(value);
            }
        }, null);
    }

    public void login(Activity activity) {
        YouWangSDK.getInstance().login(activity);
    }

    public void logout(Activity activity) {
        YouWangSDK.getInstance().logout(activity);
        // The logout result is reported with code 8 right after the plugin call returns, without
        // waiting for any plugin callback.
        onLogout(8, "注销成功");
    }

    public void pay(Activity activity, PaymentParameters parameters) {
        YouWangSDK.getInstance().pay(activity, parameters);
    }

    public void submitExtraData(Activity activity, ExtraParameters parameters) {
        YouWangSDK.getInstance().submitExtraData(activity, parameters);
    }

    public void exit(Activity activity) {
        YouWangSDK.getInstance().exit(activity);
    }

    public void onInitResponse(int code, InitResponse response) {
        Log.i(TAG, "# >>> onInitResponse: " + code + " " + response);
        if (mListener != null) {
            // Only code 1 is worded as success and any other code gets the failure text; the
            // response object is only logged.
            mListener.onInitResult(code, code == 1 ? "初始化成功" : "初始化失败");
        }
    }

    /**
     * 平台验证过的登录凭证即登录成功
     */
    public void onLoginVerify(int code, FusionToken token) {
        if (mListener != null) {
            // The uid and token come from the verified credential, and the message is always the
            // success text whatever the code.
            mListener.onLoginResult(code, "登录成功", token.getUid(), token.getToken());
        }
    }

    public void onLoginResult(int code, String msg, String token) {
        if (mListener != null) {
            // No uid is known on this path, so an empty string is passed in its place.
            mListener.onLoginResult(code, msg, "", token);
        }
    }

    public void onPayResult(int code, String msg) {
        if (mListener != null) {
            mListener.onPayResult(code, msg);
        }
    }

    public void onLogout(int code, String msg) {
        if (mListener != null) {
            mListener.onLogoutResult(code, msg);
        }
    }

    public void onExitResult(boolean exit) {
        if (mListener != null) {
            mListener.onExitResult(exit);
        }
    }

    /**
     * Only logs the flag; nothing is stored.
     */
    public void setOnCreateCompatible(boolean compatible) {
        Log.i(TAG, "# >>> setOnCreateCompatible: " + compatible);
    }

    public void onAppAttachBaseContext(Application application, Context base) {
        // Either this or onAppCreate sets the Application that getApplication returns; before both
        // it is null.
        mApplication = application;
    }

    public void onAppCreate(Application application) {
        mApplication = application;
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        Log.i(TAG, "# >>> onAppConfigurationChanged: " + newConfig.orientation);
    }

    public void onLowMemory(Application application) {
        Log.i(TAG, "# >>> onLowMemory");
    }

    public void onTrimMemory(Application application, int level) {
        Log.i(TAG, "# >>> onTrimMemory: " + level);
    }

    public void onTerminate(Application application) {
        Log.i(TAG, "# >>> onTerminate");
    }

    private static Bundle getMetaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // An application without meta-data yields an empty Bundle, so callers can call get
            // without a null check.
            return metaData == null ? new Bundle() : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package likewise gives an empty Bundle, making every key read its
            // default.
            return new Bundle();
        }
    }
}
