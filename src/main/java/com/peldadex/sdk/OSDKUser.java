/*
 * Adapts the user-account calls onto the OSDK singleton. Construction runs OSDK's initSDK with the
 * given activity, so the singleton is set up before any forwarded call. Each override passes its
 * call straight to OSDK.getInstance(), and isSupportMethod answers from supportedMethods. Every
 * other IUser method keeps its inherited do-nothing body.
 */
package com.peldadex.sdk;

import android.app.Activity;

import com.peldadex.sdk.utils.Arrays;

/**
 * Forwards each supported user call to the OSDK singleton. Calls not overridden here fall back to
 * the no-op defaults of PeldaDexUserAdapter.
 */
public class OSDKUser extends PeldaDexUserAdapter {

    /**
     * A name listed here without a matching override would be reported as supported yet reach only
     * the inherited no-op.
     */
    private String[] supportedMethods = new String[]{
            "generateVisitor",
            "linkUser",
            "login",
            "logout",
            "loginCustom",
            "signInUser",
            "switchLogin",
            "openUserCenter",
    };

    public OSDKUser(Activity activity) {
        OSDK.getInstance().initSDK(activity);
    }

    @Override
    public boolean isSupportMethod(String method) {
        return Arrays.contain(supportedMethods, method);
    }

    @Override
    public void generateVisitor() {
        OSDK.getInstance().generateVisitor();
    }

    @Override
    public void linkUser() {
        OSDK.getInstance().linkUser();
    }

    @Override
    public void login() {
        OSDK.getInstance().login();
    }

    @Override
    public void logout() {
        OSDK.getInstance().logout();
    }

    @Override
    public void loginCustom(String param) {
        // param must hold a decimal int: "3" passes 3, while null, empty or non-numeric text makes
        // Integer.parseInt throw NumberFormatException.
        OSDK.getInstance().loginCustom(Integer.parseInt(param));
    }

    @Override
    public void signInUser(UserExtraData extraData, boolean isTourist) {
        OSDK.getInstance().signInUser(extraData, isTourist);
    }

    @Override
    public void switchLogin() {
        OSDK.getInstance().switchLogin();
    }

    @Override
    public void openUserCenter() {
        OSDK.getInstance().openUserCenter();
    }
}
