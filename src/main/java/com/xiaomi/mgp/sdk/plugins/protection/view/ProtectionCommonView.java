/*
 * Builds a protection result screen from values carried in the launching intent: an icon, result
 * and description text, a confirm button label and, when a flag is set, a spending bar filled
 * through MoneyLineView.setProgress. The constructor calls initView after the base class has taken
 * the intent, and every value is read there once. The real-name link posts a forward action;
 * confirm finishes the activity and then posts an OK action.
 */
package com.xiaomi.mgp.sdk.plugins.protection.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.utils.ActionTransfor;
import com.xiaomi.mgp.sdk.utils.DataAction;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.view.BaseView;

public class ProtectionCommonView extends BaseView {

    ImageView iconView;
    TextView resultView;
    TextView descView;
    MoneyLineView moneyLineView;
    Button confirmBtn;
    TextView realnameView;

    public ProtectionCommonView(Activity context, Intent intent) {
        super(context, intent);
        initView(context);
    }

    public void initView(Activity context) {
        int layoutId = ResourceHelper.getIdentifier(context, "R.layout.migame_protection_common_view");
        LayoutInflater.from(context).inflate(layoutId, this);

        iconView = findViewById(ResourceHelper.getIdentifier(context, "R.id.img_protection_icon"));
        resultView = findViewById(ResourceHelper.getIdentifier(context, "R.id.tv_protection_result"));
        descView = findViewById(ResourceHelper.getIdentifier(context, "R.id.tv_protection_desc"));

        moneyLineView = findViewById(ResourceHelper.getIdentifier(context, "R.id.ll_money_limit_view"));

        confirmBtn = findViewById(ResourceHelper.getIdentifier(context, "R.id.btn_protection_confirm"));
        realnameView = findViewById(ResourceHelper.getIdentifier(context, "R.id.tv_protection_realname"));

        // Assumes the intent holds a Bundle under action_bundle and that this Bundle wraps a
        // DataAction under action_request. All screen values come from that action's data Bundle.
        Bundle bundle = mIntent.getParcelableExtra("action_bundle");
        DataAction dataAction = bundle.getParcelable("action_request");

        // A missing isPayLimit key reads as false, so the spending bar stays hidden unless the
        // flag is sent. A missing cur or max key reads as 0.
        if (dataAction.data.getBoolean("isPayLimit")) {
            int curLimit = dataAction.data.getInt("cur");
            int totalLimit = dataAction.data.getInt("max");
            // Total comes first, matching the parameter order of setProgress.
            moneyLineView.setProgress(totalLimit, curLimit);
            moneyLineView.setVisibility(VISIBLE);
        } else {
            moneyLineView.setVisibility(GONE);
        }

        iconView.setImageResource(dataAction.data.getInt("iconRes"));
        resultView.setText(dataAction.data.getString("resultContent"));
        descView.setText(dataAction.data.getString("descContent"));
        confirmBtn.setText(dataAction.data.getString("btnTitle"));

        realnameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                post_data_action(context, ActionTransfor.ActionResult.ACTION_FORWARD, 0);
            }
        });
        confirmBtn.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // The activity is asked to finish before the OK action is posted.
                BaseView.finishActivity(mContext);
                post_data_action(context, ActionTransfor.ActionResult.ACTION_OK, 0);
            }
        });
    }

}
