/*
 * Events reported to the host app. GameActivity starts login on init success and loads the URL
 * from onLoginSuccess in a new WebView.
 */
package com.k9h5.gamesdk.out;

public interface SdkEventCallback {
        /** 初始化成功**/
        public void onInitSuccess();

        /** SDK初始化失败**/
        public void onInitFail();

        /** 登录成功 .**/
        public void onLoginSuccess(String loginString);
        /**
         * 登录失败.
         */
        public void onLoginFail();

        /**
         * GameActivity leaves both payment results empty.
         */
        public void onPaySuccess();
        public void onPayFail();

        /** 用户注销 .**/
        public void onLoginOut();

        /** 退出游戏 .**/
        public void onExit();

        public void onCancelExit();
}
