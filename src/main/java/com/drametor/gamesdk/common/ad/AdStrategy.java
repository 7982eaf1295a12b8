/*
 * Base class for rewarded-video ad strategies. Each subclass implements SDK setup, loading and
 * showing, while this class holds the activity, the listener, the app and unit ids, and the
 * current order id. Failures go through callBackLoadFail or callBackShowFail. These build a
 * YwAdError, log it under the subclass's getTag, and hand it to the listener.
 */
package com.drametor.gamesdk.common.ad;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;

import com.drametor.ywsdk.bean.YwAdError;

/**
 * 激励视频广告策略的基类：保存广告 id 与回调，提供失败回调与日志
 */
public abstract class AdStrategy {
    protected Activity mActivity;
    protected SDKRewardAdCallback mSDKRewardAdCallback;
    protected String mAppId;
    protected String mUnitId;
    /**
     * 正在展示的广告订单号，广告结束或失败时清除
     */
    protected String mAdOrderId;

    /**
     * The listener may be null, so every callback helper checks canCallback before using it.
     */
    public AdStrategy(Activity activity, SDKRewardAdCallback adCallback, String appId, String unitId, String extra) {
        mActivity = activity;
        mSDKRewardAdCallback = adCallback;
        mAppId = appId;
        mUnitId = unitId;
    }

    public abstract void initSDK();

    public abstract void loadVideoAd(Activity mActivity);

    public abstract void realLoadRewardVideoAd();

    public abstract void realShowRewardVideoAd();

    public abstract void showVideoAd(Activity mActivity, String appId, String unitId, String extra);

    public abstract String getTag();

    /**
     * Empty here, so calling it on any strategy needs no prior state.
     */
    public void destroy() {
    }

    public void setAdOrderId(String adOrderId) {
        mAdOrderId = adOrderId;
    }

    protected void clearAdOrderId() {
        mAdOrderId = null;
    }

    /**
     * Reads the current configuration on every call, so the result follows rotation; mActivity
     * must be non-null.
     */
    protected boolean isVertical() {
        return mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    protected boolean canCallback() {
        return mSDKRewardAdCallback != null;
    }

    protected void callBackLoadFail(int code, String extMsg) {
        if (canCallback()) {
            mSDKRewardAdCallback.onRewardVideoLoadFail(buildError(code, extMsg));
        }
    }

    protected void callBackShowFail(int code, String extMsg) {
        if (canCallback()) {
            mSDKRewardAdCallback.onRewardVideoShowFail(buildError(code, extMsg));
        }
    }

    /**
     * Codes 1001 to 1003 get fixed messages, and any other code gets the generic playback-failure
     * message; extMsg is kept alongside as detail. Both callers check canCallback first, so this
     * runs and logs only when a listener is set.
     */
    private YwAdError buildError(int code, String extMsg) {
        YwAdError error = new YwAdError();
        error.setCode(code);
        switch (code) {
            case 1001:
                error.setMsg("广告 id 未配置");
                break;
            case 1002:
                error.setMsg("广告未加载完成");
                break;
            case 1003:
                error.setMsg("activity 为空");
                break;
            default:
                error.setMsg("广告播放失败");
                break;
        }
        error.setExtMsg(extMsg);
        logE("广告失败 " + error);
        return error;
    }

    /**
     * Both log helpers take their tag from the subclass's getTag.
     */
    protected void logD(String msg) {
        Log.d(getTag(), msg);
    }

    protected void logE(String msg) {
        Log.e(getTag(), msg);
    }
}
