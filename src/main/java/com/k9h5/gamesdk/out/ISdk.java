/*
 * Adds application start, logout, exit, payment and role reporting to the lifecycle hooks.
 */
package com.k9h5.gamesdk.out;

import android.app.Application;

public interface ISdk extends IActivityLifecycleCallback {

	void onApplicationOnCreate(Application application);

	void loginOut();

	void exit();

	void pay(PayData payData);

	void senRoleInfo(RoleData roleData);

}
