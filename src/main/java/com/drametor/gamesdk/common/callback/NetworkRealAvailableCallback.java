/*
 * Reports the outcome of a network reachability check through one of two methods.
 */
package com.drametor.gamesdk.common.callback;

/**
 * 网络真实可用性检测回调
 */
public interface NetworkRealAvailableCallback {
    void onAvailable();

    void onUnavailable();
}
