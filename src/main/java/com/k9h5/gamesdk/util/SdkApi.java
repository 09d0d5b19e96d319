/*
 * Holds the SDK's own server calls: a one-time device activation and a check of a login result.
 * Both post signed parameters and handle the reply in an EasyCallback. Activation records success
 * in SpUtil so that later calls return early.
 */
package com.k9h5.gamesdk.util;

import android.app.Activity;

import com.k9h5.gamesdk.bean.ApiResponse;
import com.k9h5.gamesdk.bean.LoginData;
import com.k9h5.gamesdk.device.DeviceInfoUtil;
import com.k9h5.gamesdk.net.EasyCallback;
import com.k9h5.gamesdk.net.PostRequest;
import com.k9h5.gamesdk.net.SignedParams;
import com.k9h5.gamesdk.out.VerifyCallback;
import org.xutils.x;

import org.json.JSONObject;

/**
 * sdk内部请求
 */
public class SdkApi {

    /**
     * 激活设备（只允许激活1次）
     */
    public static void activateDevice() {
        // The flag is written only in onSuccess, so a failed request leaves it false and the next
        // call tries again.
        if ((boolean) SpUtil.get("fistLaunchGame", false)) {
            return;
        }

        PostRequest.post("https://api.sdk.example/apiv1/mber/activation",
                SignedParams.create()
                        .sign()
                        .put("device_info", new JSONObject(DeviceInfoUtil.getDeviceInfo(x.app())).toString())
                        .put("device_uid", DeviceInfoUtil.getDeviceUid(x.app()))
                        .getParams(),
                new EasyCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse result) {
                        DebugLog.logInfo("首次启动：" + result);
                        SpUtil.put("fistLaunchGame", true);
                    }
                });
    }

    /**
     * 验证登录结果
     */
    public static void verifyLogin(Activity context, String extension, final VerifyCallback callback) {
        PostRequest.post("https://api.sdk.example/apiv1/mber/login",
                SignedParams.create()
                        .sign()
                        .put("extension", extension)
                        .getParams(),
                new EasyCallback<ApiResponse<LoginData>>(context) {
                    @Override
                    public void onSuccess(ApiResponse<LoginData> result) {
                        DebugLog.logInfo("登录验证结果：" + result);
                        // Code 1 means success, and the token from the response data is passed to
                        // the callback. Any other code shows the server message as a toast when
                        // DebugLog.debugEnabled is set, then reports failure.
                        if (1 == result.getCode()) {
                            callback.success(result.getData().getToken());
                        } else {
                            ToastUtil.showIfDebug(result.getMsg());
                            callback.fail();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Request errors also end in callback.fail(), so the caller hears of
                        // failure on this path as well.
                        super.onError(ex, isOnCallback);
                        DebugLog.logError("登录验证结果：" + ex);
                        callback.fail();
                    }
                });
    }

}
