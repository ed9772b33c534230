/*
 * Builds a waiting panel from a layout found by resource name and passes taps on its confirm
 * button to the supplied OnConfirmListener. If the listener is null, taps are ignored.
 */
package com.xiaomi.mgp.sdk.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.xiaomi.mgp.sdk.utils.ResourceHelper;

/**
 * 等待界面，带确认按钮，点击后通知监听者
 */
public class WaitingConfirmView extends LinearLayout {

    public WaitingConfirmView(Context context, final OnConfirmListener listener) {
        super(context);
        int layoutId = ResourceHelper.getIdentifier(context, "R.layout.loading_progress_btn_view");
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated directly into this LinearLayout, so the button is looked up
        // inside it.
        View root = inflater.inflate(layoutId, this);
        Button btn = root.findViewById(ResourceHelper.getIdentifier(getContext(), "R.id.btn_pay_confirm"));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirmClicked();
                }
            }
        });
    }

    public interface OnConfirmListener {
        void onConfirmClicked();
    }
}
