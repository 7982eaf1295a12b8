/*
 * Checks CommonUtils helpers under Robolectric. They are the QR bitmap, compared against a matrix
 * encoded here with the same hints; orientation detection; network availability across all
 * networks; the app-details settings intent; and map-to-JSON conversion.
 */
package com.drametor.gamesdk.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void qrCodeFollowsTheMatrix() throws Exception {
        Bitmap bitmap = CommonUtils.createQRCode("hello", 60, 60);
        // These hints (UTF-8, error level H, margin 2) and the 60 by 60 size must match what
        // createQRCode uses, or the pixel comparison fails.
        Hashtable<EncodeHintType, String> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, "H");
        hints.put(EncodeHintType.MARGIN, "2");
        BitMatrix matrix = new QRCodeWriter().encode("hello", BarcodeFormat.QR_CODE, 60, 60, hints);
        assertEquals(60, bitmap.getWidth());
        int black = 0;
        for (int y = 0; y < 60; y++) {
            for (int x = 0; x < 60; x++) {
                // Each set module must be opaque black and every other pixel opaque white, pixel
                // for pixel.
                int expected = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                assertEquals(expected, bitmap.getPixel(x, y));
                if (matrix.get(x, y)) black++;
            }
        }
        // At least one black module, so a blank bitmap cannot pass against an empty matrix.
        assertTrue(black > 0);
        // Empty content and a zero width both make createQRCode return null rather than throw.
        assertNull(CommonUtils.createQRCode("", 60, 60));
        assertNull(CommonUtils.createQRCode("hello", 0, 60));
    }

    @Test
    public void horizontalScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // Changing the shared Configuration in place is enough for isHorizontalScreen to see the
        // new orientation.
        context.getResources().getConfiguration().orientation = Configuration.ORIENTATION_LANDSCAPE;
        assertTrue(CommonUtils.isHorizontalScreen(context));
        context.getResources().getConfiguration().orientation = Configuration.ORIENTATION_PORTRAIT;
        assertFalse(CommonUtils.isHorizontalScreen(context));
    }

    @Test
    public void networkAvailableWhenAnyIsConnected() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network is first set disconnected so none counts; then one connected network is
        // enough to flip the result.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        assertFalse(CommonUtils.isNetworkAvailable(context));
        shadowOf(cm.getAllNetworkInfo()[0]).setConnectionStatus(NetworkInfo.State.CONNECTED);
        assertTrue(CommonUtils.isNetworkAvailable(context));
    }

    @Test
    public void jumpAppInfoOpensThisAppsDetails() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtils.jumpAppInfoActivity(activity);
        // The intent is read back from the shadow instead of launching. It must target this
        // package's details page and have FLAG_ACTIVITY_NEW_TASK set.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getData().toString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void map2Json() throws Exception {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("a", 1);
        map.put("b", "x");
        // The result is parsed back, so the test checks values and types, not key order or
        // formatting.
        JSONObject json = new JSONObject(CommonUtils.map2Json(map));
        assertEquals(1, json.getInt("a"));
        assertEquals("x", json.getString("b"));
    }
}
