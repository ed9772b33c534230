/*
 * Forwards the phone quick-login page's actions to the SignInAgent singleton: closing reports a
 * failed sign-in, going back reports a cancelled one, and choosing another number opens mobile
 * verification with argument 0.
 */
package com.peldadex.sdk.module.login.presenter;

import android.app.Activity;

import com.peldadex.sdk.module.login.SignInAgent;
import com.peldadex.sdk.module.login.SignInSettings;

public class PhoneQuickPresenter extends BasePresenter {
        public PhoneQuickPresenter() {
        }

        public void close(SignInSettings.SignInType type) {
            SignInAgent.getInstance().onSignInFailed(type, "close as failed");
        }

        public void goback(SignInSettings.SignInType type) {
            SignInAgent.getInstance().onSignInCancel(type, "goback as cancel");
        }

        public void goOtherMobileVerify(Activity activity) {
            SignInAgent.getInstance().goOtherMobileVerify(activity,0);
        }
    }
