/*
 * Base class for the SDK's dialogs. preDismiss is the hook used when another dialog takes over,
 * and by default it just dismisses.
 */
package com.drametor.gamesdk.common.base;

import android.app.Dialog;
import android.content.Context;

/**
 * SDK 弹窗的基类
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 被另一个弹窗替换时关闭
     */
    public void preDismiss() {
        dismiss();
    }
}
