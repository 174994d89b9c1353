/*
 * Reads two values from the app's own package info: a manifest meta-data entry as text, and the
 * version code. Each read logs and falls back when the package lookup fails: null for meta-data, 0
 * for the version code.
 */
package com.dalvilix.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppUtils {

    /**
     * The app's manifest meta-data value for key as text, or null when it is missing or the app
     * cannot be read.
     */
    public static String getApplicationMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Non-string entries become text through String.valueOf; for example, an integer entry
            // 5 is returned as "5".
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("AppUtils", "读取meta-data失败:" + e.getMessage());
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("AppUtils", "读取versionCode失败:" + e.getMessage());
            return 0;
        }
    }
}
