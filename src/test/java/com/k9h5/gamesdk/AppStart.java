/*
 * Drives the app from launch to a loaded game inside Robolectric against a local ApiServer, then
 * prints the captured log and the loaded URL. GameAppTest and SdkApiTest reuse its static helpers:
 * openGame grants permissions and builds the GameActivity the launcher started, await pumps the
 * main looper while background requests run, webView and find walk the view tree, and tap clicks a
 * dialog button. freshApp must run before each test that makes requests through xUtils, since
 * xUtils holds its Application in a static field.
 */
package com.k9h5.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.k9h5.gamesdk.out.GameActivity;
import com.k9h5.gamesdk.out.K9H5Sdk;
import com.k9h5.gamesdk.out.PermissionActivity;
import com.k9h5.gamesdk.web.GameWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.xutils.x;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: boots the app in Robolectric with both stand-ins as a user opens it, and prints the
 * game URL that the WebView loaded and the app's log. Its steps are the host's part, which the
 * tests share.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Two entries, matching the two permissions the launcher asks for.
     */
    static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};

    @Test
    public void start() throws Exception {
        // Started before the launcher so the proxy and TLS settings are in place for the app's
        // first request; the appKey read from the SDK config makes the signatures match.
        ApiServer server = ApiServer.start(K9H5Sdk.getSdkConfigXmlStr("appKey"));
        Activity launcher = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        GameActivity game = openGame(launcher);
        // Login finishes on a background request, so the looper is pumped until the WebView
        // appears.
        await(() -> webView(game) != null);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        System.out.println("Game URL loaded: " + shadowOf(webView(game)).getLastLoadedUrl());
        server.stop();
    }

    /** The user grants the permissions asked for; the game screen the app starts is opened. */
    static GameActivity openGame(Activity launcher) {
        String[] asked = shadowOf(launcher).getLastRequestedPermission().requestedPermissions;
        // Granting in the shadow application as well makes later permission checks pass, not just
        // this callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        launcher.onRequestPermissionsResult(110021, asked, GRANTED);
        // The launcher starts the game one second after the grant, so virtual time is moved on by
        // that much.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Robolectric only records started intents, so the recorded one is built into a real
        // GameActivity here.
        return Robolectric.buildActivity(GameActivity.class, nextStarted(launcher)).setup().get();
    }

    /** The next activity that the launcher started, past its permission requests. */
    static Intent nextStarted(Activity launcher) {
        Intent next;
        do {
            next = shadowOf(launcher).getNextStartedActivity();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        return next;
    }

    /** xUtils keeps the first Application it is given; each test's app is a new one. */
    static void freshApp() throws Exception {
        // The static field is private, so reflection overwrites it with this test's Application;
        // without this, xUtils would keep the first test's one.
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    static void await(Callable<Boolean> condition) throws Exception {
        // 200 rounds with a 50 ms sleep give the 10 s limit; idle() first runs whatever background
        // callbacks posted to the main thread.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // A real sleep, not looper time, because the HTTP request runs on a real thread.
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** The system WebView inside the game's X5 WebView, or null before the game URL came. */
    static WebView webView(Activity game) {
        View view = find(game.getWindow().getDecorView(), null);
        // getView() gives the inner view, cast to the system WebView so shadowOf can read its
        // loaded URL and interfaces.
        return view == null ? null : (WebView) ((GameWebView) view).getView();
    }

    /** The TextView showing text, or the GameWebView when text is null. */
    static View find(View view, String text) {
        // A null text selects the GameWebView; otherwise a TextView whose text is exactly equal,
        // so a label holding a tab must be passed with the tab.
        if (text == null ? view instanceof GameWebView : view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Depth-first over children in order, so the first match wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the button with this text in the latest dialog. */
    static void tap(String text) {
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        // Fails with the label as its message when the dialog holds no such view.
        assertNotNull(text, button);
        button.performClick();
        // Runs the work the click posted, such as dismissing a dialog or opening the next one.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
