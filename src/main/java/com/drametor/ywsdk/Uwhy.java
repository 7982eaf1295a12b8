/*
 * Public entry object for a game. One shared instance initializes against the server, runs login
 * and account switching, places payments, reports role events, and drives reward ads and
 * questionnaires. Most calls post a parameter map through HttpRequest and translate the reply into
 * the game's callback. init and login set mActivity, which the payment toast, the ads and the
 * questionnaire dialog use later, so one of them must run first. Calls that carry a token read it
 * from SharePreferencesCache at call time.
 */
package com.drametor.ywsdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import com.drametor.gamesdk.common.ad.AdStrategy;
import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.gamesdk.common.cache.SharePreferencesCache;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.net.request.HttpRequest;
import com.drametor.gamesdk.common.net.request.Urls;
import com.drametor.gamesdk.common.utils.ToastUtil;
import com.drametor.gamesdk.common.view.dialog.WebDialog;
import com.drametor.gamesdk.module.account.AccountModule;
import com.drametor.gamesdk.plugin.ad.JuHeStrategy2;
import com.drametor.ywsdk.ad.RewardAdCallback;
import com.drametor.ywsdk.callback.ExitCallBack;
import com.drametor.ywsdk.callback.InitCallBack;
import com.drametor.ywsdk.callback.LoginCallBack;
import com.drametor.ywsdk.callback.PayStatusCallBack;
import com.drametor.ywsdk.callback.QuestionnaireCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 渠道 SDK 对外接口
 */
public class Uwhy {
    private static final String TAG = "Uwhy";
    /**
     * Eagerly created singleton. All state lives in this one object, so a later login replaces the
     * stored activity and callback.
     */
    private static final Uwhy INSTANCE = new Uwhy();

    private Activity mActivity;
    private LoginCallBack mLoginCallBack;
    private AdStrategy mAdStrategy;
    private RewardAdCallback mRewardAdCallback;

