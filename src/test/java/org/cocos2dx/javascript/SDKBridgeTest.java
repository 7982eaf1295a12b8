/*
 * Drives each SDKBridge call the way the JavaScript layer would and checks what reaches Cocos,
 * reading it back through Js.await (the data sent under one function name) and Js.events (every
 * send as "name data"). Each test starts clean: setUp resets Js, empties
 * Cocos2dxJavascriptJavaBridge.EVALUATED, starts a local ChannelServer through TestSupport and
 * builds an AppActivity, and tearDown stops the server. Tests that check a later step clear
 * EVALUATED again first, so earlier output cannot satisfy an await. Logins go through the real
 * LoginBoxDialog, filled in and clicked as a player would, with the main looper idled so posted
 * work and dialogs appear.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.drametor.gamesdk.TestSupport;
import com.drametor.gamesdk.common.cache.SharePreferencesCache;
import com.drametor.gamesdk.common.utils.MappingDerUtil;
import com.drametor.gamesdk.common.view.dialog.WebDialog;
import com.drametor.gamesdk.module.account.view.FloatWindowDetailedDialog;
import com.drametor.gamesdk.module.account.view.LoginBoxDialog;
import com.drametor.server.ChannelServer;

import com.galsavan.android.fusion.platform.YouWangSDK;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Each job as the JS layer calls it, read where it reaches the Cocos stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SDKBridgeTest {
    /**
     * Every step of a test goes through this one object, so the order of calls matters: login and
     * pay are checked against whether init has finished before them.
     */
    private final SDKBridge bridge = SDKBridge.getInstance();
    /**
     * Reassigned in exitAndDirectExitFinishTheActivity, because the first activity is already
     * finishing once exit has run.
     */
    private AppActivity activity;

    /**
     * The tests also stop it mid-test to make init fail, set order outcomes on it and read the
     * role reports it received.
     */
    private ChannelServer server;

    @Before
    public void setUp() throws Exception {
        Js.reset(YouWangSDK.getInstance());
        // The later tests clear this same record and then expect only newer sends in Js.events, so
        // emptying it here keeps one test's output out of the next one's awaits.
        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
        server = TestSupport.startServer();
        // setup() takes the activity through create, start and resume, as a launch would.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // JUnit runs this even after a failed assertion, so the server never outlives its test.
        server.stop();
    }

    private static void idle() {
        // Moves the main looper's clock on by one second and runs everything that comes due, so
        // posted work such as showing the login box finishes before the test looks for a dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** init, then login through the login box as the player does; returns JD_LOGIN's data. */
    private JSONObject login(String account) throws Exception {
        bridge.init();
        // Login waits for init to finish because loginThroughTheLoginBoxOnlyAfterInit shows that a
        // login before init opens no dialog at all.
        Js.await("JD_INIT");
        bridge.login();
        // The login box is shown by posted work, so the looper has to run before boxLogin can find
        // it.
        idle();
        return boxLogin(account);
    }

    /**
     * Assumes the newest dialog is the login box and fails at once if it is not; the password is
     * always pw, so logging one account in twice uses the same pair.
     */
    private JSONObject boxLogin(String account) throws Exception {
        Dialog box = ShadowDialog.getLatestDialog();
        assertTrue(box instanceof LoginBoxDialog);
        ((EditText) box.findViewById(id("edit_login_account"))).setText(account);
        ((EditText) box.findViewById(id("edit_login_password"))).setText("pw");
        // The click only starts the login; the answer comes later, which is why JD_LOGIN is
        // awaited and not read straight away.
        box.findViewById(id("btn_login")).performClick();
        return Js.await("JD_LOGIN");
    }

    private int id(String name) {
        // Looks the view id up by its name in the activity's resources, with the resource type id.
        return MappingDerUtil.getResource(activity, "id", name);
    }

    @Test
    public void initSucceedsAndFailsWhileTheServerIsDown() throws Exception {
        bridge.init();
        // With the server up, init reports code 1.
        assertEquals("{\"code\":1,\"msg\":\"初始化成功\"}", Js.await("JD_INIT").toString());

        // Clearing both records again means the await below can only match the second init's
        // answer, not the first one's.
        Js.reset(YouWangSDK.getInstance());
        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
        // With nothing listening, the same bridge's second init reports code 2 and the failure
        // message.
        server.stop();
        bridge.init();
        assertEquals("{\"code\":2,\"msg\":\"初始化失败\"}", Js.await("JD_INIT").toString());
    }

    @Test
    public void loginThroughTheLoginBoxOnlyAfterInit() throws Exception {
        // Before init, login shows no dialog and sends nothing to JS, even after the looper has
        // run.
        bridge.login();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(Js.events().isEmpty());

        // The token starts as a placeholder; the server issues a new one for each login, so the
        // real value can only be filled in once the login has happened.
        JSONObject expected = new JSONObject().put("uid", "").put("token", "?").put("code", 4).put("msg", "登录成功");
        JSONObject login = login("player1");
        // put replaces the placeholder and keeps the key in its place in the insertion-ordered
        // JSONObject, so the string comparison also proves that JD_LOGIN carries the very token
        // the cache saved.
        assertEquals(expected.put("token", SharePreferencesCache.getToken()).toString(), login.toString());
    }

    @Test
    public void logoutReportsToJs() throws Exception {
        login("player1");
        bridge.logout();
        // Code 8 is the logout code; the switch and user-centre tests expect the same value.
        assertEquals(8, Js.await("JD_LOGOUT").getInt("code"));
    }

    @Test
    public void switchLoginLogsOutThenLogsInAgain() throws Exception {
        String first = login("player1").getString("token");
        // Cleared so that the JD_LOGOUT and JD_LOGIN awaited next can only come from the switch
        // and not from the first login.
        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
        // The switch reports the logout first and then leaves a fresh login box, which is filled
        // in with a second account.
        bridge.switchLogin();
        assertEquals(8, Js.await("JD_LOGOUT").getInt("code"));
        String second = boxLogin("player2").getString("token");
        // A different account gets a different token, and the cache must now hold the new one, so
        // the switch replaced the saved login instead of keeping the old one.
        assertNotEquals(first, second);
        assertEquals(second, SharePreferencesCache.getToken());
    }

    @Test
    public void submitExtraDataReportsTypes2To4() throws Exception {
        login("player1");
        // The shared tail of each request, with the role fields and the closing brace, appended
        // after each dataType field.
        String role = "\"roleID\":\"r1\",\"roleName\":\"角色\",\"roleLevel\":\"3\",\"serverID\":\"s1\",\"serverName\":\"一服\"}";
        // Type 9, and the cut-off request sent after the loop, go out alongside 2, 3 and 4; the
        // server must end up with exactly three reports, so the bridge drops the other two without
        // throwing.
        for (String type : new String[]{"9", "2", "3", "4"}) {
            bridge.submitExtraData("{\"dataType\":\"" + type + "\"," + role);
        }
        bridge.submitExtraData("{\"dataType\":");
        // The reports reach the server from other threads, so the test polls until three have
        // arrived.
        TestSupport.waitUntil(() -> server.getRoleReports().size() >= 3);
        List<String> types = new ArrayList<>();
        for (Map<String, String> report : server.getRoleReports()) {
            types.add(report.get("type") + " " + report.get("role_id") + " " + report.get("role_level"));
        }
        // Sorted because the three reports may arrive in any order; the expected names are listed
        // in sorted order, not in the order the types were sent.
        Collections.sort(types);
        assertEquals(Arrays.asList("create r1 3", "level r1 3", "login r1 3"), types);
    }

    @Test
    public void payBeforeInitUnpaidAndPaid() throws Exception {
        // Left open at cp_order_no, so each call appends its own order id followed by the closing
        // quote and brace.
        String order = "{\"productId\":\"p1\",\"productName\":\"Gems\",\"price\":\"600\",\"roleID\":\"r1\","
                + "\"roleLevel\":\"3\",\"serverID\":\"s1\",\"cp_order_no\":\"";
        bridge.init();
        // Sent before JD_INIT has come back, so pay answers code 11 with the not-initialised
        // message: init has to have finished, not just started.
        bridge.pay(order + "o0\"}");
        assertEquals("{\"code\":11,\"msg\":\"SDK未初始化！\"}", Js.await("JD_PAY").toString());
        Js.await("JD_INIT");
        bridge.login();
        idle();
        boxLogin("player1");
        // Each clear lets the following await see only the answer to the pay call that comes next.
        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
        bridge.pay(order + "o1\"}");
        // No status was set on the server for o1, and ChannelServer answers such an order unpaid,
        // so pay reports code 11 with the payment-failed message.
        assertEquals("{\"code\":11,\"msg\":\"支付失败\"}", Js.await("JD_PAY").toString());
        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
        // Marking o2 paid before the call is what turns the answer into code 10.
        server.setOrderStatus("o2", "paid");
        bridge.pay(order + "o2\"}");
        assertEquals(10, Js.await("JD_PAY").getInt("code"));
    }

    @Test
    public void exitAndDirectExitFinishTheActivity() throws Exception {
        bridge.init();
        bridge.exit();
        assertEquals(1, Js.await("JD_EXIT").getInt("code"));
        // exit reports code 1 on JD_EXIT and then finishes the activity.
        assertTrue(activity.isFinishing());

        // A new activity replaces the one that is already finishing; the check below is made on
        // this new one, so directExit has to act on it.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
        bridge.init();
        bridge.directExit();
        assertEquals(1, Js.await("JD_EXIT").getInt("code"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rewardedAdsAfterLogin() throws Exception {
        login("player1");
        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
        // Each await holds the test until the load has been reported and then until the ad has
        // closed; after that the event list must be exactly loaded, opened, reward earned and
        // closed, each carrying the ad id.
        bridge.loadRewardedAd("ad1");
        Js.await("JD_ON_REWARDED_AD_LOADED");
        bridge.showRewardedVideo("ad1");
        Js.await("JD_ON_REWARDED_AD_CLOSED");
        assertEquals(adEvents("ad1"), Js.events());

        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
        // A show with an empty id, before any load, sends nothing: the list checked below holds
        // only the four events for ad2.
        bridge.showRewardedVideo("", "o1", "s1", "x");
        bridge.loadRewardedAd("ad2");
        Js.await("JD_ON_REWARDED_AD_LOADED");
        // The four-argument form produces the same events as the one-argument form.
        bridge.showRewardedVideo("ad2", "o1", "s1", "x");
        Js.await("JD_ON_REWARDED_AD_CLOSED");
        assertEquals(adEvents("ad2"), Js.events());
    }

    private static List<String> adEvents(String id) {
        // Builds the events as Js.events lists them: the function name, a space, then JSON data
        // that holds only the ad id.
        List<String> events = new ArrayList<>();
        for (String action : new String[]{"REWARDED_AD_LOADED", "REWARDED_AD_OPENED", "USER_EARNED_REWARD", "REWARDED_AD_CLOSED"}) {
            events.add("JD_ON_" + action + " {\"id\":\"" + id + "\"}");
        }
        return events;
    }

    @Test
    public void questionnaireAndUserCenterOpenTheirScreens() throws Exception {
        login("player1");
        bridge.showQuestionnaire("{\"questionId\":\"7\",\"roleId\":\"r1\"}");
        // The questionnaire opens only after a round trip to the server, so the test polls for its
        // dialog; the URL must end with the question and role ids as query parameters.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof WebDialog);
        assertTrue(((WebDialog) ShadowDialog.getLatestDialog()).getUrl().endsWith("question_id=7&role_id=r1"));

        bridge.openUserCenter("{}");
        // Idled so the user-centre dialog has been shown before it is checked.
        idle();
        Dialog center = ShadowDialog.getLatestDialog();
        assertTrue(center instanceof FloatWindowDetailedDialog);
        assertTrue(center.isShowing());

        // its switch-account row logs the game out before the new login
        String first = SharePreferencesCache.getToken();
        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
        // TestSupport taps the row whose text is 切换账号 in the user-centre dialog.
        TestSupport.tapRow(center, "切换账号");
        assertEquals(8, Js.await("JD_LOGOUT").getInt("code"));
        idle();
        String second = boxLogin("player2").getString("token");
        assertNotEquals(first, second);
        List<String> events = Js.events();
        // The logout has to be reported before the new login, in that order, as the first two
        // events after the clear.
        assertTrue(events.get(0).startsWith("JD_LOGOUT ") && events.get(1).startsWith("JD_LOGIN "));
    }

    @Test
    public void sendJsonEscapesForAJsStringAndNeedsAppActivity() throws Exception {
        // Once the JSON is parsed, field a holds x"y\z and field b holds \" , so quotes and
        // backslashes must survive being placed inside a JavaScript string and come back as the
        // same text.
        String data = "{\"a\":\"x\\\"y\\\\z\",\"b\":\"\\\\\\\"\"}";
        bridge.sendJsonToCocos2dx("JD_TEST", data);
        assertEquals(data, Js.await("JD_TEST").toString());
        // Exactly one event, so the send was neither repeated nor split.
        assertEquals(1, Js.events().size());

        // With a plain Activity set on the bridge, this send is dropped: after JD_END there are
        // only two events in all.
        bridge.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        bridge.sendJsonToCocos2dx("JD_TEST", data);
        // Restored so that JD_END goes through and can be awaited.
        bridge.setActivity(activity);
        bridge.sendJsonToCocos2dx("JD_END", "{}");
        Js.await("JD_END");
        assertEquals(2, Js.events().size());
    }

    @Test
    public void deviceInfoFromThePlatformServices() throws Exception {
        // Without the phone-state permission, device_id comes from ANDROID_ID.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        bridge.getDeviceId();
        assertEquals("a1b2c3", Js.await("JD_DEVICE_ID").getString("device_id"));
        bridge.getIMSI();
        // Without the permission, the IMSI answer is an empty object.
        assertEquals("{}", Js.await("JD_IMSI").toString());

        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
        // Once READ_PHONE_STATE is granted, device_id switches to the telephony device id, and
        // imsi and operator are filled from the same service.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000001");
        shadowOf(tm).setSubscriberId("460001234567890");
        shadowOf(tm).setSimOperatorName("中国移动");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected Wi-Fi network gives network_type WIFI.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // All four calls are made before any answer is awaited; each answer is then picked out by
        // its function name and not by the order it arrived in.
        bridge.getDeviceId();
        bridge.getIMSI();
        bridge.getOperator();
        bridge.getNetworkType();
        assertEquals("860000000000001", Js.await("JD_DEVICE_ID").getString("device_id"));
        assertEquals("460001234567890", Js.await("JD_IMSI").getString("imsi"));
        assertEquals("中国移动", Js.await("JD_OPERATOR").getString("operator"));
        assertEquals("WIFI", Js.await("JD_NETWORK_TYPE").getString("network_type"));

        Cocos2dxJavascriptJavaBridge.EVALUATED.clear();
        // With no active network, network_type is NONE.
        shadowOf(cm).setActiveNetworkInfo(null);
        bridge.getNetworkType();
        assertEquals("NONE", Js.await("JD_NETWORK_TYPE").getString("network_type"));
    }
}
