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
    public static final int TOKEN_LOGIN = 1;
    public static final int ACCOUNT_LOGIN = 2;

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
     * 成功时先 onSuccess()，再把服务器的 data 交给 listener；失败时 onRequestFailed
     */
    private void request(final int requestType, String path, Map<String, String> params, final IBaseView view,
                         final CallBackListener<LoginResult> listener) {
        HttpRequest.post(path, params, new HttpRequest.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                view.onSuccess();
                listener.onSuccess(LoginResult.fromJson(data));
            }

            @Override
            public void onFailed(int code, String msg) {
                view.onRequestFailed(requestType, code, msg);
            }
        });
    }
}
