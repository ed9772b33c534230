/*
 * Password change screen for the account last saved by the login screen. It shows that account and
 * checks each password field against RegexHelper.INPUT_PASSWORD when the field loses focus and
 * again on submit. It also requires the new password, typed twice, to match. A valid form goes to
 * ModifyPresenter with the saved uid, the s-token and MD5 hashes of the old and new passwords.
 * onModifySuccess saves preferences, closes the screen and reports code 5 to PlatformSdk.
 * onModifyFailed only clears the loading flag and shows the message.
 */
package com.xiaomi.mgp.sdk.platformsdk.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.R;
import com.xiaomi.mgp.sdk.platformsdk.PlatformSdk;
import com.xiaomi.mgp.sdk.platformsdk.presenter.ModifyPresenter;
import com.xiaomi.mgp.sdk.platformsdk.utils.PreferencesUtils;
import com.xiaomi.mgp.sdk.platformsdk.utils.RegexHelper;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.platformsdk.utils.SignUtils;
import com.xiaomi.mgp.sdk.platformsdk.view.IModifyView;

import org.json.JSONException;
import org.json.JSONObject;

public class PFModifyActivity extends BaseActivity<ModifyPresenter> implements IModifyView, View.OnFocusChangeListener{

    private TextView mTxAccount;
    private EditText mEtPasswordOld;
    private EditText mEtPasswordNew;
    private EditText mEtPasswordAgain;

    private Button mBtnSubmit;

    private ImageView mImgClose;

    /**
     * Account read from pf_login_ac; it is shown on screen and passed to the presenter on submit.
     */
    String ac;
    /**
     * Name that the login screen saved from its success result; it is written over pf_login_ac
     * after a successful change.
     */
    String accountHint;

    private boolean isLoading = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.pf_activity_platform_modify"));

        ac = PreferencesUtils.getString(PlatformSdk.getInstance().getContext(), "pf_login_ac");
        accountHint = PreferencesUtils.getString(PlatformSdk.getInstance().getContext(), "pf_login_ac_hint");
        // The label and the account are joined with a full-width colon, for example label, then
        // "：", then the saved account.
        String combineStr = ResourceHelper.getString(this, "pf_login_text_account") + "：" + ac;
        mTxAccount = findViewById(R.id.pf_modify_text_account);

        mTxAccount.setText(combineStr);

