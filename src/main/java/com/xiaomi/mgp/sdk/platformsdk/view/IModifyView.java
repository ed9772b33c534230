package com.xiaomi.mgp.sdk.platformsdk.view;

/**
 * Change-password screen, told the outcome of the change request.
 */
public interface IModifyView extends IBaseView {
    void onModifySuccess(String modify_password_success, String msg, String cache);

    void onModifyFailed(String desc);
}
