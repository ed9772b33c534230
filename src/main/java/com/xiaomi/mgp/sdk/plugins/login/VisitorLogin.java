package com.xiaomi.mgp.sdk.plugins.login;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.mgp.sdk.SDKConfigurations;
import com.xiaomi.mgp.sdk.plugins.helper.CnUserRouter;

public class VisitorLogin implements IUser {

    @Override
    public void init(Activity activity, SDKConfigurations params) {
        // Channel 100 is used for the router and for the login callback.
        CnUserRouter.getInstance().setupRouter(100);
    }

    @Override
    public void login(Activity activity, OnLoginUserCallback listener) {
        // Succeeds immediately with code 510014 and null credentials. No UI is shown and no request is
        // made.
        listener.onLoginUserSuccess(100, 510014, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroy() {

    }
}
