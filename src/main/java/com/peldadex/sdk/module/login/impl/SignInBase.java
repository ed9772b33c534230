/*
 * Base for each sign-in method: it stores the activity and settings given at construction for
 * subclasses to read, and declares signIn for them.
 */
package com.peldadex.sdk.module.login.impl;

import android.app.Activity;

import com.peldadex.sdk.module.login.SignInSettings;

public abstract class SignInBase {

    public Activity mContext;

    public SignInSettings mSettings;

    public SignInBase(Activity context, SignInSettings settings) {
        mContext = context;
        mSettings = settings;
    }

    /**
     * 登录实现
     */
    public abstract void signIn(Activity context);

}
