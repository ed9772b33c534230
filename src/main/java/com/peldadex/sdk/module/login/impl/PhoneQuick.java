/*
 * One-tap sign-in through the QuickLogin library, with fallbacks to code sign-in. The constructor
 * gets the library instance for the quick-sign-in app id and installs a dialog UI built from the
 * settings, so the library is ready before signIn. signIn first prefetches the device's masked
 * number; on success it starts one-pass authorization, and the token it returns is packed into
 * JSON and reported through SignInAgent. A prefetch or token error sends the user to code sign-in
 * through the presenter, and a cancel is reported as a cancel. Buttons added to the dialog close
 * it and hand control to the presenter.
 */
package com.peldadex.sdk.module.login.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.netease.nis.quicklogin.utils.LoginUiHelper;
import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.bean.BeanFactory;
import com.peldadex.sdk.module.login.SignInAgent;
import com.peldadex.sdk.module.login.SignInSettings;
import com.peldadex.sdk.module.login.presenter.PhoneQuickPresenter;
import com.peldadex.sdk.module.login.utils.MeasureUtils;
import com.peldadex.sdk.module.login.utils.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneQuick extends SignInBase {
    /**
     * Obtained in initQuick and shared by signIn and the dialog's click handlers, each of which
     * calls quitActivity on it.
     */
    private QuickLogin mQuickLogin;
    /**
     * Receives every route that is not a success: fallback to code sign-in, back and close. It is
     * assigned only after the dialog config that refers to it is built, and the click handlers
     * check it for null.
     */
    private PhoneQuickPresenter phoneQuickPresenter;

    public PhoneQuick(Activity context, SignInSettings settings) {
        super(context, settings);
        initQuick();
    }

    /**
     * Order matters: the library instance must exist before setUnifyUiConfig, and
     * getDialogUiConfig reads mSettings, which the super constructor has already set.
     */
    private void initQuick() {
        Log.e("MiGameSDK", "initQuick mSettings-->" + mSettings.toString());
        mQuickLogin = QuickLogin.getInstance(mContext, mSettings.getPhoneQuickAppId());
        mQuickLogin.setUnifyUiConfig(getDialogUiConfig(mContext));
        mQuickLogin.setDebugMode(true);
        phoneQuickPresenter = new PhoneQuickPresenter();
    }

    /**
     * Runs in two stages: onePass is called only from the prefetch success callback, so the dialog
     * never appears if prefetch fails. The outcome reaches the host only through SignInAgent
     * callbacks or the presenter.
     */
    public void signIn(Activity context) {
        mQuickLogin.prefetchMobileNumber(new QuickLoginPreMobileListener() {

            @Override
            public void onGetMobileNumberSuccess(String YDToken, String mobileNumber) {
                Log.e("MiGameSDK", "QuickLogin onGetMobileNumberSuccess");
                Log.e("MiGameSDK", "QuickLogin onGetMobileNumberSuccess -->s1=" + mobileNumber);
                Analytics.track(BeanFactory.createLogin("165.63.6.1.5639", 0, ""));
                Analytics.track(BeanFactory.createView("165.65.0.1.4400"));
                // Shows the dialog configured in getDialogUiConfig. Each outcome records a login
                // event whose second argument is 0 on success, 1 on error and 2 on cancel.
                mQuickLogin.onePass(new QuickLoginTokenListener() {

                    @Override
                    public void onGetTokenSuccess(String YDToken, String accessCode) {
                        Log.e("MiGameSDK", "QuickLogin onePass success");
                        Analytics.track(BeanFactory.createLogin("165.63.6.1.5640", 0, ""));
                        // mobile, verifyCode and areaCode are sent as empty strings on this route.
                        // A JSONException is only printed, and success is still reported with
                        // whatever keys were added.
                        JSONObject msg = new JSONObject();
                        try {
                            msg.put("loginType", "neteasy");
                            msg.put("token", YDToken);
                            msg.put("accessToken", accessCode);
                            msg.put("mobile", "");
                            msg.put("verifyCode", "");
                            msg.put("areaCode", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Closes the library's dialog, then reports success under the settings'
                        // type.
                        mQuickLogin.quitActivity();
                        //一键登录成功
                        SignInAgent.getInstance().onSignInSuccess(mSettings.getType(), msg, "neteasy success");

                    }

                    @Override
                    public void onGetTokenError(String YDToken, String msg) {
                        Log.e("MiGameSDK", "QuickLogin onePass -->YDToken=" + YDToken);
                        Log.e("MiGameSDK", "QuickLogin onePass -->msg=" + msg);
                        Analytics.track(BeanFactory.createLogin("165.63.6.1.5640", 1, "" + msg));
                        //一键登录失败
                        phoneQuickPresenter.goOtherMobileVerify(mContext);

                    }

                    @Override
                    public void onCancelGetToken() {
                        Log.e("MiGameSDK", "QuickLogin onCancelGetToken ");
                        Analytics.track(BeanFactory.createLogin("165.63.6.1.5640", 2, ""));
                        //取消授权
                        SignInAgent.getInstance().onSignInCancel(mSettings.getType(), "neteasy cancel");

                    }
                });
            }

            @Override
            public void onGetMobileNumberError(String YDToken, String msg) {
                Log.e("MiGameSDK", "QuickLogin onGetMobileNumberError -->s=" + YDToken);
                Log.e("MiGameSDK", "QuickLogin onGetMobileNumberError -->s1=" + msg);
                Analytics.track(BeanFactory.createLogin("165.63.6.1.5639", 1, "" + msg));
                Log.e("MiGameSDK", "预获取失败,此次登录将采取验证码登录方式");
                //预获取失败
                phoneQuickPresenter.goOtherMobileVerify(mContext);
            }

            @Override
            public boolean onExtendMsg(JSONObject extendMsg) {
                Log.d("MiGameSDK", "获取的扩展字段内容为:" + extendMsg.toString());
                return super.onExtendMsg(extendMsg);
            }
        });

    }


    /**
     * Builds the dialog layout: a close button and a bar of custom buttons whose contents depend
     * on isGobackEnable. Each custom button records a click, closes the dialog and then calls the
     * presenter. Must run after mSettings is set.
     */
    private UnifyUiConfig getDialogUiConfig(Activity ctx) {
        // 默认界面拓展关闭按钮布局配置参数
        ImageButton btnRight = new ImageButton(ctx);
        btnRight.setImageResource(ResourceUtils.getDrawable(ctx, "icon_sign_in_close"));
        btnRight.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // A fully transparent background, so only the close icon shows.
        btnRight.setBackgroundColor(0x00000000);
        RelativeLayout.LayoutParams imLayoutParams = new RelativeLayout.LayoutParams(MeasureUtils.dip2px(ctx, 36), MeasureUtils.dip2px(ctx, 36));
        imLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imLayoutParams.addRule(RelativeLayout.BELOW);
        btnRight.setLayoutParams(imLayoutParams);


        RelativeLayout extraCustomView;
        // With goback enabled the bar has two buttons, back and other method; otherwise it has one
        // other-method button. Layout and view ids are looked up by name through ResourceUtils.
        if (mSettings.isGobackEnable()) {
            //加载其他登录方式选择界面
            extraCustomView = (RelativeLayout) LayoutInflater.from(ctx).inflate(ResourceUtils.getLayoutId(ctx, "mp_layout_extra_two"), null);
            Button otherBtnLeft = extraCustomView.findViewById(ResourceUtils.getViewId(ctx, "btn_sign_other_left"));
            otherBtnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.track(BeanFactory.createClick("165.65.0.1.4408"));
                    mQuickLogin.quitActivity();
                    if (phoneQuickPresenter != null) {
                        // Back hands the presenter the phoneQuick type rather than opening code
                        // sign-in.
                        phoneQuickPresenter.goback(SignInSettings.SignInType.phoneQuick);
                    }
                }
            });

            Button otherBtnRight = extraCustomView.findViewById(ResourceUtils.getViewId(ctx, "btn_sign_other_right"));
            otherBtnRight.setOnClickListener(new View.OnClickListener() {//修改其他登录方式点击事件
                @Override
                public void onClick(View v) {
                    Analytics.track(BeanFactory.createClick("165.65.0.1.4406"));
                    mQuickLogin.quitActivity();
                    if (phoneQuickPresenter != null) {
                        phoneQuickPresenter.goOtherMobileVerify(ctx);
                    }
                }
            });
        } else {
            //加载其他登录方式选择界面
            extraCustomView = (RelativeLayout) LayoutInflater.from(ctx).inflate(ResourceUtils.getLayoutId(ctx, "mp_layout_extra_one"), null);
            Button otherBtn = extraCustomView.findViewById(ResourceUtils.getViewId(ctx, "btn_sign_in_another"));
            otherBtn.setOnClickListener(new View.OnClickListener() {//修改其他登录方式点击事件
                @Override
                public void onClick(View v) {
                    Analytics.track(BeanFactory.createClick("165.65.0.1.4406"));
                    mQuickLogin.quitActivity();
                    if (phoneQuickPresenter != null) {
                        phoneQuickPresenter.goOtherMobileVerify(ctx);
                    }
                }
            });
        }
        // The login button below is set at top offset 140 with height 44, ending at 184. The 186
        // top margin puts this bar just under it, at the same width value of 240.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MeasureUtils.dip2px(ctx, 240), MeasureUtils.dip2px(ctx, 36));
        layoutParams.setMargins(0, MeasureUtils.dip2px(ctx, 186), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.BELOW);
        extraCustomView.setLayoutParams(layoutParams);

        // The navigation bar and logo are hidden, with their sizes set to 1, and the privacy
        // checkbox starts unchecked. The custom bar and close button are attached under the names
        // rl_sign_phone_other and close_btn.
        UnifyUiConfig uiConfig = new UnifyUiConfig.Builder()
                .setNavigationHeight(1)//导航栏高度
                .setHideNavigation(true)
                .setLogoHeight(1)//logo区域高度，比如155，应用自己的logo大小
                .setLogoWidth(1)
                .setHideLogo(true)//是否隐藏logo区域

                .setMaskNumberSize(27)//电话号码字体大小
                .setMaskNumberColor(Color.BLACK)//电话号码字体颜色
                .setMaskNumberTopYOffset(50)

                .setSloganSize(11)//slogan字体大小
                .setSloganColor(Color.GRAY)//slogan字体颜色
                .setSloganTopYOffset(90)//slogan距离元素顶端的距离，一般无需设置

                .setLoginBtnText("一键登录")
                .setLoginBtnTextColor(Color.WHITE)
                .setLoginBtnTextSize(18)
                .setLoginBtnWidth(240)
                .setLoginBtnHeight(44)
                .setLoginBtnTopYOffset(140)
                .setLoginBtnBackgroundRes("mp_btn_shape_blue")

                .setPrivacyTextStart("我同意")//协议头文字起始字符
                .setPrivacyTextColor(Color.GRAY)
                .setPrivacySize(11)
                .setPrivacyTextEnd("")//协议尾部文字起始字符
                .setPrivacyTextGravityCenter(true)
                .setPrivacyProtocolColor(Color.rgb(51, 180, 255))//隐私协议文字颜色
                .setPrivacyState(false) //隐私协议按钮选中状态

                .setCheckedImageName("checkbox_on")//已勾选隐私协议按钮图片
                .setUnCheckedImageName("checkbox_off")//未勾隐私协议按钮图片
                .setCheckBoxGravity(Gravity.CENTER_VERTICAL)

                .setDialogMode(true, 324, 300, 0, 0, false)
                .addCustomView(extraCustomView, "rl_sign_phone_other", 0, null)
                .addCustomView(btnRight, "close_btn", 0, new LoginUiHelper.CustomViewListener() {
                    // Only closes the dialog and tells the presenter; SignInAgent is not called
                    // directly here.
                    @Override
                    public void onClick(Context context, View view) {
                        Analytics.track(BeanFactory.createClick("165.65.0.1.4407"));
                        mQuickLogin.quitActivity();
                        if (phoneQuickPresenter != null) {
                            phoneQuickPresenter.close(SignInSettings.SignInType.phoneQuick);
                        }
                    }
                })
                .build(ctx.getApplicationContext());
        return uiConfig;
    }


}
