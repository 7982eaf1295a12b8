/*
 * Static wrapper over one private SharedPreferences file that stores the token, the user name, a
 * random account and the saved-account list. The list is kept as one JSON array string. Every
 * change reads the whole array into an insertion-ordered map, edits it, and writes the whole array
 * back. Writes use apply, so they reach disk asynchronously but are visible to later reads at
 * once. setContext must run before any other method, because every read and write goes through
 * preferences(), which dereferences sContext.
 */
package com.drametor.gamesdk.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.drametor.gamesdk.common.bean.AccountDataBean;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 持久化缓存：token、用户名、随机账号与已保存的账号（按保存顺序）
 */
public class SharePreferencesCache {
    private static final String NAME = "yw_sdk_cache";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_NAME = "name";
    private static final String KEY_RANDOM_ACCOUNT = "random_account";
    private static final String KEY_ACCOUNTS = "optional_account";

    private static Context sContext;

    /**
     * SDK 启动时设置一次
     */
    public static void setContext(Context context) {
        // Keeping the application context means no activity passed in by the caller is held here.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    private static SharedPreferences preferences() {
        return sContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each string getter falls back to an empty string when its key has never been written.
     */
    public static String getToken() {
        return preferences().getString(KEY_TOKEN, "");
    }

    public static void setToken(String token) {
        preferences().edit().putString(KEY_TOKEN, token).apply();
    }

    public static String getName() {
        return preferences().getString(KEY_NAME, "");
    }

    public static void setName(String name) {
        preferences().edit().putString(KEY_NAME, name).apply();
    }

    public static String getRandomAccount() {
        return preferences().getString(KEY_RANDOM_ACCOUNT, "");
    }

    public static void setRandomAccount(String randomAccount) {
        preferences().edit().putString(KEY_RANDOM_ACCOUNT, randomAccount).apply();
    }

    /**
     * Entries keep their array order in the map, and a missing password or token becomes an empty
     * string. A JSONException stops parsing and returns what was read so far. This happens when an
     * entry lacks "account", and gives an empty map when the stored string is not an array. A
     * duplicated account keeps its first position but takes the later entry's values.
     */
    public static LinkedHashMap<String, AccountDataBean> getOptionalAccount() {
        LinkedHashMap<String, AccountDataBean> accounts = new LinkedHashMap<>();
        try {
            JSONArray array = new JSONArray(preferences().getString(KEY_ACCOUNTS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                AccountDataBean bean = new AccountDataBean(item.getString("account"),
                        item.optString("password"), item.optString("token"));
                accounts.put(bean.getAccount(), bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accounts;
    }

    /**
     * 保存账号，已有的同名账号被替换并排到最后
     */
    public static void setOptionalAccount(AccountDataBean accountDataBean) {
        LinkedHashMap<String, AccountDataBean> accounts = getOptionalAccount();
        // Removing first matters because put on an existing key of a LinkedHashMap keeps the old
        // position. Without the remove, a re-saved account would not move to the end; with it,
        // saving B into [A, B, C] gives [A, C, B].
        accounts.remove(accountDataBean.getAccount());
        accounts.put(accountDataBean.getAccount(), accountDataBean);
        saveOptionalAccount(accounts);
    }

    public static void deleteOptionalAccount(String account) {
        LinkedHashMap<String, AccountDataBean> accounts = getOptionalAccount();
        // Deleting an account that is not there still rewrites the same list.
        accounts.remove(account);
        saveOptionalAccount(accounts);
    }

    private static void saveOptionalAccount(LinkedHashMap<String, AccountDataBean> accounts) {
        JSONArray array = new JSONArray();
        try {
            for (AccountDataBean bean : accounts.values()) {
                // A null password or token makes JSONObject.put drop that key, so after a round
                // trip it reads back as an empty string.
                array.put(new JSONObject().put("account", bean.getAccount())
                        .put("password", bean.getPassword()).put("token", bean.getToken()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        preferences().edit().putString(KEY_ACCOUNTS, array.toString()).apply();
    }
}
