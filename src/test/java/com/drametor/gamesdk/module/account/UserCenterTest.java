/*
 * Drives the account dialogs end to end under Robolectric against a local ChannelServer, finding
 * every view by a resource id resolved by name at run time. Each test logs in through the real
 * login box and then works whatever dialog follows. firstLogin registers a LoginCallBack that
 * counts logins. boxLogin types the credentials, clicks, waits for that counter to grow and idles
 * the main looper so the newest dialog can be read. getCode, determine and bindPhone drive the
 * verification-code forms on top of that. MemoryCache and SharePreferencesCache are singletons
 * whose state outlives a test, so tearDown puts the forced-binding flag back and stops the server.
 */
package com.drametor.gamesdk.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import com.drametor.gamesdk.common.cache.MemoryCache;
import com.drametor.gamesdk.common.cache.SharePreferencesCache;
import com.drametor.gamesdk.common.utils.MappingDerUtil;
import com.drametor.gamesdk.common.view.widget.InputEditView;
import com.drametor.gamesdk.module.account.view.FloatWindowDetailedDialog;
import com.drametor.gamesdk.module.account.view.LoginBoxDialog;
import com.drametor.gamesdk.module.account.view.ModifyInformationDialog;
import com.drametor.server.ChannelServer;
import com.drametor.ywsdk.Uwhy;
import com.drametor.ywsdk.callback.LoginCallBack;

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
public class UserCenterTest {
    /**
     * Suffixes that input() appends to the form's id prefix to reach the phone and code fields.
     */
    private static final String PHONE = "phone", CODE = "sms_code";
    private ChannelServer server;
    private Activity activity;
    /**
     * Number of tokens delivered to the LoginCallBack so far; boxLogin waits until it passes a
     * snapshot taken before the click.
     */
    private int logins;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Without this reset, the forced binding set by the first test would stay in the singleton
        // and change what later logins show.
        MemoryCache.getInstance().setBindMobileForce(false);
        server.stop();
    }

    /**
     * Looks the id up by its string name through MappingDerUtil, so the tests need no generated R
     * class.
     */
    private <T extends View> T view(Dialog dialog, String id) {
        return dialog.findViewById(MappingDerUtil.getResource(activity, "id", id));
    }

    /**
     * Form fields share the "edit_modify_information_" prefix, so input(d, PHONE) finds
     * "edit_modify_information_phone".
     */
    private InputEditView input(Dialog dialog, String id) {
        return view(dialog, "edit_modify_information_" + id);
    }

    /**
     * Runs the queued main-looper tasks first, so a dialog whose showing is queued there is
     * already recorded when the latest one is read.
     */
    private Dialog latest() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Waits for an exact match with the newest toast; callers reset toasts beforehand so an older
     * identical toast cannot satisfy it.
     */
    private void waitToast(String text) throws InterruptedException {
        TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in through this login box; the dialog shown after. */
    private Dialog boxLogin(Dialog box, String account, String password) throws InterruptedException {
        // Comparing against a snapshot rather than a fixed number makes the wait work for a second
        // login as well as the first.
        int before = logins;
        ((EditText) view(box, "edit_login_account")).setText(account);
        ((EditText) view(box, "edit_login_password")).setText(password);
        view(box, "btn_login").performClick();
        TestSupport.waitUntil(() -> logins > before);
        // Returns whatever was shown after the login, so callers can check whether a binding form
        // followed.
        return latest();
    }

    private Dialog firstLogin(String account, String password) throws InterruptedException {
        // Only the token count matters here; switchAccount stays empty because these tests never
        // rely on it.
        Uwhy.getInstance().login(activity, new LoginCallBack() {
            @Override
            public void login(String token) {
                logins++;
            }

            @Override
            public void switchAccount() {
            }
        });
        // login() opens the login box, which latest() picks up once the looper has idled.
        return boxLogin(latest(), account, password);
    }

    /** Taps "get code" on the phone field; the code the server sent. */
    private String getCode(Dialog dialog, String type) throws InterruptedException {
        // The get-code button is a child of the phone InputEditView, so it is looked up inside
        // that view rather than in the dialog.
        InputEditView phone = input(dialog, PHONE);
        // Cleared so that waitToast cannot match the success toast left by an earlier request.
        ShadowToast.reset();
        view(phone, "tv_get_code").performClick();
        waitToast("获取验证码成功");
        // Once a code has been sent, the button must be disabled.
        assertFalse(view(phone, "tv_get_code").isEnabled());
        // Reads the code the server stored for this number and type ("bind" or "unbind"), so the
        // test types the real code.
        return server.getSmsCode(phone.getText().toString(), type);
    }

    /**
     * Fails the test if confirm is still disabled, rather than clicking a button that would do
     * nothing.
     */
    private void determine(Dialog dialog) {
        View button = view(dialog, "btn_modify_information_determine");
        assertTrue(button.isEnabled());
        button.performClick();
    }

    /**
     * The same lookup as the Dialog overload, scoped to a view; needed for children of
     * InputEditView and of list rows.
     */
    private <T extends View> T view(View parent, String id) {
        return parent.findViewById(MappingDerUtil.getResource(activity, "id", id));
    }

    /** The user center's rows as "name=value", navbar spacer excluded. */
    private List<String> rows(Dialog center) {
        RecyclerView list = view(center, "rv_float_window_detailed");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (view(row, "rl_floating_window_detailed_item").getVisibility() == View.VISIBLE) {
                // A row named "账号" with the value "u2" becomes "账号=u2"; a row with no value gives
                // "修改密码=".
                rows.add(((TextView) view(row, "tv_floating_window_detailed_item_user_name1")).getText() + "="
                        + ((TextView) view(row, "tv_floating_window_detailed_item_user_name2")).getText());
            }
        }
        return rows;
    }

    private Dialog tapRow(Dialog center, String name) {
        // TestSupport taps the row with this name; the dialog it opens is returned.
        TestSupport.tapRow(center, name);
        return latest();
    }

    /**
     * Fills in the number, requests a real "bind" code and types it, confirms, and waits for the
     * success toast.
     */
    private void bindPhone(Dialog bind, String phone) throws InterruptedException {
        input(bind, PHONE).setText(phone);
        input(bind, CODE).setText(getCode(bind, "bind"));
        determine(bind);
        waitToast("手机绑定成功");
    }

    @Test
    public void loginWithoutPhoneBindsItWithForcedBinding() throws Exception {
        // Set straight in the cache instead of through the server config, so this login is
        // followed by the binding form.
        MemoryCache.getInstance().setBindMobileForce(true);
        Dialog bind = firstLogin("u1", "pw1");
        assertTrue(bind instanceof ModifyInformationDialog);
        // With binding forced the close button is hidden, so the form cannot be skipped. Confirm
        // also starts disabled.
        assertEquals(View.GONE, view(bind, "tv_title_bar_close").getVisibility());
        assertFalse(view(bind, "btn_modify_information_determine").isEnabled());

        // the dialog's own checks send nothing
        input(bind, PHONE).setText("1380000");
        input(bind, CODE).setText("1");
        view(input(bind, PHONE), "tv_get_code").performClick();
        assertEquals("手机格式错误，请重新输入", ShadowToast.getTextOfLatestToast());
        // A rejected number leaves the button enabled, unlike the successful path that getCode
        // asserts.
        assertTrue(view(input(bind, PHONE), "tv_get_code").isEnabled());
        ShadowToast.reset();
        determine(bind);
        assertEquals("手机格式错误，请重新输入", ShadowToast.getTextOfLatestToast());
        // No code was stored for the short number, which proves the request never reached the
        // server.
        assertNull(server.getSmsCode("1380000", "bind"));

        input(bind, PHONE).setText("13800000001");
        getCode(bind, "bind");
        input(bind, CODE).setText("bad");
        determine(bind);
        waitToast("验证码错误");
        // A wrong code is turned down by the server and the form stays open for another try.
        assertTrue(bind.isShowing());

        // bindPhone requests a fresh code for the same number instead of reusing the one fetched
        // above.
        bindPhone(bind, "13800000001");
        assertFalse(bind.isShowing());
        assertEquals("13800000001", MemoryCache.getInstance().getMobile());
        // a login's binding does not open the user center
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof FloatWindowDetailedDialog));
    }

    @Test
    public void userCenterVerifiesAndChangesPassword() throws Exception {
        Dialog bind = firstLogin("u2", "pw2");
        // Without forced binding the same form can be closed, and closing it dismisses it.
        view(bind, "tv_title_bar_close").performClick();
        assertFalse(bind.isShowing());
        AccountModule.getInstance().showFloatWindowsDetailedLayout();
        Dialog center = latest();
        // Starting rows for an account with no bound phone and no verification, in the order
        // shown.
        assertEquals(List.of("账号=u2", "绑定手机=未绑定", "实名认证=未认证", "修改密码=", "切换账号="), rows(center));

        Dialog verify = tapRow(center, "实名认证");
        // Opening a form from a row hides the user center.
        assertFalse(center.isShowing());
        input(verify, "name").setText("张三");
        // A 14-digit number is rejected by the dialog itself; the 18-digit one below goes through
        // to the server.
        input(verify, "identification_number").setText("11010120000101");
        determine(verify);
        assertEquals("身份证号码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        input(verify, "identification_number").setText("110101199001011234");
        determine(verify);
        waitToast("认证成功");
        assertTrue(MemoryCache.getInstance().isIdCard());
        assertTrue(MemoryCache.getInstance().isAdult());
        // After verification the center reopens and its verification row is gone.
        center = latest();
        assertEquals(List.of("账号=u2", "绑定手机=未绑定", "修改密码=", "切换账号="), rows(center));

        Dialog password = tapRow(center, "修改密码");
        input(password, "password").setText("new1");
        input(password, "password1").setText("new2");
        ShadowToast.reset();
        determine(password);
        // The mismatch is caught locally, before any request is sent.
        assertEquals("输入密码不一致，请重新输入密码!", ShadowToast.getTextOfLatestToast());
        input(password, "password1").setText("new1");
        determine(password);
        waitToast("密码修改成功");
        // The new password replaces the one in the saved account entry for "u2".
        assertEquals("new1", SharePreferencesCache.getOptionalAccount().get("u2").getPassword());
        assertTrue(latest() instanceof FloatWindowDetailedDialog);
    }

    @Test
    public void userCenterBindsThenChangesPhoneAndMovesSavedAccount() throws Exception {
        // The binding form is closed at once, so the account starts with no phone.
        view(firstLogin("u3", "pw3"), "tv_title_bar_close").performClick();
        AccountModule.getInstance().showFloatWindowsDetailedLayout();
        bindPhone(tapRow(latest(), "绑定手机"), "13900000001");
        Dialog center = latest();
        // Once a phone is bound, the second row becomes "换绑手机" and shows the number.
        assertEquals("换绑手机=13900000001", rows(center).get(1));

        // switch account; logged in by phone, the saved account is under the phone and no binding is asked
        Dialog box = tapRow(center, "切换账号");
        assertTrue(box instanceof LoginBoxDialog);
        // Logging in with the bound phone and the old password works, and because a phone is
        // already bound no binding form follows.
        assertFalse(boxLogin(box, "13900000001", "pw3") instanceof ModifyInformationDialog);
        AccountModule.getInstance().showFloatWindowsDetailedLayout();
        Dialog change = tapRow(latest(), "换绑手机");
        // The change form starts filled with the current phone, and its first step asks for an
        // "unbind" code.
        assertEquals("13900000001", input(change, PHONE).getText().toString());
        input(change, CODE).setText(getCode(change, "unbind"));
        determine(change);

        // the key came: now the new phone
        TestSupport.waitUntil(() -> input(change, PHONE).getText().length() == 0);
        // The get-code button is enabled again for the new number.
        assertTrue(view(input(change, PHONE), "tv_get_code").isEnabled());
        input(change, PHONE).setText("13900000002");
        input(change, CODE).setText(getCode(change, "bind"));
        determine(change);
        waitToast("手机换绑成功");
        assertEquals("13900000002", MemoryCache.getInstance().getMobile());
        // The saved account moves from the old phone's key to the new one and keeps its password.
        assertNull(SharePreferencesCache.getOptionalAccount().get("13900000001"));
        assertEquals("pw3", SharePreferencesCache.getOptionalAccount().get("13900000002").getPassword());

        assertTrue(rows(latest()).contains("换绑手机=13900000002"));
    }
}
