/*
 * Loads and shows rewarded videos through the GMMediationAdSdk v2 mediation API behind the
 * AdStrategy interface, following the same flow as JuHeStrategy. loadVideoAd checks
 * GMAdManagerHolder's ids and the activity. realLoadRewardVideoAd then loads at once if the
 * mediation config is present, or registers mSettingConfigCallback to load when it arrives. Load
 * results come back through mGMRewardedAdLoadCallback, and showVideoAd needs a ready mGMRewardAd,
 * attaches mGMRewardedAdListener and plays it. Unlike JuHeStrategy, each load destroys the
 * previous ad, listeners are attached at show time, and destroy() unregisters the config callback
 * and destroys the ad.
 */
package com.drametor.gamesdk.plugin.ad;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.drametor.gamesdk.common.ad.AdStrategy;
import com.drametor.gamesdk.common.ad.SDKRewardAdCallback;
import com.drametor.ywsdk.bean.YwAdError;

import java.util.Map;

public class JuHeStrategy2 extends AdStrategy{


    /**
     * Replaced on every load; the previous instance is destroyed first.
     */
    private GMRewardAd mGMRewardAd;

    public JuHeStrategy2(Activity activity, SDKRewardAdCallback adCallback, String appId, String unitId, String extra) {
        super(activity, adCallback, appId, unitId, extra);
    }


