/*
 * Listener for the rewarded-video lifecycle. AdStrategy itself calls only the two failure methods,
 * passing a YwAdError with code, message and extra detail.
 */
package com.drametor.gamesdk.common.ad;

import com.drametor.ywsdk.bean.YwAdError;

/**
 * 激励视频广告回调
 */
public interface SDKRewardAdCallback {
    void onRewardVideoLoad();

    void onRewardVideoLoadFail(YwAdError e);

    void onRewardVideoLoadComplete();

    void onRewardVideoShow();

    void onRewardVideoShowFail(YwAdError e);

    void onRewardVideoVerify(Boolean verify);

    void onRewardVideoClosed();
}
