/*
 * Persists string pairs in the private "deviceMsg" SharedPreferences file; put writes
 * asynchronously through apply, and get returns the given default when the key is absent.
 */
package com.k9h5.gamesdk.device;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceStore {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("deviceMsg", Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static String get(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

}
