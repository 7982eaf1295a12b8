/*
 * Immutable init result holding only the zone flag; its toString is what FusionSDK.onInitResponse
 * logs.
 */
package com.galsavan.android.fusion.open.response;

/**
 * 初始化的结果
 */
public class InitResponse {

    private final boolean mZone;

    public InitResponse(boolean zone) {
        mZone = zone;
    }

    @Override
    public String toString() {
        return "InitResponse{zone=" + mZone + "}";
    }
}
