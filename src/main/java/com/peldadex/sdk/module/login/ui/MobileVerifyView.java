/*
 * Builds the phone-number verification page from a layout looked up by name, wires input checks to
 * the phone and code fields, and hands button clicks to a MobileVerifyPresenter, which calls back
 * through the IMobileVerifyView methods at the end. Phone numbers are judged by checkMobile and
 * codes by checkVerifyInput, and their results drive the get-code button, the tip labels and which
 * request is sent. Sending a code starts a 60-second MyCountTimer that relabels and blocks the
 * get-code button until it finishes, and detaching the view cancels it. A successful verification
 * finishes the hosting activity.
 */
package com.peldadex.sdk.module.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.bean.BeanFactory;
import com.peldadex.sdk.module.login.SignInSettings;
import com.peldadex.sdk.module.login.listener.IMobileVerifyView;
import com.peldadex.sdk.module.login.presenter.MobileVerifyPresenter;
import com.peldadex.sdk.module.login.utils.ResourceUtils;

import java.util.regex.Pattern;

/**
 * <p/>
 * 手机号验证页面
 */
public class MobileVerifyView extends LinearLayout implements IMobileVerifyView {

        private EditText phoneET, verifyCodeET;
        private TextView phoneTips, verifyCodeTips;
        private Button getCodeBtn, signInBtn;
        private ImageButton closeBtn, clearBtn;
        private Activity mContext;
        private Intent mIntent;
        private MobileVerifyPresenter mobileVerifyPresenter;
        /**
         * Countdown length in milliseconds: 60 * 1000 = 60000, i.e. 60 seconds, ticked every
         * count_interval (1000 ms).
         */
        public final static int count_length = 60 * 1000;
        public final static int count_interval = 1 * 1000;
        private MyCountTimer countTimer;

        public MobileVerifyView(Activity context, Intent intent) {
            super(context, null);

            initView(context, intent);
        }

