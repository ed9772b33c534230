/*
 * Holds the Activity and view for its subclasses; onDestroy is an empty hook that subclasses may
 * override.
 */
package com.xiaomi.mgp.sdk.platformsdk.presenter;

import android.app.Activity;

import com.xiaomi.mgp.sdk.platformsdk.view.IBaseView;

public class BasePresenter<T extends IBaseView> {
    Activity mActivity;
    T mView;

    public BasePresenter(Activity activity, T view) {
        mActivity = activity;
        mView = view;
    }

    public void onDestroy(){

    }

}
