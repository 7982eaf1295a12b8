/*
 * Turns each FusionSDK result into a JSON message and hands it, with an action name, to SDKBridge
 * for the JS side. Every message carries code and msg, and login adds uid and token. A confirmed
 * exit also finishes the Activity given at construction.
 */
package org.cocos2dx.javascript;

import android.app.Activity;

import com.galsavan.android.fusion.open.iface.IFusionSDKListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融合 SDK 的结果发给 JS：JD_INIT、JD_LOGIN、JD_LOGOUT、JD_PAY、JD_EXIT
 */
public class FusionSDKListener implements IFusionSDKListener {

    private Activity mActivity;

    public FusionSDKListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onInitResult(int code, String msg) {
        send("JD_INIT", code, msg, null);
    }

    @Override
    public void onLoginResult(int code, String msg, String uid, String token) {
        try {
            JSONObject data = new JSONObject();
            data.put("uid", uid);
            data.put("token", token);
            send("JD_LOGIN", code, msg, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLogoutResult(int code, String msg) {
        send("JD_LOGOUT", code, msg, null);
    }

    @Override
    public void onPayResult(int code, String msg) {
        send("JD_PAY", code, msg, null);
    }

    /**
     * 确定退出时结束 Activity
     */
    @Override
    public void onExitResult(boolean exit) {
        // The boolean becomes code 1 or 0 with a matching message, and the message goes to the
        // bridge before the Activity is finished.
        send("JD_EXIT", exit ? 1 : 0, exit ? "退出游戏" : "取消退出", null);
        if (exit) {
            mActivity.finish();
        }
    }

    private void send(String action, int code, String msg, JSONObject data) {
        try {
            // Reuses the given object, so code and msg sit beside login's uid and token; null data
            // starts an empty object.
            JSONObject json = data == null ? new JSONObject() : data;
            json.put("code", code);
            json.put("msg", msg);
            SDKBridge.getInstance().sendJsonToCocos2dx(action, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
