/*
 * Opens a customer-service web page for the logged-in user after fetching that user's account
 * details from the SDK server. startCustomerService fixes the currency to "CNY" and hands off to
 * queryExpenseData. That method reads app, channel and token values from the PeldaDexSDK
 * singleton, builds the query parameters and starts a QueryExpenseTask. The task shows a progress
 * dialog, runs an HTTP GET in the background, and on the UI thread hands the server's "data"
 * object to a callback, or null on any failure. The callback merges the caller's game info with
 * the returned fields into a cookie map and launches CommonWebActivity with it.
 */
package com.peldadex.sdk.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.activity.CommonWebActivity;
import com.peldadex.sdk.log.Log;
import com.peldadex.sdk.utils.PeldaDexHttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class UserDataManager {

    /**
     * Single instance, created under a class lock in getInstance. The constructor is private, so
     * no other code can make another.
     */
    private static UserDataManager mInstance;

    /**
     * Static, so the server URL is read once when this class is loaded; a URL set on PeldaDexSDK
     * afterwards is not picked up here.
     */
    private static String queryExpenseURL = PeldaDexSDK.getInstance().getPeldaDexServerURL() + "/user/queryUserDetailMsg";

    public static UserDataManager getInstance() {
        synchronized (UserDataManager.class) {
            if (mInstance == null) {
                mInstance = new UserDataManager();
            }
        }
        return mInstance;
    }

    private UserDataManager() {
        Log.d("PeldaDexSDK", "UserDataManager has been established");
    }

    public void authUserToken() {

    }


    public void queryLinksData() {

    }

    /**
     * 启动客服中心
     */
    public void startCustomerService(Activity context, HashMap<String, String> extras) {
        // This path always requests amounts in "CNY".
        queryExpenseData(context, "CNY", extras);
    }


    private void queryExpenseData(final Activity context, String currencyType, final HashMap<String, String> gameInfo) {
        long appID = PeldaDexSDK.getInstance().getAppID();
        int channelID = PeldaDexSDK.getInstance().getCurrChannel();
        int subChannelID = PeldaDexSDK.getInstance().getSubChannel();
        String channelConfigDescId = PeldaDexSDK.getInstance().getChannelConfigDescId();
        // A missing or unsuccessful token stops here with a toast, before any request is built, so
        // the token reads below find a token.
        if (PeldaDexSDK.getInstance().getUToken() == null || !PeldaDexSDK.getInstance().getUToken().isSuc()) {
            Toast.makeText(PeldaDexSDK.getInstance().getContext(), "User error,please try relogin", Toast.LENGTH_SHORT).show();
            return;
        }

        String userID = PeldaDexSDK.getInstance().getUToken().getUserID();
        String token = PeldaDexSDK.getInstance().getUToken().getToken();
        HashMap<String, String> params = new HashMap<>();
        params.put("appID", String.valueOf(appID));
        params.put("channelID", String.valueOf(channelID));
        params.put("subChannelID", String.valueOf(subChannelID));
        // channelConfigDescId is already a String. String.valueOf turns a null into the text
        // "null" rather than putting a null value in the map.
        params.put("channelConfigDescId", String.valueOf(channelConfigDescId));
        params.put("userID", userID);
        params.put("token", token);
        params.put("currencyType", currencyType);

        QueryExpenseTask queryExpenseTask = new QueryExpenseTask(params, new OnQueryExpenseDataCallback() {
            @Override
            public void onQueryFinished(JSONObject jsonObject, String result) {
                // A null result covers every failure in doInBackground: an unusable reply, a state
                // other than 1, or a parse exception.
                if (jsonObject == null) {
                    Toast.makeText(PeldaDexSDK.getInstance().getContext(), "query info failed,please try again", Toast.LENGTH_SHORT).show();
                } else {
                    String createTime = jsonObject.optString("createTime");
                    String lastLoginTime = jsonObject.optString("lastLoginTime");
                    String lastPayTime = jsonObject.optString("lastPayTime");
                    String allPayMoney = jsonObject.optString("allPayMoney");

                    // Copying gameInfo leaves the caller's map untouched. The fields added below
                    // replace any same-named keys from the caller, so a caller-supplied "uid" is
                    // overwritten. optString gives "" for a missing field, so a reply without
                    // lastPayTime sends recentpay as "".
                    HashMap<String, String> cookie = new HashMap<>(gameInfo);
                    cookie.put("uid", PeldaDexSDK.getInstance().getUToken().getUserID());
                    cookie.put("createtime", createTime);
                    cookie.put("money", allPayMoney);
                    cookie.put("recentlogin", lastLoginTime);
                    cookie.put("recentpay", lastPayTime);
                    Log.d("PeldaDexSDK", "insert cookie for Customer service -->" + cookie.toString());
                    Intent intent = new Intent(context, CommonWebActivity.class);
                    intent.putExtra("url", "https://static.sdkhost.example/game/gamepub/zc_customer_service/index.html");
                    // HashMap is Serializable, so the whole map travels to the activity as a
                    // single extra.
                    intent.putExtra("cookie", cookie);
                    intent.putExtra("toolbar", true);
                    context.startActivity(intent);
                }
            }
        });

        queryExpenseTask.execute();
    }

    public interface OnQueryExpenseDataCallback {

        void onQueryFinished(JSONObject jsonObject, String result);

    }

    /**
     * Being a static nested class, the task holds no UserDataManager reference. The Activity and
     * the game info reach it only through the anonymous callback.
     */
    static class QueryExpenseTask extends AsyncTask<String, Void, JSONObject> {
        private HashMap<String, String> params;
        private OnQueryExpenseDataCallback mCallback;
        private ProgressDialog progressDialog;

        public QueryExpenseTask(HashMap<String, String> params, OnQueryExpenseDataCallback callback) {
            this.params = params;
            mCallback = callback;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is built with the SDK's stored context, not with the Activity passed to
            // queryExpenseData.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(PeldaDexSDK.getInstance().getContext());
            }
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONObject data = null;
            // The parameters come from the constructor. The varargs argument is ignored, and
            // execute() is called with none.
            String result = PeldaDexHttpUtils.httpGet(queryExpenseURL, params, true);
            try {
                JSONObject object = new JSONObject(result);
                // getInt throws if "state" is absent, and the catch below handles it. For example,
                // {"state":1,"data":{…}} yields the inner object, while {"state":0} logs the state
                // and yields null.
                int state = object.getInt("state");
                if (state == 1) {
                    data = object.getJSONObject("data");
                } else {
                    Log.d("PeldaDexSDK", "add server failed. the state is " + state);
                }
            } catch (Exception e) {
                // Any exception here leaves data null, which the callback reports as a failed
                // query.
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // The dialog is dismissed before the callback runs, whatever the outcome.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (mCallback != null) {
                // The result string is "finished" in every case, so the callback must check
                // jsonObject to tell success from failure.
                mCallback.onQueryFinished(jsonObject, "finished");
            }
        }
    }

}
