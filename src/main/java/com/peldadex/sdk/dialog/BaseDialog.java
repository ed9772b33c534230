/*
 * Dialog base class that only forwards the given theme to Dialog.
 */
package com.peldadex.sdk.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * SDK 对话框的基类，使用给定主题
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
