/*
 * Shows a real-name registration prompt with two choices, and each choice is reported back through
 * post_data_action. The constructor runs initView after the base class keeps the intent. The only
 * intent value read is the isForced flag, which picks the label of the decline link.
 */
package com.xiaomi.mgp.sdk.plugins.protection.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.utils.ActionTransfor;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.view.BaseView;

public class ProtectionRegisterView extends BaseView {

    TextView titleView;
    TextView contentView;
    TextView nextView;
    Button registerBtn;


    public ProtectionRegisterView(Activity context, Intent intent) {
        super(context, intent);
        initView();
    }

    public void initView() {
        int layoutId = ResourceHelper.getIdentifier(getContext(), "R.layout.migame_protection_register_view");
        LayoutInflater.from(mContext).inflate(layoutId, this);

        titleView = findViewById(ResourceHelper.getIdentifier(getContext(), "R.id.tv_realname_title"));
        contentView = findViewById(ResourceHelper.getIdentifier(getContext(), "R.id.tv_realname_content"));
        nextView = findViewById(ResourceHelper.getIdentifier(getContext(), "R.id.tv_realname_not_now"));
        registerBtn = findViewById(ResourceHelper.getIdentifier(getContext(), "R.id.btn_realname_register"));

        // When the extra is absent this defaults to false, which gives the softer "later" label;
        // true gives a plain refusal label.
        boolean isForced = mIntent.getBooleanExtra("isForced", false);
        nextView.setText(isForced ? "不了" : "下次再说");
        nextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel carries -1 while OK carries 0. Unlike the visitor screens, neither
                // handler here finishes the activity itself.
                post_data_action(mContext, ActionTransfor.ActionResult.ACTION_CANCEL, -1);
            }
        });
        registerBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                post_data_action(mContext, ActionTransfor.ActionResult.ACTION_OK, 0);
            }
        });
    }


}