        mEtPasswordOld = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_modify_edit_old_password"));
        // All three fields share this activity as their focus listener, and onFocusChange tells
        // them apart by view id.
        mEtPasswordOld.setOnFocusChangeListener(this);
        mEtPasswordNew = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_modify_edit_new_password"));
        mEtPasswordNew.setOnFocusChangeListener(this);
        mEtPasswordAgain = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_modify_edit_again_password"));
        mEtPasswordAgain.setOnFocusChangeListener(this);
        mBtnSubmit = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_modify_btn_submit"));
        mImgClose = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_modify_img_close"));
        // Closing only shows a cancel toast. Unlike the login screen, nothing is reported to
        // PlatformSdk, so modify listeners get no result.
        mImgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                isLoading = false;
                showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_login_text_cancel"));
            }
        });

        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitModifyData();
            }
        });
        mPresenter = new ModifyPresenter(this, this);

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

       // A check runs only when a field loses focus and holds text, so an empty field is left for
       // submit to reject. Each branch may return early, which skips nothing, because a view
       // matches at most one id. A failed check only warns and does not block typing.
       if (v.getId() == R.id.pf_modify_edit_old_password && !hasFocus){
           if ("".equals(mEtPasswordOld.getText().toString())){
               return;
           }
           boolean isOpwdState = RegexHelper.validateInput(mEtPasswordOld.getText().toString(),RegexHelper.INPUT_PASSWORD);
           if(!isOpwdState){
               showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_register_password_format_error"));
           }

       }

       if (v.getId() == R.id.pf_modify_edit_new_password && !hasFocus){
           if ("".equals(mEtPasswordNew.getText().toString())){
               return;
           }
           boolean isNpwdState = RegexHelper.validateInput(mEtPasswordNew.getText().toString(),RegexHelper.INPUT_PASSWORD);
           if(!isNpwdState){
               showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_register_password_format_error"));
           }
       }

       if (v.getId() == R.id.pf_modify_edit_again_password && !hasFocus){
           if ("".equals(mEtPasswordAgain.getText().toString())){
               return;
           }
           boolean isAnpwdState = RegexHelper.validateInput(mEtPasswordAgain.getText().toString(),RegexHelper.INPUT_PASSWORD);
           if(!isAnpwdState){
               showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_register_password_format_error"));
           }
       }
    }

    /**
     * Checks run in order: pending request, then the format of the old, new and repeated
     * passwords, then new equals repeated. The first failure shows its toast and stops. For
     * example, two well-formed but different new values pass all three format checks and stop at
     * the equality check with the twice-password toast.
     */
    private void submitModifyData() {
        if (isLoading) {
            showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_modify_loading"));
        }else{
            boolean isOpwdState = RegexHelper.validateInput(mEtPasswordOld.getText().toString(),RegexHelper.INPUT_PASSWORD);
            if(!isOpwdState){
                showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_register_password_format_error"));
            } else {
                boolean isNpwdState = RegexHelper.validateInput(mEtPasswordNew.getText().toString(),RegexHelper.INPUT_PASSWORD);
                if(!isNpwdState){
                    showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_register_password_format_error"));
                } else {
                    boolean isAnpwdState = RegexHelper.validateInput(mEtPasswordAgain.getText().toString(),RegexHelper.INPUT_PASSWORD);
                    if(!isAnpwdState){
                        showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_register_password_format_error"));
                    } else {
                        if (!mEtPasswordNew.getText().toString().equals(mEtPasswordAgain.getText().toString())){
                            showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_modify_twice_pwd_error"));
                        } else {
                            // Set before reading preferences and building JSON, so a repeated tap
                            // sees the loading toast.
                            isLoading = true;
                            final String oldStr = mEtPasswordOld.getText().toString();
                            final String newStr = mEtPasswordNew.getText().toString();
                            // The uid and s-token come from preferences that the login screen
                            // writes on success, so the change applies to the last logged-in
                            // account.
                            String token = PreferencesUtils.getString(PlatformSdk.getInstance().getContext(), "pf_login_s_token");
                            String uid = PreferencesUtils.getString(PlatformSdk.getInstance().getContext(), "pf_login_uid");
                            JSONObject object = new JSONObject();
                            try {
                                object.put("uid", uid);
                                object.put("oldPwd", SignUtils.md5(oldStr));
                                object.put("newPwd", SignUtils.md5(newStr));
                                object.put("token", token);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The unhashed new password and the account go to the presenter beside
                            // the JSON, which holds only hashes.
                            mPresenter.submitModifyData(object,newStr,ac);
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onModifySuccess(String desc,String newPassword,String account) {
        // pf_login_ac receives the name saved at login, and the login screen prefills its account
        // field from this key. newPassword is stored as given under pf_login_pw.
        PreferencesUtils.putString(PlatformSdk.getInstance().getContext(), "pf_login_ac", accountHint);
        PreferencesUtils.putString(PlatformSdk.getInstance().getContext(), "pf_login_pw", newPassword);
        isLoading = false;
        showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_modify_success"));
        // The success toast is shown before finish. The code 5 result is posted to the main
        // thread, so modify listeners run after this method returns.
        finish();
        PlatformSdk.getInstance().onModifyResult(5, desc);
    }

    @Override
    public void onModifyFailed(String desc) {
        // Clearing the flag lets the user submit again, and the screen stays open with its fields
        // as typed.
        isLoading = false;
        showToast(desc);
    }
}
