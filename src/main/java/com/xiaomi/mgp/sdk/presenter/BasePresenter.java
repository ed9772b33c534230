/*
 * Base presenter that holds the view it drives, set once at construction.
 */
package com.xiaomi.mgp.sdk.presenter;

import com.xiaomi.mgp.sdk.view.IBaseView;

public class BasePresenter<T extends IBaseView> {
    protected  T mView;
    public BasePresenter(T view) {
        mView = view;
    }
}
