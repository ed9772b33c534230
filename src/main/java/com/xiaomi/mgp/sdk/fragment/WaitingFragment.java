/*
 * Shows a frameless, centred waiting dialog whose content depends on the payment channel passed in
 * the arguments. For channel 4 it shows a confirm button; tapping it asks PayProxy to query the
 * order and closes the dialog. For every other channel it shows a progress view that reads its
 * message from the same arguments.
 */
package com.xiaomi.mgp.sdk.fragment;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.presenter.PayProxy;
import com.xiaomi.mgp.sdk.utils.ResourcesUtils;

/**
 * SDK等待页面，有转圈的布局，也有点击确认后查询订单的布局
 */

public class WaitingFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = ResourcesUtils.getStyleId(MiGameSdk.getInstance().getApplication(), "progress_dialog");
        // The style is resolved by name at runtime and applied in onCreate, before the dialog is
        // built.
        setStyle(STYLE_NO_FRAME, style);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments must be set before the dialog is shown. A missing channelId key reads as 0,
        // which selects the progress view.
        int paymentChannelId = getArguments().getInt("channelId");
        View view;
        // 渠道4显示确认按钮，点击后查询订单
        if (paymentChannelId == 4) {
            view = new WaitingConfirmView(getActivity(), new WaitingConfirmView.OnConfirmListener() {
                @Override
                public void onConfirmClicked() {
                    PayProxy.getInstance().queryOrder();
                    // The order query is started before the dialog closes.
                    dismissAllowingStateLoss();
                }
            });
        } else {
            view = new WaitingProgressView(getActivity(), getArguments());
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            //修改窗口大小
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.6f;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
