package com.xiaomi.mgp.sdk.view;

/**
 * 由 presenter 驱动的界面
 */
public interface IBaseView {

    void showToast(String msg);
}
