/*
 * Shows the SDK's privacy-consent dialog and opens hosted web pages (contact, FAQ, feedback,
 * privacy details) in CommonWebActivity, each with a string map under the "cookie" extra.
 * showPrivacy first reads a persisted consent flag. If the flag is set, it reports 1018 at once.
 * Otherwise it shows a PrivacyDialog with this object as listener, and the listener callbacks
 * report each outcome through PeldaDexSDK.onPrivacyResult. Agreeing or confirming starts a
 * background submit of user id, token and app id, and when that task finishes the flag is stored
 * as true, so later showPrivacy calls skip the dialog. mContext and mUrl are shared state that the
 * open methods and showPrivacy set and privacyBrowsed reads.
 */
package com.peldadex.sdk.plugin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.peldadex.sdk.SDKTools;
import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.activity.CommonWebActivity;
import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.bean.BeanFactory;
import com.peldadex.sdk.dialog.PrivacyDialog;
import com.peldadex.sdk.log.Log;
import com.peldadex.sdk.utils.SharedPreferenceUtil;
import com.peldadex.sdk.verify.PeldaDexProxy;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class PeldaDexPrivacy implements PrivacyDialog.IPrivacyListener {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static PeldaDexPrivacy mInstance;

    /**
     * Holds the context from the most recent open call or showPrivacy call, so privacyBrowsed
     * launches its page from whichever caller came last.
     */
    private Context mContext;
    /**
     * Only showPrivacy sets this; until it runs, privacyBrowsed shows a toast instead of opening a
     * page.
     */
    private String mUrl;

    /**
     * The outer null check skips the lock once the instance exists; the inner check stops two
     * threads that both passed the outer check from creating two instances.
     */
    public static PeldaDexPrivacy getInstance() {
        if (mInstance == null) {
            synchronized (PeldaDexPrivacy.class) {
                if (mInstance == null) {
                    mInstance = new PeldaDexPrivacy();
                }
            }
        }
        return mInstance;
    }

    private PeldaDexPrivacy() {
    }


    /**
     * 打开联系我们界面
     */
    public void openContactUs(Context context) {
        mContext = context;
        Intent intent = new Intent(mContext, CommonWebActivity.class);
        // The contact page gets only appId and language, with no token or user id, which is why it
        // needs no login check.
        intent.putExtra("cookie", getContactUsParams());
        intent.putExtra("url", "https://static.sdkhost.example/game/gamepub/fxSdk/cuService/index.html");
        mContext.startActivity(intent);

    }

    /**
     * 打开FAQ界面
     */
    public void openFAQ(Context context) {
        mContext = context;
        Intent intent = new Intent(mContext, CommonWebActivity.class);
        intent.putExtra("url", "https://static.sdkhost.example/game/gamepub/fxSdk/faq/index.html");
        intent.putExtra("cookie", getAttachParams());
        mContext.startActivity(intent);

    }

    /**
     * 打开建议与反馈界面
     */
    public void openFeedback(Context context) {
        // Without a user token, a toast is shown on the SDK context rather than the passed one,
        // and mContext is left unchanged.
        if (PeldaDexSDK.getInstance().getUToken() == null) {
            Toast.makeText(PeldaDexSDK.getInstance().getContext(), "please login first", Toast.LENGTH_SHORT).show();
        } else {
            mContext = context;
            Intent intent = new Intent(mContext, CommonWebActivity.class);
            intent.putExtra("url", "https://static.sdkhost.example/game/gamepub/feedback/index.html");
            intent.putExtra("cookie", getAttachParams());
            mContext.startActivity(intent);

        }
    }


    /**
     * 打开隐私详情界面
     */
    public void openPrivacyDetails(Context context) {
        if (PeldaDexSDK.getInstance().getUToken() == null) {
            Toast.makeText(PeldaDexSDK.getInstance().getContext(), "please login first", Toast.LENGTH_SHORT).show();
            return;
        }
        mContext = context;
        Intent intent = new Intent(mContext, CommonWebActivity.class);
        intent.putExtra("url", "https://static.sdkhost.example/game/gamepub/fxSdk/privacy/index.html");
        intent.putExtra("cookie", getAttachParams());
        mContext.startActivity(intent);

    }


    public void showPrivacy(Context context, int type, boolean cancelable) {

        // Defaults to false when never written; SubmitPrivacyTask writes it true and
        // privacyDisagreed writes it false.
        boolean isAgreePrivacy = SharedPreferenceUtil.getInstance(PeldaDexSDK.getInstance().getContext())
                .getBoolean("peldadex_sdk_privacy_state", false);
        if (isAgreePrivacy) {
            // This uses the same code, 1018, as privacyAgreed, so callers see the two cases as one
            // result that differs only in its message.
            PeldaDexSDK.getInstance().onPrivacyResult(1018, "user already agree privacy");
            return;
        }

        mContext = context;
        mUrl = "https://static.sdkhost.example/game/gamepub/fxSdk/privacy/index.html";

        // type and cancelable are passed straight to PrivacyDialog, which decides how they affect
        // layout and dismissal.
        PrivacyDialog dialog = new PrivacyDialog(context, type, cancelable);
        dialog.setDialogListener(this);

        dialog.show();

        // The exposure event is tracked each time the dialog is actually shown, never on the
        // already-agreed path.
        Analytics.track(BeanFactory.createExpose("165.44.0.1.2449"));

    }

    @Override
    public void privacyBrowsed(PrivacyDialog dialog) {
        Analytics.track(BeanFactory.createClick("165.44.0.1.2508"));
        // The checks run in order: the URL is set, then the user is logged in, then a context
        // exists; the first one that fails decides the toast.
        if (mUrl == null) {
            Toast.makeText(mContext, "please set privacy url first", Toast.LENGTH_SHORT).show();
        } else if (PeldaDexSDK.getInstance().getUToken() == null) {
            Toast.makeText(PeldaDexSDK.getInstance().getContext(), "please login first", Toast.LENGTH_SHORT).show();
        } else {
            if (mContext != null) {
                if (mUrl != null) {
                    Intent intent = new Intent(mContext, CommonWebActivity.class);
                    intent.putExtra("url", mUrl + "");
                    intent.putExtra("cookie", getAttachParams());
                    mContext.startActivity(intent);
                }
            }
        }
    }

    @Override
    public void privacyCancelled(PrivacyDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Cancelling reports 1019, like disagreeing, but leaves the stored flag untouched, while
        // privacyDisagreed writes false.
        PeldaDexSDK.getInstance().onPrivacyResult(1019, "user cancel privacy");
    }

    @Override
    public void privacyDisagreed(PrivacyDialog dialog) {
        Analytics.track(BeanFactory.createClick("165.44.0.1.2510"));
        if (dialog != null) {
            dialog.dismiss();
        }
        SharedPreferenceUtil.getInstance(PeldaDexSDK.getInstance().getContext())
                .putBoolean("peldadex_sdk_privacy_state", false);
        PeldaDexSDK.getInstance().onPrivacyResult(1019, "user disagree privacy");
    }

    @Override
    public void privacyConfirmed(PrivacyDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // The task runs asynchronously, so onPrivacyResult below fires before the submit completes
        // and before the flag is stored. With no token, nothing is stored and the dialog appears
        // again on the next showPrivacy.
        startSubmitPrivacyTask();
        PeldaDexSDK.getInstance().onPrivacyResult(1017, "user confirm privacy");
    }

    @Override
    public void privacyAgreed(PrivacyDialog dialog) {
        Analytics.track(BeanFactory.createClick("165.44.0.1.2509"));
        if (dialog != null) {
            dialog.dismiss();
        }
        startSubmitPrivacyTask();
        // This reports 1018, while privacyConfirmed reports 1017 after starting the same submit.
        PeldaDexSDK.getInstance().onPrivacyResult(1018, "user agree privacy");

    }


    /**
     * 获取联系我们参数
     */
    private HashMap<String, String> getContactUsParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", "" + PeldaDexSDK.getInstance().getAppID());
        params.put("language", getLang());
        return params;
    }

    /**
     * 获取附加参数
     */
    private HashMap<String, String> getAttachParams() {

        HashMap<String, String> params = new HashMap<>();
        params.put("appId", "" + PeldaDexSDK.getInstance().getAppID());

        // A null channel id or a missing token is replaced with "", so every value in the map is a
        // non-null string.
        params.put("channelId", PeldaDexSDK.getInstance().getChannelConfigDescId() == null
                ? "" : PeldaDexSDK.getInstance().getChannelConfigDescId());

        params.put("token", PeldaDexSDK.getInstance().getUToken() == null
                ? "" : PeldaDexSDK.getInstance().getUToken().getToken());

        params.put("userId", PeldaDexSDK.getInstance().getUToken() == null
                ? "" : PeldaDexSDK.getInstance().getUToken().getUserID());

        params.put("language", getLang());
        // areaId, roleId and nickName are always sent as the literal "unknown".
        params.put("areaId", "unknown");
        params.put("roleId", "unknown");
        params.put("nickName", "unknown");
        // only the keys are logged so the token stays out of the log
        Log.d("PeldaDexSDK", "attach params-->" + params.keySet());
        return params;
    }


    /**
     * On API 24 and later, this takes the first entry of the configuration's locale list; before
     * that, the single configuration locale. For example, language "en" and country "US" give
     * "en-US", and an empty country gives "en-".
     */
    private String getLang() {
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Nougat+
            locale = PeldaDexSDK.getInstance().getContext().getResources().getConfiguration()
                    .getLocales().get(0);
        } else {
            // Pre-Nougat
            locale = PeldaDexSDK.getInstance().getContext().getResources().getConfiguration().locale;
        }
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * As a static nested class, the task holds no reference to a PeldaDexPrivacy instance.
     */
    static class SubmitPrivacyTask extends AsyncTask<Void, Void, Boolean> {
        private JSONObject params;
        private String cmd;
        /**
         * Created in onPreExecute on the main thread and hidden in onPostExecute, so the tip
         * covers the whole submit.
         */
        private ProgressDialog progressDialog;

        public SubmitPrivacyTask(JSONObject params, String cmd) {
            this.params = params;
            this.cmd = cmd;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = SDKTools.showProgressTip(PeldaDexSDK.getInstance().getContext(), "loading...");
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            Log.d("PeldaDexSDK", "begin submitting privacy params...");
            // Runs off the main thread; the proxy's Boolean becomes the argument to onPostExecute.
            return PeldaDexProxy.submitPrivacyParams(params);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            SDKTools.hideProgressTip(progressDialog);
            // The submit result is only logged; the flag below is set to true whatever aBoolean
            // holds.
            Log.d("PeldaDexSDK", "submit privacy result is -->" + aBoolean);
            SharedPreferenceUtil.getInstance(PeldaDexSDK.getInstance().getContext())
                    .putBoolean("peldadex_sdk_privacy_state", true);


        }
    }

    private void startSubmitPrivacyTask() {
        // Without a logged-in token, nothing is sent and the consent flag is not persisted.
        if (PeldaDexSDK.getInstance().getUToken() == null) {
            Log.d("PeldaDexSDK", "SDK user token is null");
            return;
        }
        long appId = PeldaDexSDK.getInstance().getAppID();
        String userId = PeldaDexSDK.getInstance().getUToken().getUserID();
        String token = PeldaDexSDK.getInstance().getUToken().getToken();
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        map.put("userId", userId);
        // appId is a long, so it is concatenated with "" and stored as a string, matching the
        // other JSON values.
        map.put("appId", appId + "");
        JSONObject jsonObject = new JSONObject(map);
        SubmitPrivacyTask submitPrivacyTask = new SubmitPrivacyTask(jsonObject, null);
        // AsyncTask.execute must be called on the main thread; the dialog callbacks that reach
        // this method come from the dialog.
        submitPrivacyTask.execute();
    }

}
