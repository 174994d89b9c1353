package com.dalvilix.utils;

import android.content.Context;

/**
 * Int values in the SharedPreferences named file, the only type the managers keep there. Without
 * a context (the activity is gone) get answers the default, so the caller can report the failure.
 */
public class SharedPrefsUtils {

    public static int get(Context context, String file, String key, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void put(Context context, String file, String key, int value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
