/*
 * Reward-video adapter that implements the ad-unify IAdManager contract on top of the Uwhy SDK and
 * also serves as that SDK's RewardAdCallback. loadRewardAd and both showRewardAd overloads store
 * the caller's listener in a field, then call Uwhy. Uwhy reports back through the RewardAdCallback
 * methods. These forward load results to the last load listener, and show, reward, error and close
 * events to the last status listener. YouWangSDK registers this class by name with AdUnifyManager
 * after a successful login.
 */
package com.galsavan.android.fusion.platform;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.saturday.adunify.IAdManager;
import com.saturday.adunify.IParametersProvider;
import com.saturday.adunify.reward.IRewardAdListener;
import com.saturday.adunify.reward.IRewardAdStatusListener;
import com.drametor.ywsdk.Uwhy;
import com.drametor.ywsdk.ad.RewardAdCallback;
import com.drametor.ywsdk.bean.YwAdError;

public class YouWangAd implements IAdManager, RewardAdCallback {

    private static final String TAG = YouWangAd.class.getSimpleName();

    private static final String APP_ID = "TT_APP_ID";
    private static final String APP_NAME = "TT_APP_NAME";
    private static final String DEBUG = "TT_DEBUG";

    private Application mApplication;
    /**
     * Only the most recent listener of each kind is kept, and a new load or show call replaces it.
     * Callbacks that arrive before any listener was set are dropped by the null checks.
     */
    private IRewardAdListener mRewardAdListener;
    private IRewardAdStatusListener mRewardAdStatusListener;


    public YouWangAd(final Application app) {
        Log.i(TAG, "# >>> [A] 实例化YouYiAd: ");
        mApplication = app;
        Log.i(TAG, "# >>> [A] 实例化YouYiAd: " + mApplication.getPackageName());
    }

    @Override
    public void init(final IParametersProvider parametersProvider) {
        // Missing keys fall back to an empty string and false, and the values are only logged.
        String appId = parametersProvider.getString(APP_ID, "");
        String appName = parametersProvider.getString(APP_NAME, "");
        boolean debug = parametersProvider.getBoolean(DEBUG, false);
        Log.i(TAG, "# >>> [A] AppId: " + appId);
        Log.i(TAG, "# >>> [A] AppName: " + appName);
        Log.i(TAG, "# >>> [A] Debug: " + debug);
    }

    @Override
    public void loadRewardAd(final Activity activity, final String adUnitId, final IRewardAdListener listener) {
        Log.i(TAG, "# >>> [A] 加载广告loadRewardAd");
        mRewardAdListener = listener;
        loadAd();
    }

    @Override
    public void showRewardAd(final Activity activity, final String adUnitId, IRewardAdStatusListener listener) {
        Log.i(TAG, "# >>> [A] 展示广告showRewardAd3");
        mRewardAdStatusListener = listener;
        showAd();
    }

    @Override
    public void showRewardAd(Activity activity, String adUnitId, final IRewardAdStatusListener listener, String id, String s1, String s2) {
        Log.i(TAG, "# >>> [A] showRewardAd5");
        // The extra id and string arguments are not passed on, so this behaves like the
        // three-argument overload.
        mRewardAdStatusListener = listener;
        showAd();
    }

    /**
     * Returning false leaves back handling to the caller, and the activity lifecycle hooks below
     * do nothing.
     */
    @Override
    public boolean onBackPressed(Activity activity) {
        return false;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * 加载视频广告,并且设置广告状态回调
     */
    public void loadAd() {
        Log.i(TAG, "# >>> [A]广告加载loadAd");
        // Passes this object as the callback, so Uwhy load results arrive in the onRewardVideo
        // methods below.
        Uwhy.getInstance().loadVideoAd(this);
    }

    /**
     * 展示视频广告
     */
    public void showAd() {
        Uwhy.getInstance().showVideoAd("", "", "");
    }

    @Override
    public void onRewardVideoLoad() {
        // Only logs; the load listener hears nothing until completion or failure.
        Log.i(TAG, "# >>> [A] 广告开始加载");
    }

    @Override
    public void onRewardVideoLoadFail(YwAdError e) {
        // Load and show failures both report code -1 with the SDK error message.
        if (mRewardAdListener != null) {
            mRewardAdListener.onAdFailed(-1, e.getMsg());
        }
    }

    @Override
    public void onRewardVideoLoadComplete() {
        Log.i(TAG, "# >>> [A] 广告加载完成");
        if (mRewardAdListener != null) {
            mRewardAdListener.onAdLoaded();
        }
    }

    @Override
    public void onRewardVideoShow() {
        Log.i(TAG, "# >>> [A] 广告展示");
        if (mRewardAdStatusListener != null) {
            mRewardAdStatusListener.onAdShow();
        }
    }

    @Override
    public void onRewardVideoShowFail(YwAdError e) {
        Log.i(TAG, "# >>> [A] 广告展示失败");
        if (mRewardAdStatusListener != null) {
            mRewardAdStatusListener.onAdError(-1, e.getMsg());
        }
    }

    @Override
    public void onRewardVideoVerify(Boolean verify) {
        // Only a verified reward triggers onAdReward, once a status listener has been set.
        if (verify && mRewardAdStatusListener != null) {
            Log.i(TAG, "# >>> [A]发放奖励的回调");
            mRewardAdStatusListener.onAdReward();
        }
    }

    @Override
    public void onRewardVideoClosed() {
        Log.i(TAG, "# >>> [A] 广告关闭");
        if (mRewardAdStatusListener != null) {
            mRewardAdStatusListener.onAdClosed();
        }
    }
}
