/*
 * Performs the visitor (device-ID) login as an HTTP GET in the background and turns the JSON reply
 * into a UToken for the listener. The visitor ID, build fields and device details from
 * ReporterUtils form the query. A state of 1 fills the token from the data object. Any other state
 * becomes an error token carrying that code, and parse failures become -1.
 */
package com.peldadex.sdk.distributor.login.task;

import android.os.AsyncTask;
import android.os.Build;

import com.peldadex.sdk.constants.UrlConstants;
import com.peldadex.sdk.distributor.report.ReporterUtils;
import com.peldadex.sdk.distributor.report.PeldaDexVisitorID;
import com.peldadex.sdk.log.Log;
import com.peldadex.sdk.utils.JsonParseUtil;
import com.peldadex.sdk.utils.PeldaDexHttpUtils;
import com.peldadex.sdk.verify.UToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TouristLoginTask extends AsyncTask<String, Void, String> {

    public interface OnLoginFinishedListener {
        void onResult(UToken uToken);
    }

    private OnLoginFinishedListener onLoginFinishedListener;

    public TouristLoginTask(OnLoginFinishedListener onLoginFinishedListener) {
        this.onLoginFinishedListener = onLoginFinishedListener;
    }

    @Override
    protected String doInBackground(String... strings) {

        String url = UrlConstants.getTouristLoginUrl();

        Map<String, String> map = new HashMap<String, String>();

        PeldaDexHttpUtils.addBaseParam(map);//添加基本参数
        // The same visitor ID is sent by BindTouristTask, which ties the visitor account to a
        // later bind.
        map.put("uniqueIdentify", PeldaDexVisitorID.getInstance().getID());//设备唯一标识

        // Build fields identify the hardware alongside the ReporterUtils values below.
        map.put("brand", Build.BRAND); // 品牌
        map.put("model", Build.MODEL); // 型号
        map.put("product", Build.PRODUCT); // 产品名
        map.put("manufacturer", Build.MANUFACTURER); // 厂商

        //补充参数
        map.put("androidId", ReporterUtils.getAndroidId());
        map.put("deviceID", ReporterUtils.getDeviceId());
        map.put("lang", ReporterUtils.getLang());
        map.put("location", ReporterUtils.getLocation());
        map.put("ua", ReporterUtils.getUaWithURLEncode());
        map.put("uuid", ReporterUtils.getUuid());
        map.put("deviceInfo", ReporterUtils.getDeviceInfo());

        //网络请求
        return PeldaDexHttpUtils.httpGet(url, map, true);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        try {
            // A null or non-JSON result throws here and reaches the outer catch, which reports -1.
            JSONObject jsonObject = new JSONObject(result);
            int resCode = JsonParseUtil.getInt(jsonObject, "state");
            if (resCode == 1) {
                Log.d("PeldaDexSDK", "TouristLoginTask --success-->" + result);

                UToken uToken = new UToken();
                // The fields are read in order, so a missing or mistyped one stops filling at that
                // point. For example, without isFirstLogin the earlier fields are set but
                // setSuc(true) is never reached, and the listener still receives that partial
                // token.
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    uToken.setUserID(data.getLong("userID") + "");
                    uToken.setUsername(data.getString("username"));
                    uToken.setToken(data.getString("token"));
                    // The same token string serves as both the token and the SDK user session.
                    uToken.setSdkUserSession(data.getString("token"));
                    uToken.setTimestamp(data.getLong("timestamp") + "");
                    uToken.setTouristAccount(data.getBoolean("isTouristAccount"));//游客账号
                    uToken.setFirstLogin(data.getBoolean("isFirstLogin"));
                    uToken.setSuc(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (onLoginFinishedListener != null) {
                    onLoginFinishedListener.onResult(uToken);
                }
            } else {
                if (onLoginFinishedListener != null) {
                    // Any state other than 1 is passed through as the token's code.
                    onLoginFinishedListener.onResult(new UToken(resCode));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (onLoginFinishedListener != null) {
                // This path also catches an exception thrown by the listener in the branches
                // above, so the listener can then be called a second time.
                onLoginFinishedListener.onResult(new UToken(-1));
            }
        }
    }
}
