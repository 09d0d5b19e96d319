/*
 * Reports whether a click comes within one second of the last accepted click, using one timestamp
 * shared across the whole process.
 */
package com.k9h5.gamesdk.util;

import android.os.SystemClock;

public class ClickThrottle {
    private static long lastClickTime;

    /**
     * 判断是否是快速点击
     *
     * @return true：快速点击，false：正常点击
     */
    public static boolean isRapidClick() {
        long now = SystemClock.uptimeMillis();
        long offset = now - lastClickTime;
        // Only accepted clicks move lastClickTime. So taps at 0, 600 and 1200 ms give false, true,
        // false, because the third is measured from the first.
        if (0 < offset && offset < 1000) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

}
