/*
 * Base layout for Activity-hosted views. It keeps the host Activity and its launch Intent, and
 * pulls an optional DataAction out of the extras so subclasses can report a result back.
 */
package com.xiaomi.mgp.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.xiaomi.mgp.sdk.utils.ActionTransfor;
import com.xiaomi.mgp.sdk.utils.DataAction;

public abstract class BaseView extends LinearLayout {
    protected Activity mContext;
    protected Intent mIntent;
    protected DataAction action;

    public BaseView(Activity context, Intent intent) {
        super(context);
        mContext = context;
        mIntent = intent;
        // The Intent must not be null; without extras or the nested bundle, action stays null.
        if (intent.getExtras()!=null) {
            Bundle action_bundle = intent.getExtras().getBundle("action_bundle");
            if (action_bundle != null) {
                action = action_bundle.getParcelable("action_request");
            }
        }
    }

    protected void post_data_action(Activity context, ActionTransfor.ActionResult result, int errcode ){
        // When no action came with the Intent, nothing is posted.
        if(action!=null) {
            action.result = result;
            action.errcode = errcode;
            ActionTransfor.post_action_response(context, action);
        }
    }

    /**
     * ctx must be an Activity; passing 0 for both animations finishes it with no transition.
     */
    public static void finishActivity(Context ctx) {
        ((Activity)ctx).finish();
        ((Activity)ctx).overridePendingTransition(0,0);
    }
}
