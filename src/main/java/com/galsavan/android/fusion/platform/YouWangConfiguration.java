/*
 * Settings holder for orientation, game id and game name, built by Builder.create from the fusion
 * parameter provider and an asset property map. The private constructor means only this class can
 * create instances, and the public setters return this for chaining.
 */
package com.galsavan.android.fusion.platform;

import android.text.TextUtils;

import com.galsavan.android.fusion.open.iface.IParameterProvider;

import java.util.Map;

public class YouWangConfiguration {

    private static final String CONFIGURATION_ORIENTATION = "orientation";
    private static final String CONFIGURATION_GAME_NAME = "game_name";

    public static class Builder {

        public YouWangConfiguration create(
                IParameterProvider provider,
                Map<String, String> assetMap
        ) {
            // The result is landscape unless the value equals PORTRAIT ignoring case. So
            // "portrait" gives false, while the default "Landscape" or any other text gives true.
            boolean isLandscape = !"PORTRAIT".equalsIgnoreCase(provider.getString(2, CONFIGURATION_ORIENTATION, "Landscape"));

            String gameId = "1035";
            // A GameID entry is trimmed and used. A missing map, missing key or blank value leaves
            // the fallback id, so "  " becomes "1035".
            if (assetMap != null && assetMap.containsKey("GameID")) {
                gameId = assetMap.get("GameID").trim();
                if (TextUtils.isEmpty(gameId)) {
                    gameId = "1035";
                }
            }


            return new YouWangConfiguration().setOrientation(isLandscape)
                    .setGameId(gameId)
                    .setGameName(provider.getString(2, CONFIGURATION_GAME_NAME, ""));
        }
    }

    private boolean mIsLandscape = true;
    private String mGameId = "";
    private String mGameName;


    private YouWangConfiguration() {
    }

    public String getGameId() {
        return mGameId;
    }

    public String getGameName() {
        return mGameName;
    }

    public boolean isLandscape() {
        return mIsLandscape;
    }

    public YouWangConfiguration setGameId(final String gameId) {
        mGameId = gameId;
        return this;
    }

    public YouWangConfiguration setGameName(String gameName) {
        mGameName = gameName;
        return this;
    }

    public YouWangConfiguration setOrientation(final boolean isLandscape) {
        mIsLandscape = isLandscape;
        return this;
    }
}
