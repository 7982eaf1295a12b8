// Stand-in for the ad router's (com.saturday.adunify) ad adapter interface.
package com.saturday.adunify;

import android.app.Activity;
import android.os.Bundle;

import com.saturday.adunify.reward.IRewardAdListener;
import com.saturday.adunify.reward.IRewardAdStatusListener;

public interface IAdManager {
    void init(IParametersProvider parametersProvider);

    void loadRewardAd(Activity activity, String adUnitId, IRewardAdListener listener);

    void showRewardAd(Activity activity, String adUnitId, IRewardAdStatusListener listener);

    void showRewardAd(Activity activity, String adUnitId, IRewardAdStatusListener listener, String id, String s1, String s2);

    boolean onBackPressed(Activity activity);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);
}