        /**
         * Several listeners below use fields assigned later in this method (clearBtn, getCodeBtn,
         * mIntent, mobileVerifyPresenter, countTimer), so they rely on running only after those
         * assignments.
         */
        private void initView(final Activity context, final Intent intent) {

            int customLayout = ResourceUtils.getLayoutId(context, "mp_layout_login_phone_verify");
            View view = LayoutInflater.from(context).inflate(customLayout, this);

            phoneTips = view.findViewById(ResourceUtils.getViewId(context, "tv_phone_tips"));
            verifyCodeTips = view.findViewById(ResourceUtils.getViewId(context, "tv_verify_code_tips"));
            phoneET = view.findViewById(ResourceUtils.getViewId(context, "et_phone_input"));
            phoneET.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The clear button shows only while the phone field is focused and non-empty.
                    clearBtn.setVisibility(hasFocus && phoneET.getText().toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
                }
            });
            phoneET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    if (phoneET.hasFocus()) {
                        phoneTips.setVisibility(View.INVISIBLE);
                    }
                    // The get-code button is enabled and blue only for a valid number, while the
                    // tip stays hidden until at least 11 characters are typed, so a partial number
                    // is not flagged. Example: "1381234" grays the button without showing the tip,
                    // while "12812345678" shows it.
                    getCodeBtn.setEnabled(checkMobile(charSequence.toString()));
                    getCodeBtn.setTextColor(checkMobile(charSequence.toString()) ? Color.rgb(0x33, 0xb4, 0xff) : Color.GRAY);
                    if (charSequence.toString().length() >= 11) {
                        phoneTips.setVisibility(checkMobile(charSequence.toString()) ? View.INVISIBLE : View.VISIBLE);
                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Here hasFocus() is the layout's own, true when any child has focus, so the
                    // clear button follows focus anywhere in this page and whether the text is
                    // non-empty.
                    clearBtn.setVisibility(hasFocus() && editable.length() > 0 ? VISIBLE : INVISIBLE);
                }
            });

            clearBtn = view.findViewById(ResourceUtils.getViewId(context, "btn_phone_clear"));
            clearBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    phoneET.getText().clear();

                    //打点 清除
                    Analytics.track(
                            BeanFactory.createClick("165.66.0.1.4412"));


                }
            });


            verifyCodeET = view.findViewById(ResourceUtils.getViewId(context, "et_verify_code_input"));
            verifyCodeET.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Moving to the code field with an invalid number flags the phone field and
                    // disables the get-code button.
                    if (hasFocus) {
                        if (!checkMobile(phoneET.getText().toString())) {
                            phoneTips.setVisibility(View.VISIBLE);
                            getCodeBtn.setEnabled(false);
                            getCodeBtn.setTextColor(Color.GRAY);
                        }
                    }
                }
            });
            verifyCodeET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    if (verifyCodeET.hasFocus()) {
                        verifyCodeTips.setVisibility(View.INVISIBLE);
                    }
                    // The code tip is judged only from six characters on; with more than six,
                    // checkVerifyInput fails and the tip shows.
                    if (charSequence.toString().length() >= 6) {
                        verifyCodeTips.setVisibility(checkVerifyInput(charSequence.toString()) ? View.INVISIBLE : View.VISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });


            closeBtn = view.findViewById(ResourceUtils.getViewId(context, "btn_sign_in_close"));
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports a failed sign-in for mobileVerify before finishing the activity.
                    mobileVerifyPresenter.close(SignInSettings.SignInType.mobileVerify);
                    context.finish();
                }
            });


            getCodeBtn = view.findViewById(ResourceUtils.getViewId(context, "btn_acquire_verify_code"));
            getCodeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!checkMobile(phoneET.getText().toString())) {
                        phoneTips.setVisibility(View.VISIBLE);
                    } else {
                        // The area code is fixed at "86" and the type comes from the launching
                        // intent's "type" extra, defaulting to 0. The countdown starts right away,
                        // without waiting for the request result.
                        mobileVerifyPresenter.sendVerifyCodeRequest(mIntent.getIntExtra("type", 0), phoneET.getText().toString(), "86");
                        countTimer.start();

                    }
                }
            });

            signInBtn = view.findViewById(ResourceUtils.getViewId(context, "btn_sign_in"));
            signInBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Phone validity is checked before the code, so only one tip appears per
                    // click; only when both pass is the verification request sent.
                    if (!checkMobile(phoneET.getText().toString())) {
                        phoneTips.setVisibility(View.VISIBLE);
                    } else if (!checkVerifyInput(verifyCodeET.getText().toString())) {
                        verifyCodeTips.setVisibility(View.VISIBLE);
                    } else {
                        mobileVerifyPresenter.sendMobileVerificationRequest(mIntent.getIntExtra("type", 0), phoneET.getText().toString(), verifyCodeET.getText().toString());
                    }
                }
            });

            mContext = context;
            mIntent = intent;
            mobileVerifyPresenter = new MobileVerifyPresenter(this);
            countTimer = new MyCountTimer(count_length, count_interval);
        }

        @Override
        protected void onDetachedFromWindow() {
            // The page is gone: its countdown stops with it.
            countTimer.cancel();
            super.onDetachedFromWindow();
        }

        private boolean checkMobile(String mobile) {
            // Requires exactly 11 characters matching a leading 1, a second digit from 3 to 9 and
            // nine more digits: "13812345678" passes, "12812345678" fails on the second digit.
            if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
                return false;
            }
            String reg = "^1[3-9]\\d{9}$";
            return Pattern.matches(reg, mobile);
        }

        private boolean checkVerifyInput(String verifyCode) {
            // Only the length is checked: any six characters, digits or not, count as a valid
            // code.
            if (TextUtils.isEmpty(verifyCode) || verifyCode.length() != 6) {
                return false;
            }
            return true;
        }

        @Override
        public void refreshVerifyCodeState(boolean success, String mobile, String message) {
            Log.d("MiGameSDK", "verify code request -->" + (success ? "成功" : "失败"));
            Log.d("MiGameSDK", "verify code request -->" + mobile);
            Log.d("MiGameSDK", "verify code request -->" + message);
        }

        @Override
        public void refreshMobileVerificationState(boolean success, String mobile, String message) {
            // Only success finishes the activity; on failure the page stays open with whatever
            // toast the presenter showed.
            if(success){
                mContext.finish();
            }
        }

        //消息提醒
        @Override
        public void showToast(String message) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }

        //消息提醒
        @Override
        public void showToast(int message) {
            // This overload passes an int, which Toast.makeText takes as a string resource id.
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }


        //计时器
        class MyCountTimer extends CountDownTimer {

            public MyCountTimer(long millisInFuture, long countDownInterval) {
                super(millisInFuture, countDownInterval);
            }

            @Override
            public void onTick(long millisUntilFinished) {

                // Rounds the remaining seconds and subtracts one: with 59990 ms left, round(59.99)
                // = 60, so the label reads 59s.
                int time = (int) (Math.round(millisUntilFinished / 1000.0) - 1);
                String timeLeft = "重发验证码(" + time + "s)";
                getCodeBtn.setText(timeLeft);
                // Each tick blocks clicks through setClickable and grays the text; onFinish
                // restores both and relabels the button.
                getCodeBtn.setClickable(false);
                getCodeBtn.setTextColor(Color.GRAY);

            }

            @Override
            public void onFinish() {
                Log.e("MiGameSDK", "倒计时结束");
                getCodeBtn.setText("重发验证码");
                getCodeBtn.setClickable(true);
                getCodeBtn.setTextColor(Color.rgb(0x33, 0xb4, 0xff));
            }
        }
    }
