/*
 * Shows the visitor-mode screen: a list of fixed limit tips above a bind button and an ignore
 * button. initView inflates the layout, fills the ListView through a LimitsAdapter built from
 * getTips, and wires the buttons. Bind posts a forward action; ignore finishes the activity and
 * then posts a cancel action with -1.
 */
package com.xiaomi.mgp.sdk.plugins.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.xiaomi.mgp.sdk.adapter.LimitsAdapter;
import com.xiaomi.mgp.sdk.utils.ActionTransfor;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.view.BaseView;

import java.util.ArrayList;

public class VisitorView extends BaseView {

    private ListView lv_limits;
    private Button btn_visitor_bind;
    private Button btn_visitor_ignore;

    public VisitorView(Activity context, Intent extra) {
        super(context, extra);
        initView();
    }

    private void initView() {
        int layout = ResourceHelper.getIdentifier(mContext, "R.layout.migame_view_user_visitor");
        View view = LayoutInflater.from(mContext).inflate(layout, this);
        lv_limits = view.findViewById(ResourceHelper.getIdentifier(getContext(), "R.id.lv_visitor_limits"));
        btn_visitor_bind = view.findViewById(ResourceHelper.getIdentifier(getContext(), "R.id.btn_visitor_bind"));
        btn_visitor_ignore = view.findViewById(ResourceHelper.getIdentifier(getContext(), "R.id.btn_visitor_ignore"));

        // The adapter receives the row layout id, looked up by name, and the tips built in
        // getTips.
        LimitsAdapter adapter = new LimitsAdapter(mContext, ResourceHelper.getIdentifier(mContext ,"R.layout.migame_limits_item"), getTips());
        lv_limits.setAdapter(adapter);

        btn_visitor_bind.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                post_data_action(mContext, ActionTransfor.ActionResult.ACTION_FORWARD, 0);
            }
        });

        btn_visitor_ignore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseView.finishActivity(getContext());
                post_data_action(mContext, ActionTransfor.ActionResult.ACTION_CANCEL, -1);
            }
        });


    }

    /**
     * Builds a new list on each call with two fixed messages: in visitor mode, total play time
     * within 15 days is capped at 60 minutes, after which login is blocked, and visitors cannot
     * make payments.
     */
    private ArrayList<String> getTips () {
        ArrayList<String> tips = new ArrayList<>();
        tips.add("游客模式15天内累计游戏时长不得超过60分钟,超时将不能登录游戏");
        tips.add("游客模式无法进行支付");
        return tips;
    }
}
