/*
 * Adapts PeldaDexSDK calls onto MiGamePlatform: each public method takes the context from
 * PeldaDexSDK and forwards one platform call. Results come back through the single SDKListener
 * registered in initSDK, which rewrites platform result codes into PeldaDexSDK codes and
 * callbacks. initSDK also installs the WeChat entry callbacks and an adapter that relays activity
 * lifecycle events to MiGameSdk. Visitor flows go through PeldaDexLoginController: a generated
 * visitor is logged in as a tourist, and a linked channel account is bound to the current
 * tourist's user ID, with both the platform callback and PeldaDexSDK receiving the outcome.
 */
package com.peldadex.sdk;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.mgp.sdk.MiGamePlatform;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.OnVisitorLinkCallback;
import com.xiaomi.mgp.sdk.OnVisitorRegisterCallback;
import com.xiaomi.mgp.sdk.SDKListener;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameProduct;
import com.xiaomi.mgp.sdk.plugins.share.MiGameShareParams;
import com.peldadex.sdk.distributor.login.PeldaDexLoginController;
import com.peldadex.sdk.distributor.login.task.BindTouristTask;
import com.peldadex.sdk.distributor.login.task.TouristLoginTask;
import com.peldadex.sdk.log.Log;
import com.peldadex.sdk.utils.JsonParseUtil;
import com.peldadex.sdk.verify.UToken;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges PeldaDexSDK and MiGamePlatform. It forwards calls and maps platform result codes onto
 * PeldaDexSDK result codes.
 */
public class OSDK {

    private static OSDK mInstance = null;

    /**
     * Lazily creates the single instance; the null check and construction both happen under the
     * class lock, so concurrent first calls build only one OSDK.
     */
    public static OSDK getInstance() {
        synchronized (OSDK.class) {
            if (null == mInstance) {
                mInstance = new OSDK();
            }
        }
        return mInstance;
    }

    public void generateVisitor() {
        // Same platform call as loginCustom, with the channel ID fixed at 100.
        MiGamePlatform.getInstance().loginChannelUser(PeldaDexSDK.getInstance().getContext(), 100);
    }

    public void linkUser() {
        MiGamePlatform.getInstance().linkUser(PeldaDexSDK.getInstance().getContext());
    }

    public void login() {
        MiGamePlatform.getInstance().login(PeldaDexSDK.getInstance().getContext());
    }

    public void logout() {
        MiGamePlatform.getInstance().logout();
    }

    public void loginCustom(int channelId) {
        MiGamePlatform.getInstance().loginChannelUser(PeldaDexSDK.getInstance().getContext(), channelId);
    }

    public void switchLogin() {
        MiGamePlatform.getInstance().loginUser(PeldaDexSDK.getInstance().getContext());
    }

    /**
     * 打开用户中心
     */
    public void openUserCenter() {
        MiGamePlatform.getInstance().openUserCenter(PeldaDexSDK.getInstance().getContext());
    }

    /**
     * Link shares pass the URL through setSourceUrl, whereas sharePhoto reuses the same
     * getSourceUrl value as an image path.
     */
    public void shareLink(ShareParams shareData) {
        MiGameShareParams params = new MiGameShareParams();
        params.setType(10010);
        params.setTitle(shareData.getTitle());
        params.setContent(shareData.getContent());
        params.setSourceUrl(shareData.getSourceUrl());
        MiGamePlatform.getInstance().share(PeldaDexSDK.getInstance().getContext(), params);
    }

    /**
     * Photo shares use type 10020; getSourceUrl is treated as the image path and getSourceName as
     * the image name.
     */
    public void sharePhoto(ShareParams shareData) {
        MiGameShareParams params = new MiGameShareParams();
        params.setType(10020);
        params.setTitle(shareData.getTitle());
        params.setContent(shareData.getContent());
        params.setImageName(shareData.getSourceName());
        params.setImagePath(shareData.getSourceUrl());
        MiGamePlatform.getInstance().share(PeldaDexSDK.getInstance().getContext(), params);
    }

    public void fetchProducts(List<String> params) {
        MiGamePlatform.getInstance().queryProducts(1, params);
    }

