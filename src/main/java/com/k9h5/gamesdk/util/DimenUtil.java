/*
 * Converts dp to whole pixels by display density, rounding half up: 10 dp at density 2.75 gives
 * 27.5 + 0.5, so 28.
 */
package com.k9h5.gamesdk.util;

import android.content.Context;

public class DimenUtil {

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
