/*
 * Sends a password-change request and reports the outcome to IModifyView. On success the response
 * is only logged, and the view gets a fixed message plus the new password and account captured
 * from the call.
 */
package com.xiaomi.mgp.sdk.platformsdk.presenter;

import android.app.Activity;
import android.util.Log;

import com.xiaomi.mgp.sdk.platformsdk.utils.PFHttpHelper;
import com.xiaomi.mgp.sdk.platformsdk.view.IModifyView;

import org.json.JSONObject;

public class ModifyPresenter extends BasePresenter<IModifyView> {

    public ModifyPresenter(Activity activity, IModifyView view) {
        super(activity, view);
    }

    public void submitModifyData(final JSONObject params, final String newPassword, final String account) {
        PFHttpHelper.asyncPost("/misdk/v2/updatepwd", params, new PFHttpHelper.IHttpListener() {
            @Override
            public void onSuccess(int code, JSONObject data) {
                Log.d("PlatformSDK", "modify result-->" + data);
                mView.onModifySuccess("modify password success", newPassword, account);
            }

            @Override
            public void onFailed(int code, String msg) {
                // The request's failure message is forwarded unchanged.
                mView.onModifyFailed(msg);
            }
        });
    }
}
