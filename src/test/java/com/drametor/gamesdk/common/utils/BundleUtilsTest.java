/*
 * Checks how BundleUtils maps manifest meta-data to SDK settings. setUp installs a Bundle as the
 * app's meta-data, so each test changes keys directly. A null context or a missing key gives the
 * defaults: SDK_TYPE_YW, channel -1, no gv and logging off. The tables pin the expected numbers
 * for each name.
 */
package com.drametor.gamesdk.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BundleUtilsTest {
    private Context context;
    private Bundle metaData;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        metaData = new Bundle();
        // Later puts go into this same Bundle, so they take effect without reinstalling the
        // package info.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    @Test
    public void sdkTypeAndChannelId() {
        assertEquals(BundleUtils.SDK_TYPE_YW, BundleUtils.getSDKType(null));
        assertEquals(-1, BundleUtils.getSDKChannelId(null));
        assertEquals(BundleUtils.SDK_TYPE_YW, BundleUtils.getSDKType(context));
        assertEquals(-1, BundleUtils.getSDKChannelId(context));

        // Parallel arrays: names[i] expects type types[i] and channel channels[i]. For example,
        // tap_yw gives type 17 and channel 15; test, 17sdk and qsdk give channel -1; and YW in
        // capitals gives type 0 but channel -1, unlike yw, which gives channel 0.
        String[] names = {"yw", "xs", "test", "hw", "oppo", "vivo", "xiaomi", "box4399", "yyb", "douyin",
                "bilibili", "17sdk", "jy_game", "qsdk", "tap_yw", "tap_xs", "hykb_yw", "hykb_xs", "YW"};
        int[] types = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 17, 18, 19, 20, 0};
        int[] channels = {0, 0, -1, 3, 4, 5, 6, 7, 8, 9, 10, -1, 12, -1, 15, 15, 16, 16, -1};
        for (int i = 0; i < names.length; i++) {
            metaData.putString("ywxs_sdk_type", names[i]);
            // Passing names[i] as the message shows which entry failed.
            assertEquals(names[i], types[i], BundleUtils.getSDKType(context));
            assertEquals(names[i], channels[i], BundleUtils.getSDKChannelId(context));
        }
    }

    @Test
    public void domainType() {
        assertEquals(BundleUtils.SDK_TYPE_YW, BundleUtils.getDomainType(null));
        assertEquals(BundleUtils.SDK_TYPE_YW, BundleUtils.getDomainType(context));
        // bje maps to 14, and an unlisted name such as other gets 0, the same as yw.
        String[] names = {"yw", "xs", "test", "bje", "other"};
        int[] types = {0, 1, 2, 14, 0};
        for (int i = 0; i < names.length; i++) {
            metaData.putString("ywxs_domain_type", names[i]);
            assertEquals(names[i], types[i], BundleUtils.getDomainType(context));
        }
    }

    @Test
    public void gvReadsANonZeroFloat() {
        assertNull(BundleUtils.getGv(null));
        assertNull(BundleUtils.getGv(context));
        // A float of 0 counts as unset, and a string is not read even when it parses. Only a
        // non-zero float is returned, as its float text, so 2f gives 2.0.
        metaData.putFloat("ywxs_gv", 0f);
        assertNull(BundleUtils.getGv(context));
        metaData.putString("ywxs_gv", "1.5");
        assertNull(BundleUtils.getGv(context));
        metaData.putFloat("ywxs_gv", 1.5f);
        assertEquals("1.5", BundleUtils.getGv(context));
        metaData.putFloat("ywxs_gv", 2f);
        assertEquals("2.0", BundleUtils.getGv(context));
    }

    @Test
    public void logOnlyForTheExactValue() {
        assertFalse(BundleUtils.isLog(context));
        metaData.putString("openLog", "open");
        assertFalse(BundleUtils.isLog(context));
        // Logging turns on only for one exact value; any other value, such as open, leaves it off.
        metaData.putString("openLog", "OPEN_LOG_SECRET_PLACEHOLDER");
        assertTrue(BundleUtils.isLog(context));
    }
}
