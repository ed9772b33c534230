/*
 * Each test calls MiGamePlatform, takes the activity intent it started, builds that activity and
 * clicks its views by resource name. The helpers login, started, open, view and settle, and the
 * logins and links lists, come from GameTestBase. The local helpers resolve ids, drawables and
 * text by name. The loading banner shows its result only after 2.25 s, so bannerResult advances
 * the main looper's clock past that before reading the title.
 */
package com.xiaomi.mgp.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.GameTestBase;
import com.xiaomi.mgp.sdk.MiGamePlatform;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.plugins.protection.ProtectionActivity;
import com.xiaomi.mgp.sdk.plugins.protection.ProtectionManager;
import com.xiaomi.mgp.sdk.utils.ViewsClassKey;
import com.xiaomi.mgp.stub.server.TestServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The user screens of the core layer: login chooser, auto-login banner, linking, visitor notices, user centre. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest extends GameTestBase {

    @Test
    public void chooserListsTheChannelsAndPickingOneLogsInThroughIt() {
        // With no stored user, login opens the chooser under KEY_USER_LOGIN_VIEW, not the banner.
        MiGamePlatform.getInstance().login(game);
        Intent intent = started(UserActivity.class).intent;
        assertEquals(ViewsClassKey.KEY_USER_LOGIN_VIEW, intent.getStringExtra(ViewsClassKey.CLASS_KEY));
        UserActivity chooser = open(UserActivity.class, intent);
        RecyclerView channels = view(chooser, "rv_login_container");
        assertEquals(5, channels.getChildCount());
        assertEquals("QQ登录", text(channels.getChildAt(1), "tv_login_name"));

        channels.getChildAt(1).performClick();
        // Clicking a row closes the chooser before the login completes. The banner shows the
        // success text first, and the 51001 callback arrives after settling.
        assertTrue(chooser.isFinishing());
        assertEquals(string("migame_login_success"), bannerResult());
        settle(() -> !logins.isEmpty());
        assertEquals(Integer.valueOf(51001), logins.get(0));
        // The user comes back on channel 5, the plugin behind the QQ row.
        assertEquals(5, user.getChannelId());
    }

    @Test
    public void closingTheChooserReportsTheCancel() {
        MiGamePlatform.getInstance().loginUser(game);
        UserActivity chooser = open(UserActivity.class, started(UserActivity.class).intent);
        view(chooser, "btn_login_close").performClick();
        assertTrue(chooser.isFinishing());
        // Closing the chooser reports 51003 without any settling.
        assertEquals(Integer.valueOf(51003), logins.get(0));
    }

    @Test
    public void autoLoginShowsTheStoredUserAndItsSwitchOpensTheChooser() {
        // login(10) stores a user signed in through plugin 10, so the next login takes the
        // auto-login path with that user.
        long userId = login(10).getUserId();
        MiGamePlatform.getInstance().login(game);
        assertEquals(string("migame_login_success"), bannerResult());
        ImageView icon = banner().getView().findViewById(id("img_loading_icon"));
        // The icon is checked by the resource id Robolectric recorded when the drawable was
        // created.
        assertEquals(drawable("migame_login_xiaomi"), shadowOf(icon.getDrawable()).getCreatedFromResId());
        // There are two login events: the one from login(10) and the auto-login. The banner must
        // also be gone before the second login starts.
        settle(() -> logins.size() == 2 && banner() == null);
        assertEquals(userId, user.getUserId());

        MiGamePlatform.getInstance().login(game);
        // The second auto-login is interrupted while its title still reads loading, before the
        // 2.25 s result delay.
        TestServer.waitUntil(() -> banner() != null && banner().isAdded());
        assertEquals(string("migame_loading_title"), text(banner().getView(), "tv_loading_title"));
        banner().getView().findViewById(id("btn_loading_switch")).performClick();
        idle();
        assertEquals(ViewsClassKey.KEY_USER_LOGIN_VIEW, started(UserActivity.class).intent.getStringExtra(ViewsClassKey.CLASS_KEY));
        settle(() -> banner() == null);
        // Switch opens the chooser instead, and the interrupted auto-login reports nothing, so
        // logins stays at two.
        assertEquals(2, logins.size());
    }

    @Test
    public void linkingListsTheBindStatesFromTheServerAndBindingReportsTheResult() {
        login(5);
        MiGamePlatform.getInstance().linkUser(game);
        UserActivity link = open(UserActivity.class, started(UserActivity.class).intent);
        RecyclerView channels = view(link, "migame_recycler_view");
        // The rows come from the server's bind states, so the test settles until both of them
        // exist.
        settle(() -> channels.getChildCount() == 2);
        // the signed-in QQ is not offered; WeChat and Xiaomi are not bound yet
        assertEquals(string("migame_bind"), text(channels.getChildAt(1), "migame_bind"));
        channels.getChildAt(1).findViewById(id("migame_bind")).performClick();
        settle(link::isFinishing);
        Intent result = shadowOf(link).getResultIntent();
        // Binding the second row finishes the screen with code 50006 in its result intent.
        assertEquals(50006, result.getIntExtra("code", 0));
        // Request code 51804 is the one the link screen is started with, as the visitor test
        // shows. Passing the result to the SDK produces the bind-success toast.
        MiGameSdk.getInstance().onActivityResult(51804, Activity.RESULT_OK, result);
        assertEquals(string("migame_bind_success"), ShadowToast.getTextOfLatestToast());

        MiGamePlatform.getInstance().linkUser(game);
        UserActivity again = open(UserActivity.class, started(UserActivity.class).intent);
        RecyclerView bound = view(again, "migame_recycler_view");
        settle(() -> bound.getChildCount() == 2);
        // On reopening, the row just bound is listed first and labelled as bound.
        assertEquals(string("migame_has_bind"), text(bound.getChildAt(0), "migame_bind"));
        bound.getChildAt(0).findViewById(id("migame_bind")).performClick();
        settle(() -> true);
        // a bound channel's button does nothing
        assertFalse(again.isFinishing());
    }

    @Test
    public void bindingAChannelAccountOfAnotherUserIsRefused() {
        login(10);
        // After login(10) and logout, the channel-10 account belongs to another user. Binding it
        // to the channel-5 user finishes with 50005 and the already-bound toast.
        MiGamePlatform.getInstance().logout();
        login(5);
        MiGamePlatform.getInstance().linkUser(game);
        UserActivity link = open(UserActivity.class, started(UserActivity.class).intent);
        RecyclerView channels = view(link, "migame_recycler_view");
        settle(() -> channels.getChildCount() == 2);
        channels.getChildAt(1).findViewById(id("migame_bind")).performClick();
        settle(link::isFinishing);
        assertEquals(50005, shadowOf(link).getResultIntent().getIntExtra("code", 0));
        assertEquals(string("migame_has_bind_success"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void visitorNoticeBindsTheVisitorThroughTheLinkScreen() {
        // Logging in through plugin 100 generates a visitor and opens the visitor notice, whose
        // list holds two limit tips.
        MiGamePlatform.getInstance().loginChannelUser(game, 100);
        UserActivity notice = open(UserActivity.class, started(UserActivity.class).intent);
        ListView tips = view(notice, "lv_visitor_limits");
        assertEquals(2, tips.getAdapter().getCount());
        view(notice, "btn_visitor_bind").performClick();
        ShadowActivity.IntentForResult link = started(UserActivity.class);
        // The bind button starts the link screen for result with 51804. The extra_data bundle
        // carries isVisitor and the generated visitor id.
        assertEquals(51804, link.requestCode);
        assertTrue(link.intent.getBundleExtra("extra_data").getBoolean("isVisitor"));
        // the visitor the game just generated, though none was stored before
        assertEquals("visitor-1", link.intent.getBundleExtra("extra_data").getString("visitorId"));

        UserActivity acquire = open(UserActivity.class, link.intent);
        RecyclerView channels = view(acquire, "migame_recycler_view");
        // a visitor is offered every sign-in channel but its own, none bound
        assertEquals(3, channels.getChildCount());
        channels.getChildAt(1).findViewById(id("migame_bind")).performClick();
        settle(acquire::isFinishing);
        // Robolectric does not pass results between activities the test built, so the link
        // screen's result is handed to the notice by hand. The notice then reports link 50001 to
        // the game.
        shadowOf(notice).receiveResult(link.intent, Activity.RESULT_OK, shadowOf(acquire).getResultIntent());
        settle(() -> !links.isEmpty());
        assertEquals(Integer.valueOf(50001), links.get(0));
        assertEquals(string("migame_bind_success"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void visitorNoticeIgnoresAndTheTimeUpNoticeBindsOrQuits() {
        MiGamePlatform.getInstance().loginChannelUser(game, 100);
        UserActivity notice = open(UserActivity.class, started(UserActivity.class).intent);
        view(notice, "btn_visitor_ignore").performClick();
        // Ignore only closes the notice; nothing is reported to the game.
        assertTrue(notice.isFinishing());

        // an hour of visitor play, as the protection timer counts it
        ProtectionManager.getInstance().refreshVisitorTime(ProtectionManager.VISITOR_TIME);
        Intent intent = started(ProtectionActivity.class).intent;
        assertEquals(ViewsClassKey.KEY_PROTECTION_VISITOR, intent.getStringExtra(ViewsClassKey.CLASS_KEY));
        ProtectionActivity timeUp = open(ProtectionActivity.class, intent);
        // Go bind opens the acquire view from the time-up screen, and quit now then finishes that
        // screen.
        view(timeUp, "btn_go_bind").performClick();
        assertEquals(ViewsClassKey.KEY_USER_ACQUIRE_VIEW,
                started(UserActivity.class).intent.getStringExtra(ViewsClassKey.CLASS_KEY));
        view(timeUp, "btn_quit_now").performClick();
        assertTrue(timeUp.isFinishing());
    }

    @Test
    public void userCentreShowsTheUserAndStartsItsModules() {
        long userId = login(5).getUserId();
        MiGamePlatform.getInstance().openUserCenter(game);
        UserCenterActivity centre = open(UserCenterActivity.class, started(UserCenterActivity.class).intent);
        assertEquals("QQ登录", ((TextView) view(centre, "tv_account_nickname")).getText().toString());
        // The uid field shows the user id as decimal text.
        assertEquals(String.valueOf(userId), ((TextView) view(centre, "tv_account_uid")).getText().toString());
        // linking and real-name management; changing the password is only for platform accounts
        RecyclerView modules = view(centre, "rv_center_container");
        assertEquals(2, modules.getChildCount());
        assertEquals(string("migame_uc_item_bind_account"), text(modules.getChildAt(0), "tv_center_name"));

        modules.getChildAt(0).performClick();
        assertEquals(ViewsClassKey.KEY_USER_ACQUIRE_VIEW,
                started(UserActivity.class).intent.getStringExtra(ViewsClassKey.CLASS_KEY));
        modules.getChildAt(1).performClick();
        // The second module opens a WebviewActivity for result with request code 8400.
        assertEquals(8400, started(WebviewActivity.class).requestCode);

        view(centre, "btn_account_switch").performClick();
        // Switching account closes the centre and opens the login chooser.
        assertTrue(centre.isFinishing());
        assertEquals(ViewsClassKey.KEY_USER_LOGIN_VIEW, started(UserActivity.class).intent.getStringExtra(ViewsClassKey.CLASS_KEY));
    }

    /** waits for the loading banner, then lets its 2.25 s pass: the text it shows for the result */
    private String bannerResult() {
        TestServer.waitUntil(() -> banner() != null && banner().isAdded());
        // idleFor moves the looper clock forward 2250 ms, so the delayed result title is set
        // before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2250));
        return text(banner().getView(), "tv_loading_title");
    }

    private int drawable(String name) {
        // Drawable ids are resolved by name for comparison with the id recorded on the icon.
        return game.getResources().getIdentifier(name, "drawable", game.getPackageName());
    }

    private int id(String name) {
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    private String text(View root, String name) {
        // Reads a TextView's text under root, found by resource name.
        return ((TextView) root.findViewById(id(name))).getText().toString();
    }
}
