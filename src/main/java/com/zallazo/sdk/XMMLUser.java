/*
 * Implements the user side of OnlySDK by handing login, logout, role-data submission and exit to
 * the shared XMMLSDK, which it initializes on the main thread when constructed. The other IUser
 * operations do nothing, and isSupportMethod accepts only the four names in supportedMethods.
 */
package com.zallazo.sdk;

import com.peldadex.sdk.utils.Arrays;

public class XMMLUser implements IUser {
    /**
     * These are the only names isSupportMethod accepts. A newly implemented override that is not
     * listed here is still reported as unsupported.
     */
    private String[] supportedMethods = {
            "login",
            "submitExtraData",
            "exit",
            "logout"
    };
    public XMMLUser() {
        // init is posted to the main thread, so platform and lifecycle registration run there and
        // may not have happened yet when the constructor returns.
        OnlySDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                XMMLSDK.getInstance().init();
            }
        });
    }

    @Override
    public void login() {
        XMMLSDK.getInstance().login();
    }

    @Override
    public void loginCustom(String params) {

    }

    @Override
    public void switchLogin() {

    }

    @Override
    public boolean showAccountCenter() {
        // Always false, because no account center is offered through this bridge.
        return false;
    }

    @Override
    public void logout() {
        XMMLSDK.getInstance().logout();
    }

    @Override
    public void submitExtraData(UserExtraData userExtraData) {
        XMMLSDK.getInstance().submit(userExtraData);
    }


    @Override
    public void postGiftCode(String giftCode) {

    }

    @Override
    public void exit() {
        XMMLSDK.getInstance().exit();
    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public void queryProducts() {

    }


    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }
}
