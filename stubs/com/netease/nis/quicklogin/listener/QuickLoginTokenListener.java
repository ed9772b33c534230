// Stand-in for the NetEase quick-login library's QuickLoginTokenListener
// (com.netease.nis.quicklogin.listener): the answer to a one-pass login.
package com.netease.nis.quicklogin.listener;

public abstract class QuickLoginTokenListener {

    public abstract void onGetTokenSuccess(String YDToken, String accessCode);

    public abstract void onGetTokenError(String YDToken, String msg);

    public abstract void onCancelGetToken();
}
