/*
 * Looks up a resource id by type and name in the host app's package; the result is 0 when no such
 * resource exists.
 */
package com.drametor.gamesdk.common.utils;

import android.content.Context;

/**
 * 按类型与名称查找应用包内的资源 id
 */
public class MappingDerUtil {
    public static int getResource(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
