/*
 * Serves as the activity listener that MiGameSdk.init registers. Its lifecycle methods only log,
 * while onActivityResult routes results. A result with request code 51804 and non-null data is
 * treated as an account-linking outcome and mapped to a visitor-acquire callback or a toast. Any
 * other result is forwarded to the user, pay and share proxies in that order.
 */
package com.xiaomi.mgp.sdk;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.presenter.PayProxy;
import com.xiaomi.mgp.sdk.presenter.ShareProxy;
import com.xiaomi.mgp.sdk.presenter.UserProxy;

public class SDKActivityListener implements IGameActivityListener {

    @Override
    public void onCreate() {
        Log.d("MiGameSDK", "CnActivityListener onCreate");
    }

    @Override
    public void onStart() {
        Log.d("MiGameSDK", "CnActivityListener onStart");
    }

    @Override
    public void onResume() {
        Log.d("MiGameSDK", "CnActivityListener onResume");
    }

    @Override
    public void onPause() {
        Log.d("MiGameSDK", "CnActivityListener onPause");
    }

    @Override
    public void onStop() {
        Log.d("MiGameSDK", "CnActivityListener onStop");
    }

    @Override
    public void onDestroy() {
        Log.d("MiGameSDK", "CnActivityListener onDestroy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("MiGameSDK", "SDKActivityListener onActivityResult -->" + requestCode);
        // 51804 is the request code used when starting user linking
        if (requestCode == 51804 && data != null) {
            // A missing code extra reads as -1 and falls to default, so the result is dropped.
            // 50001 passes the serialized user, 50002 and 50003 pass null, and the code fills both
            // code and stateCode.
            int code = data.getIntExtra("code", -1);
            switch (code) {
                case 50001:
                    MiGameUser user = (MiGameUser) data.getSerializableExtra("data");
                    MiGameSdk.getInstance().onVisitorAcquireUserCompleted(code, code, user);
                    break;
                case 50002:
                case 50003:
                    MiGameSdk.getInstance().onVisitorAcquireUserCompleted(code, code, null);
                    break;
                case 50004:
                case 50005:
                case 50006:
                    // Codes 50004 to 50006 show the extra message as a short toast on the game
                    // Activity and notify no listener.
                    Toast.makeText(MiGameSdk.getInstance().getContext(), data.getStringExtra("extra"), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        } else {
            // Check UserProxy
            UserProxy.getInstance().onActivityResult(requestCode, resultCode, data);
            // Check PayProxy
            PayProxy.getInstance().onActivityResult(requestCode, resultCode, data);
            // A 51804 result without data also lands here, so every non-linking result reaches all
            // three proxies with the same arguments.
            ShareProxy.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
}
