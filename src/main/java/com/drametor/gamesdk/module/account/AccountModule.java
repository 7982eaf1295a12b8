package com.drametor.gamesdk.module.account;

import android.app.Activity;

import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.interfaces.CallBackListener;

/**
 * 账号模块：登录流程、登录框与用户中心
 */
public class AccountModule {
    private static final AccountModule INSTANCE = new AccountModule();

    public static AccountModule getInstance() {
        return INSTANCE;
    }

    /**
     * 登录流程：有 token 时自动登录，否则打开登录框；每次登录成功都交给 listener
     */
    public void login(Activity activity, CallBackListener<LoginResult> listener) {
        // TODO sign-in issue
    }

    public void loginBox(Activity activity) {
        // TODO sign-in issue
    }

    public void setLoginShow(boolean loginShow) {
        // TODO sign-in issue
    }

    public void showFloatWindowsDetailedLayout() {
        // TODO user-center issue
    }
}
