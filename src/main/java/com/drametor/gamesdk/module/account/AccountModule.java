/*
 * Singleton that runs the login flow and shows the account dialogs on the activity used last.
 * login shows the auto-login dialog when a token is saved, and the login box otherwise. Both
 * dialogs report to the shared mLoginCallback. It stores the result in SharePreferencesCache and
 * MemoryCache, then passes it to the listener from the latest login call. isLoginShow blocks a
 * second login dialog on the same activity and stays true until setLoginShow(false).
 */
package com.drametor.gamesdk.module.account;

import android.app.Activity;
import android.text.TextUtils;

import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.gamesdk.common.cache.SharePreferencesCache;
import com.drametor.gamesdk.common.interfaces.CallBackListener;
import com.drametor.gamesdk.common.utils.MappingDerUtil;
import com.drametor.gamesdk.module.account.view.AutomaticLoginDialog;
import com.drametor.gamesdk.module.account.view.FloatWindowDetailedDialog;
import com.drametor.gamesdk.module.account.view.LoginBoxDialog;
import com.drametor.gamesdk.module.account.view.ModifyInformationDialog;

/**
 * 账号模块：登录流程、登录框与用户中心
 */
public class AccountModule {
    private static final AccountModule INSTANCE = new AccountModule();

    private Activity mActivity;
    private CallBackListener<LoginResult> mLoginListener;
    /**
     * mActivity 上正显示登录弹窗（自动登录或登录框）
     */
    private boolean isLoginShow;

    /**
     * 每次登录成功（token 或账号）：保存 token、用户名，填内存缓存，交给登录流程的 listener；
     * 未绑定手机时弹出登录绑定
     */
    private final CallBackListener<LoginResult> mLoginCallback = new CallBackListener<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            SharePreferencesCache.setToken(loginResult.getAccessToken());
            SharePreferencesCache.setName(loginResult.getName());
            MemoryCache.getInstance().setUid(loginResult.getUid());
            MemoryCache.getInstance().setMobile(loginResult.getMobile());
            // Flags arrive as ints and only 1 counts as true, so 0 or a missing value stores
            // false.
            MemoryCache.getInstance().setIdCard(loginResult.getIsIdcard() == 1);
            MemoryCache.getInstance().setAdult(loginResult.getIsAdult() == 1);
            MemoryCache.getInstance().setCanPlay(loginResult.getCanPlay() == 1);
            if (mLoginListener != null) {
                mLoginListener.onSuccess(loginResult);
            }
            // An empty mobile, including a missing one parsed as "", opens the bind dialog on
            // mActivity after the listener has run.
            if (TextUtils.isEmpty(loginResult.getMobile())) {
                new ModifyInformationDialog(mActivity, mActivity, getDialogStyle(mActivity))
                        .show(ModifyInformationDialog.LOGIN_BIND);
            }
        }
    };

    public static AccountModule getInstance() {
        return INSTANCE;
    }

    /**
     * 登录流程：有 token 时自动登录，否则打开登录框；每次登录成功都交给 listener
     */
    public void login(Activity activity, CallBackListener<LoginResult> listener) {
        // The listener is replaced even when the call returns early, so the newest listener
        // receives the result of a dialog that is already open.
        mLoginListener = listener;
        // Guards only the same activity: a different activity gets a new dialog even while one is
        // showing elsewhere.
        if (isLoginShow && activity == mActivity) {
            return;
        }
        // An empty saved token means there is no earlier login to resume, so the full login box
        // opens instead.
        if (TextUtils.isEmpty(SharePreferencesCache.getToken())) {
            loginBox(activity);
            return;
        }
        // mActivity is set before showing, because mLoginCallback later uses it for the bind
        // dialog.
        mActivity = activity;
        isLoginShow = true;
        AutomaticLoginDialog dialog = new AutomaticLoginDialog(activity, activity, getDialogStyle(activity));
        dialog.setDialogCallbackListener(mLoginCallback);
        dialog.show();
    }

    /**
     * Does not check isLoginShow, so every call opens a new login box on the given activity.
     */
    public void loginBox(Activity activity) {
        mActivity = activity;
        isLoginShow = true;
        LoginBoxDialog dialog = new LoginBoxDialog(activity, getDialogStyle(activity));
        dialog.setDialogCallbackListener(mLoginCallback);
        dialog.show();
    }

    public void setLoginShow(boolean loginShow) {
        isLoginShow = loginShow;
    }

    /**
     * 用户中心，显示在最近一次登录所用的 activity 上；未登录过时不显示
     */
    public void showFloatWindowsDetailedLayout() {
        // mActivity is set only by login or loginBox, so the user center cannot open before either
        // has run.
        if (mActivity == null) {
            return;
        }
        new FloatWindowDetailedDialog(mActivity, getDialogStyle(mActivity)).show();
    }

    /**
     * Looks the style up by name, which yields 0 if the style is missing.
     */
    private static int getDialogStyle(Activity activity) {
        return MappingDerUtil.getResource(activity, "style", "yw_dialog_style");
    }
}
