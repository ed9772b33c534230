/*
 * Code sign-in: signIn opens SignInActivity from the given activity with the mobileVerify enum
 * constant under the "type" extra, and the constructor only stores the activity and settings.
 */
package com.peldadex.sdk.module.login.impl;

import android.app.Activity;
import android.content.Intent;

import com.peldadex.sdk.module.login.SignInSettings;
import com.peldadex.sdk.module.login.activity.SignInActivity;

public class MobileVerify extends SignInBase {

    public MobileVerify(Activity context, SignInSettings configs) {
        super(context, configs);
    }

    @Override
    public void signIn(Activity context) {
        Intent intent = new Intent(context, SignInActivity.class);
        intent.putExtra("type", SignInSettings.SignInType.mobileVerify);
        context.startActivity(intent);
    }
}
