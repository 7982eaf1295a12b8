package com.drametor.ywsdk;

import android.app.Activity;

import com.drametor.ywsdk.ad.RewardAdCallback;
import com.drametor.ywsdk.callback.ExitCallBack;
import com.drametor.ywsdk.callback.InitCallBack;
import com.drametor.ywsdk.callback.LoginCallBack;
import com.drametor.ywsdk.callback.PayStatusCallBack;
import com.drametor.ywsdk.callback.QuestionnaireCallback;

/**
 * 渠道 SDK 对外接口
 */
public class Uwhy {
    private static final Uwhy INSTANCE = new Uwhy();

    public static Uwhy getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String appId, String appKey, String version, InitCallBack callBack) {
        // TODO Uwhy issue
    }

    public void login(Activity activity, LoginCallBack callBack) {
        // TODO Uwhy issue
    }

    public void switchAccountLogin() {
        // TODO Uwhy issue
    }

    public void pay(String cpOrderId, String amount, String productId, String productName, String roleId,
                    String roleName, String serverId, String serverName, int roleLevel, String extension,
                    PayStatusCallBack callBack) {
        // TODO Uwhy issue
    }

    public void creatingRole(String roleId, String roleName, String serverId, String serverName, int roleLevel,
                             String extension) {
        // TODO Uwhy issue
    }

    public void reportLoginRoleInfo(String roleId, String roleName, String serverId, String serverName, int roleLevel) {
        // TODO Uwhy issue
    }

    public void levelLog(String roleId, String roleName, String serverId, String serverName, int roleLevel,
                         String extension) {
        // TODO Uwhy issue
    }

    public void exit(ExitCallBack callBack) {
        // TODO Uwhy issue
    }

    public void loadVideoAd(RewardAdCallback callback) {
        // TODO Uwhy issue
    }

    public void showVideoAd(String orderId, String serverId, String extra) {
        // TODO Uwhy issue
    }

    public void showQuestionnaire(String questionId, String roleId, QuestionnaireCallback callback) {
        // TODO Uwhy issue
    }
}
