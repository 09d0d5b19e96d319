package com.k9h5.gamesdk.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import org.xutils.x;

public class ToastUtil {

    public static void showShort(Context context, String msg) {
        makeToast(context, msg, Toast.LENGTH_SHORT);
    }

    private static void makeToast(Context context, String msg, int duration) {
        Toast toast = Toast.makeText(context, msg, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showShortApp(String msg) {
        showShort(x.app(), msg);
    }

    public static void showLong(Context context, String msg) {
        makeToast(context, msg, Toast.LENGTH_LONG);
    }

    public static void showLongApp(String msg) {
        showLong(x.app(), msg);
    }

    public static void showIfDebug(String msg) {
        if (DebugLog.debugEnabled) {
            showShortApp(msg);
        }
    }
}
