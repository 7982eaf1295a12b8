/*
 * Checks the platform glue under Robolectric. The test app's Application must be
 * BridgeApplication, and it must register itself with both FusionSDK and SharePreferencesCache.
 * YouWangConfiguration must derive orientation and game id correctly from a provider and an asset
 * map. YouWangAd must pass on only verified rewards. The create helper builds configurations from
 * a provider that answers just the orientation key, so each assertion varies one input at a time.
 */
package com.galsavan.android.fusion.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drametor.gamesdk.common.cache.SharePreferencesCache;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.open.iface.IParameterProvider;
import com.galsavan.android.fusion.open.utils.FusionTools;
import com.saturday.adunify.reward.IRewardAdStatusListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    @Test
    public void bridgeApplicationStartsTheFusionSdkAndTheLauncherIsAppActivity() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BridgeApplication);
        assertSame(app, FusionSDK.getInstance().getApplication());
        assertSame(app, SharePreferencesCache.getContext());
        // The launcher is resolved from the package's launch intent, so this checks the manifest
        // entry.
        assertEquals("org.cocos2dx.javascript.AppActivity",
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
    }

    @Test
    public void configurationRules() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> asset = FusionTools.getAssetPropConfig(app, "_65_developer_config.properties");
        assertEquals("1035", asset.get("GameID"));
        // A null orientation leaves the provider returning the default, so landscape is what the
        // builder assumes when orientation is absent.
        YouWangConfiguration c = create(null, asset);
        assertTrue(c.isLandscape());
        assertEquals("1035", c.getGameId());
        // A game name missing from the asset map comes back as an empty string.
        assertEquals("", c.getGameName());
        // A missing properties file yields an empty map rather than an exception.
        assertTrue(FusionTools.getAssetPropConfig(app, "missing.properties").isEmpty());

        assertFalse(create("portrait", null).isLandscape());
        // Matching ignores case but needs the whole word: "Portrait-ish" still counts as
        // landscape.
        assertFalse(create("PORTRAIT", null).isLandscape());
        assertTrue(create("Portrait-ish", null).isLandscape());
        // The value is trimmed, so " 42 " gives "42". A blank value falls back to "1035", and the
        // key is case-sensitive, so "gameid" is ignored.
        assertEquals("42", create(null, Collections.singletonMap("GameID", " 42 ")).getGameId());
        assertEquals("1035", create(null, Collections.singletonMap("GameID", "  ")).getGameId());
        assertEquals("1035", create(null, Collections.singletonMap("gameid", "42")).getGameId());
    }

    @Test
    public void onlyAVerifiedRewardIsGranted() {
        final List<String> events = new ArrayList<>();
        // showRewardAd is called with a null activity; the listener only records rewards and
        // errors.
        YouWangAd ad = new YouWangAd(RuntimeEnvironment.getApplication());
        ad.showRewardAd(null, "ad1", new IRewardAdStatusListener() {
            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdCompleted() {
            }

            @Override
            public void onAdReward() {
                events.add("reward");
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdError(int code, String msg) {
                events.add("error " + code);
            }
        });
        ad.onRewardVideoVerify(false);
        ad.onRewardVideoVerify(true);
        // A false verification neither grants a reward nor reports an error; only the true one
        // produces a single reward.
        assertEquals(Collections.singletonList("reward"), events);
    }

    /** A provider with just the orientation (null: absent). */
    private static YouWangConfiguration create(final String orientation, Map<String, String> asset) {
        return new YouWangConfiguration.Builder().create(new IParameterProvider() {
            @Override
            public String getString(int level, String key, String defaultValue) {
                // Every other key gets its default back, so the builder always sees its own
                // fallbacks.
                return "orientation".equals(key) && orientation != null ? orientation : defaultValue;
            }
        }, asset);
    }
}
