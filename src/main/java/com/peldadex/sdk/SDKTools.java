/*
 * Wraps the network check and a modal progress dialog; showProgressTip returns the shown dialog,
 * which the caller keeps and later passes to hideProgressTip.
 */
package com.peldadex.sdk;

import android.app.ProgressDialog;
import android.content.Context;

import com.peldadex.sdk.utils.NetWorkUtil;

/**
 * 界面与网络的小工具
 */
public class SDKTools {

    public static boolean isNetworkAvailable(Context context) {
        return NetWorkUtil.isNetworkAvailable(context);
    }

    public static ProgressDialog showProgressTip(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        // Not cancelable, so back presses and outside taps leave it up until hideProgressTip or
        // dismiss is called.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void hideProgressTip(ProgressDialog dialog) {
        // A null dialog, or one already hidden, is ignored, so calling this twice is harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
