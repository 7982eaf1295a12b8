package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.galsavan.android.fusion.platform.YouWangSDK;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Each job as the JS layer calls it, read where it reaches the Cocos stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SDKBridgeTest {
    private final SDKBridge bridge = SDKBridge.getInstance();
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        Js.reset(YouWangSDK.getInstance());
        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void sendJsonEscapesForAJsStringAndNeedsAppActivity() throws Exception {
        String data = "{\"a\":\"x\\\"y\\\\z\",\"b\":\"\\\\\\\"\"}";
        bridge.sendJsonToCocos2dx("JD_TEST", data);
        assertEquals(data, Js.await("JD_TEST").toString());
        assertEquals(1, Js.events().size());

        bridge.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        bridge.sendJsonToCocos2dx("JD_TEST", data);
        bridge.setActivity(activity);
        bridge.sendJsonToCocos2dx("JD_END", "{}");
        Js.await("JD_END");
        assertEquals(2, Js.events().size());
    }

    @Test
    public void directExitFinishesTheActivity() throws Exception {
        bridge.init();
        bridge.directExit();
        assertEquals(1, Js.await("JD_EXIT").getInt("code"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deviceInfoFromThePlatformServices() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        bridge.getDeviceId();
        assertEquals("a1b2c3", Js.await("JD_DEVICE_ID").getString("device_id"));
        bridge.getIMSI();
        assertEquals("{}", Js.await("JD_IMSI").toString());

        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000001");
        shadowOf(tm).setSubscriberId("460001234567890");
        shadowOf(tm).setSimOperatorName("中国移动");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        bridge.getDeviceId();
        bridge.getIMSI();
        bridge.getOperator();
        bridge.getNetworkType();
        assertEquals("860000000000001", Js.await("JD_DEVICE_ID").getString("device_id"));
        assertEquals("460001234567890", Js.await("JD_IMSI").getString("imsi"));
        assertEquals("中国移动", Js.await("JD_OPERATOR").getString("operator"));
        assertEquals("WIFI", Js.await("JD_NETWORK_TYPE").getString("network_type"));

        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
        shadowOf(cm).setActiveNetworkInfo(null);
        bridge.getNetworkType();
        assertEquals("NONE", Js.await("JD_NETWORK_TYPE").getString("network_type"));
    }
}
