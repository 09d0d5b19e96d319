/*
 * Adds init and login, each of which reports through its own callback.
 */
package com.k9h5.gamesdk.out;

import android.app.Activity;

public interface ISdkImpl extends ISdk {
	void init(Activity activity, InnerInitCallback callback);

	void login(InnerLoginCallback callback);
}
