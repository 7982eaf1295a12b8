package com.bytedance.msdk.api;

/**
 * Stand-in for the ad network SDK's (GroMore, com.bytedance.msdk) AdError: its code and message,
 * and the third-party network's code and message.
 */
public class AdError {
    public int code;
    public String message;
    public int thirdSdkErrorCode;
    public String thirdSdkErrorMessage;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
