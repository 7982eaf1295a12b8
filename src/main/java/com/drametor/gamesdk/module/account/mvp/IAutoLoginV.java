/*
 * View for token auto-login; it receives the parsed result of loadAutoTokenLogin.
 */
package com.drametor.gamesdk.module.account.mvp;

import com.drametor.gamesdk.common.bean.LoginResult;

/**
 * 自动登录界面
 */
public interface IAutoLoginV extends IBaseView {
    void onTokenLogin(LoginResult loginResult);
}
