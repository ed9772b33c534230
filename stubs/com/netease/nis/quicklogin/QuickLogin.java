// Stand-in for the NetEase quick-login library's QuickLogin (com.netease.nis.quicklogin). No
// carrier service is reachable here, so it answers as a phone with a SIM would: the prefetch
// succeeds with a masked number, and onePass hands back a token and access code derived from the
// business id given to getInstance (and the masked number), never fixed values. The library's own
// login page is not rebuilt, so onePass answers at once.
package com.netease.nis.quicklogin;

import android.content.Context;
import android.util.Log;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.util.Locale;
import java.util.UUID;

public class QuickLogin {

    private static final String TAG = "QuickLoginStub";

    private static QuickLogin sInstance;

    private String mBusinessId;
    private UnifyUiConfig mUiConfig;
    private boolean mDebug;
    private String mMaskedNumber;

    private QuickLogin() {
    }

    /**
     * One client per process; each call points it at the given business id.
     */
    public static synchronized QuickLogin getInstance(Context context, String businessId) {
        if (sInstance == null) {
            sInstance = new QuickLogin();
        }
        sInstance.mBusinessId = businessId;
        return sInstance;
    }

    public void setUnifyUiConfig(UnifyUiConfig config) {
        this.mUiConfig = config;
    }

    public void setDebugMode(boolean debug) {
        this.mDebug = debug;
    }

    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        int h = String.valueOf(mBusinessId).hashCode() & 0x7fffffff;
        mMaskedNumber = String.format(Locale.US, "13%d****%04d", h % 10, (h / 10) % 10000);
        log("prefetchMobileNumber businessId-->" + mBusinessId + " masked-->" + mMaskedNumber);
        listener.onGetMobileNumberSuccess(derive("yd:" + mBusinessId), mMaskedNumber);
    }

    public void onePass(QuickLoginTokenListener listener) {
        log("onePass businessId-->" + mBusinessId + " ui-->" + mUiConfig);
        listener.onGetTokenSuccess(derive("yd:" + mBusinessId),
                derive("access:" + mBusinessId + ":" + mMaskedNumber));
    }

    /**
     * Closes the one-pass page; the stand-in shows none.
     */
    public void quitActivity() {
        log("quitActivity");
    }

    private void log(String msg) {
        if (mDebug) {
            Log.d(TAG, msg);
        }
    }

    private static String derive(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
    }
}
