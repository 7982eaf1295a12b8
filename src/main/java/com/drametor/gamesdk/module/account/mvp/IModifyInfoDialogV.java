/*
 * One view for all six profile edits in AccountPresenter. Each success has its own method, while
 * all failures share onRequestFailed and are told apart by request type.
 */
package com.drametor.gamesdk.module.account.mvp;

import com.drametor.gamesdk.common.bean.LoginResult;

/**
 * 修改信息弹窗
 */
public interface IModifyInfoDialogV extends IBaseView {
    void onBindPhoneSuccess(LoginResult loginResult);

    void onRealNameSuccess(LoginResult loginResult);

    void onChangePasswordSuccess(LoginResult loginResult);

    void onGetSmsCodeSuccess();

    void onGetChangePhoneKeySuccess(LoginResult loginResult);

    void onChangePhoneSuccess(LoginResult loginResult);
}
