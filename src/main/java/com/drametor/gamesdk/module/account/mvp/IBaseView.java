/*
 * Callbacks that AccountPresenter sends to every view, whichever request was made.
 */
package com.drametor.gamesdk.module.account.mvp;

/**
 * 账号界面的共同回调：请求成功，或请求失败（请求类型、错误码、信息）
 */
public interface IBaseView {
    void onSuccess();

    void onRequestFailed(int requestType, int code, String msg);
}
