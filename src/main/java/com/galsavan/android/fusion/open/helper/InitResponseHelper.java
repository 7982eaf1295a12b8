/*
 * Static factory that wraps a zone flag in a new InitResponse and keeps no state of its own.
 */
package com.galsavan.android.fusion.open.helper;

import com.galsavan.android.fusion.open.response.InitResponse;

public class InitResponseHelper {

    public static InitResponse ZoneInitResponseFactory(boolean zone) {
        return new InitResponse(zone);
    }
}
