/*
 * Displays a waiting panel inflated from a layout found by resource name, showing the text stored
 * under the 'desc' key of the bundle it receives.
 */
package com.xiaomi.mgp.sdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.utils.ResourceHelper;

/**
 * 等待界面，用于处理需要等待的操作
 */
public class WaitingProgressView extends LinearLayout {

    private Bundle mBundle;
    private TextView descView;

    public WaitingProgressView(Context context, Bundle bundle) {
        super(context);
        // The bundle must be non-null, and it is stored before initView, which reads the
        // description from it.
        this.mBundle = bundle;
        initView(context);
    }

    private void initView(Context context) {
        int layoutId = ResourceHelper.getIdentifier(context, "R.layout.loading_progress_view");
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(layoutId, this);
        descView = root.findViewById(ResourceHelper.getIdentifier(context, "R.id.tv_progress_desc"));
        descView.setText(mBundle.getString("desc"));
    }
}
