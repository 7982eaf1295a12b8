/*
 * Drives the account module's sign-in flows end to end against the local channel server. The flows
 * are login through the login box, saved accounts in its drop-down list, automatic login with a
 * saved token after a countdown, a refused token, and switching account from the automatic login
 * dialog. Each test starts a fresh server and Activity and stops the server afterwards. Login
 * results collect in results, whose size the tests poll. Dialogs are found through
 * ShadowDialog.getLatestDialog, and view ids are resolved by name through MappingDerUtil.
 */
package com.drametor.gamesdk.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drametor.gamesdk.TestSupport;
import com.drametor.gamesdk.common.bean.AccountDataBean;
import com.drametor.gamesdk.common.bean.LoginResult;
import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.gamesdk.common.cache.SharePreferencesCache;
import com.drametor.gamesdk.common.utils.MappingDerUtil;
import com.drametor.gamesdk.common.view.dialog.WebDialog;
import com.drametor.gamesdk.module.account.view.AutomaticLoginDialog;
import com.drametor.gamesdk.module.account.view.LoginBoxDialog;
import com.drametor.server.ChannelServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private ChannelServer server;
    private Activity activity;
    /**
     * Every LoginResult the listener receives, in order. Tests wait on its size and check its
     * count to show that a failed or cancelled login reported nothing.
     */
    private final List<LoginResult> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void login() {
        // Starts login with results::add as the listener, then runs due main-looper tasks so the
        // first dialog is shown.
        AccountModule.getInstance().login(activity, results::add);
        idle(0);
    }

    private void idle(int seconds) {
        // Advances the main looper's clock by the given seconds, running delayed tasks such as
        // countdown ticks; 0 runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private <T extends View> T view(Dialog dialog, String id) {
        return dialog.findViewById(MappingDerUtil.getResource(activity, "id", id));
    }

    private <T extends View> T view(View parent, String id) {
        return parent.findViewById(MappingDerUtil.getResource(activity, "id", id));
    }

    /** Types account and password in the login box and taps login. */
    private void boxLogin(Dialog box, String account, String password) {
        ((EditText) view(box, "edit_login_account")).setText(account);
        ((EditText) view(box, "edit_login_password")).setText(password);
        // The tap sends the request, and its result arrives later, so callers wait with waitUntil.
        view(box, "btn_login").performClick();
    }

    @Test
    public void accountLoginSavesAndReportsThenWrongPasswordShowsServerMessage() throws Exception {
        login();
        Dialog box = ShadowDialog.getLatestDialog();
        assertTrue(box instanceof LoginBoxDialog);
        boxLogin(box, "player1", "pw1");
        // The server answers on another thread, so the test polls until the listener has been
        // called once.
        TestSupport.waitUntil(() -> results.size() == 1);

        LoginResult result = results.get(0);
        assertEquals("player1", result.getName());
        assertFalse(box.isShowing());
        // A successful login stores the token and name in preferences. It also saves the password
        // and token as a saved account keyed by the name, and puts the uid in memory.
        assertEquals(result.getAccessToken(), SharePreferencesCache.getToken());
        assertEquals("player1", SharePreferencesCache.getName());
        AccountDataBean saved = SharePreferencesCache.getOptionalAccount().get("player1");
        assertEquals("pw1", saved.getPassword());
        assertEquals(result.getAccessToken(), saved.getToken());
        assertEquals(result.getUid(), MemoryCache.getInstance().getUid());

        // switch account: the login box again, and its login reports to the same listener
        AccountModule.getInstance().loginBox(activity);
        idle(0);
        box = ShadowDialog.getLatestDialog();
        boxLogin(box, "player1", "wrong");
        // A wrong password keeps the box open, shows the server's message as a toast and reports
        // nothing, so results stays at one.
        TestSupport.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(box.isShowing());
        assertEquals(1, results.size());
        boxLogin(box, "player2", "pw2");
        // The second box's login reports to the listener given in the first login call, so results
        // grows to two and the stored name changes.
        TestSupport.waitUntil(() -> results.size() == 2);
        assertEquals("player2", SharePreferencesCache.getName());
    }

    @Test
    public void savedAccountsAreListedPickedAndDeleted() {
        // A saved account stored before login appears as the single row of the box's account list.
        SharePreferencesCache.setOptionalAccount(new AccountDataBean("player3", "pw3", "t3"));
        login();
        Dialog box = ShadowDialog.getLatestDialog();
        RecyclerView list = view(box, "rv_login_account");
        view(box, "tv_login_more").performClick();
        // Lets delayed work after the tap run before visibility and rows are checked.
        idle(1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("player3", ((TextView) view(row, "tv_item_optional_account_user_name")).getText().toString());

        // Picking a row fills account and password from the saved entry and hides the list.
        view(row, "rl_item_optional_account_layout").performClick();
        idle(1);
        assertEquals("player3", ((EditText) view(box, "edit_login_account")).getText().toString());
        assertEquals("pw3", ((EditText) view(box, "edit_login_password")).getText().toString());
        assertEquals(View.GONE, list.getVisibility());

        view(box, "tv_login_more").performClick();
        idle(1);
        // Deleting the only saved account empties the stored accounts and the adapter, hides the
        // list, and also hides the toggle that opens it.
        view(list.getChildAt(0), "iv_item_optional_account_delete_view").performClick();
        idle(1);
        assertTrue(SharePreferencesCache.getOptionalAccount().isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, view(box, "tv_login_more").getVisibility());
    }

    @Test
    public void savedTokenLogsInAfterCountdown() throws Exception {
        login();
        boxLogin(ShadowDialog.getLatestDialog(), "player4", "pw4");
        TestSupport.waitUntil(() -> results.size() == 1);
        String token = SharePreferencesCache.getToken();

        // A second login, with the token saved by the first, shows the automatic login dialog
        // naming the account instead of the box.
        login();
        Dialog auto = ShadowDialog.getLatestDialog();
        assertTrue(auto instanceof AutomaticLoginDialog);
        assertEquals("账号：player4", ((TextView) view(auto, "tv_automatic_user_name")).getText().toString());
        // After 2 s the countdown is still running and nothing has been reported. After 3 more
        // seconds the saved token is used, the listener gets the same access token and name, and
        // the dialog closes.
        idle(2);
        assertTrue(((TextView) view(auto, "tv_countdown")).getText().toString().startsWith("自动登录中"));
        assertEquals(1, results.size());
        idle(3);
        TestSupport.waitUntil(() -> results.size() == 2);
        assertEquals(token, results.get(1).getAccessToken());
        assertEquals("player4", results.get(1).getName());
        assertFalse(auto.isShowing());
    }

    @Test
    public void refusedTokenClearsTokenAndOpensLoginBox() throws Exception {
        // A stale token and random account make the server refuse automatic login after the 5 s
        // countdown. Both values are then cleared to empty strings, a toast asks for a new login,
        // the box opens, and the listener hears nothing.
        SharePreferencesCache.setToken("stale");
        SharePreferencesCache.setRandomAccount("stale");
        login();
        idle(5);
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LoginBoxDialog);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", SharePreferencesCache.getToken());
        assertEquals("", SharePreferencesCache.getRandomAccount());
        assertTrue(results.isEmpty());
    }

    @Test
    public void switchAccountOnAutoLoginOpensLoginBoxAndStopsCountdown() {
        SharePreferencesCache.setToken("kept");
        // The flag is set only while login builds the automatic login dialog, so that dialog
        // offers the age prompt, and clearing it afterwards does not remove the prompt.
        MemoryCache.getInstance().setShowFcmPhoto(true);
        login();
        MemoryCache.getInstance().setShowFcmPhoto(false);
        Dialog auto = ShadowDialog.getLatestDialog();
        // the age prompt, shown by the SDK config
        view(auto, "iv_16").performClick();
        // Tapping the age prompt opens a web dialog on the server's age page at the fixed test
        // port.
        assertEquals("http://localhost:18765/fcm/youwang/yw_vest",
                ((WebDialog) ShadowDialog.getLatestDialog()).getUrl());
        // Switching account closes the automatic dialog and opens the box. Idling the full 5 s
        // shows that the countdown no longer logs in: the token is kept and nothing is reported.
        view(auto, "tv_switch_account").performClick();
        idle(5);
        assertFalse(auto.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginBoxDialog);
        assertEquals("kept", SharePreferencesCache.getToken());
        assertTrue(results.isEmpty());
    }
}
