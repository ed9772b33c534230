/*
 * Shows a small top-centred dialog while a channel login is in progress, with a button that
 * forwards a user-switch request to UserProxy. The caller reports the outcome through
 * refreshLoadingContent, which shows the channel icon and a result message, then closes the dialog
 * 250 ms later. The view fields are only set in onCreateView, so refreshLoadingContent must not be
 * called before the view exists.
 */
package com.xiaomi.mgp.sdk.fragment;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.presenter.UserProxy;
import com.xiaomi.mgp.sdk.utils.PluginsUtil;
import com.xiaomi.mgp.sdk.utils.ResourcesUtils;

/**
 * 等待用户登录的View，显示登录结果后自动关闭
 */
public class UserLoadingFragment extends DialogFragment {

    TextView titleView;
    ImageView iconView;
    Button switchButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Retaining the instance keeps the same fragment object, and any caller's reference to it,
        // across configuration changes. Making it non-cancelable stops back presses and outside
        // taps from closing it before a result arrives.
        setRetainInstance(true);
        setCancelable(false);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are looked up by resource name through the SDK context rather than
        // through R constants.
        View root = inflater.inflate(ResourcesUtils.getLayoutId(MiGameSdk.getInstance().getContext(), "migame_view_user_loading"), container, true);
        titleView = root.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getContext(), "tv_loading_title"));
        iconView = root.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getContext(), "img_loading_icon"));
        switchButton = root.findViewById(ResourcesUtils.getViewId(MiGameSdk.getInstance().getContext(), "btn_loading_switch"));
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProxy.getInstance().deliverUserChangeMessage();
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are applied in onStart, once the dialog exists, and are applied again
        // each time it starts.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            //修改窗口大小
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            params.dimAmount = 0.6f;
            window.setAttributes(params);
            window.setWindowAnimations(ResourcesUtils.getStyleId(MiGameSdk.getInstance().getApplication(), "migame_progress_animation"));
        }
    }

    public void refreshLoadingContent(int channelCode, int loadState){
        iconView.setImageResource(PluginsUtil.getIcon(channelCode));
        switch (loadState){
            // 510014, 510015 and 510016 select the success, failure and expired-token messages and
            // hide the switch button. Any other state leaves the title and button as they were,
            // but the dialog still closes below.
            case 510014:
                switchButton.setVisibility(View.INVISIBLE);
                titleView.setText(ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(), "migame_login_success"));
                break;
            case 510015:
                switchButton.setVisibility(View.INVISIBLE);
                titleView.setText(ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(), "migame_login_failed"));
                break;
            case 510016:
                switchButton.setVisibility(View.INVISIBLE);
                titleView.setText(ResourcesUtils.getString(MiGameSdk.getInstance().getApplication(), "migame_login_token_expired"));
                break;
            default:
                break;
        }
        // The Handler is bound to the calling thread's looper, so this method must run on a thread
        // that has a looper. dismissAllowingStateLoss lets the close go through even if the
        // activity has already saved its state.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
            }
        }, 250);
    }

}