    public void pay(PayParams data) {
        // 注意：小米需要将单位由元转成分。
        BigDecimal bd1 = new BigDecimal(Double.toString(data.getPrice()));			//要转换的金额
        BigDecimal bd2 = new BigDecimal(Integer.toString(100)); 	//固定的分为单位转换公式参数
        // Double.toString gives the shortest decimal text, so 0.07 becomes exactly 7 rather than a
        // binary rounding artifact. intValue then drops any remaining fraction, so 6.485 becomes
        // 648.5 and then 648, and a result beyond the int range keeps only its low 32 bits.
        int money = bd1.multiply(bd2).intValue();
        MiGameOrder order = new MiGameOrder();
        order.setProductId(data.getProductId());   //商品的id
        order.setProductName(data.getProductName());
        order.setProductDesc(data.getProductDesc());
        order.setQuantity(data.getBuyNum() + "");
        order.setMoney(String.valueOf(money)); //（将SDK传递过来的元为单位的金额转换成分为单位的int型金额）
        order.setCpOrderId(data.getOrderID());  //CP侧自己的订单号
        order.setCurrencyType(data.getCurrencyType());

        try {
            // The extension must be JSON object text. If parsing throws, the JSONException is only
            // printed and the order is still sent, without transparent data.
            String cpUserInfo = JsonParseUtil.getString(new JSONObject(data.getExtension()), "cp_user_info");
            order.setCpTransparent(cpUserInfo); //透传参数，取自扩展数据中的 cp_user_info
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MiGamePlatform.getInstance().pay(PeldaDexSDK.getInstance().getContext(), order);
    }

    /**
     * Within this class, the listener registered here is the only path by which platform results
     * reach PeldaDexSDK.
     */
    public void initSDK(Activity activity) {
        PeldaDexSDK.getInstance().getAppID();
        PeldaDexSDK.getInstance().getAppKey();

        MiGamePlatform.getInstance().init(activity, new SDKListener() {
            @Override
            public void onInitResult(int code, String msg) {
                // Only 51810 counts as success (result 1); 51811 and every other code report
                // result 2 with the same message.
                switch (code) {
                    case 51810:
                        PeldaDexSDK.getInstance().onResult(1, "init success");
                        break;
                    case 51811:
                        PeldaDexSDK.getInstance().onResult(2, "init failed");
                        break;
                    default:
                        PeldaDexSDK.getInstance().onResult(2, "init failed");
                        break;
                }
            }

            public void onLoginResult(int code, MiGameUser userData) {
                // Only 51001, 51002 and 51003 reach PeldaDexSDK. Any other code gets no callback.
                switch (code) {
                    case 51001:
                        // The user ID is stringified and paired with the token in sid/token JSON,
                        // and the account is marked non-tourist before the login result is handed
                        // on.
                        String chanelUserId = userData.getUserId() + "";
                        String chanelToken = userData.getToken();
                        String loginData = encodeLoginResult(chanelUserId, chanelToken);
                        PeldaDexSDK.getInstance().setSdkIsTouristAccount(false);
                        PeldaDexSDK.getInstance().onLoginResult(loginData);
                        break;
                    case 51002:
                        PeldaDexSDK.getInstance().onResult(5, "login failed.code:" + code);
                        break;
                    case 51003:
                        PeldaDexSDK.getInstance().onResult(43, "login cancel.code:" + code);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLogoutResult(int code, String msg) {
                // 51011 maps to logout code 8; 51012 and any unknown code map to 9, with the
                // platform message passed through unchanged.
                switch (code) {
                    case 51011:
                        PeldaDexSDK.getInstance().onLogout(8, msg);
                        break;
                    case 51012:
                        PeldaDexSDK.getInstance().onLogout(9, msg);
                        break;
                    default:
                        PeldaDexSDK.getInstance().onLogout(9, msg);
                        break;
                }
            }

            @Override
            public void onPayResult(int code, int msgCode, String orderId) {
                // Success (10) and failure (11) send the order ID as the message, and string
                // concatenation turns a null orderId into "null". Cancel sends a fixed text, and
                // any other code produces no callback.
                switch (code) {
                    case 52001:
                        PeldaDexSDK.getInstance().onResult(10, "" + orderId);
                        break;
                    case 52002:
                        PeldaDexSDK.getInstance().onResult(11, "" + orderId);
                        break;
                    case 52003:
                        PeldaDexSDK.getInstance().onResult(33, "pay cancel");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onQueryProductsResult(int resultCode, Map<String, MiGameProduct> product) {
                // The map is created before the switch so the failure branch can send an empty map
                // rather than null.
                Map<String, PeldaDexProduct> peldaDexProducts = new HashMap<>();
                switch (resultCode) {
                    case 52011:
                        // Each platform product is copied field by field under its original key,
                        // so an entry keyed "p1" reaches PeldaDexSDK keyed "p1" under code 1015.
                        for (Map.Entry<String, MiGameProduct> entry : product.entrySet()) {
                            PeldaDexProduct peldaDexProduct = new PeldaDexProduct();
                            peldaDexProduct.setProductId(entry.getValue().getProductId());
                            peldaDexProduct.setProductTitle(entry.getValue().getProductTitle());
                            peldaDexProduct.setPriceFormatted(entry.getValue().getPriceFormatted());
                            peldaDexProduct.setPriceAmount(entry.getValue().getPriceAmount());
                            peldaDexProduct.setPriceCurrencyCode(entry.getValue().getPriceCurrencyCode());
                            peldaDexProducts.put(entry.getKey(), peldaDexProduct);
                        }
                        PeldaDexSDK.getInstance().onFetchProductsResult(1015, peldaDexProducts);
                        break;
                    // This branch reports 1016 together with the still-empty map.
                    case 520012:
                        PeldaDexSDK.getInstance().onFetchProductsResult(1016, peldaDexProducts);
                        break;
                    // Any other result code produces no callback.
                    default:
                        break;
                }
            }

            @Override
            public void onShareResult(int code, String msg) {
                // Only 58001 is a success (23); any other code is reported as 24.
                if (code == 58001) {
                    PeldaDexSDK.getInstance().onShareResult(23, msg);
                } else {
                    PeldaDexSDK.getInstance().onShareResult(24, msg);
                }
            }

            @Override
            public void onGenerateVisitorResult(boolean isRecent, OnVisitorRegisterCallback callback) {
                // isRecent is only logged; a tourist login runs whatever its value.
                com.peldadex.sdk.log.Log.e("PeldaDexSDK", "OSDK onGenerateVisitorResult isRecent-->" + isRecent);

                PeldaDexLoginController.getInstance().touristLogin(PeldaDexSDK.getInstance().getContext(), new TouristLoginTask.OnLoginFinishedListener() {
                    @Override
                    public void onResult(UToken token) {
                        com.peldadex.sdk.log.Log.e("PeldaDexSDK", "OSDK PeldaDexLoginController touristLogin token-->" + token.toString());
                        // The platform callback is answered first, then PeldaDexSDK gets the full
                        // token.
                        if (callback != null) {
                            callback.OnVisitorRegisterFinished(token.isSuc(), token.getUserID());
                        }
                        // PeldaDexSDK is notified even when the platform supplied no callback.
                        PeldaDexSDK.getInstance().onAuthResult(token);
                    }
                });
            }

            @Override
            public void onLinkVisitorResult(int code, MiGameUser userInfo, OnVisitorLinkCallback callback) {
                switch (code) {
                    case 50001:
                        // Binding requires a current tourist session. Otherwise a UToken(-1) is
                        // reported and break leaves the switch, so no bind request is sent.
                        if (!PeldaDexSDK.getInstance().getUToken().isTouristAccount()) {
                            com.peldadex.sdk.log.Log.e("PeldaDexSDK", "the current user is not tourist so you can not call linkUser");
                            PeldaDexSDK.getInstance().onTouristBindResult(new UToken(-1));
                            break;
                        }
                        String chanelUserId = userInfo.getUserId() + "";
                        String chanelToken = userInfo.getToken();
                        String loginData = encodeLoginResult(chanelUserId, chanelToken);
                        UToken currentToken = PeldaDexSDK.getInstance().getUToken();
                        // The current tourist user ID and the channel login JSON go to the bind
                        // task. Its result is answered to the platform callback first, if one was
                        // given, and then reported to PeldaDexSDK.
                        PeldaDexLoginController.getInstance().bindTouristLogin(PeldaDexSDK.getInstance().getContext(), currentToken.getUserID(), loginData, new BindTouristTask.OnBindTouristLoginListener() {
                            @Override
                            public void onResult(UToken token) {
                                com.peldadex.sdk.log.Log.e("PeldaDexSDK", "PeldaDexLoginController bindTouristLogin callback token--->" + token.toString());
                                if (callback != null) {
                                    callback.onVisitorLinkFinished(token.isSuc(), token.getUserID());
                                }
                                PeldaDexSDK.getInstance().onTouristBindResult(token);
                            }
                        });

                        break;
                    default:
                        // Any code other than 50001 is reported as UToken(-1) without answering
                        // the platform callback.
                        com.peldadex.sdk.log.Log.e("PeldaDexSDK", "bindtourist method is failed because the channel info failed");
                        PeldaDexSDK.getInstance().onTouristBindResult(new UToken(-1));
                        break;
                }
            }
        });

        // Registers the handler that PeldaDexSDK keeps for WeChat entry activity events.
        PeldaDexSDK.getInstance().setWxEntryActivityCallbacks(new OSDKExternalCallback());
        //注册回调
        PeldaDexSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Each lifecycle hook is relayed to MiGameSdk, a separate singleton from the
                // MiGamePlatform used elsewhere in this class.
                MiGameSdk.getInstance().onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onPause() {
                MiGameSdk.getInstance().onPause();
            }

            @Override
            public void onResume() {
                MiGameSdk.getInstance().onResume();
            }

            @Override
            public void onDestroy() {
                MiGameSdk.getInstance().onDestroy();
            }

            @Override
            public void onStop() {
                MiGameSdk.getInstance().onStop();
            }

            @Override
            public void onStart() {
                MiGameSdk.getInstance().onStart();
            }
        });
    }

    private String encodeLoginResult(String sid, String token) {
        // Produces sid/token JSON; org.json's put removes a key whose value is null, so a null
        // token yields only {"sid":"123"}.
        JSONObject json = new JSONObject();
        try {
            json.put("sid", sid);
            json.put("token", token);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * isTourist is only logged; the platform receives the channel user ID, the token and the
     * description.
     */
    public void signInUser(UserExtraData userData, boolean isTourist) {
        Log.d("PeldaDexSDK", "signInUser-->" + userData.getChanelUserId());
        // 不把渠道 token 明文写进日志
        Log.d("PeldaDexSDK", "signInUser-->" + (userData.getChannelToken() != null ? "token present" : "token absent"));
        Log.d("PeldaDexSDK", "signInUser-->" + (isTourist ? "true" : "false"));
        MiGamePlatform.getInstance().signInUser(userData.getChanelUserId(), userData.getChannelToken(), userData.getChannelDesc());
    }
}
