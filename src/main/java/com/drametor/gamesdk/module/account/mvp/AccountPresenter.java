/*
 * Builds form parameters for each account call, posts them through HttpRequest, and routes the
 * reply to a view. Each public load method fills a fresh map, names its request-type constant and
 * path, and supplies a one-shot listener that calls the matching view method. The private request
 * method does the shared work. On success the view first gets its generic onSuccess, then the
 * parsed LoginResult goes to that listener. On failure only onRequestFailed runs, tagged with the
 * request type. The class holds no state of its own beyond these constants.
 */
package com.drametor.gamesdk.module.account.mvp;

import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.net.request.HttpRequest;
import com.drametor.gamesdk.common.net.request.Urls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 账号请求：在线程池中发送，结果在主线程交给界面
 */
public class AccountPresenter {
    /**
     * Request-type tags handed back through onRequestFailed. They must stay distinct, since a view
     * shared by several calls (IModifyInfoDialogV uses six of them) tells its failures apart only
     * by this number.
     */
    public static final int TOKEN_LOGIN = 1;
    public static final int ACCOUNT_LOGIN = 2;
    public static final int SMS_CODE = 3;
    public static final int BIND_PHONE = 4;
    public static final int REAL_NAME = 5;
    public static final int CHANGE_PASSWORD = 6;
    public static final int CHANGE_PHONE_KEY = 7;
    public static final int CHANGE_PHONE = 8;

    /**
     * Token login for the auto-login view; the token is the only parameter sent.
     */
    public void loadAutoTokenLogin(String token, final IAutoLoginV view) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        request(TOKEN_LOGIN, Urls.TOKEN_LOGIN, params, view, new CallBackListener<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                view.onTokenLogin(loginResult);
            }
        });
    }

    /**
     * Account and password go out exactly as given; no trimming or checks happen here, so the
     * caller must do them.
     */
    public void loadAccountLogin(String account, String password, final ILoginBoxV view) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        request(ACCOUNT_LOGIN, Urls.LOGIN, params, view, new CallBackListener<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                view.onAccountLogin(loginResult);
            }
        });
    }

    /**
     * @param type bind 绑定，unbind 解绑（换绑时发往原手机）
     */
    public void loadSMSCode(String phone, String type, final IModifyInfoDialogV view) {
        // The reply is still parsed into a LoginResult by request, but the view is only told that
        // the code was sent.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", type);
        request(SMS_CODE, Urls.SMS_CODE, params, view, new CallBackListener<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                view.onGetSmsCodeSuccess();
            }
        });
    }

    /**
     * Sends the token together with the phone and the code that an earlier loadSMSCode of type
     * bind sent to that phone.
     */
    public void loadBindPhone(String token, String phone, String code, final IModifyInfoDialogV view) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("phone", phone);
        params.put("code", code);
        request(BIND_PHONE, Urls.BIND_PHONE, params, view, new CallBackListener<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                view.onBindPhoneSuccess(loginResult);
            }
        });
    }

    public void loadRealName(String token, String idCard, String name, final IModifyInfoDialogV view) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("id_card", idCard);
        params.put("name", name);
        request(REAL_NAME, Urls.REAL_NAME, params, view, new CallBackListener<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                view.onRealNameSuccess(loginResult);
            }
        });
    }

    /**
     * Sends only the token and the new password; no old password is part of this request.
     */
    public void loadChangePassword(String token, String password, final IModifyInfoDialogV view) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("password", password);
        request(CHANGE_PASSWORD, Urls.CHANGE_PASSWORD, params, view, new CallBackListener<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                view.onChangePasswordSuccess(loginResult);
            }
        });
    }

    /**
     * 用原手机的验证码换取换绑密钥（uniqueCode）
     */
    public void loadChangePhoneKey(String token, String phone, String code, final IModifyInfoDialogV view) {
        // The code here is the one that loadSMSCode with type unbind sent to the current phone.
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("phone", phone);
        params.put("code", code);
        request(CHANGE_PHONE_KEY, Urls.CHANGE_PHONE_KEY, params, view, new CallBackListener<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                view.onGetChangePhoneKeySuccess(loginResult);
            }
        });
    }

    /**
     * Final step of re-binding, run after loadChangePhoneKey. Here code belongs to the new phone,
     * oldPhone names the phone being replaced, and all five values go in one request.
     */
    public void loadChangePhone(String token, String phone, String code, String key, String oldPhone,
                                final IModifyInfoDialogV view) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("phone", phone);
        params.put("code", code);
        params.put("key", key);
        params.put("old_phone", oldPhone);
        request(CHANGE_PHONE, Urls.CHANGE_PHONE, params, view, new CallBackListener<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                view.onChangePhoneSuccess(loginResult);
            }
        });
    }

    /**
     * 成功时先 onSuccess()，再把服务器的 data 交给 listener；失败时 onRequestFailed
     */
    private void request(final int requestType, String path, Map<String, String> params, final IBaseView view,
                         final CallBackListener<LoginResult> listener) {
        // view.onSuccess runs before the listener so the view can clear shared state, such as a
        // loading dialog, before the specific handler acts. LoginBoxDialog relies on this: it
        // dismisses its loading dialog before onAccountLogin closes the box.
        HttpRequest.post(path, params, new HttpRequest.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                view.onSuccess();
                // Every call, including the SMS code request, goes through this parse of the
                // server's data object.
                listener.onSuccess(LoginResult.fromJson(data));
            }

            @Override
            public void onFailed(int code, String msg) {
                // Only the view hears of a failure. The per-call listener is never invoked here,
                // so the success handlers need no failure checks.
                view.onRequestFailed(requestType, code, msg);
            }
        });
    }
}
