/*
 * Checks request signing and the login check against a local ApiServer: the sign parameter must
 * follow the server's recipe, and verifyLogin reports success with the token, or fail when the
 * server refuses or cannot be reached.
 */
package com.k9h5.gamesdk;

import android.app.Activity;

import com.k9h5.gamesdk.net.SignedParams;
import com.k9h5.gamesdk.out.K9H5Sdk;
import com.k9h5.gamesdk.out.VerifyCallback;
import com.k9h5.gamesdk.util.Md5Util;
import com.k9h5.gamesdk.util.SdkApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import apiserver.ApiServer;

import static com.k9h5.gamesdk.AppStart.await;
import static com.k9h5.gamesdk.AppStart.freshApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The signed requests to the SDK's API server and their failures. */
@RunWith(RobolectricTestRunner.class)
public class SdkApiTest {

    @Before
    public void setUp() throws Exception {
        // xUtils must hold this test's Application before any request is made.
        freshApp();
    }

    @Test
    public void signSortsTheNonEmptyTrimmedParamsPutBeforeIt() {
        // In seconds, to compare with the timestamp that sign() adds; the one-second window allows
        // for a clock tick in between.
        long now = System.currentTimeMillis() / 1000;
        // blank is dropped for being empty, name is trimmed, and late is put after sign(), so it
        // is left out of the signature.
        Map<String, String> params = SignedParams.create().put("blank", "").put("name", " a b ").sign().put("late", "x").getParams();
        long timestamp = Long.parseLong(params.get("timestamp"));
        assertTrue(timestamp >= now && timestamp <= now + 1);
        // Keys in ascending order, joined with '&' and not URL-encoded, so the space inside "a b"
        // stays.
        String signed = "gameid=1001&jh_ch_game_id=1&jh_channelid=1&name=a b&randnum=" + params.get("randnum")
                + "&system=1&timestamp=" + timestamp;
        // Hashed twice: the MD5 hex of the joined text, then the MD5 of that hex followed by '|'
        // and the app key.
        assertEquals(Md5Util.md5(Md5Util.md5(signed) + "|k9h5-app-key-1001"), params.get("sign"));
        assertEquals("1", params.get("packid"));
        assertEquals("1.0.0", params.get("sdkver"));
    }

    private static String[] verify(String extension) throws Exception {
        final String[] outcome = new String[1];
        // verifyLogin needs an Activity, so a bare one is built.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkApi.verifyLogin(activity, extension, new VerifyCallback() {
            @Override
            public void success(String token) {
                outcome[0] = "success " + token;
            }

            @Override
            public void fail() {
                outcome[0] = "fail";
            }
        });
        // The callback arrives through the main looper after the background request.
        await(() -> outcome[0] != null);
        return outcome;
    }

    @Test
    public void loginFailsWhenTheServerRefusesOrCannotBeReached() throws Exception {
        ApiServer server = ApiServer.start(K9H5Sdk.getSdkConfigXmlStr("appKey"));
        // The server URL-encodes the extension into the token, so the space becomes '+'.
        assertEquals("success http://game.sdk.example/h5/1001/?user=p+1", verify("p 1")[0]);
        // The server refuses an empty extension, which gives fail.
        assertEquals("fail", verify("")[0]);
        server.stop();
        // With the server stopped, the proxy port refuses connections and the callback still gets
        // fail.
        assertEquals("fail", verify("p1")[0]);
    }
}
