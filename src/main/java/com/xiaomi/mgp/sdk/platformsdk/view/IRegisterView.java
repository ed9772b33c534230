package com.xiaomi.mgp.sdk.platformsdk.view;

/**
 * Register screen, told whether the account name is free and how the registration went.
 */
public interface IRegisterView extends IBaseView {
    void onCheckUserAccountCompleted(boolean state, String desc);

    /**
     * @param ac  account
     * @param pw  password as typed
     * @param uid uid the server gave
     */
    void onRegisterSuccess(String ac, String pw, String uid);

    void onRegisterFailed(String desc);
}
