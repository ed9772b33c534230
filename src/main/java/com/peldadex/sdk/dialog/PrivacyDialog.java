/*
 * Shows a privacy-consent dialog in one of two layouts and forwards every tap, and the back key,
 * to an optional listener. The constructor only stores the type, the cancelable flag and the
 * context. The layout is chosen and its views are bound in onCreate, through resource names looked
 * up against the SDK's own context. The dialog never dismisses itself, so the listener decides
 * what each event does.
 */
package com.peldadex.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peldadex.sdk.R;
import com.peldadex.sdk.PeldaDexSDK;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;

public class PrivacyDialog extends BaseDialog {

    /**
     * 0 selects the single-button layout and 1 the two-button layout; any other value sets no
     * content view and binds no handlers.
     */
    private int mType;
    private boolean isCancelable;
    private Context mContext;
    /**
     * Read at event time rather than at bind time, so it may be set or replaced at any point
     * before the user acts.
     */
    private IPrivacyListener mListener;

    /**
     * The view fields of the layout that was not chosen stay null for the dialog's whole life.
     */
    private Button btnAgree;
    private TextView multipleDetails;
    private Button btnDisagree;

    private Button btnConfirm;
    private TextView singleDetails;

    public PrivacyDialog(Context context, int dtype, boolean cancelable) {
        super(context, R.style.dialog);
        this.mType = dtype;
        this.isCancelable = cancelable;
        this.mContext = context;
    }

    public void setDialogListener(IPrivacyListener listener){
        this.mListener=listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The switch in init reads the field mType, which holds the same value passed here as
        // dtype.
        init(mType,isCancelable);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Back is consumed (returns true) and reported as privacyCancelled instead of the default back
     * handling. Other keys keep the default behaviour. Like the click handlers, it does nothing
     * more without a listener.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        //返回键
        if(keyCode == KeyEvent.KEYCODE_BACK){
            //监听
            if (mListener != null) {
                mListener.privacyCancelled(PrivacyDialog.this);
            }
        }else{
            // Only non-back keys reach the default handling, so Back can never close the dialog on
            // its own, whatever the cancelable flag says.
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 提供的事件响应的回调接口
     */
    public interface IPrivacyListener{
        /**
         * Each callback receives the dialog so the listener can dismiss it, since no handler here
         * calls dismiss.
         */
        public void privacyAgreed(final PrivacyDialog dialog);

        public void privacyDisagreed(final PrivacyDialog dialog);

        public void privacyConfirmed(final PrivacyDialog dialog);

        /**
         * Fired from the details text in both layouts, so one listener method serves both types.
         */
        public void privacyBrowsed(final PrivacyDialog dialog);

        public void privacyCancelled(final PrivacyDialog dialog);
    }

    private void init(int dtype, boolean cancelable) {
        switch (mType) {
            case 0: // 单按钮
                // Names are resolved against the SDK singleton's context, not the context passed
                // to the constructor.
                setContentView(ResourceHelper.getIdentifier(PeldaDexSDK.getInstance().getContext(),"R.layout.dialog_privacy_single"));
                btnConfirm = findViewById(ResourceHelper.getIdentifier(PeldaDexSDK.getInstance().getContext(),"R.id.btn_privacy_confirm"));
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.privacyConfirmed(PrivacyDialog.this);
                        }
                    }
                });
                // The id name is used exactly as spelled; the lookup must match the layout's
                // resource name character for character.
                singleDetails = findViewById(ResourceHelper.getIdentifier(PeldaDexSDK.getInstance().getContext(),"R.id.text_single_deatails"));
                singleDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.privacyBrowsed(PrivacyDialog.this);
                        }
                    }
                });
                break;
            case 1: // 双按钮
                // The two-button layout's name carries a different prefix from the single layout's
                // name, so both names must be kept in step with the resources separately.
                setContentView(ResourceHelper.getIdentifier(PeldaDexSDK.getInstance().getContext(),"R.layout.peldadex_dialog_privacy_multiple"));
                btnAgree = findViewById(ResourceHelper.getIdentifier(PeldaDexSDK.getInstance().getContext(),"R.id.btn_privacy_agree"));
                btnAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.privacyAgreed(PrivacyDialog.this);
                        }
                    }
                });
                btnDisagree = findViewById(ResourceHelper.getIdentifier(PeldaDexSDK.getInstance().getContext(),"R.id.btn_privacy_disagree"));
                btnDisagree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.privacyDisagreed(PrivacyDialog.this);
                        }
                    }
                });
                multipleDetails = findViewById(ResourceHelper.getIdentifier(PeldaDexSDK.getInstance().getContext(),"R.id.text_multiple_details"));
                multipleDetails.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.privacyBrowsed(PrivacyDialog.this);
                        }
                    }
                });
                break;
        }
        // Applied after the switch for every type, including unknown ones that set no layout.
        setCancelable(cancelable);
    }
}
