package com.zallazo.sdk;

import static org.junit.Assert.assertEquals;

import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.verify.UToken;
import com.xiaomi.mgp.stub.server.TestServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlySDKLoginTest {

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Test
    public void loginThroughTheChooserGivesUserIdAndToken() throws Exception {
        GameHost game = GameHost.start();
        game.login(5);
        // The init result comes first, so the login result is the second. The "login " prefix that
        // GameHost adds is cut off before the JSON is parsed.
        JSONObject login = new JSONObject(game.await(2).substring("login ".length()));
        UToken user = PeldaDexSDK.getInstance().getUToken();
        assertEquals(user.getUserID(), login.getString("userId"));
        assertEquals(user.getToken(), login.getString("token"));
    }
}
