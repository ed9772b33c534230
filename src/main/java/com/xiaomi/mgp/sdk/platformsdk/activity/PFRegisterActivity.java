/*
 * Registration screen: it collects an account, a password and a repeated password, checks their
 * formats when a field loses focus and again on confirm, then uses RegisterPresenter to verify the
 * name and, if that passes, to register. Control runs from submitRegisterData to checkUserAccount,
 * through the presenter to onCheckUserAccountCompleted, then through the presenter again to
 * onRegisterSuccess or onRegisterFailed, so the name check always comes before the register
 * request. On success the account and plain password go back to the caller in the result Intent,
 * and PlatformSdk receives the uid. Closing or cancelling reports code 9 with the cancel text. The
 * isLoading flag is shared across these callbacks.
 */
package com.xiaomi.mgp.sdk.platformsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.xiaomi.mgp.sdk.R;
import com.xiaomi.mgp.sdk.platformsdk.PlatformSdk;
import com.xiaomi.mgp.sdk.platformsdk.presenter.RegisterPresenter;
import com.xiaomi.mgp.sdk.platformsdk.utils.RegexHelper;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.platformsdk.utils.SignUtils;
import com.xiaomi.mgp.sdk.platformsdk.view.IRegisterView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册页面
 */
public class PFRegisterActivity extends BaseActivity<RegisterPresenter> implements IRegisterView,
        View.OnFocusChangeListener {
    // 当前正在进行注册网络请求
    private boolean isLoading = false;

    /**
     * Result Intent extra keys; the caller should read the extras through these constants so it
     * uses the exact string values.
     */
    public static final String REGISTER_EXTRA_RETURN_ACCOUNT = "REGESTER_EXTRA_RETURN_ACCOUNT";
    public static final String REGISTER_EXTRA_RETURN_PWD = "REGESTER_EXTRA_RETURN_PWD";
    private EditText etAccount;
    private EditText etPassword;
    private EditText etAgainPassword;
    private Button btnCancel;
    private Button btnConfirm;
    private ImageView imgClose;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view below are looked up by resource name through ResourceHelper
        // rather than by generated R fields.
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.pf_activity_platform_register"));

        etAccount = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_register_edit_account"));
        etAccount.setOnFocusChangeListener(this);
        etPassword = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_register_edit_password"));
        // Class text plus the password variation masks what the user types.
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etPassword.setOnFocusChangeListener(this);
        etAgainPassword = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_register_edit_again_password"));
        etAgainPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etAgainPassword.setOnFocusChangeListener(this);
        btnCancel = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_register_btn_cancel"));
        btnConfirm = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_register_btn_confirm"));
        imgClose = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_register_img_close"));

        // The close icon and the cancel button do the same thing: finish the screen, then report
        // code 9 with the localized cancel text to PlatformSdk.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                PlatformSdk.getInstance().onRegisterResult(9,
                        ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_login_text_cancel"));
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                PlatformSdk.getInstance().onRegisterResult(9,
                        ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_login_text_cancel"));
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitRegisterData();
            }
        });
        // The presenter gets this activity both as the Activity and as the IRegisterView it calls
        // back. The click handlers only use mPresenter after onCreate has returned.
        mPresenter = new RegisterPresenter(this, this);
    }

    /**
     * Checks a field only when it loses focus. The result is only a toast and does not block
     * confirm, because submitRegisterData repeats every check.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(v.getId() == R.id.pf_register_edit_account) {
            if(!hasFocus) {
                // An empty field is skipped, so tabbing through untouched fields shows no format
                // error.
                if("".equals(etAccount.getText().toString())) {
                    return;
                }
                boolean isAccState = RegexHelper.validateInput(etAccount.getText().toString(), RegexHelper.INPUT_ACCOUNT);
                if(!isAccState) {
                    showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_register_account_format_error"));
                }
            }
        }

        if(v.getId() == R.id.pf_register_edit_password) {
            if(!hasFocus) {
                if("".equals(etPassword.getText().toString())) {
                    return;
                }
                boolean isPwdState = RegexHelper.validateInput(etPassword.getText().toString(), RegexHelper.INPUT_PASSWORD);
                if(!isPwdState) {
                    showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_register_password_format_error"));
                }
            }
        }
        // The repeated password is only format-checked here; submitRegisterData checks that it
        // matches the password.
        if(v.getId() == R.id.pf_register_edit_again_password) {
            if(!hasFocus) {
                if("".equals(etAgainPassword.getText().toString())) {
                    return;
                }
                boolean isApwdState = RegexHelper.validateInput(etAgainPassword.getText().toString(), RegexHelper.INPUT_PASSWORD);
                if(!isApwdState) {
                    showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_register_password_format_error"));
                }
            }
        }
    }
    /**
     * 注册流程
     */
    private void submitRegisterData() {
        // Clearing focus fires onFocusChange for whichever field held it, so that field's blur
        // check runs before the checks below.
        etAccount.clearFocus();
        etPassword.clearFocus();
        etAgainPassword.clearFocus();
        // isLoading becomes true only after the name check passes, so this guard refuses repeat
        // submits while the register request is running.
        if(isLoading) {
            showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_register_loading"));
            return;
        }
        // Checks run in a fixed order and the first failure shows its toast and stops. For
        // example, if both passwords pass the format but differ, only the mismatch toast appears.
        boolean isAccState = RegexHelper.validateInput(etAccount.getText().toString(), RegexHelper.INPUT_ACCOUNT);
        if(!isAccState) {
            showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_register_account_format_error"));
            return;
        }
        boolean isPwdState = RegexHelper.validateInput(etPassword.getText().toString(), RegexHelper.INPUT_PASSWORD);
        if(!isPwdState) {
            showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_register_password_format_error"));
            return;
        }
        boolean isApwdState = RegexHelper.validateInput(etAgainPassword.getText().toString(), RegexHelper.INPUT_PASSWORD);
        if(!isApwdState) {
            showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_register_password_format_error"));
            return;
        }
        // Exact, case-sensitive comparison of the two entries.
        if(!etPassword.getText().toString().equals(etAgainPassword.getText().toString())) {
            showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_register_password_match_error"));
            return;
        }
        // 执行验证用户名称的网络请求
        checkUserAccount();
    }

    /**
     * 判断用户名是否已经存在
     */
    private void checkUserAccount() {
        // Builds the body {"name": account} for the verify request. The catch only prints the
        // trace, and the request is sent either way.
        String account = etAccount.getText().toString();
        JSONObject object = new JSONObject();
        try {
            object.put("name", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mPresenter.checkUserAccount(object);

    }

    /**
     * When state is false, desc is the failure message from the verify request. It is shown, and
     * isLoading stays false so the user can try again.
     */
    @Override
    public void onCheckUserAccountCompleted(boolean state, String desc) {
        if(!state) {
            showToast(desc);
            return;
        }
        // Set before the register request so that confirm taps during it are refused.
        isLoading = true;
        // The fields are read again here, so the values registered are the ones present now, not
        // necessarily the ones sent for the name check.
        String account = etAccount.getText().toString();
        String password = etPassword.getText().toString();

        JSONObject object = new JSONObject();
        try {
            object.put("name", account);
            // The request carries only the MD5 of the password. The plain password goes to the
            // presenter separately, which passes it back to onRegisterSuccess for the result
            // Intent.
            object.put("pwd", SignUtils.md5(password));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mPresenter.submitRegisterData(object, password);
    }

    /**
     * 注册成功后返回上级界面，携带用户信息
     *
     * @param ac    account
     * @param pw    password
     * @param uid   uid
     */
    @Override
    public void onRegisterSuccess(String ac, String pw, String uid) {
        // Clearing the flag ends the in-flight state before the screen closes.
        isLoading = false;
        showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_register_success"));
        Intent intent = new Intent();
        intent.putExtra(REGISTER_EXTRA_RETURN_ACCOUNT, ac);
        intent.putExtra(REGISTER_EXTRA_RETURN_PWD, pw);
        // The result is set before finish so the calling activity receives the account and
        // password.
        setResult(Activity.RESULT_OK, intent);
        finish();
        // Reports code 5 with the uid. The uid is an empty string when the register response had
        // no data.
        PlatformSdk.getInstance().onRegisterResult(5, uid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRegisterFailed(String desc) {
        // Resetting the flag lets the user correct the input and submit again.
        isLoading = false;
        showToast(desc);
    }
}
