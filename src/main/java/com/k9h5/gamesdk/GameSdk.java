/*
 * Routes a game's lifecycle, login, payment and role calls through one shared instance to a
 * third-party ISdkImpl whose class name is read from an asset config. onApplicationOnCreate has to
 * run first: it initializes xUtils, loads the config, sets debug logging, creates the
 * implementation by reflection and starts the X5 web environment. init then stores the
 * SdkEventCallback that init results, login results and logouts are reported to. Login goes from
 * the implementation's login, through server verification in SdkApi, to that callback. Each call
 * forwarded to the implementation is skipped while it is null.
 */
package com.k9h5.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.k9h5.gamesdk.out.ISdk;
import com.k9h5.gamesdk.out.ISdkImpl;
import com.k9h5.gamesdk.out.InnerInitCallback;
import com.k9h5.gamesdk.out.InnerLoginCallback;
import com.k9h5.gamesdk.out.PayData;
import com.k9h5.gamesdk.out.RoleData;
import com.k9h5.gamesdk.out.SdkEventCallback;
import com.k9h5.gamesdk.out.VerifyCallback;
import com.k9h5.gamesdk.util.AssetXmlReader;
import com.k9h5.gamesdk.util.DebugLog;
import com.k9h5.gamesdk.util.SdkApi;
import com.k9h5.gamesdk.util.SdkLog;
import com.k9h5.gamesdk.util.ToastUtil;
import org.xutils.x;
import com.tencent.smtt.sdk.QbSdk;

import java.util.Map;

public class GameSdk implements ISdk {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private volatile static GameSdk instance;
    /**
     * Null until onApplicationOnCreate runs, so getConfig must not be called before it.
     */
    private Map<String, String> config;
    /**
     * Stays null when the configured class can't be loaded or created, and the forwarding methods
     * then do nothing.
     */
    private ISdkImpl sdkImpl;
    /**
     * Static and set by init; the init, login and logout relays dereference it, so init has to
     * come before login or notifyLoginOut.
     */
    public volatile static SdkEventCallback eventCallback;

    public static GameSdk getInstance() {
        if (instance == null) {
            synchronized (GameSdk.class) {
                if (instance == null) {
                    instance = new GameSdk();
                }
            }
        }
        return instance;
    }

    private GameSdk() {
    }

    /**
     * Checks the third-party login data with the server; a failure shows a long toast before fail
     * is passed on, and on success the server's data goes through unchanged.
     */
    private void verify(Activity activity, String extension, VerifyCallback callback) {
        SdkApi.verifyLogin(activity, extension, new VerifyCallback() {
            @Override
            public void fail() {
                ToastUtil.showLongApp("登录验证失败！");
                callback.fail();
            }

            @Override
            public void success(String data) {
                callback.success(data);
            }
        });
    }

    private void initX5(Application application) {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean x5Loaded) {
                // x5内核初始化完成的回调，为true表示x5内核加载成功
                Log.d("app", " onViewInitFinished is " + x5Loaded);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(application.getApplicationContext(), cb);
    }

    public String getConfig(String key) {
        return config.get(key);
    }

    /**
     * The field is assigned before the implementation starts, so its callbacks find it set;
     * without an implementation the callback is stored but no init result is ever reported.
     */
    public void init(Activity activity, SdkEventCallback callback) {
        eventCallback = callback;
        if (sdkImpl != null) {
            sdkImpl.init(activity, new InnerInitCallback() {
                @Override
                public void onInitSuccess() {
                    eventCallback.onInitSuccess();
                }

                @Override
                public void onInitFaul() {
                    eventCallback.onInitFail();
                }
            });
        }
    }

    /**
     * Doesn't depend on sdkImpl, unlike the forwarding methods.
     */
    public void activate() {
        SdkApi.activateDevice();
    }

    public void login() {
        if (sdkImpl != null) {
            sdkImpl.login(new InnerLoginCallback() {
                @Override
                public void onLoginSuccess(Activity activity, String data) {
                    DebugLog.logInfo("第三方sdk登录成功，开始验证：" + data);
                    // The game hears of success only after server verification, and it receives
                    // the token returned by the server rather than the third-party data.
                    verify(activity, data, new VerifyCallback() {
                        @Override
                        public void fail() {
                            eventCallback.onLoginFail();
                        }

                        @Override
                        public void success(String token) {
                            eventCallback.onLoginSuccess(token);
                        }
                    });
                }

                @Override
                public void onLoginFail() {
                    eventCallback.onLoginFail();
                }
            });
        }
    }

    public void notifyLoginOut() {
        eventCallback.onLoginOut();
    }

    @Override
    public void exit() {
        if (sdkImpl != null) {
            sdkImpl.exit();
        }
    }

    @Override
    public void loginOut() {
        if (sdkImpl != null) {
            sdkImpl.loginOut();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sdkImpl != null) {
            sdkImpl.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onApplicationOnCreate(Application application) {
        // xUtils has to be initialized before its HTTP client or x.app() is used.
        x.Ext.init(application);
        config = AssetXmlReader.readParams(application, "k9h5Assets/game_config.xml");
        // Debug logging is on only when debugType is exactly "misdebug"; a missing key leaves it
        // off.
        DebugLog.debugEnabled = "misdebug".equals(getConfig("debugType"));
        try {
            // A missing sdkImpl key, an unknown class, one without an accessible no-argument
            // constructor or one not implementing ISdkImpl ends in the catch, which logs and
            // leaves sdkImpl null.
            Class<?> aClass = Class.forName(config.get("sdkImpl"));
            sdkImpl = (ISdkImpl) aClass.newInstance();
        } catch (Exception e) {
            SdkLog.logError("获取第三方sdk实例异常：" + e);
        }
        // Runs even when no implementation was created; its result is only logged.
        initX5(application);
    }

    @Override
    public void onDestroy() {
        if (sdkImpl != null) {
            sdkImpl.onDestroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (sdkImpl != null) {
            sdkImpl.onNewIntent(intent);
        }
    }

    @Override
    public void onPause() {
        if (sdkImpl != null) {
            sdkImpl.onPause();
        }
    }

    @Override
    public void onReStart() {
        if (sdkImpl != null) {
            sdkImpl.onReStart();
        }
    }

    @Override
    public void onReSume() {
        if (sdkImpl != null) {
            sdkImpl.onReSume();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (sdkImpl != null) {
            sdkImpl.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onStart() {
        if (sdkImpl != null) {
            sdkImpl.onStart();
        }
    }

    @Override
    public void onStop() {
        if (sdkImpl != null) {
            sdkImpl.onStop();
        }
    }

    @Override
    public void pay(PayData payData) {
        if (sdkImpl != null) {
            sdkImpl.pay(payData);
        }
    }

    @Override
    public void senRoleInfo(RoleData roleData) {
        if (sdkImpl != null) {
            sdkImpl.senRoleInfo(roleData);
        }
    }

}
