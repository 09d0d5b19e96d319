/*
 * Result of login; only success carries the activity and a token.
 */
package com.k9h5.gamesdk.out;

import android.app.Activity;

public interface InnerLoginCallback {
    void onLoginSuccess(Activity activity, String token);

    void onLoginFail();
}
