/*
 * Connects the Cocos2d-x JavaScript game layer to native Android SDKs for account, payment, role
 * data, rewarded ads, questionnaires and device info. Each public request method posts its work
 * onto the main thread through one shared Handler. There, a matching *InMainThread method reads
 * the Activity from a weak reference, returns silently if it is gone, and forwards the call to the
 * SDK, often after parsing a JSON string from the script side. Results and ad events travel back
 * through sendJsonToCocos2dx, which wraps an action name and a data string into a cc.director.emit
 * call and evaluates it on the GL thread. setActivity must run before any request has an effect,
 * since every posted step returns early while no Activity is held.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.galsavan.android.common.Numeric;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.open.parameters.ExtraParameters;
import com.galsavan.android.fusion.open.parameters.PaymentParameters;
import com.saturday.adunify.AdUnifyManager;
import com.saturday.adunify.reward.IRewardAdListener;
import com.saturday.adunify.reward.IRewardAdStatusListener;
import com.drametor.gamesdk.module.account.AccountModule;
import com.drametor.ywsdk.Uwhy;
import com.drametor.ywsdk.callback.QuestionnaireCallback;

import java.lang.ref.WeakReference;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton; the only shared state is the weak Activity reference and the main-thread
 * Handler, so all SDK calls issued here end up serialized on the main looper.
 */
public class SDKBridge {
    private final static String TAG = "SDKBridge";

    /**
     * Private so the holder below is the only place an instance is created.
     */
    private SDKBridge() {
    }

    /**
     * Holder idiom: the JVM initializes this nested class on the first getInstance call, which
     * makes creation lazy and guarded by class-loading rules without explicit locking.
     */
    private static class SDKBridgeHolder {
        private final static SDKBridge instance = new SDKBridge();
    }

    public static SDKBridge getInstance() {
        return SDKBridgeHolder.instance;
    }

    public void setActivity(Activity activity) {
        this.mActivityWeakRef = new WeakReference<Activity>(activity);
    }

    /**
     * Starts as a reference to null rather than a null field, so getActivity never throws before
     * setActivity and simply yields null; the weak reference also lets a destroyed Activity be
     * collected, after which calls become no-ops.
     */
    private WeakReference<Activity> mActivityWeakRef = new WeakReference<Activity>(null);

    private Activity getActivity() {
        return mActivityWeakRef.get();
    }

    /**
     * Bound to the main looper at construction, so posts from the script or GL thread, or from any
     * background thread, run in order on the UI thread.
     */
    private Handler mHandle = new Handler(Looper.getMainLooper());

