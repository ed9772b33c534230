/*
 * Full-screen host for MobileVerifyView, which gets the launching intent and builds the content.
 * The close button is looked up after setContentView, and back presses reuse its click handling.
 */
package com.peldadex.sdk.module.login.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.peldadex.sdk.module.login.ui.MobileVerifyView;
import com.peldadex.sdk.module.login.utils.ResourceUtils;

/**
 * 验证码登录页面，内容为 MobileVerifyView（intent 的 type 交给它）。返回键与关闭按钮相同。
 */
public class SignInActivity extends Activity {

    private View closeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileVerifyView view = new MobileVerifyView(this, getIntent());
        view.setGravity(Gravity.CENTER);
        setContentView(view);
        // Must run after setContentView so the view tree exists.
        closeBtn = view.findViewById(ResourceUtils.getViewId(this, "btn_sign_in_close"));
    }

    @Override
    public void onBackPressed() {
        // Back does whatever the close button's listener does, as set inside MobileVerifyView.
        closeBtn.performClick();
    }
}
