/*
 * Adapts OnlySDK's login, payment, role-data, logout and exit calls to PeldaDexPlatform, and turns
 * the platform's callbacks back into OnlySDK results. One shared instance does all of this. init
 * registers the listener through which platform results are handled here, and it attaches the
 * activity lifecycle forwarder. Outgoing calls copy OnlySDK value objects field by field into
 * their PeldaDex counterparts. Incoming callbacks map a few known result codes to
 * OnlySDK.onResult, onLoginResult or onLogout and ignore everything else.
 */
package com.zallazo.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.peldadex.sdk.PeldaDexOrder;
import com.peldadex.sdk.PeldaDexProduct;
import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.platform.PeldaDexExitListener;
import com.peldadex.sdk.platform.PeldaDexInitListener;
import com.peldadex.sdk.platform.PeldaDexPlatform;
import com.peldadex.sdk.verify.UToken;

import java.util.Map;

import org.json.JSONObject;

/**
 * Bridges OnlySDK and the PeldaDex platform by copying parameters across and mapping platform result
 * codes onto OnlySDK callbacks.
 */
public class XMMLSDK {
    /**
     * Created lazily by getInstance on the first call, then shared by XMMLPay, XMMLUser and any
     * other caller.
     */
    private static XMMLSDK instance = null;
    public static XMMLSDK getInstance() {
        if (instance == null) {
            instance = new XMMLSDK();
        }
        return instance;
    }
    public void logout() {
        PeldaDexPlatform.getInstance().logout();
    }
    /**
     * Registers the platform listener first and then the lifecycle forwarder, so lifecycle events
     * reach PeldaDexSDK only after this has run.
     */
    public void init() {
        PeldaDexPlatform.getInstance().init(OnlySDK.getInstance().getContext(),new PeldaDexInitListener() {
            @Override
            public void onInitResult(int code,final String errMsg) {
                // Only codes 1 and 2 are forwarded, with fixed messages. errMsg is dropped, and
                // any other code is ignored, so OnlySDK hears nothing for it.
                switch (code) {
                    case 1:
                        OnlySDK.getInstance().onResult(1,"suc");
                        break;
                    case 2:
                        OnlySDK.getInstance().onResult(2,"fail");
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void onPayResult(int code, String errMsg) {
                // Codes 10, 11 and 33 pass through unchanged as success, failure and cancel. Any
                // other pay code is ignored, and errMsg is never forwarded.
                switch (code) {
                    case 10:
                        OnlySDK.getInstance().onResult(10,"suc");
                        break;
                    case 11:
                        OnlySDK.getInstance().onResult(11,"fail");
                        break;
                    case 33:
                        OnlySDK.getInstance().onResult(33,"cancel");
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void onLoginResult(int code,UToken utoken) {
                switch (code) {
                    case 4: {
                        // On code 4 the token is packed into a JSON object with userId and token
                        // keys. If building it throws, including a NullPointerException from a
                        // null utoken, only a log line is written and OnlySDK gets no login
                        // callback.
                        try {
                            JSONObject loginResult = new JSONObject();
                            loginResult.put("userId",utoken.getUserID());
                            loginResult.put("token",utoken.getToken());
                            OnlySDK.getInstance().onLoginResult(loginResult.toString());
                        }catch (Exception e) {
                            Log.e("OnlySDK","login json err");
                        }
                        break;
                    }
                    // Login failure is reported through the generic onResult with code 5, not
                    // through onLoginResult.
                    case 5:
                        OnlySDK.getInstance().onResult(5,"fail");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLogout(int errCode, String message) {
                // Forwarded whatever errCode is, so a logout reported with an error code still
                // reaches OnlySDK as a logout.
                OnlySDK.getInstance().onLogout();
            }

            // This and the remaining callbacks are empty, so destroy, tourist, share, product,
            // switch-account, privacy, single-pay and recharge results never reach OnlySDK.
            @Override
            public void onDestroy() {

            }

            @Override
            public void onResult(int code, String msg) {

            }

            @Override
            public void onFirstTouristLogin() {

            }

            @Override
            public void onTouristBindResult(int code, UToken uToken) {

            }
            @Override
            public void onShareResult(int code, String msg) {

            }

            @Override
            public void onFetchProductsResult(int code, Map<String, PeldaDexProduct> products) {

            }

            @Override
            public void onCustomInitResult(String customInitResult) {

            }

            @Override
            public void onSwitchAccount(UToken uToken) {

            }

            @Override
            public void onPrivacyResult(int code, String msg) {

            }

            @Override
            public void onSinglePayResult(int code, PeldaDexOrder peldaDexOrder) {

            }

            @Override
            public void onRechargeResult(int code, PeldaDexOrder peldaDexOrder) {

            }
        });
        // Each lifecycle hook calls the adapter's own handler first, then passes the same
        // arguments to PeldaDexSDK, keeping the platform in step with the host activity.
        OnlySDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                PeldaDexSDK.getInstance().onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onStart() {
                super.onStart();
                PeldaDexSDK.getInstance().onStart();
            }

            @Override
            public void onPause() {
                super.onPause();
                PeldaDexSDK.getInstance().onPause();
            }

            @Override
            public void onResume() {
                super.onResume();
                PeldaDexSDK.getInstance().onResume();
            }
            @Override
            public void onNewIntent(Intent newIntent) {
                super.onNewIntent(newIntent);
                PeldaDexSDK.getInstance().onNewIntent(newIntent);
            }

            @Override
            public void onStop() {
                super.onStop();
                PeldaDexSDK.getInstance().onStop();
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                PeldaDexSDK.getInstance().onDestroy();
            }

            @Override
            public void onRestart() {
                super.onRestart();
                PeldaDexSDK.getInstance().onRestart();
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionResult(requestCode, permissions, grantResults);
                PeldaDexSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
            }
        });
    }
    public void login() {
        // Starts the platform login with OnlySDK's context. The outcome is not returned here but
        // arrives in onLoginResult above.
        PeldaDexPlatform.getInstance().login(OnlySDK.getInstance().getContext());
    }
    public void pay(PayParams data) {
        // A fresh PeldaDex PayParams is built on every call, and the OnlySDK object is only read.
        com.peldadex.sdk.PayParams params = new com.peldadex.sdk.PayParams();
        params.setBuyNum(data.getBuyNum());
        params.setCoinNum(data.getCoinNum());
        params.setExtension(data.getExtension());
        // The price is divided by 100 before it is passed on, so 600 becomes 6.
        params.setPrice(data.getPrice() / 100);
        params.setProductId(data.getProductId());
        params.setProductName(data.getProductName());
        params.setProductDesc(data.getProductDesc());
        params.setRoleId(data.getRoleId());
        params.setRoleLevel(data.getRoleLevel());
        params.setRoleName(data.getRoleName());
        params.setServerId(data.getServerId());
        params.setServerName(data.getServerName());
        params.setVip(data.getVip());
        params.setPayNotifyUrl(data.getPayNotifyUrl());
        // OnlySDK's order ID is sent as the game order ID, and the currency is fixed to CNY on
        // every payment.
        params.setGameOrderId(data.getOrderID());
        params.setCurrencyType("CNY");
        // The outcome is reported through onPayResult above as code 10, 11 or 33 rather than
        // returned.
        PeldaDexPlatform.getInstance().pay(OnlySDK.getInstance().getContext(),params);
    }
    public void submit(UserExtraData userExtraData) {
        // Only these nine fields are copied, so nothing else on the OnlySDK object is sent to the
        // platform.
        com.peldadex.sdk.UserExtraData data = new com.peldadex.sdk.UserExtraData();
        data.setDataType(userExtraData.getDataType());
        data.setMoneyNum(userExtraData.getMoneyNum());
        data.setRoleCreateTime(userExtraData.getRoleCreateTime());
        data.setRoleID(userExtraData.getRoleID());
        data.setRoleName(userExtraData.getRoleName());
        data.setRoleLevel(userExtraData.getRoleLevel());
        data.setRoleLevelUpTime(userExtraData.getRoleLevelUpTime());
        data.setServerID(userExtraData.getServerID());
        data.setServerName(userExtraData.getServerName());
        PeldaDexPlatform.getInstance().submitExtraData(data);
    }
    public void exit() {
        // This method only starts the platform's exit flow. The confirmation dialog appears only
        // when the platform calls onGameExit.
        PeldaDexPlatform.getInstance().exitSDK(new PeldaDexExitListener() {
            @Override
            public void onGameExit() {
                // The dialog is hosted on the same OnlySDK context that the confirm handler
                // finishes below.
                AlertDialog.Builder builder = new AlertDialog.Builder(OnlySDK.getInstance().getContext());
                builder.setTitle("退出游戏");
                builder.setMessage("是否确认退出游戏?");
                builder.setCancelable(true);
                // The positive button is labelled Cancel, and its empty handler only lets the
                // dialog close. setCancelable(true) also lets Back dismiss it, so in both cases
                // the game keeps running.
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                // The negative button is labelled Confirm. It finishes the activity and then calls
                // System.exit(0), which ends the whole process, not just the screen.
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OnlySDK.getInstance().getContext().finish();
                        System.exit(0);
                    }
                });
                builder.show();
            }
        });
    }
}
