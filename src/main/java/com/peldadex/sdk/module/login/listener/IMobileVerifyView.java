/*
 * View side of the phone verification flow: reports code send and verification results and shows
 * messages.
 */
package com.peldadex.sdk.module.login.listener;

/**
 * 手机号验证页面，MobileVerifyPresenter 通过它回显结果
 */
public interface IMobileVerifyView {

    void refreshVerifyCodeState(boolean success, String mobile, String message);

    void refreshMobileVerificationState(boolean success, String mobile, String message);

    void showToast(String message);

    /**
     * Takes a resource ID instead of literal text.
     */
    void showToast(int message);
}
