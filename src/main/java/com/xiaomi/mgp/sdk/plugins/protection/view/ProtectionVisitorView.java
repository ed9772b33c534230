/*
 * Shows a visitor-mode notice with a bind button and a quit button. Bind posts a forward action
 * and leaves the activity open; quit finishes the activity and then posts a cancel action with -1.
 * No intent values are read.
 */
package com.xiaomi.mgp.sdk.plugins.protection.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.xiaomi.mgp.sdk.utils.ActionTransfor;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.view.BaseView;

public class ProtectionVisitorView extends BaseView {

    private Button btn_go_bind;
    private Button btn_quit_now;

    public ProtectionVisitorView(Activity context, Intent extra) {
        super(context, extra);
        initView();
    }

    private void initView() {
        // R.layout.migame_protection_visitor_view
        int layout = ResourceHelper.getIdentifier(mContext, "R.layout.migame_protection_visitor_view");
        View view = LayoutInflater.from(mContext).inflate(layout, this);
        btn_go_bind = view.findViewById(ResourceHelper.getIdentifier(getContext(), "R.id.btn_go_bind"));
        btn_quit_now = view.findViewById(ResourceHelper.getIdentifier(getContext(), "R.id.btn_quit_now"));
        btn_go_bind.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                post_data_action(mContext, ActionTransfor.ActionResult.ACTION_FORWARD, 0);
            }
        });

        btn_quit_now.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity finishes before the cancel action is posted, the same order
                // ProtectionCommonView uses for its confirm button.
                BaseView.finishActivity(getContext());
                post_data_action(mContext, ActionTransfor.ActionResult.ACTION_CANCEL, -1);
            }
        });
    }
}
