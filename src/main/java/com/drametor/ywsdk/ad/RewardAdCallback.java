package com.drametor.ywsdk.ad;

import com.drametor.gamesdk.common.ad.SDKRewardAdCallback;

/**
 * The game's reward-ad callback: the SDK's own, under the facade's name.
 */
public interface RewardAdCallback extends SDKRewardAdCallback {
}
