/*
 * Turns on JavaScript and DOM storage when built; its only constructor takes an AttributeSet, as
 * layout inflation supplies.
 */
package com.k9h5.gamesdk.web;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * X5 WebView for an H5 game page that calls the app through its JavaScript object.
 */
public class GameWebView extends WebView {

    public GameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
