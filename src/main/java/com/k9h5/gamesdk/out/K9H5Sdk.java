/*
 * Static facade over the GameSdk singleton. Each method except setDebug fetches
 * GameSdk.getInstance() and makes one matching call, keeping no state of its own. Most names match
 * one to one. The exceptions are sendRoleInfo, which calls senRoleInfo, and gameLoginOut, which
 * calls notifyLoginOut. GameActivity calls init first and calls login only from onInitSuccess.
 */
package com.k9h5.gamesdk.out;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.k9h5.gamesdk.GameSdk;
import com.k9h5.gamesdk.util.SdkLog;

public class K9H5Sdk {

	public static void exit() {
		GameSdk.getInstance().exit();
	}

	/**
	 * Calls GameSdk.notifyLoginOut, which is a different method from loginOut below.
	 */
	public static void gameLoginOut() {
		GameSdk.getInstance().notifyLoginOut();
	}

	/**
	 * Returns GameSdk.getConfig(key) unchanged.
	 */
	public static String getSdkConfigXmlStr(String key) {
		return GameSdk.getInstance().getConfig(key);
	}

	/**
	 * The callback passed here is the one GameActivity uses to receive init, login, logout and
	 * exit events.
	 */
	public static void init(Activity activity, SdkEventCallback eventCallback) {
		GameSdk.getInstance().init(activity, eventCallback);
	}

	/**
	 * Returns nothing; GameActivity learns the outcome from the SdkEventCallback it passed to
	 * init.
	 */
	public static void login() {
		GameSdk.getInstance().login();
	}

	public static void loginOut() {
		GameSdk.getInstance().loginOut();
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		GameSdk.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * SK9H5Application calls GameSdk directly instead of going through this method.
	 */
	public static void onApplicationOnCreate(Application application) {
		GameSdk.getInstance().onApplicationOnCreate(application);
	}

	public static void onDestroy() {
		GameSdk.getInstance().onDestroy();
	}

	public static void onNewIntent(Intent intent) {
		GameSdk.getInstance().onNewIntent(intent);
	}

	public static void onPause() {
		GameSdk.getInstance().onPause();
	}

	public static void onReStart() {
		GameSdk.getInstance().onReStart();
	}

	public static void onReSume() {
		GameSdk.getInstance().onReSume();
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		GameSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public static void onStart() {
		GameSdk.getInstance().onStart();
	}

	public static void onStop() {
		GameSdk.getInstance().onStop();
	}

	public static void pay(PayData payData) {
		GameSdk.getInstance().pay(payData);
	}

	/**
	 * Forwards to GameSdk.senRoleInfo, whose name differs from this one.
	 */
	public static void sendRoleInfo(RoleData roleData) {
		GameSdk.getInstance().senRoleInfo(roleData);
	}

	/**
	 * Sets only SdkLog.debugEnabled. The DebugLog.debugEnabled flag that GameActivity checks is
	 * not changed here.
	 */
	public static void setDebug(boolean debugEnabled) {
		SdkLog.debugEnabled = debugEnabled;
	}

}
