/*
 * Parses the data object of a login or account-change response into fixed fields, which are then
 * exposed only through getters.
 */
package com.drametor.gamesdk.common.bean;

import org.json.JSONObject;

/**
 * 登录及账号信息修改接口的返回
 */
public class LoginResult {
    private String accessToken;
    private String name;
    private String uid;
    private String mobile;
    private int isIdcard;
    private int isAdult;
    private int canPlay;
    private String uniqueCode;

    /**
     * Missing keys never throw here: optString gives an empty string and optInt gives 0. The three
     * flags are ints that callers compare with 1, so an absent flag reads as false. For example, a
     * response with no "isAdult" key gives isAdult 0, and AccountModule then stores adult as
     * false.
     */
    public static LoginResult fromJson(JSONObject data) {
        LoginResult result = new LoginResult();
        result.accessToken = data.optString("accessToken");
        result.name = data.optString("name");
        result.uid = data.optString("uid");
        result.mobile = data.optString("mobile");
        result.isIdcard = data.optInt("isIdcard");
        result.isAdult = data.optInt("isAdult");
        result.canPlay = data.optInt("canPlay");
        result.uniqueCode = data.optString("uniqueCode");
        return result;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    public String getMobile() {
        return mobile;
    }

    public int getIsIdcard() {
        return isIdcard;
    }

    public int getIsAdult() {
        return isAdult;
    }

    public int getCanPlay() {
        return canPlay;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }
}
