/*
 * Sends a form POST through xUtils with cookies off. It first logs the whole parameter map as JSON
 * through DebugLog, then returns xUtils' Cancelable handle.
 */
package com.k9h5.gamesdk.net;

import android.text.TextUtils;

import com.k9h5.gamesdk.util.DebugLog;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class PostRequest {

    public static Callback.Cancelable post(String url, TreeMap<String, String> params, EasyCallback callback) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.setUseCookie(false);
        requestParams.setMethod(HttpMethod.POST);
        DebugLog.logInfo("requestStr：url：" + url + "\n jsonData：" + new JSONObject(params).toString());
        for (Map.Entry<String, String> next : params.entrySet()) {
            String key = next.getKey();
            String value = next.getValue();
            // Null or empty values are dropped and the rest trimmed, the same filter SignedParams
            // applies when signing.
            if (!TextUtils.isEmpty(value)) {
                value = value.trim();
                requestParams.addBodyParameter(key, value);
            }
        }
        return x.http().post(requestParams, callback);
    }

}
