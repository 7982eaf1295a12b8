/*
 * Exercises the public Uwhy entry points against a local ChannelServer: init, login and account
 * switching through the login box, payment outcomes, role reports, rewarded video ads and the
 * questionnaire page. Every callback appends a short label to the shared events list. Each test
 * asserts the exact sequence, so the order in which the SDK fires callbacks is part of what is
 * checked. Replies arrive asynchronously, so helpers wait on the list, on the cached token or on
 * server-side records through TestSupport.waitUntil before asserting. One test reaches private
 * fields by reflection to fire an ad listener directly.
 */
package com.drametor.ywsdk;

import static com.drametor.gamesdk.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.drametor.gamesdk.TestSupport;
import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.gamesdk.common.cache.SharePreferencesCache;
import com.drametor.gamesdk.common.net.request.HttpRequest;
import com.drametor.gamesdk.common.net.request.Urls;
import com.drametor.gamesdk.common.utils.MappingDerUtil;
import com.drametor.gamesdk.common.view.dialog.WebDialog;
import com.drametor.gamesdk.module.account.view.LoginBoxDialog;
import com.drametor.gamesdk.plugin.ad.JuHeStrategy2;
import com.drametor.server.ChannelServer;
import com.drametor.ywsdk.ad.RewardAdCallback;
import com.drametor.ywsdk.bean.YwAdError;
import com.drametor.ywsdk.callback.InitCallBack;
import com.drametor.ywsdk.callback.LoginCallBack;
import com.drametor.ywsdk.callback.PayStatusCallBack;
import com.drametor.ywsdk.callback.QuestionnaireCallback;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UwhyTest {
    private ChannelServer server;
    private Activity activity;
    /**
     * Callback labels in arrival order; tests clear it after their setup steps so that only the
     * behaviour under test is compared.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits until either init callback has fired; the caller clears events afterwards if it needs
     * an empty log.
     */
    private void init() throws InterruptedException {
        Uwhy.getInstance().init(activity, "app", "key", "1.0", new InitCallBack() {
            @Override
            public void onInitSuccess() {
                events.add("init");
            }

            @Override
            public void onFail() {
                events.add("initFail");
            }
        });
        waitUntil(() -> !events.isEmpty());
    }

    /** Signs in on the server directly and saves the token, as the login flow does. */
    private void signIn() throws InterruptedException {
        // Goes around the login box so that the pay and role tests need no UI; these credentials
        // must be ones the test server accepts.
        Map<String, String> params = new HashMap<>();
        params.put("account", "player1");
        params.put("password", "pw123456");
        HttpRequest.post(Urls.LOGIN, params, new HttpRequest.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                // Stored where the SDK's later calls read it; roleReportsReachTheServer checks
                // that each report carries this exact token.
                SharePreferencesCache.setToken(data.optString("accessToken"));
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
        // onFailed does nothing, so a failed sign-in shows up only as the token never becoming
        // non-empty.
        waitUntil(() -> !SharePreferencesCache.getToken().isEmpty());
    }

    @Test
    public void initLoadsConfigAndFailsWhileServerIsDown() throws Exception {
        // Both config flags are switched on at the server, and the asserts below show that init
        // copies them into MemoryCache.
        server.setConfig(true, true);
        init();
        assertEquals(Arrays.asList("init"), events);
        assertTrue(MemoryCache.getInstance().isShowFcmPhoto());
        assertTrue(MemoryCache.getInstance().isBindMobileForce());

        // With the server gone, a second init must end in onFail rather than never answering.
        server.stop();
        events.clear();
        init();
        assertEquals(Arrays.asList("initFail"), events);
        // Restarted so that tearDown has a running server to stop.
        server = TestSupport.startServer();
    }

    /** Logs in through the login box on screen, as the player does. */
    private void boxLogin(String account) {
        // Checks only the newest dialog; callers idle the main looper first so the box is already
        // shown.
        Dialog box = ShadowDialog.getLatestDialog();
        assertTrue(box instanceof LoginBoxDialog);
        ((EditText) box.findViewById(MappingDerUtil.getResource(activity, "id", "edit_login_account"))).setText(account);
        ((EditText) box.findViewById(MappingDerUtil.getResource(activity, "id", "edit_login_password"))).setText("pw");
        // The click sends the login; the caller then waits for the callbacks.
        box.findViewById(MappingDerUtil.getResource(activity, "id", "btn_login")).performClick();
    }

    @Test
    public void loginHandsTokenAndSwitchAccountLogsInAgain() throws Exception {
        init();
        events.clear();
        Uwhy.getInstance().login(activity, new LoginCallBack() {
            @Override
            public void login(String token) {
                events.add("login " + token);
            }

            @Override
            public void switchAccount() {
                events.add("switch");
            }
        });
        // Lets the login box that login() queued be shown before boxLogin looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        boxLogin("player1");
        waitUntil(() -> events.size() == 1);
        String first = SharePreferencesCache.getToken();
        // The token handed to the game is the same one cached in SharePreferencesCache.
        assertEquals(Arrays.asList("login " + first), events);

        // Switching first fires switchAccount and then opens the login box again, which is why
        // "switch" sits between the two logins.
        Uwhy.getInstance().switchAccountLogin();
        shadowOf(Looper.getMainLooper()).idle();
        boxLogin("player2");
        waitUntil(() -> events.size() == 3);
        String second = SharePreferencesCache.getToken();
        // A different account must produce a different token.
        assertTrue(!second.equals(first));
        assertEquals(Arrays.asList("login " + first, "switch", "login " + second), events);
    }

    private void pay(String cpOrderId) throws InterruptedException {
        // Snapshot for the wait below; any one of the three outcomes ends the call.
        final int before = events.size();
        Uwhy.getInstance().pay(cpOrderId, "6.00", "p1", "60 钻石", "r1", "角色", "s1", "一服", 3, "ext",
                new PayStatusCallBack() {
                    @Override
                    public void paySuccessful() {
                        events.add("paid");
                    }

                    @Override
                    public void payFailed() {
                        events.add("failed");
                    }

                    @Override
                    public void closePay() {
                        events.add("closed");
                    }
                });
        waitUntil(() -> events.size() > before);
    }

    @Test
    public void payReportsTheOrderOutcome() throws Exception {
        init();
        signIn();
        events.clear();
        // Only o2 and o3 get a status, so o1 checks what the SDK reports for an order the server
        // has not marked.
        server.setOrderStatus("o2", "paid");
        server.setOrderStatus("o3", "closed");
        pay("o1");
        pay("o2");
        pay("o3");
        // Each pay waits for its own outcome before the next one starts, so the list order follows
        // the call order.
        assertEquals(Arrays.asList("failed", "paid", "closed"), events);
    }

    @Test
    public void roleReportsReachTheServer() throws Exception {
        init();
        signIn();
        // creatingRole accepts null as its last argument.
        Uwhy.getInstance().creatingRole("r1", "角色", "s1", "一服", 1, null);
        Uwhy.getInstance().reportLoginRoleInfo("r1", "角色", "s1", "一服", 1);
        Uwhy.getInstance().levelLog("r1", "角色", "s1", "一服", 2, "ext");
        // The three reports go out separately, so the test waits for the count and does not rely
        // on their arrival order.
        waitUntil(() -> server.getRoleReports().size() == 3);
        List<String> types = new ArrayList<>();
        for (Map<String, String> report : server.getRoleReports()) {
            types.add(report.get("type") + " " + report.get("role_id") + " " + report.get("role_name") + " "
                    + report.get("server_id") + " " + report.get("server_name") + " " + report.get("role_level"));
            // Every report must carry the token that signIn cached.
            assertEquals(SharePreferencesCache.getToken(), report.get("token"));
        }
        // Sorting the text removes any dependence on arrival order: "create" sorts before "level",
        // which sorts before "login".
        types.sort(null);
        assertEquals(Arrays.asList("create r1 角色 s1 一服 1", "level r1 角色 s1 一服 2", "login r1 角色 s1 一服 1"), types);
    }

    /**
     * Maps each ad callback to a label; failures add the error code, so a load failure with code
     * 1001 logs "loadFail 1001".
     */
    private RewardAdCallback adCallback() {
        return new RewardAdCallback() {
            @Override
            public void onRewardVideoLoad() {
                events.add("load");
            }

            @Override
            public void onRewardVideoLoadFail(YwAdError e) {
                events.add("loadFail " + e.getCode());
            }

            @Override
            public void onRewardVideoLoadComplete() {
                events.add("loaded");
            }

            @Override
            public void onRewardVideoShow() {
                events.add("shown");
            }

            @Override
            public void onRewardVideoShowFail(YwAdError e) {
                events.add("showFail " + e.getCode());
            }

            @Override
            public void onRewardVideoVerify(Boolean show) {
                events.add("verify " + show);
            }

            @Override
            public void onRewardVideoClosed() {
                events.add("closed");
            }
        };
    }

    @Test
    public void videoAdLoadsThenPlaysThroughToClose() throws Exception {
        init();
        events.clear();
        Uwhy.getInstance().loadVideoAd(adCallback());
        waitUntil(() -> events.contains("loaded"));
        // One show runs the whole play-through inside the test, with verify reported before close.
        Uwhy.getInstance().showVideoAd("ad1", "s1", "");
        waitUntil(() -> events.contains("closed"));
        assertEquals(Arrays.asList("load", "loaded", "shown", "verify true", "closed"), events);
    }

    @Test
    public void rewardVerifyWithoutNetworkNameReachesTheGame() throws Exception {
        init();
        Uwhy.getInstance().loadVideoAd(adCallback());
        events.clear();
        // Reflection reaches the strategy that Uwhy holds after loadVideoAd, and that strategy's
        // GMRewardedAdListener, so onRewardVerify can be fired the way the ad network would fire
        // it.
        Field strategy = Uwhy.class.getDeclaredField("mAdStrategy");
        Field listener = JuHeStrategy2.class.getDeclaredField("mGMRewardedAdListener");
        strategy.setAccessible(true);
        listener.setAccessible(true);
        ((GMRewardedAdListener) listener.get(strategy.get(Uwhy.getInstance()))).onRewardVerify(new RewardItem() {
            @Override
            public boolean rewardVerify() {
                return true;
            }

            @Override
            public Map<String, Object> getCustomData() {
                return new HashMap<>();
            }
        });
        // The custom data map is empty, so no network name is present, yet the verification must
        // still reach the game as "verify true".
        assertEquals(Arrays.asList("verify true"), events);
    }

    @Test
    public void missingAdIdsFailTheLoadAndShowWithoutAdFails() throws Exception {
        init();
        events.clear();
        // Removes the reward unit id from the package's manifest metadata after init, so the next
        // load finds no id.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("TT_REWARD_UNIT_ID");
        Uwhy.getInstance().loadVideoAd(adCallback());
        Uwhy.getInstance().showVideoAd("ad1", "s1", "");
        shadowOf(Looper.getMainLooper()).idle();
        // The load fails with 1001, and the show, having no loaded ad, fails with 1002; both are
        // reported by the time the looper idles.
        assertEquals(Arrays.asList("loadFail 1001", "showFail 1002"), events);
    }

    private QuestionnaireCallback questionnaireCallback() {
        return new QuestionnaireCallback() {
            @Override
            public void onQuestionnaireShow() {
                events.add("show");
            }

            @Override
            public void onQuestionnaireShowFail() {
                events.add("showFail");
            }

            @Override
            public void onQuestionnaireClose() {
                events.add("close");
            }

            @Override
            public void onQuestionnaireComplete() {
                events.add("complete");
            }
        };
    }

    @Test
    public void questionnaireShowsItsPageAndReportsClose() throws Exception {
        init();
        events.clear();
        // The question id and role id end up as query parameters of the page URL, as the assert
        // below expects.
        Uwhy.getInstance().showQuestionnaire("7", "r1", questionnaireCallback());
        waitUntil(() -> events.contains("show"));
        WebDialog dialog = (WebDialog) ShadowDialog.getLatestDialog();
        // The URL is also the assert message, so a failure shows the actual address.
        assertTrue(dialog.getUrl(), dialog.getUrl().endsWith("/questionnaire/page?question_id=7&role_id=r1"));
        dialog.dismiss();
        // Dismissing the WebDialog fires the close callback once the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("show", "close"), events);

        events.clear();
        // For a question id the server does not know, only showFail is reported.
        Uwhy.getInstance().showQuestionnaire("none", "r1", questionnaireCallback());
        waitUntil(() -> !events.isEmpty());
        assertEquals(Arrays.asList("showFail"), events);
    }
}
