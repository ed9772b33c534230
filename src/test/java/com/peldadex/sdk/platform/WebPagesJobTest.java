/*
 * Opens each web page that PeldaDexPlatform offers a logged-in user and checks the intent it
 * starts for CommonWebActivity: the end of its url and the cookie map passed as a serializable
 * extra. The recharge page's wps cookie is Base64-encoded JSON that ties the game user to the core
 * user and app. The customer service page's cookies carry account details. That last page is then
 * built for real to see its WebView load the url and its cookie land in CookieManager.
 */
package com.peldadex.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.peldadex.sdk.activity.CommonWebActivity;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPagesJobTest {

    private final GameRecorder game = new GameRecorder();
    /**
     * Set by the test before page is called, because page's waits and intent reads use it.
     */
    private Activity activity;

    /** The CommonWebActivity page that the call opens: its url, and its cookies by name. */
    private Intent page(Runnable open, String urlEnd) {
        // Opening may start the page only after a server step, so page polls until a start is
        // recorded. It then takes that start off Robolectric's queue, leaving the queue empty for
        // the next call.
        open.run();
        GameRecorder.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), intent.getComponent().getClassName());
        // The url is passed as the message, so a failed suffix check shows the url that was
        // actually built.
        assertTrue(intent.getStringExtra("url"), intent.getStringExtra("url").endsWith(urlEnd));
        return intent;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> cookie(Intent page) {
        return (Map<String, String>) page.getSerializableExtra("cookie");
    }

    @Test
    public void pagesOpenWithTheirUrlAndTheUsersCookies() throws Exception {
        activity = game.startGame();
        game.loginQQ(activity);
        String userId = game.token.getUserID();
        PeldaDexPlatform platform = PeldaDexPlatform.getInstance();

        assertEquals(userId, cookie(page(() -> platform.openFAQ(activity), "/faq/index.html")).get("userId"));
        assertEquals(game.token.getToken(), cookie(page(() -> platform.openFeedback(activity), "/feedback/index.html")).get("token"));
        assertEquals("6001", cookie(page(() -> platform.openContactUs(activity), "/cuService/index.html")).get("appId"));
        assertEquals(userId, cookie(page(() -> platform.openPrivacyDetails(activity), "/privacy/index.html")).get("userId"));

        Intent recharge = page(() -> platform.openGameAccountRecharge(activity, "east", "Knight", "Server 1", "r1", "s1"),
                "/recharge/index.html");
        // The wps cookie is Base64 text of a JSON object, decoded with DEFAULT flags before its
        // fields are read.
        JSONObject wps = new JSONObject(new String(Base64.decode(cookie(recharge).get("wps"), Base64.DEFAULT)));
        assertEquals(userId, wps.getString("u8UserID"));
        assertEquals(String.valueOf(SharedPreferencesUtil.getInstance().getLong("userId", 0)), wps.getString("osdkUid"));
        assertEquals("288230376", wps.getString("osdkAppid"));

        // customer service asks the server for the account's details first
        Intent service = page(() -> platform.openCustomerService(activity, "PeldaDex Demo", "Knight", "Server 1", "3"),
                "/zc_customer_service/index.html");
        assertEquals(userId, cookie(service).get("uid"));
        // Money arrives formatted with two decimals.
        assertEquals("0.00", cookie(service).get("money"));
        assertEquals("Knight", cookie(service).get("rolename"));

        // setup runs the activity through create, start and resume, so its WebView has loaded the
        // url and its cookies are written by the time they are checked.
        CommonWebActivity shown = Robolectric.buildActivity(CommonWebActivity.class, service).setup().get();
        WebView web = shown.findViewById(ResourceHelper.getIdentifier(shown, "R.id.peldadex_web_view"));
        assertEquals(service.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, shown.findViewById(ResourceHelper.getIdentifier(shown, "R.id.peldadex_web_toolbar")).getVisibility());
        assertTrue(CookieManager.getInstance().getCookie(service.getStringExtra("url")).contains("uid=" + userId));
    }
}
