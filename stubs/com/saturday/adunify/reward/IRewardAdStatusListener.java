// Stand-in for the ad router's (com.saturday.adunify) reward-ad show listener.
package com.saturday.adunify.reward;

public interface IRewardAdStatusListener {
    void onAdShow();

    void onAdClicked();

    void onAdCompleted();

    void onAdReward();

    void onAdClosed();

    void onAdError(int code, String msg);
}
