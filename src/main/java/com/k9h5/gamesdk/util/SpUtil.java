/*
 * Stores and reads simple values in one private preferences file of the application. The typed
 * SharedPreferences method is chosen from the runtime type of the value or the default.
 */
package com.k9h5.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.xutils.x;

public class SpUtil {

    public static SharedPreferences getPreferences() {
        return x.app().getSharedPreferences("k9h5_outer_sp", Context.MODE_PRIVATE);
    }

    /**
     * Only String, Integer, Boolean, Float and Long are written. Any other type, or null, writes
     * nothing, though commit still runs. commit writes synchronously on the calling thread.
     */
    public static void put(String key, Object object) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor edit = preferences.edit();
        if (object instanceof String) {
            edit.putString(key, (String) object);
        } else if (object instanceof Integer) {
            edit.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            edit.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            edit.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            edit.putLong(key, (Long) object);
        }
        edit.commit();
    }

    /**
     * The default's type picks the getter, so it must match the type stored under the key.
     * Anything not matched above, including null, reaches getLong and must be a Long. The result
     * is boxed, so callers cast it, as in (boolean) get("fistLaunchGame", false).
     */
    public static Object get(String key, Object defaultObject) {
        SharedPreferences preferences = getPreferences();
        if (defaultObject instanceof String) {
            return preferences.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return preferences.getFloat(key, (Float) defaultObject);
        } else {
            return preferences.getLong(key, (Long) defaultObject);
        }
    }
}
