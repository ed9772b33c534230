/*
 * Bridges the mobile-verification page and SignInAgent: each request method first records a click
 * event with Analytics, then forwards the request to the SignInAgent singleton and routes the
 * listener callback back to the IMobileVerifyView held since construction. sendVerifyCodeRequest
 * turns result codes into toasts before refreshing the view's code state,
 * sendMobileVerificationRequest does the same for verification results, and close reports the page
 * as a failed sign-in.
 */
package com.peldadex.sdk.module.login.presenter;

import android.util.Log;

import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.bean.BeanFactory;
import com.peldadex.sdk.module.login.SignInAgent;
import com.peldadex.sdk.module.login.SignInSettings;
import com.peldadex.sdk.module.login.listener.IMobileVerifyView;

/**
 * <p/>
 * 手机绑定验证 界面的  交互brige
 */
public class MobileVerifyPresenter extends BasePresenter {
        private IMobileVerifyView mView;

        public MobileVerifyPresenter(IMobileVerifyView mobileView) {
            this.mView = mobileView;
        }

        public void close(SignInSettings.SignInType type) {
            Analytics.track(
                    BeanFactory.createClick("165.66.0.1.4411"));

            // Closing the page is reported as a failure, not a cancel, for the given sign-in type.
            SignInAgent.getInstance().onSignInFailed(type, "close mobile as failed");
        }

        /**
         * 发送验证码
         */
        public void sendVerifyCodeRequest(final int type, final String mobile, final String areaCodes) {
            Log.e("MiGameSDK","获取验证码请求");

            //打点
            Analytics.track(
                    BeanFactory.createClick("165.66.0.1.4409"));


            SignInAgent.getInstance().sendVerifyCodeRequest(type, mobile, areaCodes, new SignInAgent.OnRequestListener() {
                @Override
                public void onGetVerifyCodeFinished(boolean isSuc, int errorCode, int type, String mobile, String errorMessage) {
                    // Codes 7001 and 7003 only add a toast and fall through, so the view is still
                    // refreshed afterwards.
                    if (errorCode == 7001) {
                        mView.showToast("手机号输入错误");
                    }

                    if (errorCode == 7003) {
                        mView.showToast("验证码获取次数超限，请明天再尝试");
                    }

                    // For 7002 and 7004 the callback returns early, with no success toast and no
                    // refreshVerifyCodeState call.
                    if (errorCode == 7002 ||
                            errorCode == 7004) {
                        return;
                    }

                    if (isSuc) {
                        mView.showToast("验证码发送成功");
                    }

                    // Passes the mobile reported by the callback, whose parameter shadows the
                    // outer argument of the same name.
                    mView.refreshVerifyCodeState(isSuc, mobile, errorMessage);
                }

                @Override
                public void onGetMobileVerificationFinished(boolean isSuc, int errorCode, int type, String mobile, String errorMessage) {

                    Log.e("MiGameSDK","获取验证码请求失败啦！！！");

                }
            });
        }

        /**
         * 验证手机号
         */
        public void sendMobileVerificationRequest(final int type, final String mobile, String verifyCodes) {

            Log.e("MiGameSDK","发送手机号验证码请求");

            //打点
            Analytics.track(
                    BeanFactory.createClick("165.66.0.1.4410"));

            SignInAgent.getInstance().sendMobileVerificationRequest(type, mobile, verifyCodes, new SignInAgent.OnRequestListener() {
                @Override
                public void onGetVerifyCodeFinished(boolean isSuc, int errorCode, int type, String mobile, String errorMessage) {
                    Log.e("MiGameSDK","获取验证码请求失败啦！！！");

                }

                @Override
                public void onGetMobileVerificationFinished(boolean isSuc, int errorCode, int type, String mobile, String errorMessage) {
                    // The code-specific toasts are extra; the view is refreshed for every result,
                    // and MobileVerifyView finishes the activity only when isSuc is true.
                    if (errorCode == 2005) {
                        mView.showToast("验证码已过期,请重新获取");
                    }

                    if (errorCode == 2006) {
                        mView.showToast("验证码不匹配,请输入正确的验证码或手机号");
                    }

                    mView.refreshMobileVerificationState(isSuc, mobile, errorMessage);

                }
            });
        }


    }
