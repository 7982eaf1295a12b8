/*
 * Mutable holder for one saved account with its password and token. SharePreferencesCache keys
 * these by account and stores each as one JSON object, so two beans with the same account replace
 * each other there.
 */
package com.drametor.gamesdk.common.bean;

/**
 * 一个已保存的账号
 */
public class AccountDataBean {
    private String account;
    private String password;
    private String token;

    public AccountDataBean(String account, String password, String token) {
        this.account = account;
        this.password = password;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
