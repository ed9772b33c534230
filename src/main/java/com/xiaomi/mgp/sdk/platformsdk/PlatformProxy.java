/*
 * Front door to the platform account SDK. init sets up the PlatformSdk singleton and registers an
 * adapter that forwards each SDK result, code and strings unchanged, to a caller-supplied
 * IPlatformListener. login, register and modify each open their own activity with a "type" extra.
 * init must run first: modify starts its screen from the activity that PlatformSdk stored during
 * setup, and results reach the caller only through the adapter registered there.
 */
package com.xiaomi.mgp.sdk.platformsdk;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.mgp.sdk.platformsdk.activity.PFLoginActivity;
import com.xiaomi.mgp.sdk.platformsdk.activity.PFModifyActivity;
import com.xiaomi.mgp.sdk.platformsdk.activity.PFRegisterActivity;

public class PlatformProxy {

    private static PlatformProxy mInstance;

    private Activity mContext;

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both saw null from each creating an object.
     */
    public static PlatformProxy getInstance() {
        if (mInstance == null) {
            synchronized (PlatformProxy.class) {
                if (mInstance == null) {
                    mInstance = new PlatformProxy();
                }
            }
        }
        return mInstance;
    }

    /**
     * Implemented by the caller of init. Each method mirrors one PFSdkListener method and receives
     * the same code and strings.
     */
    public interface IPlatformListener{
        void onPlatformInitResult(int op_code, String desc);
        void onPlatformRegisterReuslt(int op_code, String data);
        void onPlatformLoginResult(int op_code, String uid, String sToken, String pToken, String desc);
        void onPlatformModifyResult(int op_code, String data);
    }

    public void init(final Activity context, final IPlatformListener listener){
        // setupSdk posts the init result to the main looper, so that result runs after this method
        // returns. When init is called on the main thread, the adapter below is already registered
        // by the time onInitCompleted fires.
        PlatformSdk.getInstance().setupSdk(context);
        mContext = PlatformSdk.getInstance().getContext();
        // setSdkListener skips a listener that is already in its list. Each init call builds a new
        // adapter object, though, so calling init twice registers two adapters and every result is
        // delivered twice.
        PlatformSdk.getInstance().setSdkListener(new PlatformSdk.PFSdkListener() {
            @Override
            public void onInitCompleted(int op_code, String desc) {
                // A null listener is accepted; results are then dropped without error.
                if (listener != null){
                    listener.onPlatformInitResult(op_code, desc);
                }
            }
            @Override
            public void onRegisterCompleted(int op_code, String data) {
                if (listener != null){
                    listener.onPlatformRegisterReuslt(op_code, data);
                }
            }
            @Override
            public void onLoginCompleted(int op_code, String uid, String sToken, String pToken, String desc) {
                if (listener != null){
                    listener.onPlatformLoginResult(op_code, uid, sToken, pToken, desc);
                }
            }
            @Override
            public void onModifyCompleted(int op_code, String data) {
                if (listener != null){
                    listener.onPlatformModifyResult(op_code, data);
                }
            }
        });
    }


    public void login(Activity activity){
        mContext = activity;
        Intent intent = new Intent(mContext, PFLoginActivity.class);
        intent.putExtra("type", "login");
        mContext.startActivity(intent);
    }


    public void register(Activity activity){
        mContext = activity;
        Intent intent = new Intent(mContext, PFRegisterActivity.class);
        intent.putExtra("type", "register");
        mContext.startActivity(intent);
    }


    public void modify(Activity context){
        mContext = context;
        // Unlike login and register, this screen is started from the activity saved in
        // PlatformSdk, and the argument is only stored in mContext.
        Intent intent = new Intent(PlatformSdk.getInstance().getContext(), PFModifyActivity.class);
        intent.putExtra("type", "modify");
        PlatformSdk.getInstance().getContext().startActivity(intent);
    }
}
