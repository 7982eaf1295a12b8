/*
 * Loads and shows rewarded videos through the TTMediationAdSdk mediation API behind the AdStrategy
 * interface. loadVideoAd checks AdManagerHolder's ids and the activity. realLoadRewardVideoAd then
 * loads at once if the mediation config is present, or registers mSettingConfigCallback so the
 * load starts when the config arrives. Load results come back through mTTRewardedAdLoadCallback.
 * showVideoAd needs a ready mttRewardAd and plays it with mTTRewardedAdListener. Each direct call
 * to mSDKRewardAdCallback is guarded by canCallback(), and the failure and verify paths clear the
 * ad order id first.
 */
package com.drametor.gamesdk.plugin.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.TTSettingConfigCallback;
import com.bytedance.msdk.api.TTVideoOption;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.msdk.api.reward.TTRewardedAdListener;
import com.bytedance.msdk.api.reward.TTRewardedAdLoadCallback;
import com.drametor.gamesdk.common.ad.AdStrategy;
import com.drametor.gamesdk.common.ad.SDKRewardAdCallback;
import com.drametor.ywsdk.bean.YwAdError;

import java.util.Map;

public class JuHeStrategy extends AdStrategy {

	public JuHeStrategy(Activity activity,SDKRewardAdCallback adCallback,String appId,String unitId,String extra) {
		super(activity,adCallback,appId,unitId,extra);
	}

	/**
	 * Set only by loadJuHeAd, and each call there creates a new instance; it stays null until the
	 * first load, and showVideoAd reports that null as code 1002.
	 */
	private TTRewardAd mttRewardAd;
	/**
	 * configLoad runs the same loadJuHeAd path as an immediate load, so a load requested before
	 * the mediation config exists still starts once the config arrives.
	 */
	private final TTSettingConfigCallback mSettingConfigCallback = new TTSettingConfigCallback() {
		@Override
		public void configLoad() {
			loadJuHeAd();
		}
	};
	
	private void loadJuHeAd() {
		// The unit id comes from the static AdManagerHolder.sAdUnitId, the value loadVideoAd
		// checked for emptiness, not from this instance's mUnitId.
		mttRewardAd = new TTRewardAd(mActivity, AdManagerHolder.sAdUnitId);
		// Sound is off and the AdMob volume is 0, so rewarded videos start silent.
		TTVideoOption option = new TTVideoOption.Builder()
				.setMuted(true)//true无声音，false 有声音，静音按钮需要 dev 自己实现
				.setAdmobAppVolume(0)//admob 入口总音频的设置 value 传 [0,1]
				.build();
		AdSlot.Builder builder = new AdSlot.Builder()
				.setTTVideoOption(option); //ttVideoOption video 配置，建议使用builder 初始化参数
		// 1 竖屏，2 横屏
		builder.setOrientation(isVertical() ? 1 : 2);

		AdSlot adSlot = builder.build();

		mttRewardAd.loadRewardAd(adSlot, mTTRewardedAdLoadCallback);
		// onRewardVideoLoad is sent as soon as the request is issued; the caller learns the
		// outcome later through onRewardVideoCached or onRewardVideoLoadFail.
		if(canCallback()){
			mSDKRewardAdCallback.onRewardVideoLoad();
		}
	}

	/**
	 * Reads mActivity's application context, so the activity given to the constructor must be
	 * non-null when this runs.
	 */
	@Override
	public void initSDK() {
		// 初始化穿山甲广告
		AdManagerHolder.init(mActivity.getApplicationContext(),mAppId,mUnitId);
	}