    /**
     * Logs immediately on the calling thread; the SDK setup itself is deferred to the main thread
     * and happens only if an Activity is set by then.
     */
    public void init() {
        Log.e(TAG, "# >>> [B] SDKBridge初始化 init");
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                initInMainThread();
            }
        });
    }

    public void login() {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                loginInMainThread();
            }
        });
    }

    public void logout() {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                logoutInMainThread();
            }
        });
    }

    public void switchLogin() {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                switchLoginInMainThread();
            }
        });
    }

    public void submitExtraData(final String json) {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                submitExtraDataInMainThread(json);
            }
        });
    }

    public void pay(final String json) {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                payInMainThread(json);
            }
        });
    }

    public void afReport(final String json) {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                afReportInMainThread(json);
            }
        });
    }

    public void openUserCenter(final String json) {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                openUserCenterInMainThread(json);
            }
        });
    }

    public void showQuestionnaire(final String json) {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                showQuestionnaireInMainThread(json);
            }
        });
    }

    public void openCustomerService(final String json) {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                openCustomerServiceInMainThread(json);
            }
        });
    }

    public void showAgreementUser() {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                showAgreementUserMainThread();
            }
        });
    }

    public void showAgreementPrivacy() {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                showAgreementPrivacyMainThread();
            }
        });
    }

    public void eventPurchaseData(final String json) {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                eventPurchaseInMainThread(json);
            }
        });
    }

    public void getDeviceId() {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                getDeviceIdInMainThread();
            }
        });
    }

    public void getIMSI() {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                getIMSIInMainThread();
            }
        });
    }

    public void getOperator() {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                getOperatorInMainThread();
            }
        });
    }

    public void getNetworkType() {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                getNetworkTypeInMainThread();
            }
        });
    }

    /**
     * Loads a rewarded ad and reports the outcome as either JD_ON_REWARDED_AD_LOADED or
     * JD_ON_REWARDED_AD_FAILED_TO_LOAD, both carrying the ad id.
     */
    public void loadRewardedAd(final String adId) {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                // With no Activity nothing is loaded and no event is sent, so script code waiting
                // for a loaded or failed event receives neither.
                if (null == activity) { return; }
                AdUnifyManager.getInstance().loadRewardAd(activity, adId, new IRewardAdListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.i(TAG, "# >>> [B] onAdLoaded: " + adId);
                        // Stays empty if building the JSON fails, in which case the event is still
                        // emitted with an empty data string.
                        String result = "";
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("id", adId);
                            result = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // For adId "r1" the data sent is {"id":"r1"}; the failure callback below
                        // adds "error" and "reason", for example {"id":"r1","error":3,"reason":"no
                        // fill"}.
                        sendJsonToCocos2dx("JD_ON_REWARDED_AD_LOADED", result);
                    }

                    @Override
                    public void onAdFailed(int i, String s) {
                        Log.i(TAG, "# >>> [B] onAdFailed: " + adId + " reason: " + s + " (" + i + ")");
                        String result = "";
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("id", adId);
                            jsonObject.put("error", i);
                            jsonObject.put("reason", s);
                            result = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendJsonToCocos2dx("JD_ON_REWARDED_AD_FAILED_TO_LOAD", result);
                    }
                });
            }
        });
    }

    /**
     * Shows a loaded rewarded ad and maps each listener callback to one script event: opened,
     * clicked, play end, earned reward, closed, or failed to show. Each event carries the ad id.
     */
    public void showRewardedVideo(final String adId) {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (null == activity) { return; }
                Log.w(TAG, "# >>> showRewardedVideo rewardAdId:" + adId);
                // Every callback captures the same final adId, so all events from one show call
                // are tagged with the id that was requested.
                AdUnifyManager.getInstance().showRewardAd(activity, adId, new IRewardAdStatusListener() {
                    @Override
                    public void onAdShow() {
                        // 激励广告展示状态回调
                        Log.i(TAG, ">>> 激励广告展示");
                        String result = "";
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("id", adId);
                            result = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendJsonToCocos2dx("JD_ON_REWARDED_AD_OPENED", result);
                    }

                    @Override
                    public void onAdClicked() {
                        // 激励广告点击状态回调
                        Log.i(TAG, ">>> 激励广告被点击");
                        String result = "";
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("id", adId);
                            result = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendJsonToCocos2dx("JD_ON_REWARDED_VIDEO_AD_PLAY_CLICKED", result);
                    }

                    @Override
                    public void onAdCompleted() {
                        // 激励广告视频播放结束回调
                        Log.i(TAG, ">>> 激励广告视频播放结束");
                        String result = "";
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("id", adId);
                            result = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendJsonToCocos2dx("JD_ON_REWARDED_VIDEO_AD_PLAY_END", result);
                    }

                    @Override
                    public void onAdReward() {
                        // 激励广告奖励回调
                        Log.i(TAG, ">>> 用户达成奖励，开发者可以在该接口中给用户发放奖励，同一个广告对象只会回调一次");
                        String result = "";
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("id", adId);
                            result = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendJsonToCocos2dx("JD_ON_USER_EARNED_REWARD", result);
                    }

                    @Override
                    public void onAdClosed() {
                        // 激励广告关闭状态回调
                        Log.i(TAG, ">>> 激励广告被用户关闭");
                        String result = "";
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("id", adId);
                            result = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendJsonToCocos2dx("JD_ON_REWARDED_AD_CLOSED", result);
                    }

                    @Override
                    public void onAdError(int i, String s) {
                        // 激励广告异常回调
                        Log.i(TAG, ">>> 在广告播放过程中出现异常");
                        String result = "";
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("id", adId);
                            jsonObject.put("error", i);
                            jsonObject.put("reason", s);
                            result = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only this error path adds the numeric code and message; all other
                        // callbacks send just the id.
                        sendJsonToCocos2dx("JD_ON_REWARDED_AD_FAILED_TO_SHOW", result);
                    }
                });
            }
        });
    }

    /**
     * Same event mapping as the one-argument overload, but rejects an empty or null ad id before
     * anything is posted; oId, sId and exParams appear only in the log lines here.
     */
    public void showRewardedVideo(final String adId, final String oId, final String sId, final String exParams) {
        // TextUtils.isEmpty treats both null and "" as empty, so neither reaches the ad manager
        // and the script gets no event.
        if(TextUtils.isEmpty(adId) ){
            Log.w(TAG, "# >>> [B] Show rewardAdId is empty");
            return;
        }
        Log.w(TAG, "# >>> [B] Show rewardAdId is mHandle.post:" + mHandle);
        Log.w(TAG, "# >>> [B] Show rewardAdId is adId:" + adId);
        Log.w(TAG, "# >>> [B] Show rewardAdId is oId:" + oId);
        Log.w(TAG, "# >>> [B] Show rewardAdId is sId:" + sId);
        Log.w(TAG, "# >>> [B] Show rewardAdId is exParams:" + exParams);
        // The Activity check happens later, on the main thread, because the Activity may be
        // released between this call and the moment the runnable runs.
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if(activity == null){
                    Log.w(TAG, "# >>> [B] Show rewardAdId is activity == null");
                    return;
                }
                // Callback order differs from the other overload, but each callback builds the
                // same {"id":...} payload and the same event names, so script handlers can serve
                // both overloads.
                AdUnifyManager.getInstance().showRewardAd(activity, adId, new IRewardAdStatusListener() {
                    @Override
                    public void onAdError(int errCode, String err) {
                        Log.i(TAG, "# >>> [B] onAdError: "+err+"("+errCode+")");
                        String result = "";
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("id", adId);
                            jsonObject.put("error", errCode);
                            jsonObject.put("reason", err);
                            result = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendJsonToCocos2dx("JD_ON_REWARDED_AD_FAILED_TO_SHOW", result);
                    }

                    @Override
                    public void onAdShow() {
                        Log.i(TAG, "# >>> [B] onAdShow");
                        String result = "";
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("id", adId);
                            result = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendJsonToCocos2dx("JD_ON_REWARDED_AD_OPENED", result);
                    }

                    @Override
                    public void onAdClicked() {
                        Log.i(TAG, "# >>> [B] onAdClicked");
                        String result = "";
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("id", adId);
                            result = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendJsonToCocos2dx("JD_ON_REWARDED_VIDEO_AD_PLAY_CLICKED", result);
                    }

                    @Override
                    public void onAdCompleted() {
                        Log.i(TAG, "# >>> [B] onAdCompleted");
                        String result = "";
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("id", adId);
                            result = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendJsonToCocos2dx("JD_ON_REWARDED_VIDEO_AD_PLAY_END", result);
                    }

                    @Override
                    public void onAdReward() {
                        Log.i(TAG, "# >>> [B] onAdReward");
                        String result = "";
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("id", adId);
                            result = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendJsonToCocos2dx("JD_ON_USER_EARNED_REWARD", result);
                    }

                    @Override
                    public void onAdClosed() {
                        Log.i(TAG, "# >>> [B] onAdClosed");
                        String result = "";
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("id", adId);
                            result = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendJsonToCocos2dx("JD_ON_REWARDED_AD_CLOSED", result);
                    }
                });
            }
        });
    }

    /**
     * Posts the SDK's normal exit flow for the current Activity.
     */
    public void exit() {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                exitInMainThread();
            }
        });
    }

    /**
     * Unlike exit, it does not call the SDK's exit method and instead reports an exit result of
     * true directly.
     */
    public void directExit() {
        mHandle.post(new Runnable() {
            @Override
            public void run() {
                directExitInMainThread();
            }
        });
    }

    private void adsInitInMainThread() {
    }

    /**
     * 初始化主线程
     */
    private void initInMainThread() {
        // Runs on the main thread because it was posted by init.
        Log.i(TAG, "# >>> [B] JD_Init");
        Activity activity = this.getActivity();
        if (null == activity) { return; }
        // The listener is registered before init so that it is already in place when init runs.
        FusionSDK.getInstance().setSDKListener(new FusionSDKListener(activity));

        FusionSDK.getInstance().init(activity);

        // Goes through afReport, so this event is posted as a new main-thread task and runs only
        // after this method returns; null fields are dropped from its JSON.
        JD_AFReport("loading_start", null, null, null, null, null);
    }

    /**
     * 登陆主线程
     */
    private void loginInMainThread() {
        Log.i(TAG, "# >>> [B] JD_Login");

        Activity activity = this.getActivity();
        if (null == activity) { return; }

        // The login outcome is not returned here; any result arrives through the listener
        // registered in initInMainThread.
        FusionSDK.getInstance().login(activity);
    }

    /**
     * 登出主线程
     */
    private void logoutInMainThread() {
        Log.i(TAG, "# >>> [B] JD_Logout");

        Activity activity = this.getActivity();
        if (null == activity) { return; }

        FusionSDK.getInstance().logout(activity);
    }

    private void switchLoginInMainThread() {
        Log.i(TAG, "# >>> [B] JD_SwitchLogin");

        Activity activity = this.getActivity();
        if (null == activity) { return; }

        // The Activity is fetched only as a guard; the account switch call itself takes no
        // Activity.
        Uwhy.getInstance().switchAccountLogin();
    }

    /**
     * Turns a role-data JSON from script into ExtraParameters and submits it; malformed JSON is
     * logged and nothing is submitted.
     */
    private void submitExtraDataInMainThread(String json) {
        Activity activity = this.getActivity();
        if (null == activity) {
            Log.i(TAG, "# >>> [B] JD_SubmitExtraData activity == null: : ");
            return;
        }

        Log.i(TAG, "# >>> [B] JD_SubmitExtraData json : "+json);

        try {
            JSONObject jsonObject = new JSONObject(json);

            // optString returns "" for a missing key, so absent fields reach the parameters as
            // empty strings rather than null.
            String dataType = jsonObject.optString("dataType");
            String roleId = jsonObject.optString("roleID");
            String roleName = jsonObject.optString("roleName");
            String roleLevel = jsonObject.optString("roleLevel");
            String roleCreateTime = jsonObject.optString("roleCreateTime");
            String roleLevelUpTime = jsonObject.optString("roleLevelUpTime");
            String serverId = jsonObject.optString("serverID");
            String serverName = jsonObject.optString("serverName");
            String moneyNum = jsonObject.optString("moneyNum");
            String vipLv = jsonObject.optString("vipLv");
            String unionName = jsonObject.optString("unionName"); // 行会名称
            String uid = jsonObject.optString("uid");
            ExtraParameters parameters = new ExtraParameters();
            // The data type arrives as a string and is converted with 0 passed as the fallback;
            // for example "2" is intended to become 2.
            parameters.setDataType(Numeric.convertToNumber(dataType, 0));
            parameters.setServerId(serverId);
            parameters.setServerName(serverName);
            parameters.setRoleId(roleId);
            parameters.setRoleName(roleName);
            parameters.setRoleLevel(roleLevel);
            parameters.setRoleVip(vipLv);
            parameters.setRoleSociaty(unionName);
            // Time fields use a long fallback of 0L, so they keep the long type needed for
            // epoch-style values.
            parameters.setRoleCreateTime(Numeric.convertToNumber(roleCreateTime, 0L));
            parameters.setRoleLevelUpTime(Numeric.convertToNumber(roleLevelUpTime, 0L));
            parameters.setUId(uid);
            Log.i(TAG, "# >>> [B] JD_SubmitExtraData parameters : "+parameters);

            // Submitted only after every field is set; any JSONException above skips this call
            // entirely.
            FusionSDK.getInstance().submitExtraData(activity, parameters);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds PaymentParameters from a purchase JSON and starts payment; any exception, not only
     * JSON errors, is caught and logged so a bad order never crashes the main thread.
     */
    private void payInMainThread(String json) {

        Activity activity = this.getActivity();
        if (null == activity) { return; }
        try {
            // Keys are read case-sensitively and mix styles ("serverID", "cp_order_no",
            // "payNotifyUrl"), so script-side payloads must match these exact names.
            JSONObject jsonObject = new JSONObject(json);

            String productId = jsonObject.optString("productId");
            String productName = jsonObject.optString("productName");
            String productDesc = jsonObject.optString("productDesc");
            String price = jsonObject.optString("price");
            String ratio = jsonObject.optString("ratio");
            String buyNum = jsonObject.optString("buyNum");
            String serverId = jsonObject.optString("serverID");
            String serverName = jsonObject.optString("serverName");
            String roleId = jsonObject.optString("roleID");
            String roleName = jsonObject.optString("roleName");
            String roleLevel = jsonObject.optString("roleLevel");
            String notifyUrl = jsonObject.optString("payNotifyUrl");
            String vip = jsonObject.optString("vip");
            String extension = jsonObject.optString("extension");
            String union = jsonObject.optString("union");
            String cpOrderNo = jsonObject.optString("cp_order_no");
            String payUrl = jsonObject.optString("pay_url");

            PaymentParameters parameters = new PaymentParameters();
            parameters.setCpOrderId(cpOrderNo);
            parameters.setProductId(productId);
            parameters.setProductName(productName);
            // An empty or missing description falls back to the product name; for example
            // productName "Gems x60" with no productDesc sends "Gems x60" for both fields.
            parameters.setProductDesc(TextUtils.isEmpty(productDesc) ? productName : productDesc);
            // Price is parsed from a string with 0 passed as the fallback, so a value like "600"
            // is intended to become 600.
            parameters.setPrice(Numeric.convertToNumber(price, 0));
            parameters.setServerId(serverId);
            parameters.setServerName(serverName);
            parameters.setRoleId(roleId);
            parameters.setRoleName(roleName);
            parameters.setRoleVip(vip);
            parameters.setRoleLevel(roleLevel);
            parameters.setExtension(extension);
            parameters.setPayCallUrl(payUrl);

            // The notify URL is set only when non-empty, which leaves any SDK default in place
            // otherwise.
            if(!TextUtils.isEmpty(notifyUrl)){
                Log.i(TAG, "# >>> [B] payNotifyUrl: : "+notifyUrl);
                parameters.setNotifyUrl(notifyUrl);
            }
            parameters.setFixedPayments(true);
            Log.i(TAG, "# >>> [B] payNotifyUrl: : "+notifyUrl);
            Log.i(TAG, "# >>> [B] serverId: : "+serverId);

            // Payment results are not returned here; they arrive through the SDK listener.
            FusionSDK.getInstance().pay(activity, parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void afReportInMainThread(String json) {
        Activity activity = this.getActivity();
        if (null == activity) { return; }
    }

    /**
     * Opens the account detail float window; the JSON argument is not read.
     */
    private void openUserCenterInMainThread(String json) {
        Activity activity = this.getActivity();
        if (null == activity) { return; }
        AccountModule.getInstance().showFloatWindowsDetailedLayout();
    }

    /**
     * Parses questionId and roleId from the JSON and asks the questionnaire module to show that
     * survey; the callbacks send nothing back to script.
     */
    private void showQuestionnaireInMainThread(String json) {
        Activity activity = this.getActivity();
        if (null == activity) { return; }


        try {
            // Missing keys become "" through optString, so the module may receive empty ids.
            JSONObject jsonObject = new JSONObject(json);
            String questionId = jsonObject.optString("questionId");
            String roleId = jsonObject.optString("roleId");
            Uwhy.getInstance().showQuestionnaire(questionId, roleId, new QuestionnaireCallback() {
                @Override
                public void onQuestionnaireShowFail() {

                }

                @Override
                public void onQuestionnaireShow() {

                }

                @Override
                public void onQuestionnaireClose() {

                }

                @Override
                public void onQuestionnaireComplete() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openCustomerServiceInMainThread(String json) {
        Activity activity = this.getActivity();
        if (null == activity) { return; }
    }

    private void showAgreementPrivacyMainThread() {
        if (null == this.getActivity()) {
            return;
        }
    }

    private void showAgreementUserMainThread() {
        if (null == this.getActivity()) {
            return;
        }
    }

    private void eventPurchaseInMainThread(String json) {
        if (null == this.getActivity()) {
            return;
        }
    }

    /**
     * exit
     */
    private void exitInMainThread() {
        // The outcome of the exit flow is left to the SDK; no event is sent to script here.
        Activity activity = this.getActivity();
        if (null == activity) {
            return;
        }

        FusionSDK.getInstance().exit(activity);
    }

    /**
     * directExit
     */
    private void directExitInMainThread() {
        Activity activity = this.getActivity();
        if (null == activity) {
            return;
        }

        // Passing true tells the SDK the exit was confirmed without running its own exit call
        // first.
        FusionSDK.getInstance().onExitResult(true);
    }

    /**
     * getDeviceIdInMainThread
     */
    private void getDeviceIdInMainThread() {
        // Final so the background runnable below can read it; the thread keeps a strong reference
        // to the Activity until it finishes.
        final Activity activity = this.getActivity();
        if (null == activity) {
            return;
        }

        // Tries the device id first and falls back to the OAID only when that result is null or
        // empty.
        String deviceId = AndroidUtil.getDeviceID(activity);
        // Both branches emit JD_DEVICE_ID with a "device_id" key, so script sees the same event
        // shape whichever source was used.
        if(!TextUtils.isEmpty(deviceId)){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("device_id", deviceId);
                sendJsonToCocos2dx("JD_DEVICE_ID", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            // 在子线程中获取 OAID
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // This lookup runs off the main thread, and sendJsonToCocos2dx then hops to
                    // the GL thread itself. If it returns null, JSONObject.put drops the key and
                    // the data is {}.
                    String deviceId = AndroidUtil.getOAID(activity);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("device_id", deviceId);
                        sendJsonToCocos2dx("JD_DEVICE_ID", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * getIMSIInMainThread
     */
    private void getIMSIInMainThread() {
        // Sends the IMSI as JD_IMSI; like the operator and network lookups below, it always
        // replies when an Activity exists.
        final Activity activity = this.getActivity();
        if (null == activity) {
            return;
        }
        // A null result removes the "imsi" key rather than storing null, so the script receives {}
        // in that case.
        String imsi = AndroidUtil.getIMSI(activity);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("imsi", imsi);
            sendJsonToCocos2dx("JD_IMSI", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * getOperatorInMainThread
     */
    private void getOperatorInMainThread() {
        final Activity activity = this.getActivity();
        if (null == activity) {
            return;
        }

        // Sent as JD_OPERATOR; a null operator leaves the "operator" key out of the data.
        String operator = AndroidUtil.getOperator(activity);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("operator", operator);
            sendJsonToCocos2dx("JD_OPERATOR", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * getNetworkTypeInMainThread
     */
    private void getNetworkTypeInMainThread() {
        final Activity activity = this.getActivity();
        if (null == activity) {
            return;
        }

        // Sent as JD_NETWORK_TYPE under "network_type"; a null value leaves the key out.
        String networkType = AndroidUtil.getNetworkType(activity);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("network_type", networkType);
            sendJsonToCocos2dx("JD_NETWORK_TYPE", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an analytics event JSON and hands it to afReport, which posts it to the main thread.
     */
    void JD_AFReport(String eventName,
                     String roleID,
                     String roleName,
                     String serverID,
                     String serverName,
                     String vip) {
        try {
            final JSONObject jsonObject = new JSONObject();
            // JSONObject.put with a null value removes the key instead of storing null, so
            // JD_AFReport("loading_start", null, null, null, null, null) yields just
            // {"eventName":"loading_start"}.
            jsonObject.put("eventName", eventName);
            jsonObject.put("roleID", roleID);
            jsonObject.put("roleName", roleName);
            jsonObject.put("serverID", serverID);
            jsonObject.put("serverName", serverName);
            jsonObject.put("vip", vip);

            // Package-private and thread-agnostic: the posting inside afReport makes it callable
            // from any thread.
            afReport(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查字符串是否是json
     * @param content
     * @return
     */
    private boolean isJsonString(String content){
        // Returns true only if the whole string parses as a JSON object; a parse failure is logged
        // and turns into false.
        boolean isJson = false;
        try {
            // The parsed object is discarded; the constructor is used only as a validity test.
            new JSONObject(content);
            isJson = true;
        } catch (Exception e) {
            e.printStackTrace();
            isJson = false;
        }
        return isJson;
    }

    /**
     * 事件传递到cocos主进程
     * @param action 事件
     * @param json 数据
     */
    void sendJsonToCocos2dx(String action, String json) {
        // Must be the running AppActivity, because only it supplies runOnGLThread; otherwise, or
        // after the Activity is gone, the event is silently dropped.
        Activity context = this.getActivity();
        if(!(context instanceof AppActivity)){ return; }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", action);
            // The data is stored as a string, not a nested object, so the script must parse it
            // again; {"id":"r1"} becomes "data":"{\"id\":\"r1\"}" in the outer JSON.
            jsonObject.put("data", json);
            final String str = jsonObject.toString();
            this.isJsonString(str);
            // Escapes the JSON for a double-quoted JS string literal: backslashes are doubled
            // first, then each quote gets a backslash. Reversing the order would double the
            // backslashes just added for quotes. For example {"a":"b"} becomes {\"a\":\"b\"}
            // inside the emit call.
            final String val = String.format("cc.director.emit(\"RECEIVE_SDK_JSON\", \"%s\")",
                    str
                            .replaceAll("\\\\", "\\\\\\\\")
                            .replaceAll("\"", "\\\\\""));

            // Logs the full script line, payload included, on whatever thread called this method.
            Log.i(TAG, "# >>> [B] sendJsonToCocos2dx: action: "+action+" | "+val);
            ((AppActivity)context).runOnGLThread(new Runnable() {
                @Override public void run() {
                    // Evaluated on the GL thread because the Cocos JavaScript engine runs there;
                    // the emit delivers RECEIVE_SDK_JSON to listeners in the script layer.
                    Cocos2dxJavascriptJavaBridge.evalString(val);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
