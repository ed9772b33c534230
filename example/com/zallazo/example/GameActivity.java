/*
 * Builds a one-column screen with a button for each OnlySDK call a game makes (login, pay, role
 * data, logout, exit) and, below the buttons, a text view that collects each listener callback as
 * one line. The SDK is initialised last in onCreate, after the text view exists, with this
 * activity as both host and listener, so an early result already has somewhere to go. Lifecycle,
 * new-intent, activity-result and permission callbacks are all passed on to the SDK, and
 * shownResults hands the collected text to PlayGame, which also finds the buttons by their tags.
 */
package com.zallazo.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallazo.sdk.OnlySDK;
import com.zallazo.sdk.OnlySDKListener;
import com.zallazo.sdk.PayParams;
import com.zallazo.sdk.UserExtraData;

/**
 * The example game: it does the host's part for OnlySDK and no more. It inits the SDK in onCreate,
 * forwards its lifecycle, has a button for each call a game makes, and shows each result it gets.
 */
public class GameActivity extends Activity implements OnlySDKListener {

    /**
     * Created in onCreate before the SDK is initialised, because every listener callback appends
     * to it through show.
     */
    private TextView results;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that the theme applies to the views built below.
        setTheme(android.R.style.Theme_Material_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setPadding(48, 48, 48, 48);
        button(screen, "login", "Log in", v -> OnlySDK.getInstance().getUser().login());
        button(screen, "pay", "Buy 60 gems (6 yuan)", v -> OnlySDK.getInstance().getPay().pay(order()));
        button(screen, "role", "Submit role data", v -> OnlySDK.getInstance().getUser().submitExtraData(role()));
        button(screen, "logout", "Log out", v -> OnlySDK.getInstance().getUser().logout());
        button(screen, "exit", "Exit", v -> OnlySDK.getInstance().getUser().exit());
        // Added after the buttons, so results appear under them.
        results = new TextView(this);
        results.setPadding(0, 32, 0, 0);
        screen.addView(results);
        setContentView(screen);
        // Runs last, so the SDK meets a complete screen and a results view that already exists.
        OnlySDK.getInstance().init(this, this);
    }

    /**
     * The tag is the short name (login, pay, role, logout, exit) that PlayGame passes to
     * findViewWithTag; the text is only for display.
     */
    private void button(LinearLayout screen, String name, String text, View.OnClickListener onClick) {
        Button button = new Button(this);
        button.setTag(name);
        button.setText(text);
        button.setOnClickListener(onClick);
        screen.addView(button);
    }

    private static PayParams order() {
        PayParams order = new PayParams();
        // The id is "game-" followed by the current time in milliseconds, so each press gets a new
        // id; two presses in the same millisecond would share one.
        order.setOrderID("game-" + System.currentTimeMillis());
        order.setPrice(600);
        order.setProductId("gems_60");
        order.setProductName("60 Gems");
        order.setBuyNum(1);
        order.setRoleId("r1");
        order.setServerId("s1");
        // Passed on as a JSON string; nothing here parses it.
        order.setExtension("{\"cp_user_info\":\"r1\"}");
        return order;
    }

    private static UserExtraData role() {
        UserExtraData role = new UserExtraData();
        role.setDataType(3);
        role.setRoleID("r1");
        role.setRoleName("Knight");
        role.setRoleLevel("12");
        role.setServerID("s1");
        role.setServerName("East");
        return role;
    }

    /**
     * The view only grows, and PlayGame prints from the length it read last time.
     */
    private void show(String line) {
        results.append(line + "\n");
    }

    /**
     * Each of the three listener methods writes its own name and arguments, e.g. code 1 with msg
     * done shows onResult(1, done).
     */
    @Override
    public void onResult(int code, String msg) {
        show("onResult(" + code + ", " + msg + ")");
    }

    @Override
    public void onLoginResult(String result) {
        show("onLoginResult(" + result + ")");
    }

    @Override
    public void onLogout() {
        show("onLogout()");
    }

    /**
     * On the way up (start, restart, resume) the SDK is told after the activity's own step; on the
     * way down (pause, stop, destroy) it is told first, while the activity is still in its earlier
     * state.
     */
    @Override
    protected void onStart() {
        super.onStart();
        OnlySDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        OnlySDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        OnlySDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        OnlySDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        OnlySDK.getInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        OnlySDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        OnlySDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OnlySDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The platform's plural onRequestPermissionsResult goes to the SDK's onRequestPermissionResult
     * with the same arguments.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        OnlySDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /** what the game has shown so far, one result a line */
    String shownResults() {
        return results.getText().toString();
    }
}
