/*
 * Immutable login credential that the platform plugin hands to FusionSDK.onLoginVerify. Of its
 * seven values only the uid and token have getters, and those two are what reach the game's
 * listener.
 */
package com.galsavan.android.fusion;

/**
 * 登录凭证：平台插件登录成功后交给 FusionSDK
 */
public class FusionToken {

    private final String mUid;
    private final String mDeviceId;
    private final String mDeviceType;
    private final String mIp;
    private final String mToken;
    private final String mExtension;
    private final String mChannelUid;

    /**
     * Every argument is stored as given; none is checked for null.
     */
    public FusionToken(String uid, String deviceId, String deviceType, String ip, String token,
                       String extension, String channelUid) {
        mUid = uid;
        mDeviceId = deviceId;
        mDeviceType = deviceType;
        mIp = ip;
        mToken = token;
        mExtension = extension;
        mChannelUid = channelUid;
    }

    public String getUid() {
        return mUid;
    }

    public String getToken() {
        return mToken;
    }
}
