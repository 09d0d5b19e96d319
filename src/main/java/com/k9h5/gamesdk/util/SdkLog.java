/*
 * Logs errors under one fixed tag, only while its own debugEnabled flag is set. This flag is
 * separate from DebugLog's.
 */
package com.k9h5.gamesdk.util;

import android.util.Log;

public final class SdkLog {
    public static boolean debugEnabled;

    public static void logError(String s) {
        if (!debugEnabled) {
            return;
        }
        Log.e("K9H5Sdk", s);
    }


}
