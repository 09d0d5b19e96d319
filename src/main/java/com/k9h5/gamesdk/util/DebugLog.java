/*
 * Writes error and info logs only while debugEnabled is set, tagging each log with the class,
 * method and line of the calling code.
 */
package com.k9h5.gamesdk.util;

import android.util.Log;

import java.util.Locale;

/**
 * 用于调试log输出
 */
public final class DebugLog {
    public static boolean debugEnabled;

    public static void logError(String error) {
        if (!debugEnabled) {
            return;
        }
        Log.e(callerTag(), error);
    }

    public static void logInfo(String text) {
        if (!debugEnabled) {
            return;
        }
        Log.i(callerTag(), text);
    }

    private static String callerTag() {
        StackTraceElement stackTraceElement = new Throwable().getStackTrace()[2];
        String fullClassName = stackTraceElement.getClassName();
        int point = fullClassName.lastIndexOf(".") + 1;
        String className = fullClassName.substring(point);
        String methodName = stackTraceElement.getMethodName();
        int lineNumber = stackTraceElement.getLineNumber();
        String fmt = String.format(Locale.getDefault(), "%s.%s(L:%d)", className, methodName, lineNumber);
        return "K9InnerAdSdk_inner:" + fmt;
    }

}
