/*
 * Sends a payment through the WeChat open SDK and reports the outcome on the purchase callback
 * under channel 4. init registers this object with WXHelperUtil as its pay listener and sets up
 * the router. pay stores the callback, builds a PayReq from the order's extension JSON and sends
 * it. The result arrives later through onWXPayCompleted, which reports on the callback stored by
 * the most recent pay call.
 */
package com.xiaomi.mgp.sdk.plugins.pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.xiaomi.mgp.sdk.SDKConfigurations;
import com.xiaomi.mgp.sdk.plugins.helper.CnPurchaseRouter;
import com.xiaomi.mgp.sdk.plugins.helper.WXHelperPayListener;
import com.xiaomi.mgp.sdk.plugins.helper.WXHelperUtil;
import com.xiaomi.mgp.sdk.presenter.PayProxy;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatPay implements IPay ,WXHelperPayListener {

    private Activity context ;
    private OnPurchasePayCallback onPurchasePayCallback ;

    @Override
    public void init(Activity context, SDKConfigurations params) {
        Log.d("MiGameSDK", "wechatpay call init success");
        // Here the install check is only logged; pay repeats it before every request.
        boolean isWXAppInstalledAndSupported = WXHelperUtil.getInstance().getIwxapi().isWXAppInstalled();
        Log.e("MiGameSDK","微信安装检测结果-->"+(isWXAppInstalledAndSupported ? "已安装":"未安装") );
        CnPurchaseRouter.getInstance().setupRouter(4);
        WXHelperUtil.getInstance().setWxHelperPayListener(this);
    }

    @Override
    public void pay(Activity context, MiGameOrder miGameOrder, OnPurchasePayCallback onPurchasePayCallback) {
        // Returning early keeps a null callback out of the field that the failure path and
        // onWXPayCompleted call into.
        if(onPurchasePayCallback == null) {
            Log.e("MiGameSDK","make sure OnPurchasePayCallback not be null before call pay");
            return;
        }

        this.onPurchasePayCallback = onPurchasePayCallback ;
        IWXAPI wxapi = WXHelperUtil.getInstance().getIwxapi();
        boolean isWXAppInstalledAndSupported = wxapi.isWXAppInstalled();
        // Without an installed app, the callback fails at once with 510050 and no request is sent.
        if(!isWXAppInstalledAndSupported) {
            this.onPurchasePayCallback.onPaymentFailed(4,510050,"wechat pay unsupport");
        } else {
            try {
                // Every key is read with getString, which throws on a missing key; the exception
                // is printed, no request is sent and no callback fires.
                JSONObject wxExtObj = new JSONObject(miGameOrder.getExtension());
                PayReq request = new PayReq();
                request.appId = wxExtObj.getString("appid");
                request.prepayId = wxExtObj.getString("prepayid");
                request.nonceStr = wxExtObj.getString("noncestr");
                request.partnerId = wxExtObj.getString("partnerid");
                request.sign = wxExtObj.getString("sign");
                request.timeStamp = wxExtObj.getString("timestamp");
                request.packageValue = wxExtObj.getString("package");
                // sendReq only dispatches the request; the result comes back separately through
                // onWXPayCompleted.
                wxapi.sendReq(request);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void queryProducts(Activity activity, List<String> skuList, PayProxy.OnQueryProductsListener listener) {
        Log.d("MiGameSDK", "wechatpay call queryProducts success");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MiGameSDK", "wechatpay call onActivityResult success");
    }

    @Override
    public void onDestroy() {
        Log.d("MiGameSDK", "wechatpay call onDestroy success");

    }

    @Override
    public void onWXPayCompleted(PayResp payResp) {
        // ERR_OK reports success, ERR_USER_CANCEL reports cancel with 510053, and ERR_COMM reports
        // failure with 510052 and the SDK's errStr; every other code ends without any callback.
        switch (payResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                onPurchasePayCallback.onPaymentSuccess(4,new JSONObject(),"wechat pay success");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                onPurchasePayCallback.onPaymentCancel(4,510053,"wechat pay cancel");
                break;
            case BaseResp.ErrCode.ERR_COMM:
                onPurchasePayCallback.onPaymentFailed(4,510052,payResp.errStr);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            case BaseResp.ErrCode.ERR_UNSUPPORT:
            default:
                break;
        }
    }
}
