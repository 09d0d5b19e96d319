/*
 * Shows centered toasts of short or long length. The App variants use the application context, and
 * showIfDebug shows a toast only while DebugLog.debugEnabled is set.
 */
package com.k9h5.gamesdk.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import org.xutils.x;

public class ToastUtil {

    public static void showShort(Context context, String msg) {
        makeToast(context, msg, Toast.LENGTH_SHORT);
    }

    private static void makeToast(final Context context, final String msg, final int duration) {
        // A toast needs a looper thread, so a call from another thread is posted to the main one.
        x.task().autoPost(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, msg, duration);
                // Gravity CENTER with zero offsets puts the toast in the middle of the screen.
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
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

    /**
     * Follows DebugLog's flag, not SdkLog's.
     */
    public static void showIfDebug(String msg) {
        if (DebugLog.debugEnabled) {
            showShortApp(msg);
        }
    }
}
