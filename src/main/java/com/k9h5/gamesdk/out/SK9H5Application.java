/*
 * When used as the app's Application class, it hands itself to GameSdk at process start, before
 * any activity is created.
 */
package com.k9h5.gamesdk.out;

import android.app.Application;

import com.k9h5.gamesdk.GameSdk;

public class SK9H5Application extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        GameSdk.getInstance().onApplicationOnCreate(this);
    }
}
