/*
 * Singleton holding at most one progress dialog; each show closes the previous one first.
 */
package com.drametor.gamesdk.common.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 加载弹窗管理：同一时间只有一个加载弹窗
 */
public class DialogManagePool {
    private static final DialogManagePool INSTANCE = new DialogManagePool();

    private ProgressDialog mLoadingDialog;

    public static DialogManagePool getInstance() {
        return INSTANCE;
    }

    public void showLoadingDialog(Activity activity) {
        showLoadingDialog(activity, null);
    }

    /**
     * The dialog cannot be cancelled by the user, so it stays up until dismissLoadingDialog is
     * called.
     */
    public void showLoadingDialog(Activity activity, String message) {
        dismissLoadingDialog();
        mLoadingDialog = new ProgressDialog(activity);
        mLoadingDialog.setMessage(message);
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();
    }

    public void dismissLoadingDialog() {
        // A second call does nothing, because the field is cleared after the first dismiss.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
}
