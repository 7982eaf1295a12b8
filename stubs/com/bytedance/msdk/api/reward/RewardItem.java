package com.bytedance.msdk.api.reward;

import java.util.Map;

/**
 * Stand-in for the ad network SDK's (GroMore) RewardItem: the reward's verification and the
 * network's custom data.
 */
public interface RewardItem {
    boolean rewardVerify();

    Map<String, Object> getCustomData();
}
