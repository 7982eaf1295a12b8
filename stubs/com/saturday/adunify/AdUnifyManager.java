// Stand-in for the ad router com.saturday.adunify.AdUnifyManager (not served): it creates the ad
// adapter named by setAdClassName through its (Application) constructor, inits it with the
// manifest meta-data, and hands reward-ad load and show calls on to it.
package com.saturday.adunify;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.saturday.adunify.reward.IRewardAdListener;
import com.saturday.adunify.reward.IRewardAdStatusListener;

public class AdUnifyManager {
    private static final AdUnifyManager INSTANCE = new AdUnifyManager();
    private static String sAdClassName;
    private IAdManager mAdManager;

    public static void setAdClassName(String className) {
        sAdClassName = className;
    }

    public static AdUnifyManager getInstance() {
        return INSTANCE;
    }

    public void onApplicationCreate(Application application) {
        try {
            mAdManager = (IAdManager) Class.forName(sAdClassName).getConstructor(Application.class).newInstance(application);
            Bundle metaData = application.getPackageManager().getApplicationInfo(application.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            final Bundle values = metaData == null ? new Bundle() : metaData;
            mAdManager.init(new IParametersProvider() {
                @Override
                public String getString(String key, String defaultValue) {
                    Object value = values.get(key);
                    return value == null ? defaultValue : String.valueOf(value);
                }

                @Override
                public boolean getBoolean(String key, boolean defaultValue) {
                    return values.getBoolean(key, defaultValue);
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException("ad adapter " + sAdClassName, e);
        }
    }

    public void loadRewardAd(Activity activity, String adUnitId, IRewardAdListener listener) {
        if (mAdManager == null) {
            listener.onAdFailed(-1, "no ad adapter");
            return;
        }
        mAdManager.loadRewardAd(activity, adUnitId, listener);
    }

    public void showRewardAd(Activity activity, String adUnitId, IRewardAdStatusListener listener) {
        if (mAdManager == null) {
            listener.onAdError(-1, "no ad adapter");
            return;
        }
        mAdManager.showRewardAd(activity, adUnitId, listener);
    }
}
