/*
 * login receives the access token on each success; switchAccount is called before the login box
 * reopens.
 */
package com.drametor.ywsdk.callback;

public interface LoginCallBack {
    void login(String token);

    void switchAccount();
}
