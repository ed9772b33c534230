/*
 * Runs Xiaomi account OAuth login for channel 10 and reports the outcome through
 * OnLoginUserCallback. init stores the activity and configuration and registers channel 10 with
 * CnUserRouter. login must follow init because it reads the app id and redirect URL from that
 * configuration. login starts the token request. An AsyncTask on a cached thread pool then blocks
 * on the future off the UI thread and passes the outcome to showResult. showResult posts the
 * callback on the UI thread: a failure reports code 510012, and a success reports 510011 with the
 * access token as the session.
 */
package com.xiaomi.mgp.sdk.plugins.login;

import android.accounts.OperationCanceledException;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;
import com.xiaomi.mgp.sdk.SDKConfigurations;
import com.xiaomi.mgp.sdk.plugins.helper.CnUserRouter;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class MiPassportLogin implements IUser {

    private Activity context;
    private OnLoginUserCallback onLoginUserCallback;
    private SDKConfigurations sdkConfigurations;
    /**
     * The wait task runs here instead of on AsyncTask's default executor, so a blocked wait does
     * not hold up other AsyncTasks.
     */
    private Executor mExecutor = Executors.newCachedThreadPool();
    private AsyncTask waitResultTask;
    /**
     * Set when the future completes with XiaomiOAuthResults; showResult reads the access token
     * from it.
     */
    private XiaomiOAuthResults results;

    @Override
    public void init(Activity context, SDKConfigurations params) {
        Log.d("MiGameSDK", "MiPassportLogin call init success");
        this.context = context;
        this.sdkConfigurations = params;
        CnUserRouter.getInstance().setupRouter(10);
    }

    @Override
    public void login(Activity activity, OnLoginUserCallback listener) {
        Log.d("MiGameSDK", "MiPassportLogin call login success");
        this.context = activity;
        this.onLoginUserCallback = listener;
        // Reset so that a result from an earlier login is not reported for this one.
        this.results = null;

        // The keys mipassport_appId and mipassport_redirectUrl must be in the configuration given
        // to init. Cookies are not kept, and the confirmation page is not skipped.
        XiaomiOAuthFuture<XiaomiOAuthResults> future = new XiaomiOAuthorize()
                .setAppId(sdkConfigurations.getLong("mipassport_appId"))
                .setRedirectUrl(sdkConfigurations.getString("mipassport_redirectUrl"))
                .setScope(getScope())
                .setKeepCookies(false)
                .setSkipConfirm(false)
                .startGetAccessToken(context);
        waitAndCallbackResult(future);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MiGameSDK", "MiPassportLogin call onActivityResult success");

    }

    @Override
    public void onDestroy() {
        Log.d("MiGameSDK", "MiPassportLogin call onDestroy success");
        if (waitResultTask != null && !waitResultTask.isCancelled()) {
            // cancel(false) does not interrupt a thread blocked in getResult; it only makes
            // AsyncTask skip onPostExecute, so no callback follows.
            waitResultTask.cancel(false);
        }
    }

    private int[] getScope() {
        int[] scope = new int[] { 1 };
        return Arrays.copyOf(scope, scope.length);
    }


    @SuppressLint("StaticFieldLeak")
    private <V> void waitAndCallbackResult(final XiaomiOAuthFuture<V> future) {
        waitResultTask = new AsyncTask<Void, Void, V>() {
            // Holds the exception caught in doInBackground so that onPostExecute, which runs
            // afterwards on the UI thread, can report it.
            Exception e;

            @Override
            protected void onPreExecute() {
                Log.d("MiGameSDK", "waiting for Future result");
            }

            @Override
            protected V doInBackground(Void... params) {
                Log.d("MiGameSDK", "waiting for Future result getting...");
                V result = null;
                try {
                    // getResult blocks until the user finishes or the request fails, which is why
                    // it runs in doInBackground.
                    result = future.getResult();
                } catch (OperationCanceledException
                        | IOException
                        | XMAuthericationException e) {
                    this.e = e;
                }
                return result;
            }

            @Override
            protected void onPostExecute(V result) {
                if (result != null) {
                    if (result instanceof XiaomiOAuthResults)
                        MiPassportLogin.this.results = (XiaomiOAuthResults) result;
                    // Any non-null result is passed on as success, but results is set only when
                    // the result is XiaomiOAuthResults.
                    showResult(true, result.toString());
                } else if (e != null) {
                    showResult(false, e.toString());
                } else {
                    // With a null result and no exception, nothing is reported and the callback is
                    // not called.
                    Log.d("MiGameSDK", "done and ... get no result");
                }

            }
        }.executeOnExecutor(mExecutor);
    }

    private void showResult(final boolean state, final String text) {
        Log.d("MiGameSDK", "mipassport login：" + text);
        // The callback is always delivered on the activity's UI thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Failure is reported only when state is false and no results are stored; in every
                // other case the success branch runs and reads the access token from results.
                if (!state && results == null) {
                    if (onLoginUserCallback != null) {
                        onLoginUserCallback.onLoginUserFailed(10, 510012);
                    }
                }else{
                    JSONObject credentials = new JSONObject();
                    try {
                        // uid is left empty; only the session carries the access token.
                        credentials.put("uid", "");
                        credentials.put("session", results.getAccessToken());
                        credentials.put("extension", new JSONObject());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (onLoginUserCallback != null) {
                        onLoginUserCallback.onLoginUserSuccess(10,510011,credentials);
                    }
                }

            }
        });
    }

}
