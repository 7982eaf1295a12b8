/*
 * Singleton exposing device and package parameters. The vest id comes from manifest meta-data
 * through Urls.getMetaData, so it is empty when the key is missing.
 */
package com.drametor.gamesdk.common.utils;

import com.drametor.gamesdk.common.net.request.Urls;

/**
 * 设备与包的参数
 */
public class PhoneParameterUtils {
    private static final PhoneParameterUtils INSTANCE = new PhoneParameterUtils();

    public static PhoneParameterUtils getInstance() {
        return INSTANCE;
    }

    /**
     * 马甲包 id：manifest 的 meta-data "ywxs_vest_id"
     */
    public String getVestId() {
        return Urls.getMetaData("ywxs_vest_id");
    }
}
