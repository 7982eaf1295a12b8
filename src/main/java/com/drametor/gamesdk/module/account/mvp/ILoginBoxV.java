/*
 * View for account-and-password login; LoginBoxDialog implements it to receive loadAccountLogin
 * results.
 */
package com.drametor.gamesdk.module.account.mvp;

import com.drametor.gamesdk.common.bean.LoginResult;

/**
 * 登录框界面
 */
public interface ILoginBoxV extends IBaseView {
    void onAccountLogin(LoginResult loginResult);
}
