// Stand-in for the ad router's (com.saturday.adunify) reward-ad load listener.
package com.saturday.adunify.reward;

public interface IRewardAdListener {
    void onAdLoaded();

    void onAdFailed(int code, String msg);
}
