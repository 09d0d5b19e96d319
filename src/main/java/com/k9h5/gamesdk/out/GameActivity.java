/*
 * Hosts an H5 game page in a WebView and connects it to the SDK. onCreate activates GameSdk,
 * builds a WebView container under a full-screen splash image, and starts sdkInit. Init success
 * starts login. Login success hands over a URL, which initWebView loads in a new GameWebView while
 * a loading dialog shows. One second after the page reports full progress, the dialog closes and
 * the splash hides. Page script reaches login, alerts, payment and role reporting through the
 * object named "k9h5game". Logout brings the splash back, destroys the WebView and offers a
 * relogin, and every lifecycle callback is forwarded to K9H5Sdk.
 */
package com.k9h5.gamesdk.out;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.k9h5.gamesdk.GameSdk;
import com.k9h5.gamesdk.dialog.MessageDialogView;
import com.k9h5.gamesdk.util.ClickThrottle;
import com.k9h5.gamesdk.util.DebugLog;
import com.k9h5.gamesdk.util.ToastUtil;
import com.k9h5.gamesdk.web.GameWebView;
import com.k9h5.gamesdk.widget.LoadingDialog;
import com.k9h5.gamesdk.widget.LoadingView;
import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.IOException;
import java.io.InputStream;

public class GameActivity extends Activity {
	/**
	 * Holds at most one GameWebView, because initWebView always calls removeWebView before adding
	 * the next one.
	 */
	private FrameLayout flWebViewContainer;
	/**
	 * Drawn above the WebView container. It is hidden once the page has loaded and shown again on
	 * logout. It only accepts taps after a login failure or a logout, and a tap then retries
	 * login.
	 */
	private ImageView ivLoadingBg;
	/**
	 * Set only by onInitSuccess; after that, sdkInit returns without initialising again.
	 */
	private boolean initSuccess;
	/**
	 * Created on first use in showStartDlg and reused for every later login.
	 */
	private LoadingView progressDialog;
	private GameWebView mWebView;
	View.OnClickListener loadingBgClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Drops taps that ClickThrottle counts as too rapid, so a burst of taps starts one
			// login instead of several.
			if (ClickThrottle.isRapidClick()) {
				return;
			}
			ToastUtil.showIfDebug("背景被点击");
			K9H5Sdk.login();
		}
	};

	private void closeDlg() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Picks flags by API level. From 16, the status and navigation bars are hidden and the layout
	 * stays stable. From 19, sticky immersive mode is added so the bars hide again after a swipe.
	 * Older devices only dim the bars and hide navigation.
	 */
	private static void enterFullScreen(Activity activity) {
		int uiOptions;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				uiOptions = uiOptions
						| View.SYSTEM_UI_FLAG_IMMERSIVE
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			}
		} else {
			uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
		View decorView = activity.getWindow().getDecorView();
		if (decorView != null)
			decorView.setSystemUiVisibility(uiOptions);
	}

	/**
	 * Returns null when the asset is missing or cannot be decoded, because the exception is
	 * swallowed; setImageBitmap(null) then leaves the splash blank but still covering the page.
	 * The stream is closed in finally on both paths.
	 */
	private Bitmap getLoadingBgBitmap() {
		Bitmap bitmap = null;
		InputStream inputStream = null;
		try {
			inputStream = getAssets().open("k9h5Assets/loginBg.jpg");
			bitmap = BitmapFactory.decodeStream(inputStream);
		} catch (Exception e) {
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	private void initView() {
		// Keeps the display awake for as long as this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//背景透明
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// An exception here is ignored, and the window keeps its current acceleration setting.
		try {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		} catch (Exception e) {
		}
		RelativeLayout relativeLayout = new RelativeLayout(GameActivity.this);
		flWebViewContainer = new FrameLayout(this);
		RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		flWebViewContainer.setLayoutParams(containerLayoutParams);
		// The container is added first and the splash second, so the RelativeLayout draws the
		// splash on top of the WebView.
		relativeLayout.addView(flWebViewContainer);

		ivLoadingBg = new ImageView(this);
		RelativeLayout.LayoutParams bgLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ivLoadingBg.setLayoutParams(bgLayoutParams);
		ivLoadingBg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ivLoadingBg.setOnClickListener(loadingBgClickListener);
		// Must come after setOnClickListener, which makes a view clickable; without this line the
		// splash would accept taps before any login had failed.
		ivLoadingBg.setClickable(false);
		ivLoadingBg.setImageBitmap(getLoadingBgBitmap());
		relativeLayout.addView(ivLoadingBg);

		RelativeLayout.LayoutParams lytParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(relativeLayout, lytParams);
	}

	/**
	 * Runs on every login success; each call creates a new GameWebView and adds it to the
	 * container, in place of the one that an earlier login added.
	 */
	private void initWebView(String url) {
		DebugLog.logInfo("测试游戏链接：" + url);
		// The dialog is shown before the old WebView is destroyed, so the user sees progress from
		// the very start of a relogin.
		showStartDlg();
		removeWebView();
		mWebView = new GameWebView(this, null);
		// setWebContentsDebuggingEnabled exists only from API 19, hence the version check
		// alongside the debug flag.
		if (DebugLog.debugEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			GameWebView.setWebContentsDebuggingEnabled(true);
		}

		String ua1 = mWebView.getSettings().getUserAgentString();
		DebugLog.logError("userAgentString1：" + ua1);
		// Appends a fixed suffix to the default user agent, so every request from the page carries
		// it.
		mWebView.getSettings().setUserAgentString(ua1 + "; wanxinke");
		String ua2 = mWebView.getSettings().getUserAgentString();
		DebugLog.logError("userAgentString2：" + ua2);
		flWebViewContainer.addView(mWebView);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
									 JsResult result) {
				// Shows the page's alert in the app's own dialog. result.cancel() followed by
				// returning true means the WebView draws no alert of its own and the script's
				// alert() call returns.
				showAlertDlg(message);
				result.cancel();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Waits 1000 ms after progress reaches 100, then closes the dialog and hides the
				// splash.
				if (100 == newProgress) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							closeDlg();

							ivLoadingBg.setVisibility(View.GONE);
						}
					}, 1000);

				}
			}
		});

		// Page script calls these methods through this name, for example
		// k9h5game.gameK9h5Pay(json).
		mWebView.addJavascriptInterface(new K9H5GameJsInterface(), "k9h5game");
		mWebView.loadUrl(url);

		// Creates the sync manager if needed and then pushes cookies from memory to storage.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Takes the current WebView, if any, out of the container and destroys it.
	 */
	private void removeWebView() {
		if (mWebView != null) {
			mWebView.removeAllViews();
			flWebViewContainer.removeView(mWebView);
			mWebView.destroy();
			mWebView = null;
		}
	}

	// js脚本通过该对象调用自定义接口
	private class K9H5GameJsInterface {
		/**
		 * 登录
		 */
		@JavascriptInterface
		public void gameK9H5Login() {
			ToastUtil.showIfDebug("js调用 登录");
			DebugLog.logInfo("gameK9H5Login");
			// Pages call in on the WebView's bridge thread; login and its dialogs need the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					K9H5Sdk.login();
				}
			});
		}

		/**
		 * 弹窗
		 */
		@JavascriptInterface
		public void gameK9H5AlertDlg(final String json) {
			ToastUtil.showIfDebug("js调用 弹窗");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showAlertDlg(json);
				}
			});
		}

		/**
		 * 支付
		 */
		@JavascriptInterface
		public void gameK9h5Pay(String json) {
			ToastUtil.showIfDebug("js调用 支付");
			DebugLog.logInfo("gameK9h5Pay:" + json);
			// Unlike login and alert, this call reaches K9H5Sdk on the calling thread. Gson fills
			// PayData fields whose names match JSON keys such as "money" or "orderid"; absent keys
			// stay null.
			K9H5Sdk.pay(new Gson().fromJson(json, PayData.class));
		}

		/**
		 * 采集数据
		 */
		@JavascriptInterface
		public void gameK9H5CollectData(String json) {
			ToastUtil.showIfDebug("js调用 角色信息");
			DebugLog.logInfo("gameK9H5CollectData:" + json);
			// Same mapping for RoleData; an "act" key missing from the JSON leaves act at 0.
			K9H5Sdk.sendRoleInfo(new Gson().fromJson(json, RoleData.class));
		}
	}

	private void sdkInit() {
		if (initSuccess) {
			return;
		}
		// The callbacks below drive the whole flow: init success leads to login, login success
		// loads the game, and login failure or logout puts the splash back.
		K9H5Sdk.init(GameActivity.this, new SdkEventCallback() {
			@Override
			public void onInitSuccess() {
				initSuccess = true;
				K9H5Sdk.login();
			}

			@Override
			public void onInitFail() {
			}

			@Override
			public void onLoginSuccess(final String url) {
				// The splash stops accepting taps while the new WebView is being built.
				ivLoadingBg.setClickable(false);
				initWebView(url);
			}

			@Override
			public void onLoginFail() {
				// Makes the splash a tap-to-retry target, then calls loginOut.
				ivLoadingBg.setClickable(true);
				K9H5Sdk.loginOut();
			}

			@Override
			public void onPaySuccess() {

			}

			@Override
			public void onPayFail() {

			}

			@Override
			public void onLoginOut() {
				// Brings back the splash and removes and destroys the current WebView; the next
				// login success builds a new one.
				ivLoadingBg.setVisibility(View.VISIBLE);
				ivLoadingBg.setClickable(true);
				removeWebView();
				showRelogin();
			}

			@Override
			public void onExit() {
				// Finishes the activity and then ends the whole process.
				finish();
				System.exit(0);
			}

			@Override
			public void onCancelExit() {

			}
		});
	}

	private void showAlertDlg(String text) {
		// The cancel button is set to null, and the confirm listener does nothing of its own.
		new MessageDialogView.DialogBuilder(GameActivity.this).setTitle("温馨提示").setContent(text).setCancelButton(null, null).setConfirmButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		}).show();
	}

	private void showRelogin() {
		// Confirming starts a fresh login; a success there runs initWebView again.
		new MessageDialogView.DialogBuilder(GameActivity.this).setTitle("温馨提示").setContent("登录失效，请重新登录！").setCancelButton(null, null).setConfirmButton("确\t定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				K9H5Sdk.login();
			}
		}).show();
	}

	/**
	 * 显示进度条
	 */
	private void showStartDlg() {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(GameActivity.this);
			progressDialog.setMessage("正在进入游戏");
		}

		// The isShowing check keeps a second show call from stacking when a login follows one that
		// is still loading.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded to K9H5Sdk without calling super.
		K9H5Sdk.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back never finishes the activity here; it only asks K9H5Sdk to exit.
		K9H5Sdk.exit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The device is activated before the views are built and before init.
		GameSdk.getInstance().activate();
		// initView must run before sdkInit, because the callbacks use ivLoadingBg and
		// flWebViewContainer.
		initView();
		sdkInit();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each lifecycle method below calls super and then the matching K9H5Sdk hook.
		K9H5Sdk.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		K9H5Sdk.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		K9H5Sdk.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		K9H5Sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		K9H5Sdk.onReStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		K9H5Sdk.onReSume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		K9H5Sdk.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		K9H5Sdk.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Full-screen flags are re-applied on every focus change, so they come back after a dialog
		// or another window has taken focus.
		enterFullScreen(this);
	}

}
