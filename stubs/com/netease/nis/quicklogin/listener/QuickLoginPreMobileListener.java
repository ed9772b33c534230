// Stand-in for the NetEase quick-login library's QuickLoginPreMobileListener
// (com.netease.nis.quicklogin.listener): the answer to a masked-number prefetch.
package com.netease.nis.quicklogin.listener;

import org.json.JSONObject;

public abstract class QuickLoginPreMobileListener {

    public abstract void onGetMobileNumberSuccess(String YDToken, String mobileNumber);

    public abstract void onGetMobileNumberError(String YDToken, String msg);

    /**
     * Extra fields of an answer; false keeps the default handling.
     */
    public boolean onExtendMsg(JSONObject extendMsg) {
        return false;
    }
}
