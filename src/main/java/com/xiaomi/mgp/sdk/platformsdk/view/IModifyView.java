package com.xiaomi.mgp.sdk.platformsdk.view;

/**
 * Change-password screen, told the outcome of the change request.
 */
public interface IModifyView extends IBaseView {
    void onModifySuccess(String desc, String newPassword, String account);

    void onModifyFailed(String desc);
}
