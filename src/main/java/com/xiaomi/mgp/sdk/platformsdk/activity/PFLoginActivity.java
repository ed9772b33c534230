/*
 * Login screen. It prefills the last saved account, checks that the account and password are not
 * empty, and sends the name with an MD5-hashed password to LoginPresenter. Results come back
 * through the ILoginView methods. On success it saves the account, uid, both tokens and the
 * returned name, then reports code 5 to PlatformSdk. Closing or cancelling reports code 9 with
 * null data. The register link opens PFRegisterActivity for a result that fills the fields back
 * in.
 */
package com.xiaomi.mgp.sdk.platformsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.R;
import com.xiaomi.mgp.sdk.platformsdk.PlatformSdk;
import com.xiaomi.mgp.sdk.platformsdk.presenter.LoginPresenter;
import com.xiaomi.mgp.sdk.platformsdk.utils.PreferencesUtils;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.platformsdk.utils.SignUtils;
import com.xiaomi.mgp.sdk.platformsdk.view.ILoginView;

import org.json.JSONException;
import org.json.JSONObject;

public class PFLoginActivity extends BaseActivity<LoginPresenter> implements ILoginView{

    /**
     * Ties the register screen's result back to onActivityResult; both places use this constant.
     */
    public final static int REQUEST_CODE = 21012;

    private EditText etAccount;
    private EditText etPassword;

    private TextView txRegister;

    private Button btnCancel;
    private Button btnConfirm;

    private ImageView imgClose;
    /**
     * Set when a request is sent and cleared by onLoginSuccess or onLoginFailed. While it is set,
     * the confirm button only shows a loading toast.
     */
    private boolean isLoading = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.pf_activity_platform_login"));
        etAccount = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_login_edit_account"));
        etPassword = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_login_edit_password"));

        txRegister = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_login_text_register"));

        btnCancel = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_login_btn_cancel"));
        btnConfirm = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_login_btn_confirm"));
        imgClose = findViewById(R.id.pf_login_img_close);

        // The screen finishes before the result is posted. Because onLoginResult posts to the main
        // thread, listeners run after this click handler returns.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                PlatformSdk.getInstance().onLoginResult(9, null, null, null,null);
            }
        });

        txRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent( PFLoginActivity.this, PFRegisterActivity.class);
                intent.putExtra("type", "register");
                // Started for a result so a successful registration can hand back the new account
                // and password, which onActivityResult reads.
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                PlatformSdk.getInstance().onLoginResult(9, null, null, null,null);
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateInputs();
            }
        });
        mPresenter = new LoginPresenter(PFLoginActivity.this, this);

        // Read through the activity stored in PlatformSdk, so PlatformProxy.init must have run.
        // pf_login_ac is written by onLoginSuccess here and by the modify screen; an empty value
        // leaves the field as the layout defines it.
        String ac = PreferencesUtils.getString(PlatformSdk.getInstance().getContext(), "pf_login_ac");

        if (!ac.equals("")){
            etAccount.setText(ac);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Checks run in order: pending request, then empty account, then empty password, and only the
     * first failing check shows a toast. Text is compared exactly, so an account of only spaces
     * passes.
     */
    private void validateInputs() {
        if (isLoading){
            showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_login_loading"));
        } else {
            if ("".equals(etAccount.getText().toString())){
                showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_login_account_error"));
            } else if ("".equals(etPassword.getText().toString())){
                showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_login_password_error"));
            } else {
                // Set before the request is built, so a second tap during the call shows the
                // loading toast instead of sending again.
                isLoading = true;
                final String account = etAccount.getText().toString();
                final String password = etPassword.getText().toString();
                JSONObject object = new JSONObject();
                try {
                    object.put("name", account);
                    // Only the MD5 hash goes into the request; the plain password is never put
                    // into the JSON.
                    object.put("pwd", SignUtils.md5(password));
                    object.put("isSaveSt", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mPresenter.submitLoginData(object);
            }
        }
    }

    @Override
    public void onLoginSuccess(String sToken, String pToken, String uid, String name) {
        isLoading = false;

        // finish only schedules the close, so the next line still reads the account the user
        // typed.
        finish();
        PreferencesUtils.putString(PlatformSdk.getInstance().getContext(), "pf_login_ac", etAccount.getText().toString());
        PreferencesUtils.putString(PlatformSdk.getInstance().getContext(), "pf_login_uid", uid);
        PreferencesUtils.putString(PlatformSdk.getInstance().getContext(), "pf_login_p_token", pToken);
        PreferencesUtils.putString(PlatformSdk.getInstance().getContext(), "pf_login_s_token", sToken);
        PreferencesUtils.putString(PlatformSdk.getInstance().getContext(), "pf_login_ac_hint", name);

        // The returned name goes in the desc slot, so listeners get it as the last argument of
        // onLoginCompleted.
        PlatformSdk.getInstance().onLoginResult(5, uid, sToken, pToken, name);
    }

    @Override
    public void onLoginFailed(String desc) {
        isLoading = false;
        showToast(desc);
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE){
            if (resultCode == RESULT_OK){
                String account = data.getStringExtra(PFRegisterActivity.REGISTER_EXTRA_RETURN_ACCOUNT);
                String pwd = data.getStringExtra(PFRegisterActivity.REGISTER_EXTRA_RETURN_PWD);

                etAccount.setText(account);
                etPassword.setText(pwd);
            }
        }
    }
}