    public static Uwhy getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String appId, String appKey, String version, final InitCallBack callBack) {
        mActivity = activity;
        // Set only when nothing has set it yet, for instance when UwhyApplication already did so
        // at startup. The Application context is then kept rather than replaced by this Activity.
        if (SharePreferencesCache.getContext() == null) {
            SharePreferencesCache.setContext(activity);
        }
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("app_key", appKey);
        params.put("version", version);
        HttpRequest.post(Urls.INIT, params, new HttpRequest.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // A flag is on when its value is 1. A missing key reads as 0 through optInt, so an
                // absent field switches the feature off.
                MemoryCache.getInstance().setShowFcmPhoto(data.optInt("isShowFcmPhoto") == 1);
                MemoryCache.getInstance().setBindMobileForce(data.optInt("isBindMobileForce") == 1);
                callBack.onInitSuccess();
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e(TAG, "init failed: " + code + " " + msg);
                callBack.onFail();
            }
        });
    }

    public void login(Activity activity, LoginCallBack callBack) {
        mActivity = activity;
        // Kept both for login success and for switchAccountLogin; a later login call replaces it.
        mLoginCallBack = callBack;
        // 自动登录、登录框及切换账号后的每次登录都回到这里
        AccountModule.getInstance().login(activity, new CallBackListener<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Reads the field rather than the parameter, so every success reports to the most
                // recently stored callback.
                mLoginCallBack.login(loginResult.getAccessToken());
            }
        });
    }

    public void switchAccountLogin() {
        // The game is told of the switch first, then the login box opens on the last stored
        // activity. With no prior login, only the box appears.
        if (mLoginCallBack != null) {
            mLoginCallBack.switchAccount();
        }
        AccountModule.getInstance().loginBox(mActivity);
    }

    public void pay(String cpOrderId, String amount, String productId, String productName, String roleId,
                    String roleName, String serverId, String serverName, int roleLevel, String extension,
                    final PayStatusCallBack callBack) {
        // The role fields and the token come first, then the order fields are added to the same
        // map.
        Map<String, String> params = roleParams(roleId, roleName, serverId, serverName, roleLevel, extension);
        params.put("cp_order_id", cpOrderId);
        params.put("amount", amount);
        params.put("product_id", productId);
        params.put("product_name", productName);
        HttpRequest.post(Urls.PAY_ORDER, params, new HttpRequest.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // Example: status paid calls paySuccessful, closed calls closePay, and anything
                // else, including a missing status, calls payFailed.
                String status = data.optString("status");
                if ("paid".equals(status)) {
                    callBack.paySuccessful();
                } else if ("closed".equals(status)) {
                    callBack.closePay();
                } else {
                    callBack.payFailed();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // A request failure both shows the message as a toast and reports payFailed.
                ToastUtil.show(mActivity, msg);
                callBack.payFailed();
            }
        });
    }

    public void creatingRole(String roleId, String roleName, String serverId, String serverName, int roleLevel,
                             String extension) {
        reportRole("create", roleParams(roleId, roleName, serverId, serverName, roleLevel, extension));
    }

    public void reportLoginRoleInfo(String roleId, String roleName, String serverId, String serverName, int roleLevel) {
        // Login reports have no extension, so that key is put into the map with null.
        reportRole("login", roleParams(roleId, roleName, serverId, serverName, roleLevel, null));
    }

    public void levelLog(String roleId, String roleName, String serverId, String serverName, int roleLevel,
                         String extension) {
        reportRole("level", roleParams(roleId, roleName, serverId, serverName, roleLevel, extension));
    }

    public void exit(ExitCallBack callBack) {
        callBack.exit();
    }

    /**
     * 广告 id 来自 manifest 的 meta-data；换了回调就换一个广告策略
     */
    public void loadVideoAd(RewardAdCallback callback) {
        // A new strategy is built only on first use, or when a different callback object arrives
        // (compared by identity). The old strategy is destroyed before it is replaced. Repeated
        // loads with the same callback reuse the existing strategy.
        if (mAdStrategy == null || mRewardAdCallback != callback) {
            if (mAdStrategy != null) {
                mAdStrategy.destroy();
            }
            mRewardAdCallback = callback;
            // The app id and reward unit id are read from manifest meta-data each time a strategy
            // is built; the last argument is passed as an empty string.
            mAdStrategy = new JuHeStrategy2(mActivity, callback, Urls.getMetaData("TT_APP_ID"),
                    Urls.getMetaData("TT_REWARD_UNIT_ID"), "");
            mAdStrategy.initSDK();
        }
        mAdStrategy.loadVideoAd(mActivity);
    }

    public void showVideoAd(String orderId, String serverId, String extra) {
        // Showing needs a strategy created by loadVideoAd; without one, the call is only logged.
        if (mAdStrategy == null) {
            Log.e(TAG, "showVideoAd before loadVideoAd");
            return;
        }
        // The order id is set on the strategy before the show call, so it applies to this show.
        mAdStrategy.setAdOrderId(orderId);
        mAdStrategy.showVideoAd(mActivity, Urls.getMetaData("TT_APP_ID"), Urls.getMetaData("TT_REWARD_UNIT_ID"), extra);
    }

    public void showQuestionnaire(String questionId, String roleId, final QuestionnaireCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SharePreferencesCache.getToken());
        params.put("question_id", questionId);
        params.put("role_id", roleId);
        HttpRequest.post(Urls.QUESTIONNAIRE, params, new HttpRequest.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The dialog is built on mActivity from the last init or login. The dismiss
                // listener reports a close however the dialog ends.
                WebDialog dialog = new WebDialog(mActivity);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        callback.onQuestionnaireClose();
                    }
                });
                dialog.show("问卷调查", data.optString("url"));
                // Fires right after show is called, not when the page finishes loading.
                callback.onQuestionnaireShow();
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e(TAG, "questionnaire failed: " + code + " " + msg);
                callback.onQuestionnaireShowFail();
            }
        });
    }

    private Map<String, String> roleParams(String roleId, String roleName, String serverId, String serverName,
                                           int roleLevel, String extension) {
        // Common fields for role and pay requests. roleLevel becomes its decimal string; for
        // example, 12 gives "12".
        Map<String, String> params = new HashMap<>();
        params.put("token", SharePreferencesCache.getToken());
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("server_id", serverId);
        params.put("server_name", serverName);
        params.put("role_level", String.valueOf(roleLevel));
        params.put("extension", extension);
        return params;
    }

    private void reportRole(String type, Map<String, String> params) {
        // The type value tells create, login and level reports apart on the same path.
        params.put("type", type);
        HttpRequest.post(Urls.ROLE_REPORT, params, new HttpRequest.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e(TAG, "role report failed: " + code + " " + msg);
            }
        });
    }
}
