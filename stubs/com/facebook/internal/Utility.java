/*
 * Stand-in for the Facebook SDK utility: only the application id lookup.
 */
package com.facebook.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class Utility {
    private static final String APPLICATION_ID_KEY = "com.facebook.sdk.ApplicationId";

    private Utility() {
    }

    /** The manifest's application meta-data com.facebook.sdk.ApplicationId, or null if absent. */
    public static String getMetadataApplicationId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return null;
            }
            Object value = metaData.get(APPLICATION_ID_KEY);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
