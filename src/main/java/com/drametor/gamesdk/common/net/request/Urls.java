/*
 * Holds the request paths, and reads the server base URL and other values from the app's manifest
 * meta-data. HttpRequest prefixes each path with getHttpDomainName, joining the two strings as
 * they are. Reading needs the context stored by SharePreferencesCache.setContext.
 */
package com.drametor.gamesdk.common.net.request;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.drametor.gamesdk.common.cache.SharePreferencesCache;

/**
 * 请求地址：服务器地址读取 manifest 的 meta-data "ywxs_server_url"
 */
public class Urls {
    public static final String INIT = "/sdk/init";
    public static final String LOGIN = "/user/login";
    public static final String TOKEN_LOGIN = "/user/token_login";
    public static final String SMS_CODE = "/user/sms";
    public static final String BIND_PHONE = "/user/bind_phone";
    public static final String REAL_NAME = "/user/real_name";
    public static final String CHANGE_PASSWORD = "/user/change_password";
    public static final String CHANGE_PHONE_KEY = "/user/change_phone_key";
    public static final String CHANGE_PHONE = "/user/change_phone";
    public static final String ROLE_REPORT = "/role/report";
    public static final String PAY_ORDER = "/pay/order";
    public static final String QUESTIONNAIRE = "/sdk/questionnaire";

    public static String getHttpDomainName() {
        return getMetaData("ywxs_server_url");
    }

    /**
     * manifest 的 meta-data 字符串，缺失时为空字符串
     */
    public static String getMetaData(String key) {
        // A missing key, a non-string value (Bundle.getString returns null for another type) and a
        // missing meta-data bundle all end as an empty string. Callers see an empty string when
        // nothing usable is configured.
        Context context = SharePreferencesCache.getContext();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String value = metaData == null ? null : metaData.getString(key);
            return value == null ? "" : value;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
