/*
 * Handles user-center actions for an ICenterView. Switching account records a click event and then
 * starts a user login. Opening a module passes the activity and the module number to every user
 * listener the SDK returns, in the order it returns them.
 */
package com.xiaomi.mgp.sdk.presenter;

import android.app.Activity;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.plugins.login.IUserListener;
import com.xiaomi.mgp.sdk.view.ICenterView;
import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.bean.BeanFactory;

public class CenterPresenter extends BasePresenter<ICenterView> implements ICenterPresenter{
    public CenterPresenter(ICenterView view) {
        super(view);
    }

    @Override
    public void changeAccount(Activity activity) {
        Analytics.track(BeanFactory.createClick("165.56.0.1.2531"));
        // The login uses the SDK's stored context, not the activity passed in.
        UserProxy.getInstance().loginUser(MiGameSdk.getInstance().getContext());
    }

    @Override
    public void openPluginsModule(Activity activity, int module) {
        for(IUserListener listener : MiGameSdk.getInstance().getUserListeners()) {
            listener.onCenterModuleClicked(activity, module);
        }
    }
}
