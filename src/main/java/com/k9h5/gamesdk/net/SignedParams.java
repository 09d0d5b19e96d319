/*
 * Builds the parameter map for signed server requests: the constructor seeds game id, seconds
 * timestamp, random number, channel ids and system=1 from GameSdk config. Callers add fields with
 * put, call sign once, then take getParams. Only entries present when sign runs are covered, so
 * packid, imei and sdkver from getParams are sent unsigned.
 */
package com.k9h5.gamesdk.net;

import android.text.TextUtils;

import com.k9h5.gamesdk.GameSdk;
import com.k9h5.gamesdk.device.DeviceInfoUtil;
import com.k9h5.gamesdk.util.Md5Util;
import com.k9h5.gamesdk.util.RandomCode;
import org.xutils.x;

import java.util.Map;
import java.util.TreeMap;

public class SignedParams {

    private TreeMap<String, String> params;

    private SignedParams() {
        params = new TreeMap<String, String>();
        params.put("gameid", GameSdk.getInstance().getConfig("gameId"));
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("randnum", String.valueOf(RandomCode.generateRandomCode()));
        params.put("jh_channelid", GameSdk.getInstance().getConfig("jh_channelId"));
        params.put("jh_ch_game_id", GameSdk.getInstance().getConfig("jh_ch_game_id"));
        params.put("system", "1");
    }

    public static SignedParams create() {
        return new SignedParams();
    }

    // md5(md5(key=value&... of the non-empty sorted params) + "|" + appKey)
    private String buildSignature() {
        StringBuilder signStr = new StringBuilder();
        for (final Map.Entry<String, String> next : params.entrySet()) {
            final String key = next.getKey();
            String value = next.getValue();
            if (!TextUtils.isEmpty(value)) {
                value = value.trim();
                signStr.append(key).append("=").append(value).append("&");
            }
        }
        // Drops the final "&"; system=1 normally guarantees at least one pair, e.g. {a=1, b=" x ",
        // c=""} gives "a=1&b=x".
        signStr.deleteCharAt(signStr.length() - 1);
        String encode = Md5Util.md5(signStr.toString());
        return Md5Util.md5(encode + "|" + GameSdk.getInstance().getConfig("appKey"));
    }

    public SignedParams put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public SignedParams sign() {
        // A second call would sign the previous "sign" entry as well.
        params.put("sign", buildSignature());
        return this;
    }

    public TreeMap<String, String> getParams() {
        params.put("packid", GameSdk.getInstance().getConfig("packId"));
        params.put("imei", DeviceInfoUtil.getImei(x.app()));
        params.put("sdkver", "1.0.0");
        return params;
    }


}
