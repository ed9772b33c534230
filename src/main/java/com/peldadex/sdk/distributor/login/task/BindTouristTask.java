/*
 * Binds the current device's visitor ID to a user account through an HTTP GET run off the main
 * thread. The result is handled on the main thread. The response's state field decides success or
 * failure. The listener receives a UToken, and the visitor ID is then marked as bound or as failed
 * in PeldaDexVisitorID.
 */
package com.peldadex.sdk.distributor.login.task;

import android.os.AsyncTask;

import com.peldadex.sdk.constants.UrlConstants;
import com.peldadex.sdk.distributor.report.MiStatUtils;
import com.peldadex.sdk.distributor.report.ReporterUtils;
import com.peldadex.sdk.distributor.report.PeldaDexVisitorID;
import com.peldadex.sdk.log.Log;
import com.peldadex.sdk.utils.JsonParseUtil;
import com.peldadex.sdk.utils.PeldaDexHttpUtils;
import com.peldadex.sdk.verify.UToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BindTouristTask extends AsyncTask<String, Void, String> {

    public interface OnBindTouristLoginListener {
        void onResult(UToken uToken);
    }

    private OnBindTouristLoginListener bindTouristLoginListener;

    /**
     * Without a listener the task still sends the request and updates the visitor state; only the
     * callback is skipped.
     */
    public BindTouristTask() {

    }

    public BindTouristTask(OnBindTouristLoginListener listener) {
        this.bindTouristLoginListener = listener;
    }

    @Override
    protected String doInBackground(String... strings) {

        String url = UrlConstants.getTouristBindUrl();

        // execute must pass at least two strings (userId, extension), or this indexing throws
        // inside the background thread.
        String userId = strings[0];
        String extension = strings[1];

        Map<String, String> map = new HashMap<String, String>();

        // Base parameters go in first, so any base key that matches a later key is overwritten by
        // the task-specific value.
        PeldaDexHttpUtils.addBaseParam(map);//添加基本参数
        map.put("userId", userId);//用户ID
        map.put("uniqueIdentify", PeldaDexVisitorID.getInstance().getID());//设备唯一标识
        map.put("extension", extension);//扩展字段

        //补充参数
        map.put("androidId", ReporterUtils.getAndroidId());
        // Device and locale details from ReporterUtils are sent with every bind request.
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
            // A null or non-JSON response throws here and lands in the catch, which reports code
            // -1.
            JSONObject jsonObject = new JSONObject(result);
            // Only state 1 counts as success; any other value is passed on unchanged as the
            // failure code.
            int resCode = JsonParseUtil.getInt(jsonObject, "state");
            if (resCode == 1) {//绑定成功
                Log.d("PeldaDexSDK", "bind tourist success");
                MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", "u8_tourist_bind_succ");

                // The whole raw response is handed to parseAuthResult, not just a data object.
                UToken authResult = UToken.parseAuthResult(result);
                if (bindTouristLoginListener != null) {
                    // The listener runs before the visitor state is updated.
                    bindTouristLoginListener.onResult(authResult);
                }

                //成功绑定游客的ID，从已绑定游客中清除
                PeldaDexVisitorID.getInstance().updateVisitorState(PeldaDexVisitorID.getInstance().getID(), false);
            } else {//绑定失败

                HashMap<String, String> paramsFail = new HashMap<String, String>();
                // The server's state value is recorded as the error code of the failure event.
                paramsFail.put("errCode", String.valueOf(resCode));// code from server list
                MiStatUtils.getInstance().recordCountEvent("mgp_sdk_business", "u8_tourist_bind_fail", paramsFail);

                UToken uToken = new UToken(resCode);
                if (bindTouristLoginListener != null) {
                    bindTouristLoginListener.onResult(uToken);
                }

                //绑定失败的用户，存储到已经失败绑定的游客。
                PeldaDexVisitorID.getInstance().updateVisitorState(PeldaDexVisitorID.getInstance().getID(), true);
            }
        } catch (Exception e) {
            // Besides parse errors, an exception thrown by parseAuthResult or by the listener in
            // either branch also lands here. That case reports -1, and the visitor ID is marked as
            // failed.
            e.printStackTrace();

            UToken uToken = new UToken(-1);
            if (bindTouristLoginListener != null) {
                bindTouristLoginListener.onResult(uToken);
            }

            //绑定失败的用户，存储到已经失败绑定的游客。
            PeldaDexVisitorID.getInstance().updateVisitorState(PeldaDexVisitorID.getInstance().getID(), true);
        }
    }
}
