/*
 * Resolves the auto-login dialog's background drawable and text colors by resource name from the
 * host package.
 */
package com.drametor.gamesdk.common.config;

import android.content.Context;

import com.drametor.gamesdk.common.utils.MappingDerUtil;

/**
 * 主题配置：自动登录弹窗的背景与文字颜色，取自资源
 */
public class ThemeConfig {

    public static int getAutoLoginBackground(Context context) {
        // Returns the raw drawable id, which is 0 when no such drawable exists.
        return MappingDerUtil.getResource(context, "drawable", "yw_automatic_login_bg");
    }

    public static int getAutoLoginAccountTextColor(Context context) {
        return getColor(context, "yw_auto_login_account_text");
    }

    public static int getAutoLoginCountDownTextColor(Context context) {
        return getColor(context, "yw_auto_login_countdown_text");
    }

    public static int getAutoLoginSwitchTextColor(Context context) {
        return getColor(context, "yw_auto_login_switch_text");
    }

    private static int getColor(Context context, String name) {
        // The color is resolved with no theme. A missing color name gives id 0, and getColor then
        // throws Resources.NotFoundException.
        return context.getResources().getColor(MappingDerUtil.getResource(context, "color", name), null);
    }
}
