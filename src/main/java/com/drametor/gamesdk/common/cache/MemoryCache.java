/*
 * Process-wide singleton holding the logged-in account's state and a few SDK switches. It lives in
 * memory only, so every value returns to its default when the process restarts. AccountModule
 * fills the uid, the mobile and the three flags after each successful login.
 */
package com.drametor.gamesdk.common.cache;

/**
 * 内存缓存：当前登录账号的状态与 SDK 配置
 */
public class MemoryCache {
    private static final MemoryCache INSTANCE = new MemoryCache();

    /**
     * Strings start empty rather than null, and every flag starts false, so reads before the first
     * login give empty or false values.
     */
    private String uid = "";
    private String mobile = "";
    private boolean idCard;
    private boolean adult;
    private boolean canPlay;
    private boolean showFcmPhoto;
    private boolean bindMobileForce;

    public static MemoryCache getInstance() {
        return INSTANCE;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isIdCard() {
        return idCard;
    }

    public void setIdCard(boolean idCard) {
        this.idCard = idCard;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public boolean isCanPlay() {
        return canPlay;
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    public boolean isShowFcmPhoto() {
        return showFcmPhoto;
    }

    public void setShowFcmPhoto(boolean showFcmPhoto) {
        this.showFcmPhoto = showFcmPhoto;
    }

    public boolean isBindMobileForce() {
        return bindMobileForce;
    }

    public void setBindMobileForce(boolean bindMobileForce) {
        this.bindMobileForce = bindMobileForce;
    }
}
