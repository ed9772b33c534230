package com.peldadex.sdk;

import com.peldadex.sdk.base.IAcquireAccountListener;

/**
 * No-op defaults for IUser, so subclasses override only what their platform handles.
 * isSupportMethod is not defined here and must come from the subclass.
 */
public abstract class PeldaDexUserAdapter implements IUser {

    @Override
    public void generateVisitor() {
        // do nothing
    }

    @Override
    public void linkUser() {
        // do nothing
    }

    @Override
    public void signInUser(UserExtraData extraData, boolean isTourist) {
        // do nothing
    }

    @Override
    public void acquireAccountMessage(IAcquireAccountListener listener) {
        // do nothing
    }

    @Override
    public void exit() {
        // do nothing
    }

    @Override
    public void login() {
        // do nothing
    }

    @Override
    public void logout() {
        // do nothing
    }

    @Override
    public void loginCustom(String params) {
        // do nothing
    }

    @Override
    public void switchLogin() {
        // do nothing
    }

    @Override
    public void openUserCenter() {
        // do nothing
    }

    /**
     * Returns false unless a subclass overrides it.
     */
    @Override
    public boolean showAccountCenter() {
        // do nothing
        return false;
    }

    @Override
    public void queryProducts() {
        // do nothing
    }

    @Override
    public void queryAntiAddiction() {
        // do nothing
    }

    @Override
    public void postGiftCode(String giftCode) {
        // do nothing
    }

    @Override
    public void realNameRegister() {
        // do nothing
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
        // do nothing
    }

}
