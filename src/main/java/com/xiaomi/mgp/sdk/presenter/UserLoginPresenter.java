/*
 * Forwards login-screen actions to UserProxy and MiGameSdk, and tracks a click event with
 * Analytics before each one. Channel 100 gets a different event id from other channels, but all
 * channels then go through loginChannelUser. Sign-in type 0 starts phone sign-in, while other
 * types only record an event. Cancelling reports code 51003 with a MiGameUser built from 100 and
 * 0.
 */
package com.xiaomi.mgp.sdk.presenter;

import android.util.Log;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.view.IUserLoginView;
import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.bean.BeanFactory;

public class UserLoginPresenter extends BasePresenter<IUserLoginView> implements IUserLoginPresenter {
    public UserLoginPresenter(IUserLoginView view) {
        super(view);
    }

    @Override
    public void onUserLogin(int channel, boolean isClickCache) {
        Log.d("MiGameSDK", "UserLoginPresenter onUserLogin-->"+ channel);
        if (channel == 100){
            Analytics.track(BeanFactory.createClick("165.54.3.1.2514", channel + ""));
        }else {
            Analytics.track(BeanFactory.createClick("165.54.1.1.2512", channel + ""));
        }

        UserProxy.getInstance().loginChannelUser(MiGameSdk.getInstance().getContext(), channel);
    }

    @Override
    public void onUserSignIn(int type) {
        Log.e("MiGameSDK", "UserLoginPresenter onUserSignIn-->"+ type);
        // Type 0 events carry 23 as an extra argument, and other types send none.
        if (type == 0){
            Analytics.track(BeanFactory.createClick("165.54.1.1.4402", 23));
        }else {
            Analytics.track(BeanFactory.createClick("165.54.1.1.4403"));
        }
        if (type == 0){
            //手机号登陆
            UserProxy.getInstance().signInPhone(MiGameSdk.getInstance().getContext());
        }
    }

    @Override
    public void onUserCancel() {
        Analytics.track(BeanFactory.createClick("165.54.0.1.2511"));
        MiGameSdk.getInstance().onLoginCompleted(51003, new MiGameUser(100, 0));
    }
}
