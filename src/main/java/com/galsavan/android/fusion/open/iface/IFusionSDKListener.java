/*
 * Callbacks through which FusionSDK reports init, login, logout, pay and exit results; each is
 * called only after the game has set a listener.
 */
package com.galsavan.android.fusion.open.iface;

/**
 * 融合 SDK 的结果回调，由游戏设置（FusionSDK.setSDKListener）
 */
public interface IFusionSDKListener {

    void onInitResult(int code, String msg);

    void onLoginResult(int code, String msg, String uid, String token);

    void onLogoutResult(int code, String msg);

    void onPayResult(int code, String msg);

    void onExitResult(boolean exit);
}
