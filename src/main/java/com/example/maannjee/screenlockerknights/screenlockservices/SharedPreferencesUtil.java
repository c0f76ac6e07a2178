package com.example.maannjee.screenlockerknights.screenlockservices;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The lock service's flags (such as ISLOCK), in one preferences file; init must run before get.
 */
public class SharedPreferencesUtil {

    private static SharedPreferences mPrefs;

    public static void init(Context context) {
        mPrefs = context.getSharedPreferences("screenlockservices", Context.MODE_PRIVATE);
    }

    /** False when the flag was never set. */
    public static boolean get(String key) {
        return mPrefs.getBoolean(key, false);
    }

    public static void setBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }
}
