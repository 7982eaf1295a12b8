/*
 * Singleton bridge between FusionSDK and the Uwhy platform SDK for initialization, login, payment,
 * role reporting and exit. Initialization completes only when two things have happened, in either
 * order: the Uwhy init callback (or a configuration failure), and listenerReady. The second of
 * them posts the result to FusionSDK. A RuntimeState field tracks progress and gates login and
 * payment through ordinal comparisons. Login goes through a delayed Uwhy login whose token
 * callback builds a LoginResponse, marks the user logged in, sets up the reward-ad manager and
 * hands a FusionToken to FusionSDK.
 */
package com.galsavan.android.fusion.platform;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.FusionToken;
import com.galsavan.android.fusion.open.helper.InitResponseHelper;
import com.galsavan.android.fusion.open.iface.IParameterProvider;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;
import com.galsavan.android.fusion.open.response.InitResponse;
import com.galsavan.android.fusion.open.utils.FusionTools;
import com.saturday.adunify.AdUnifyManager;
import com.drametor.ywsdk.Uwhy;
import com.drametor.ywsdk.callback.ExitCallBack;
import com.drametor.ywsdk.callback.InitCallBack;
import com.drametor.ywsdk.callback.LoginCallBack;
import com.drametor.ywsdk.callback.PayStatusCallBack;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class YouWangSDK {

    private static final String TAG = "Fusion_" + YouWangSDK.class.getSimpleName();
    private YouWangConfiguration mConfiguration;
    /**
     * mReady is set by listenerReady and mInitialized by the init outcome, while
     * mInitializationSuccessful records which outcome it was.
     */
    private AtomicBoolean mReady = new AtomicBoolean(false);
    private AtomicBoolean mInitialized = new AtomicBoolean(false);
    private RuntimeState mState = RuntimeState.STATE_DEFAULT;
    /**
     * Weak, so the stored activity can be collected. get() may then return null, which
     * postLoginSuccess tolerates because it never reads its activity argument.
     */
    private WeakReference<Activity> mActivityRef = new WeakReference<>(null);
    private AtomicBoolean mInitializationSuccessful = new AtomicBoolean(false);
    private String mUserId = null;
    private LoginResponse saveLoginData = null;
    /**
     * A true value makes the next login replay the newest queued response instead of starting a
     * Uwhy login. The flag is consumed by getAndSet and cleared by logout.
     */
    private AtomicBoolean mLoginBlocked = new AtomicBoolean(false);
    private LinkedList<LoginResponse> mLoginResponses = new LinkedList<>();

    private YouWangSDK() {
    }

    private String checkArgIsNull(String value) {
        if (value == "" || value == "0") {
            return "-1";
        }
        return value;
    }

    private void gameSDKExit(Activity activity) {
        sdkQuit(activity);
    }

    private void gameSDKInit(Activity activity, Bundle savedInstanceState) {
        Configuration cfg = activity.getResources().getConfiguration();
        Log.i(TAG, "# >>> [P] Configuration orientation: " + cfg.orientation);
        Log.i(TAG, "# >>> [P] SDK call init");
        Log.i(TAG, "# >>> [P] GameID: " + mConfiguration.getGameId());
        sdkInit(activity, savedInstanceState);
    }

    private void gameSDKLogin(final Activity activity) {
        mState = RuntimeState.STATE_LOGIN;
        sdklogin(activity);
    }

    private void gameSDKLogout(Activity activity) {
        Log.i(TAG, "# >>> [P] SDK call gameSDKLogout");
    }

    @KeepIt
    public static YouWangSDK getInstance() {
        // Holder idiom: the instance is created when TanlanSDKHolder is first loaded, which the
        // JVM does once and thread-safely.
        return TanlanSDKHolder.instance_;
    }

    private void postLoginSuccess(Activity activity, LoginResponse loginResponse) {
        // Setting LOGINED makes both isLogined and isInited true. mUserId takes s_uid, which is
        // empty when the response comes from the Uwhy token callback.
        mState = RuntimeState.STATE_LOGINED;
        String deviceId = "";
        String deviceType = "";
        String ip = "";
        String extension = "";
        JSONObject params = new JSONObject();

        mUserId = loginResponse.s_uid;
        try {
            params.put("s_uid", loginResponse.s_uid);
            params.put("s_token", loginResponse.s_token);
            params.put("c_uid", loginResponse.c_uid);
            // The JSON extension is only built and logged; a JSONException leaves it empty and
            // login still proceeds.
            params.put("gameid", mConfiguration.getGameId());
            extension = params.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FusionToken fusionToken = new FusionToken(loginResponse.s_uid, deviceId, deviceType, ip,
                loginResponse.s_token, "", loginResponse.c_uid);
        Log.i(TAG, "# >>> [P] extension: " + extension);
        // Registers YouWangAd by name, then starts the ad manager with the FusionSDK application,
        // all before the login is reported.
        AdUnifyManager.setAdClassName("com.galsavan.android.fusion.platform.YouWangAd");
        AdUnifyManager.getInstance().onApplicationCreate(FusionSDK.getInstance().getApplication());

        FusionSDK.getInstance().onLoginVerify(4, fusionToken);
    }

    private void postInitializedComplete() {
        // Both flags must be set, so whichever of the init outcome and listenerReady comes second
        // triggers the post. For example, init success first does nothing, then listenerReady
        // posts code 1 after 50 ms.
        if (!mInitialized.get() || !mReady.get()) {
            return;
        }
        FusionSDK.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The same response object is sent for success and failure; only the code (1
                    // or 2) and the state differ. Returning to DEFAULT on failure lets a later
                    // initialize call start over.
                    InitResponse response = InitResponseHelper.ZoneInitResponseFactory(true);
                    if (mInitializationSuccessful.get()) {
                        mState = RuntimeState.STATE_INITED;
                        Log.i(TAG, "# >>> [P] Initialize success");
                        FusionSDK.getInstance().onInitResponse(1, response);
                    } else {
                        mState = RuntimeState.STATE_DEFAULT;
                        Log.i(TAG, "# >>> [P] Initialize fail");
                        FusionSDK.getInstance().onInitResponse(2, response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 50L);
    }

    private void sdkInit(Activity activity, Bundle savedInstanceState) {
        Uwhy.getInstance().init(activity, "YOUR_APP_ID",
                "YOUR_APP_KEY", "1.0", new InitCallBack() {
                    @Override
                    public void onFail() {
                        Log.w(TAG, "# >>> [P] InitNotifier onFailed");
                        // Both outcomes set mInitialized, so a failure also completes
                        // initialization, only with the failure code.
                        mInitialized.set(true);
                        mInitializationSuccessful.set(false);
                        postInitializedComplete();
                    }

                    @Override
                    public void onInitSuccess() {
                        Log.i(TAG, "# >>> [P] InitNotifier onSuccess");
                        mInitialized.set(true);
                        mInitializationSuccessful.set(true);
                        postInitializedComplete();
                    }
                });
    }

    private void verifyRealName(final Activity activity) {
    }

    public void exit(Activity activity) {
        gameSDKExit(activity);
    }


    @KeepIt
    public String getGameId() {
        return mConfiguration.getGameId();
    }

    public void initialize(Activity activity, IParameterProvider parameterProvider, Bundle savedInstanceState) {
        // Repeated calls are ignored while initializing or after success, including after login,
        // since isInited also counts the later states.
        if (mState == RuntimeState.STATE_INITING
                || mState == RuntimeState.STATE_INITED
                || isInited()) {
            return;
        }
        mState = RuntimeState.STATE_INITING;
        final String raw = "_65_developer_config.properties";
        Map<String, String> map = FusionTools.getAssetPropConfig(activity, raw);
        // A parse failure is logged and not rethrown; it is reported as a failed initialize.
        try {
            mConfiguration = new YouWangConfiguration.Builder().create(parameterProvider, map);
        } catch (Exception e) {
            Log.e(TAG, "# >>> [P] parameters parse failed!");
            mInitialized.set(true);
            mInitializationSuccessful.set(false);
            postInitializedComplete();
            return;
        }
        gameSDKInit(activity, savedInstanceState);
    }

    public boolean isInited() {
        // Relies on enum order: STATE_INITED and the two login states all count as initialized.
        return mState.ordinal() >= RuntimeState.STATE_INITED.ordinal();
    }

    public boolean isLogined() {
        return mState.ordinal() >= RuntimeState.STATE_LOGINED.ordinal();
    }

    public void listenerReady() {
        Log.i(TAG, "# >>> [P] Listener ready");
        mReady.set(true);
        postInitializedComplete();
    }

    public void login(Activity activity) {
        mActivityRef = new WeakReference<>(activity);
        // getAndSet(false) reads and clears the flag in one step. With an empty queue the blocked
        // call does nothing more; otherwise the newest response is replayed and older ones are
        // discarded.
        if (mLoginBlocked.getAndSet(false)) {
            Log.d(TAG, "# >>> [P] login blocked");
            if (mLoginResponses.size() > 0) {
                LoginResponse lastResponse = mLoginResponses.getLast();
                mLoginResponses.clear();
                postLoginSuccess(mActivityRef.get(), lastResponse);
            }
        } else {
            // Outside the blocked path, login needs at least INITED and a network. Without a
            // network, FusionSDK gets code 5 and no Uwhy call is made.
            if (mState.ordinal() < RuntimeState.STATE_INITED.ordinal()) {
                Log.e(TAG, "# EE: SDK未初始化");
                return;
            }
            if (!FusionTools.isNetworkAvailable(activity)) {
                FusionSDK.getInstance().onLoginResult(5, "网络不可用", "");
                return;
            }
            gameSDKLogin(activity);
        }
    }

    public void logout(Activity activity) {
        mLoginBlocked.set(false);
        gameSDKLogout(activity);
    }

    public void pay(final Activity activity, PaymentParameters paymentParameters) {
        if (!isInited()) {
            FusionSDK.getInstance().onPayResult(11, "SDK未初始化！");
            return;
        }
        if (!FusionTools.isNetworkAvailable(activity)) {
            FusionSDK.getInstance().onPayResult(11, "网络不可用！");
            return;
        }

        // Price is divided by 100 with long division, so 1999 becomes "19" and 100 becomes "1".
        // The role level must parse as an int, or NumberFormatException is thrown before Uwhy.pay
        // is called.
        Uwhy.getInstance().pay(paymentParameters.getCpOrderId(),
                Long.toString(paymentParameters.getPrice() / 100L),
                paymentParameters.getProductId(),
                paymentParameters.getProductName(),
                paymentParameters.getRoleId(),
                paymentParameters.getRoleName(),
                paymentParameters.getServerId(),
                paymentParameters.getServerName(),
                Integer.parseInt(paymentParameters.getRoleLevel()),
                paymentParameters.getExtension(), new PayStatusCallBack() {
                    // Results map to FusionSDK code 10 for success, 11 for failure and 502 for a
                    // closed payment. Code 11 is also used by the early checks above.
                    @Override
                    public void paySuccessful() {
                        Log.i(TAG, "# >>> [P] 支付成功");
                        FusionSDK.getInstance().onPayResult(10, "支付成功");
                    }

                    @Override
                    public void payFailed() {
                        Log.i(TAG, "# >>> [P] 支付失败");
                        FusionSDK.getInstance().onPayResult(11, "支付失败");

                    }

                    @Override
                    public void closePay() {
                        Log.i(TAG, "# >>> [P] 支付取消");
                        FusionSDK.getInstance().onPayResult(502, "支付取消");
                    }
                });
    }

    public void sdkQuit(Activity activity) {
        // Only the exit callback is handled, and it reports true to FusionSDK.
        Uwhy.getInstance().exit(new ExitCallBack() {

            @Override
            public void exit() {
                FusionSDK.getInstance().onExitResult(true);
            }
        });
    }

    public void sdklogin(final Activity activity) {
        // Runs 500 ms later through FusionSDK. A stored saveLoginData is replayed; otherwise Uwhy
        // login starts with loginAndSwitchCallBack.
        FusionSDK.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != saveLoginData) {
                    postLoginSuccess(mActivityRef.get(), saveLoginData);
                } else {
                    Uwhy.getInstance().login(activity, loginAndSwitchCallBack);
                }
            }
        }, 500L);
    }

    public void setUserInfo(final Activity activity, final ExtraParameters parameters) {
        // Data types 2, 3 and 4 go to Uwhy role creation, login report and level log, and each
        // needs a numeric role level. Types 8, 9 and all others send nothing.
        switch (parameters.getDataType()) {

            //创建角色
            case 2: {
                Uwhy.getInstance().creatingRole(parameters.getRoleId(), parameters.getRoleName(),
                        parameters.getServerId(), parameters.getServerName(),
                        Integer.parseInt(parameters.getRoleLevel()), null);
                break;
            }
            //上报进入游戏
            case 3: {
                Log.i(TAG, "# >>> [P] 上报进入游戏");
                Uwhy.getInstance().reportLoginRoleInfo(parameters.getRoleId(), parameters.getRoleName(),
                        parameters.getServerId(), parameters.getServerName(), Integer.parseInt(parameters.getRoleLevel()));
                break;
            }
            //升级角色
            case 4: {
                Uwhy.getInstance().levelLog(parameters.getRoleId(), parameters.getRoleName(),
                        parameters.getServerId(), parameters.getServerName(),
                        Integer.parseInt(parameters.getRoleLevel()), null);
                break;
            }
            case 8:
            case 9: {

                break;
            }
            default:
                return;
        }
    }

    public void submitExtraData(final Activity activity, final ExtraParameters parameters) {
        Log.i(TAG, "# II: Extra Data: " + parameters.getDataType() + " - " + parameters.toString());
        setUserInfo(activity, parameters);
    }

    private static class TanlanSDKHolder {
        private static final YouWangSDK instance_ = new YouWangSDK();
    }


    /**
     * Order is significant: isInited, isLogined and login compare ordinals, so inserting or
     * reordering constants changes which states pass those checks.
     */
    enum RuntimeState {
        STATE_DEFAULT,
        STATE_INITING,
        STATE_INITED,
        STATE_LOGIN,
        STATE_LOGINED
    }


    /**
     * Plain holder; the Uwhy callback fills only s_token and leaves both ids empty.
     */
    private static class LoginResponse {
        protected String s_uid;
        protected String s_token;
        protected String c_uid;
    }

    private LoginCallBack loginAndSwitchCallBack = new LoginCallBack() {
        @Override
        public void login(String token) {
            try {
                // Any exception while building or posting the login is printed and swallowed, and
                // FusionSDK then gets no verify call.
                LoginResponse loginResponse = new LoginResponse();
                loginResponse.s_uid = "";
                loginResponse.s_token = token;
                loginResponse.c_uid = "";

                postLoginSuccess(mActivityRef.get(), loginResponse);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public void switchAccount() {
            //接收客户端注销
            FusionSDK.getInstance().onLogout(8, "注销成功");
            // Cleared after the logout report, so the next sdklogin starts a fresh Uwhy login
            // instead of replaying.
            saveLoginData = null;
        }
    };
}
