/*
 * Exercises the app end to end under Robolectric: launch screen and permissions, the no-network
 * loop, device activation, login and the game page, calls from the page's JavaScript object,
 * channel logout, the back key, lifecycle forwarding and the debug switches. Each test starts with
 * freshApp, an empty ChannelSdkImpl.calls record and a new ApiServer keyed with the config's
 * appKey, and the server is stopped after it. What reached the channel is checked through the
 * strings ChannelSdkImpl appends to calls, most often the last one. Dialogs are read through
 * ShadowDialog.getLatestDialog, so each check sees only the most recently opened dialog.
 */
package com.k9h5.gamesdk;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ImageView;

import com.k9h5.gamesdk.device.DeviceInfoUtil;
import com.k9h5.gamesdk.out.GameActivity;
import com.k9h5.gamesdk.out.K9H5Sdk;
import com.k9h5.gamesdk.out.PermissionActivity;
import com.k9h5.gamesdk.util.DebugLog;
import com.k9h5.gamesdk.util.SdkLog;
import com.k9h5.gamesdk.util.SpUtil;
import com.k9h5.gamesdk.util.ToastUtil;
import com.k9h5.gamesdk.widget.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;
import channel.ChannelSdkImpl;

import static com.k9h5.gamesdk.AppStart.GRANTED;
import static com.k9h5.gamesdk.AppStart.await;
import static com.k9h5.gamesdk.AppStart.find;
import static com.k9h5.gamesdk.AppStart.freshApp;
import static com.k9h5.gamesdk.AppStart.nextStarted;
import static com.k9h5.gamesdk.AppStart.openGame;
import static com.k9h5.gamesdk.AppStart.tap;
import static com.k9h5.gamesdk.AppStart.webView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the app does, run through the app as it joins itself, with both stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class GameAppTest {
    /**
     * Order must match the launcher's request exactly, since assertArrayEquals compares by
     * position.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Both refused, one for each entry of PERMISSIONS.
     */
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
    /**
     * Replaced inside the refused-login test, so stopServer stops whichever server is current.
     */
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        freshApp();
        // calls is static and would otherwise carry entries over from earlier tests.
        ChannelSdkImpl.calls.clear();
        server = ApiServer.start(K9H5Sdk.getSdkConfigXmlStr("appKey"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static PermissionActivity launch() {
        return Robolectric.buildActivity(PermissionActivity.class).setup().get();
    }

    private static GameActivity loggedIn() throws Exception {
        // Grants the permissions and waits until login has put the WebView in place.
        final GameActivity game = openGame(launch());
        await(() -> webView(game) != null);
        return game;
    }

    /** The game screen's layers: 0 the WebView container, 1 the splash. */
    private static View layer(Activity game, int index) {
        // The content view's first child is the game layout, whose children are stacked layers, so
        // these indexes break if that order changes.
        return ((ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
    }

    private static ImageView splash(Activity game) {
        return (ImageView) layer(game, 1);
    }

    private static String lastCall() {
        // Throws IndexOutOfBoundsException when calls is still empty.
        return ChannelSdkImpl.calls.get(ChannelSdkImpl.calls.size() - 1);
    }

    private static Dialog shownDialogWith(String text) {
        // Only the most recent dialog is checked, so an earlier one still showing is not found.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(text, find(dialog.getWindow().getDecorView(), text));
        return dialog;
    }

    @Test
    public void appStartReadsConfigAndCreatesTheChannel() {
        // Reads the SDK config with no activity started; gameId 1001 also appears in the
        // signatures and game URLs.
        assertEquals("1001", K9H5Sdk.getSdkConfigXmlStr("gameId"));
        assertTrue(DebugLog.debugEnabled);
        K9H5Sdk.onStart();
        // onStart is forwarded to the channel, which records it as its only call.
        assertEquals(Arrays.asList("onStart"), ChannelSdkImpl.calls);
    }

    @Test
    public void launchScreenStartsTheGameOneSecondAfterPermissions() {
        PermissionActivity launcher = launch();
        // The launch screen's content is a single ImageView, which must have a drawable set.
        assertNotNull(((ImageView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0)).getDrawable());
        String[] asked = shadowOf(launcher).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(PERMISSIONS, asked);
        launcher.onRequestPermissionsResult(110021, asked, GRANTED);
        // At 999 ms nothing is started; one more millisecond reaches the 1 s delay, which shows
        // the delay is exact.
        shadowOf(Looper.getMainLooper()).idleFor(999, TimeUnit.MILLISECONDS);
        assertNull(nextStarted(launcher));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);
        assertEquals(GameActivity.class.getName(), nextStarted(launcher).getComponent().getClassName());
        // The launcher finishes itself once it has started the game.
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void noNetworkDialogRechecksUntilTheNetworkIsUp() {
        // The current network is kept so it can be restored later; setting null makes the app see
        // no connection.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        PermissionActivity launcher = launch();
        // With no network, the launcher asks for no permissions yet.
        assertNull(shadowOf(launcher).getLastRequestedPermission());
        Dialog dialog = shownDialogWith("网络连接不可用，请检查！");
        // Tapping while still offline shows a toast and leaves the dialog up, so the check can
        // repeat.
        tap("知道了");
        assertEquals("网络未连接！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        shadowOf(cm).setActiveNetworkInfo(up);
        // Once the network is back, the same tap closes the dialog and the permission request
        // follows.
        tap("知道了");
        assertFalse(dialog.isShowing());
        assertArrayEquals(PERMISSIONS, shadowOf(launcher).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void refusedPermissionsAreAskedAgainThenTheGameStartsAnyway() {
        PermissionActivity launcher = launch();
        // Kept so the test can show that a new request is made after the refusal dialog.
        Object first = shadowOf(launcher).getLastRequestedPermission();
        launcher.onRequestPermissionsResult(110021, PERMISSIONS, DENIED);
        shownDialogWith("缺少必备权限，游戏可能无法正常运行，请允许哦！");
        tap("知道了");
        assertNotSame(first, shadowOf(launcher).getLastRequestedPermission());
        // After a second refusal the game still starts, after the same one-second delay.
        launcher.onRequestPermissionsResult(110021, PERMISSIONS, DENIED);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(GameActivity.class.getName(), nextStarted(launcher).getComponent().getClassName());
    }

    @Test
    public void deviceIsActivatedOncePerInstall() throws Exception {
        loggedIn();
        // Activation runs in the background; the test waits until the app stores true under
        // fistLaunchGame before reading the server's record.
        await(() -> (Boolean) SpUtil.get("fistLaunchGame", false));
        // The server has received this device's uid exactly once.
        assertEquals(Arrays.asList(DeviceInfoUtil.getDeviceUid(x.app())), server.activatedDevices);
        // A second GameActivity in the same install finds the flag set and does not activate
        // again.
        final GameActivity again = Robolectric.buildActivity(GameActivity.class).setup().get();
        await(() -> webView(again) != null);
        // Still one entry after the second activity has logged in.
        assertEquals(1, server.activatedDevices.size());
    }

    @Test
    public void loginLoadsTheGameUrlAndHidesTheSplashWhenThePageIsLoaded() throws Exception {
        GameActivity game = loggedIn();
        WebView page = webView(game);
        // The token from the login answer is loaded as the URL; its user value is the extension
        // the channel login supplied.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://game.sdk.example/h5/1001/?user=player"));
        // The app appends a marker to the default user agent.
        assertTrue(page.getSettings().getUserAgentString().endsWith("; wanxinke"));
        assertTrue(page.getSettings().getJavaScriptEnabled());
        // The page reaches the SDK through the JavaScript object registered under this name.
        assertNotNull(shadowOf(page).getJavascriptInterface("k9h5game"));
        // A LoadingDialog is showing while the page loads.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        // Progress 100 counts as loaded; within one second of virtual time the splash is gone and
        // the loading dialog is closed.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, splash(game).getVisibility());
        assertFalse(loading.isShowing());
    }

    @Test
    public void refusedLoginLetsAThrottledTapOnTheSplashLogInAgain() throws Exception {
        // A server keyed with a different appKey rejects every signature, so the app's login check
        // fails.
        server.stop();
        server = ApiServer.start("another app's key");
        final GameActivity game = openGame(launch());
        await(() -> "登录验证失败！".equals(ShadowToast.getTextOfLatestToast()));
        // A failed check logs the channel user out.
        assertTrue(lastCall().startsWith("loginOut player"));
        // The splash becomes clickable, so the user can retry.
        assertTrue(splash(game).isClickable());
        server.stop();
        server = ApiServer.start(K9H5Sdk.getSdkConfigXmlStr("appKey"));
        // Virtual time moves on two seconds before the taps; of the two taps in a row only one
        // logs in, so login is called twice in all, counting the first attempt.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        splash(game).performClick();
        splash(game).performClick();
        await(() -> webView(game) != null);
        assertEquals(2, ChannelSdkImpl.calls.stream().filter("login"::equals).count());
    }

    /** Calls k9h5game as the page does, on the WebView's bridge thread. */
    private static void callPage(final Object k9h5game, String method, final String... args) throws Exception {
        // Page methods take either no argument or one String, so the signature is picked from the
        // number of args.
        final Method call = k9h5game.getClass().getMethod(method, args.length == 0 ? new Class<?>[0] : new Class<?>[]{String.class});
        call.setAccessible(true);
        final Exception[] thrown = new Exception[1];
        // JavaScript interface calls arrive off the main thread, so the call is made from a new
        // thread, and any UI work must be posted to the main looper.
        Thread bridge = new Thread(() -> {
            try {
                call.invoke(k9h5game, (Object[]) args);
            } catch (Exception e) {
                // Kept so the failure can be rethrown on the test thread, where JUnit sees it;
                // reflection wraps what the method threw in an InvocationTargetException.
                thrown[0] = e;
            }
        });
        bridge.start();
        // Joined before idling, so everything the call posted is already queued.
        bridge.join();
        if (thrown[0] != null) {
            throw thrown[0];
        }
        // Runs what the call posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageCallsReachTheSdkThroughK9h5game() throws Exception {
        GameActivity game = loggedIn();
        WebView page = webView(game);
        Object k9h5game = shadowOf(page).getJavascriptInterface("k9h5game");
        // The pay JSON reaches the channel as a PayData, whose text starts with the parsed money
        // and orderid.
        callPage(k9h5game, "gameK9h5Pay", "{\"money\":\"6\",\"orderid\":\"o1\",\"uid\":\"u1\"}");
        assertTrue(lastCall().startsWith("pay PayData{money='6', orderid='o1'"));
        // act is a JSON number and rolelevel a string; both arrive in RoleData as its text shows.
        callPage(k9h5game, "gameK9H5CollectData", "{\"act\":2,\"roleid\":\"r1\",\"rolelevel\":\"9\"}");
        assertTrue(lastCall().startsWith("senRoleInfo RoleData{act=2, roleid='r1', rolelevel='9'"));
        // The page can open a native dialog with its own text.
        callPage(k9h5game, "gameK9H5AlertDlg", "来自游戏的提示");
        shownDialogWith("来自游戏的提示");
        tap("确定");
        // An alert from the page's script also opens a native dialog; the JsResult's callback does
        // nothing here.
        shadowOf(page).getWebChromeClient().onJsAlert(page, null, "页面弹窗", new JsResult(result -> { }));
        shownDialogWith("页面弹窗");
        // A login from the page goes to the channel, then the current WebView is destroyed and a
        // new one takes its place, leaving one page in the container.
        callPage(k9h5game, "gameK9H5Login");
        assertEquals("login", lastCall());
        await(() -> shadowOf(page).wasDestroyCalled());
        assertEquals(1, ((ViewGroup) layer(game, 0)).getChildCount());
        // Compared by identity: a new WebView object now holds the page.
        assertNotSame(page, webView(game));
    }

    @Test
    public void channelLogoutBringsBackTheSplashAndAReloginDialog() throws Exception {
        final GameActivity game = loggedIn();
        WebView first = webView(game);
        // Logout coming from the channel side, called directly through K9H5Sdk.
        K9H5Sdk.gameLoginOut();
        assertEquals(View.VISIBLE, splash(game).getVisibility());
        assertTrue(splash(game).isClickable());
        // The old page is destroyed at once, before the dialog is answered.
        assertTrue(shadowOf(first).wasDestroyCalled());
        shownDialogWith("登录失效，请重新登录！");
        // The button label holds a tab, and find matches text exactly.
        tap("确\t定");
        final ViewGroup pages = (ViewGroup) layer(game, 0);
        // The tap logs in again, and the container ends up with a single page.
        await(() -> pages.getChildCount() == 1);
    }

    @Test
    public void backKeyAsksTheChannelAndCancelKeepsTheGame() throws Exception {
        GameActivity game = loggedIn();
        // Back is reported to the channel first, and a confirmation dialog follows.
        game.onBackPressed();
        assertEquals("exit", lastCall());
        Dialog question = shownDialogWith("确定要退出游戏吗？");
        tap("取消");
        assertFalse(question.isShowing());
        // Cancel only closes the dialog; the activity keeps running.
        assertFalse(game.isFinishing());
    }

    @Test
    public void lifecycleAndResultsReachTheChannel() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        // Drops the calls made while setup() ran create, start and resume, so only what follows is
        // compared.
        ChannelSdkImpl.calls.clear();
        // The intent's action appears in the recorded call.
        controller.newIntent(new Intent("again"));
        // The request code and the permission array reach the channel; the grant results are not
        // part of the recorded text.
        game.onRequestPermissionsResult(7, new String[]{"p"}, new int[]{0});
        game.startActivityForResult(new Intent("pick"), 5);
        // RESULT_OK is -1, the number in the expected onActivityResult entry.
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivity(), Activity.RESULT_OK, null);
        // Each lifecycle step is forwarded once and in order; restart gives onReStart followed by
        // onStart.
        controller.pause().stop().restart().resume().pause().stop().destroy();
        // The channel's method names are recorded as they stand, including the casing of onReStart
        // and onReSume.
        assertEquals(Arrays.asList("onNewIntent again", "onRequestPermissionsResult 7 [p]", "onActivityResult 5 -1",
                "onPause", "onStop", "onReStart", "onStart", "onReSume", "onPause", "onStop", "onDestroy"), ChannelSdkImpl.calls);
    }

    @Test
    public void debugSwitchesTurnSdkLogAndDebugToastsOn() {
        // With debug off, logError writes nothing under the K9H5Sdk tag.
        K9H5Sdk.setDebug(false);
        SdkLog.logError("hidden");
        K9H5Sdk.setDebug(true);
        SdkLog.logError("shown");
        // Only the message logged after setDebug(true) was captured.
        assertEquals(1, ShadowLog.getLogsForTag("K9H5Sdk").size());
        assertEquals("shown", ShadowLog.getLogsForTag("K9H5Sdk").get(0).msg);
        // setDebug(true) also turned debug toasts on.
        ToastUtil.showIfDebug("debug toast");
        assertEquals("debug toast", ShadowToast.getTextOfLatestToast());
        // Clearing the flag directly is enough to stop debug toasts, so the latest toast text
        // stays the earlier one.
        DebugLog.debugEnabled = false;
        ToastUtil.showIfDebug("quiet");
        assertEquals("debug toast", ShadowToast.getTextOfLatestToast());
    }
}
