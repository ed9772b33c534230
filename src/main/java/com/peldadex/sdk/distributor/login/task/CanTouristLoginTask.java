/*
 * Builds a GET request from only the base parameters on a background thread, then parses the JSON
 * reply on the main thread and turns every outcome, including failures, into a single boolean for
 * the listener.
 */
package com.peldadex.sdk.distributor.login.task;

import android.os.AsyncTask;

import com.peldadex.sdk.constants.UrlConstants;
import com.peldadex.sdk.distributor.login.listener.CanTouristLoginListener;
import com.peldadex.sdk.utils.JsonParseUtil;
import com.peldadex.sdk.utils.PeldaDexHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the server whether tourist login is allowed. The answer reaches the listener on the main
 * thread.
 */
public class CanTouristLoginTask extends AsyncTask<String, Void, String> {

    CanTouristLoginListener mListener;

    public CanTouristLoginTask(CanTouristLoginListener listener) {
        mListener = listener;
    }

    @Override
    protected String doInBackground(String... params) {

        String url = UrlConstants.getCanTouristLoginUrl();

        Map<String, String> map = new HashMap<String, String>();

        // The map starts empty, so the request carries only the shared base parameters and nothing
        // specific to this check.
        PeldaDexHttpUtils.addBaseParam(map);//添加基本参数

        //网络请求
        return PeldaDexHttpUtils.httpGet(url, map, true);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        try {
            // A null or non-JSON result throws here and falls through to the catch, which reports
            // false.
            JSONObject resJson = new JSONObject(result);

            int resCode = JsonParseUtil.getInt(resJson, "state");
            // Only state 1 reads data.canTouristLogin. Any other state is reported as false.
            if (resCode == 1) {
                // A missing data object or canTouristLogin key throws JSONException, so a state 1
                // reply that is malformed still yields false.
                JSONObject data = resJson.getJSONObject("data");
                boolean canlogin = data.getBoolean("canTouristLogin");
                mListener.onTouristResult(canlogin);
            } else {
                mListener.onTouristResult(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The listener cannot tell a failed request apart from a refusal, because both arrive
            // as false.
            mListener.onTouristResult(false);
        }
    }
}