	/**
	 * The checks run in order: an empty AdManagerHolder id of either kind gives load failure 1001,
	 * then a null activity gives 1003. Only after both checks is the activity kept for this load
	 * and the later show.
	 */
	@Override
	public void loadVideoAd(Activity mActivity) {
		if (TextUtils.isEmpty(AdManagerHolder.sAppId) || TextUtils.isEmpty(AdManagerHolder.sAdUnitId)) {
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
		if (TTMediationAdSdk.configLoadSuccess()) {
			// 加载广告
			loadJuHeAd();
		} else {
			// 注册
			logE("不存在config 配置");
			// Until the config callback fires, no load starts and nothing reaches
			// mSDKRewardAdCallback, not even onRewardVideoLoad.
			TTMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
		}
	}

	/**
	 * Dereferences mttRewardAd directly; showVideoAd is the path that first confirms it is
	 * non-null and ready.
	 */
	@Override
	public void realShowRewardVideoAd() {
		mttRewardAd.showRewardAd(mActivity, mTTRewardedAdListener);
	}

	@Override
	public void showVideoAd(Activity mActivity, String appId, String unitId, String extra) {
		// A missing or still-loading ad yields show failure 1002, with both states in the message.
		// This is checked before the activity, so an unready ad with a null activity reports 1002,
		// not 1003.
		if (mttRewardAd == null || !mttRewardAd.isReady()) {
			callBackShowFail(1002,"mttRewardAd="+mttRewardAd+", mttRewardAd.isReady():"+(mttRewardAd != null && mttRewardAd.isReady()));
			logE("广告未加载或未加载完成 ,mttRewardAd="+mttRewardAd+", mttRewardAd.isReady():"+(mttRewardAd != null && mttRewardAd.isReady()));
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
		return "YW_JU_HE_AD";
	}

	/**
	 * 广告加载回调
	 */
	private final TTRewardedAdLoadCallback mTTRewardedAdLoadCallback = new TTRewardedAdLoadCallback() {
		// Only logs; readiness reaches the caller through onRewardVideoCached.
		@Override
		public void onRewardVideoAdLoad() {
			logD("激励视频加载成功 isReady = " +mttRewardAd.isReady());
			if (mttRewardAd != null) {
				logD("激励视频加载成功 loadinfos = " + mttRewardAd.getAdLoadInfoList());
			}
		}

		// The cached callback, not the load callback, tells the caller the ad can be shown.
		@Override
		public void onRewardVideoCached() {
			logD("激励视频 缓存成功");
			if (canCallback()) {
				mSDKRewardAdCallback.onRewardVideoLoadComplete();
			}
		}

		@Override
		public void onRewardVideoLoadFail(AdError adError) {
			logE("激励视频加载失败 err_code = " + adError.code + "  " + adError.message);
			// The order id is cleared before the failure is reported. adError.code and
			// adError.message become strings, so code 5 gives "5" and a null message gives "null".
			// ExtMsg carries the load info list, or a fixed marker when no ad object exists.
			clearAdOrderId();
			YwAdError ywAdError = new YwAdError();
			ywAdError.setThirdCode(adError.code+"");
			ywAdError.setMsg(adError.message+"");
			if (mttRewardAd != null) {
				ywAdError.setExtMsg(mttRewardAd.getAdLoadInfoList().toString());
				logE("激励视频加载失败 loadinfos = " + mttRewardAd.getAdLoadInfoList());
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
	private final TTRewardedAdListener mTTRewardedAdListener = new TTRewardedAdListener() {
		/**
		 * 激励视频广告展示
		 */
		@Override
		public void onRewardedAdShow() {
			// Forwards the SDK's show event as onRewardVideoShow.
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
			// Unlike the load failure, this uses the third-party code and message and stores the
			// message as ThirdMsg; a null adError gives code "0" and an empty message.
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
			// Reported through callBackShowFail with code 1004 instead of a direct call guarded by
			// canCallback.
			logD("激励视频播放失败");
			clearAdOrderId();
			callBackShowFail(1004, "");
		}
		/**
		 * 激励视频 验证回调
		 * @param rewardItem the callback of rewardItem
		 *                    调用 {@link RewardItem#rewardVerify()} 验证是否成功
		 *                    调用 {@link RewardItem#getCustomData()} 获取额外的参数的信息
		 */
		@Override
		public void onRewardVerify(RewardItem rewardItem) {
			// The adnName switch only logs the value stored under the key named by adnName for
			// four known networks and ignores other names; the value is cast to String. The order
			// id is cleared before the rewardVerify result goes to the caller.
			Map<String, Object> customData = rewardItem.getCustomData();
			if (customData != null && customData.get("adnName") != null) {
				String adnName = (String) customData.get("adnName");
				switch (adnName) {
					case "pangle":
						logD("激励视频验证回调 KEY_PANGLE = " + customData.get("pangle"));
						break;
					case "sigmob":
						logD("激励视频验证回调 KEY_SIGMOB = " + customData.get("sigmob"));
						break;
					case "baidu":
						logD("激励视频验证回调 KEY_BAIDU = " + customData.get("baidu"));
						break;
					case "gdt":
						logD("激励视频验证回调 KEY_GDT = " + customData.get("gdt"));
						break;
					default:
						break;
				}
			}
			logD("激励视频验证回调 verify = "+rewardItem.rewardVerify());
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
			// Closing is forwarded whether or not a reward was verified.
			logD("激励视频关闭");
			if (canCallback()) {
				mSDKRewardAdCallback.onRewardVideoClosed();
			}
		}
	};

}