    /**
     * Registered by realLoadRewardVideoAd when no config exists yet and unregistered by destroy(),
     * so a config arriving after destroy() does not reach loadJuHeAd through this callback.
     */
    private final GMSettingConfigCallback mSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            //config拉取成功，加载广告
            loadJuHeAd();
        }
    };

    /**
     * Destroying the old instance before assigning the new one keeps at most one GMRewardAd alive
     * per strategy. The new ad uses the static GMAdManagerHolder.sAdUnitId that loadVideoAd
     * checked.
     */
    private void loadJuHeAd() {
        if(mGMRewardAd != null){
            mGMRewardAd.destroy();
        }
        //创建广告对象
        mGMRewardAd = new GMRewardAd(mActivity, GMAdManagerHolder.sAdUnitId);
        // GDT and Baidu get default options from GMAdOptionUtil; the video is muted at volume 0,
        // and isVertical() picks orientation 1 (portrait) or 2 (landscape).
        GMAdSlotRewardVideo adSlot = new GMAdSlotRewardVideo.Builder()
                .setMuted(true) //true无声音，false 有声音，静音按钮需要 dev 自己实现
                .setVolume(0) //当mute为false时volume值生效，范围为0f-1f
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setOrientation(isVertical() ? 1 : 2) // 1 竖屏，2 横屏
                .build();
        mGMRewardAd.loadAd(adSlot, mGMRewardedAdLoadCallback);
        // Sent once the request is issued, before any result; success is signalled later by
        // onRewardVideoCached.
        if(canCallback()){
            mSDKRewardAdCallback.onRewardVideoLoad();
        }
    }
    /**
     * Call this when the strategy is discarded. The config callback is unregistered first so a
     * pending config cannot start a load; the ad is destroyed, but the field keeps its reference.
     */
    @Override
    public void destroy() {
        GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
        if(mGMRewardAd != null){
            mGMRewardAd.destroy();
        }
    }

    /**
     * Needs mActivity to be non-null for its application context.
     */
    @Override
    public void initSDK() {
        // 初始化穿山甲广告
        GMAdManagerHolder.init(mActivity.getApplicationContext(),mAppId,mUnitId);
    }

    @Override
    public void loadVideoAd(Activity mActivity) {
        // Gives load failure 1001 if either GMAdManagerHolder id is empty and 1003 if the activity
        // is null; mActivity is replaced only after both checks pass.
        if (TextUtils.isEmpty(GMAdManagerHolder.sAppId) || TextUtils.isEmpty(GMAdManagerHolder.sAdUnitId)) {
            callBackLoadFail(1001,"");
            return;
        }
        if (mActivity == null) {
            callBackLoadFail(1003,"");
            return;
        }
        this.mActivity = mActivity;
        realLoadRewardVideoAd();
    }

    @Override
    public void realLoadRewardVideoAd() {
        if (GMMediationAdSdk.configLoadSuccess()) {
            // 加载广告
            loadJuHeAd();
        } else {
            // 注册
            logE("不存在config 配置");
            // Until configLoad fires, nothing reaches mSDKRewardAdCallback, not even
            // onRewardVideoLoad.
            GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
        }
    }

    /**
     * Listeners are attached here, immediately before showing, rather than at load time. The same
     * listener object serves both the normal play and the play-again round, so events from a
     * replay run the same handlers and are forwarded the same way. Assumes mGMRewardAd is
     * non-null, which showVideoAd checks.
     */
    @Override
    public void realShowRewardVideoAd() {
        //设置广告事件监听
        mGMRewardAd.setRewardAdListener(mGMRewardedAdListener);
        //设置激励视频再听奖广告播放监听
        mGMRewardAd.setRewardPlayAgainListener(mGMRewardedAdListener);
        mGMRewardAd.showRewardAd(mActivity);
    }

    @Override
    public void showVideoAd(Activity mActivity, String appId, String unitId, String extra) {
        // A missing or unready ad is checked before the activity, so an unready ad with a null
        // activity reports 1002 rather than 1003; the message records the reference and its
        // readiness.
        if (mGMRewardAd == null || !mGMRewardAd.isReady()) {
            callBackShowFail(1002,"mGMRewardAd="+ mGMRewardAd +", mGMRewardAd.isReady():"+(mGMRewardAd != null && mGMRewardAd.isReady()));
            logE("广告未加载或未加载完成 ,mGMRewardAd="+ mGMRewardAd +", mGMRewardAd.isReady():"+(mGMRewardAd != null && mGMRewardAd.isReady()));
            return ;
        }
        if(mActivity == null){
            callBackShowFail(1003,"");
            return ;
        }
        this.mActivity = mActivity;
        realShowRewardVideoAd();
    }

    @Override
    public String getTag() {
        return "YW_JU_HE_AD2";
    }
    /**
     * 广告加载回调
     */
    private final GMRewardedAdLoadCallback mGMRewardedAdLoadCallback = new GMRewardedAdLoadCallback() {
        // Only logs; the caller is told the ad is usable through onRewardVideoCached.
        @Override
        public void onRewardVideoAdLoad() {
            logD("激励视频加载成功 isReady = " + mGMRewardAd.isReady());
            if (mGMRewardAd != null) {
                logD("激励视频加载成功 loadinfos = " + mGMRewardAd.getAdLoadInfoList());
            }
        }

        @Override
        public void onRewardVideoCached() {
            logD("激励视频 缓存成功");
            if (canCallback()) {
                mSDKRewardAdCallback.onRewardVideoLoadComplete();
            }
        }

        @Override
        public void onRewardVideoLoadFail(@NonNull AdError adError) {
            logE("激励视频加载失败 err_code = " + adError.code + "  " + adError.message);
            // Clears the order id, then builds a YwAdError from adError.code and adError.message
            // as strings (code 5 gives "5"). ExtMsg holds the load info list or, with no ad
            // object, the same fixed marker text JuHeStrategy uses.
            clearAdOrderId();
            YwAdError ywAdError = new YwAdError();
            ywAdError.setThirdCode(adError.code+"");
            ywAdError.setMsg(adError.message+"");
            if (mGMRewardAd != null) {
                ywAdError.setExtMsg(mGMRewardAd.getAdLoadInfoList().toString());
                logE("激励视频加载失败 loadinfos = " + mGMRewardAd.getAdLoadInfoList());
            }else {
                ywAdError.setExtMsg("mttRewardAd == null");
            }
            if (canCallback()) {
                mSDKRewardAdCallback.onRewardVideoLoadFail(ywAdError);
            }
        }
    };
    /**
     * 播放广告回调
     */
    private final GMRewardedAdListener mGMRewardedAdListener = new GMRewardedAdListener() {
        /**
         * 激励视频广告展示
         */
        @Override
        public void onRewardedAdShow() {
            logD("广告展示");
            if (canCallback()) {
                mSDKRewardAdCallback.onRewardVideoShow();
            }
        }
        /**
         * 渲染失败或者展示失败都会执行此回调
         */
        @Override
        public void onRewardedAdShowFail(AdError adError) {
            // Takes the third-party code and message instead of code and message, stored as
            // ThirdCode and ThirdMsg; with a null adError the caller sees code "0" and an empty
            // message.
            clearAdOrderId();
            int errCode = 0;
            String errMsg = "";
            if (adError != null) {
                errCode = adError.thirdSdkErrorCode;
                errMsg = adError.thirdSdkErrorMessage;
            }
            logE("广告展示失败 errCode: " + errCode + ", errMsg: " + errMsg);
            YwAdError ywAdError = new YwAdError();
            ywAdError.setThirdCode(errCode+"");
            ywAdError.setThirdMsg(errMsg);
            if (canCallback()) {
                mSDKRewardAdCallback.onRewardVideoShowFail(ywAdError);
            }
        }
        // Click, skip and completion are only logged; none of them is forwarded to the caller.
        @Override
        public void onRewardClick() {
            // 激励视频的广告点击
            logD("点击激励视频");
        }

        /**
         * 跳过视频
         */
        @Override
        public void onSkippedVideo() {
            logD("激励视频 跳过");
        }

        /**
         * 播放完成
         */
        @Override
        public void onVideoComplete() {
            logD("激励视频播放完成");
        }

        /**
         * 播放失败
         */
        @Override
        public void onVideoError() {
            // Goes through callBackShowFail with 1004 rather than a direct mSDKRewardAdCallback
            // call guarded here by canCallback.
            logD("激励视频播放失败");
            clearAdOrderId();
            callBackShowFail(1004, "");
        }
        /**
         * 激励视频 验证回调
         *
         * @param rewardItem the callback of rewardItem
         *                    调用 {@link RewardItem#rewardVerify()} 验证是否成功
         *                    调用 {@link RewardItem#getCustomData()} 获取额外的参数的信息
         */
        @Override
        public void onRewardVerify(RewardItem rewardItem) {
            // The switch logs the value under the key matching adnName for pangle, gdt, sigmob and
            // baidu and ignores other names; adnName is cast to String. The order id is cleared
            // before rewardVerify() is forwarded, and every verify callback is forwarded, whatever
            // its result.
            Map<String, Object> customData = rewardItem.getCustomData();  //自定义参数MAP
            if (customData != null && customData.get("adnName") != null) {
                String adnName = (String) customData.get("adnName");
                switch (adnName) {
                    case "pangle":
                        logD("激励视频验证回调 KEY_PANGLE = " + customData.get("pangle"));
                        break;
                    case "gdt":
                        logD("激励视频验证回调 KEY_GDT = " + customData.get("gdt"));
                        break;
                    case "sigmob":
                        logD("激励视频验证回调 KEY_SIGMOB = " + customData.get("sigmob"));
                        break;
                    case "baidu":
                        logD("激励视频验证回调 KEY_BAIDU = " + customData.get("baidu"));
                        break;
                    default:
                        break;
                }
            }
            logD("激励视频验证回调 verify = " + rewardItem.rewardVerify());
            clearAdOrderId();
            if (canCallback()) {
                mSDKRewardAdCallback.onRewardVideoVerify(rewardItem.rewardVerify());
            }
        }

        /**
         * 激励视频广告关闭
         */
        @Override
        public void onRewardedAdClosed() {
            // Forwarded whether or not a reward was verified.
            logD("激励视频关闭");
            if (canCallback()) {
                mSDKRewardAdCallback.onRewardVideoClosed();
            }
        }
    };

}
