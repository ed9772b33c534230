/*
 * Wraps the WeChat open SDK's IWXAPI to deliver payment and login results. The constructor creates
 * the API with the configured weixin_appId, registers it, and adds itself to MiGameSdk's external
 * listeners. Activity create and new-intent events pass the intent to handleIntent, using the
 * activity as handler when it implements IWXAPIEventHandler. onExternalCallback rebuilds a
 * BaseResp from a bundle, and onResp sends pay responses to the pay listener and auth responses to
 * the login listener, then finishes the activity. Listeners must be set beforehand, since a
 * response that arrives with no listener is dropped.
 */
package com.xiaomi.mgp.sdk.plugins.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiaomi.mgp.sdk.IExternalsListener;
import com.xiaomi.mgp.sdk.MiGameSdk;

import java.util.HashMap;
import java.util.Map;

public class WXHelperUtil implements IExternalsListener {
    private static WXHelperUtil mInstance;
    private IWXAPI iwxapi;
    private WXHelperPayListener mWxHelperPayListener;
    private WXHelperLoginListener mWxHelperLoginListener;
    private Bundle bundle;
    /**
     * Prepay ids already delivered to the pay listener; only key presence matters, so each id is
     * reported at most once for the life of this object.
     */
    private Map<String, Integer> mHasCallbackPayOrder = new HashMap<>();

    public static synchronized WXHelperUtil getInstance() {
        if (mInstance == null) {
            synchronized (WXHelperUtil.class) {
                if (mInstance == null) {
                    mInstance = new WXHelperUtil();
                }
            }
        }

        return mInstance;
    }

    public IWXAPI getIwxapi() {
        return iwxapi;
    }

    /**
     * The constructor is public, so an instance made here is separate from the one getInstance
     * returns, and each registers itself as an external listener.
     */
    public WXHelperUtil() {
        iwxapi = WXAPIFactory.createWXAPI(MiGameSdk.getInstance().getContext(), MiGameSdk.getInstance().getSdkConfigurations().getString("weixin_appId"));
        iwxapi.registerApp(MiGameSdk.getInstance().getSdkConfigurations().getString("weixin_appId"));
        MiGameSdk.getInstance().getExternalsListeners().add(this);
    }

    public void setWxHelperPayListener(WXHelperPayListener mWxHelperPayListener) {
        this.mWxHelperPayListener = mWxHelperPayListener;
    }

    public void setWxHelperLoginListener(WXHelperLoginListener mWxHelperLoginListener) {
        this.mWxHelperLoginListener = mWxHelperLoginListener;
    }

    @Override
    public void onExternalActivityCreate(Activity activity) {
        Log.d("MiGameSDK", "WXHelperUtil onExternalActivityCreate");
        IWXAPIEventHandler listener = null;
        if (activity instanceof IWXAPIEventHandler) {
            listener = (IWXAPIEventHandler) activity;
        }

        try {
            // Exceptions from handleIntent are caught and printed, so activity creation continues.
            iwxapi.handleIntent(activity.getIntent(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExternalActivityNewIntent(Activity activity, Intent intent) {
        Log.d("MiGameSDK", "WXHelperUtil onExternalActivityNewIntent");
        IWXAPIEventHandler listener = null;
        if (activity instanceof IWXAPIEventHandler) {
            listener = (IWXAPIEventHandler) activity;
        }

        // Replacing the activity's intent first means later getIntent calls, including the one in
        // onResp, see the new intent.
        activity.setIntent(intent);
        iwxapi.handleIntent(intent, listener);
    }

    @Override
    public void onExternalCallback(Activity activity, final Bundle bundle) {
        Log.d("MiGameSDK", "WXHelperUtil onExternalCallback-->" + bundle);
        // The anonymous BaseResp takes its type and argument check from bundle keys; fromBundle
        // then fills the remaining fields.
        BaseResp baseResp = new BaseResp() {
            @Override
            public int getType() {
                return bundle.getInt("WX_RESP_TYPE_BUNDLE");
            }

            @Override
            public boolean checkArgs() {
                return bundle.getBoolean("WX_RESP_CHECK_ARGS_BUNDLE");
            }
        };
        baseResp.fromBundle(bundle);
        // Dispatches on the shared instance, so the listeners set on getInstance() receive the
        // result.
        WXHelperUtil.getInstance().onResp(activity, baseResp);
    }

    private void onResp(Activity activity, BaseResp baseResp) {
        // The response objects below are built from the activity's intent extras, while the type
        // check uses the response built from the callback bundle.
        bundle = activity.getIntent().getExtras();
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (mWxHelperPayListener != null) {
                Log.d("MiGameSDK", "WXHelperUtil onResp handle by mWxHelperPayListener");
                PayResp payResp = new PayResp(bundle);
                // A HashMap accepts a null prepayId as a key, so a response with no id is also
                // reported only once.
                if (!mHasCallbackPayOrder.containsKey(payResp.prepayId)) {
                    mWxHelperPayListener.onWXPayCompleted(payResp);
                    mHasCallbackPayOrder.put(payResp.prepayId, 0);
                    Log.d("MiGameSDK", "order first time callback " + ",id is`" + payResp.prepayId);
                } else {
                    Log.d("MiGameSDK", "order has been callback " + "id is " + payResp.prepayId);
                }
            }
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // 1: WeChat auth (login) response; a share's answer goes to no login
            Log.d("MiGameSDK", "WXHelperUtil onResp handle by mWxHelperLoginListener");
            if (mWxHelperLoginListener != null) {
                SendAuth.Resp loginResp = new SendAuth.Resp(bundle);
                mWxHelperLoginListener.onWXLoginCompleted(loginResp);
            }
        }

        // The activity is finished for every response type, including ones that neither branch
        // handles.
        activity.finish();
    }
}
