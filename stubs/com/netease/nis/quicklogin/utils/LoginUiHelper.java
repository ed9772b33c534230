// Stand-in for the NetEase quick-login library's LoginUiHelper (com.netease.nis.quicklogin.utils):
// only the listener type for custom views on the login page.
package com.netease.nis.quicklogin.utils;

import android.content.Context;
import android.view.View;

public class LoginUiHelper {

    public interface CustomViewListener {
        void onClick(Context context, View view);
    }
}
