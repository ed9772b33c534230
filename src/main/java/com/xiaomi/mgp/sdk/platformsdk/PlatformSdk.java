/*
 * Central singleton of the account SDK. It keeps the activity from setupSdk, holds a list of
 * PFSdkListener objects, and fans each init, register, login or modify result out to all of them.
 * Every on...Result method posts its loop through runOnMainThread to the main looper, so listeners
 * run on the UI thread whichever thread reports the result. The login and modify screens report
 * into it, and PlatformProxy listens on it.
 */
package com.xiaomi.mgp.sdk.platformsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlatformSdk {

    private static PlatformSdk mInstance;
    /**
     * Copy-on-write lists let a listener be added while a posted loop is iterating. The loop works
     * on the snapshot taken when it started, so it cannot throw ConcurrentModificationException.
     */
    private List<PFSdkListener> sdkListeners;
    private List<PFActivityListener> activityListeners;
    private Activity context;
    private Context application;
    private Handler handler;

    public static PlatformSdk getInstance(){
        if (mInstance == null){
            synchronized (PlatformSdk.class){
                if (mInstance == null) {
                    mInstance = new PlatformSdk();
                }
            }
        }
        return mInstance;
    }

    public void setupSdk(Activity activity){
        context = activity;
        // Both fields point at the same activity until setContext or setApplication replaces one
        // of them.
        application = activity;
        // The result is reported at once with code 1 but delivered only when the posted runnable
        // runs. Listeners added right after this call on the main thread therefore still receive
        // it.
        onInitResult(1, "init platform sdk success");
    }

    private PlatformSdk(){
        // Bound to the main looper, so posted work runs on the UI thread even if the singleton is
        // first created on a background thread.
        handler = new Handler(Looper.getMainLooper());
        sdkListeners = new CopyOnWriteArrayList<>();
        activityListeners = new CopyOnWriteArrayList<>();
    }

    public void setSdkListener(PFSdkListener listener){
        // Null and any listener equal to one already present are ignored. The class has no remove
        // method, so a registered listener stays for the life of the singleton.
        if (!sdkListeners.contains(listener) && listener!= null){
            sdkListeners.add(listener);
        }
    }

    public void setActivityListener(PFActivityListener listener){
    }

    /**
     * The parameters are final so the anonymous runnable can capture them; every result method
     * uses the same pattern.
     */
    public void onInitResult(final int op_code, final String desc){
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (PFSdkListener listener : sdkListeners){
                    listener.onInitCompleted(op_code, desc);
                }
            }
        });
    }

    public void onRegisterResult(final int op_code, final String desc){
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (PFSdkListener listener : sdkListeners){
                    listener.onRegisterCompleted(op_code, desc);
                }
            }
        });
    }

    /**
     * Every listener receives the same uid and token strings. The login screen sends code 5 with
     * data on success, and code 9 with all nulls when it is closed or cancelled.
     */
    public void onLoginResult(final int op_code, final String uid, final String sToken, final String pToken, final String desc){
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (PFSdkListener listener : sdkListeners){
                    listener.onLoginCompleted(op_code, uid, sToken, pToken, desc);
                }
            }
        });
    }

    public void onModifyResult(final int op_code, final String desc){
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (PFSdkListener listener : sdkListeners){
                    listener.onModifyCompleted(op_code, desc);
                }
            }
        });
    }

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public Context getApplication() {
        return application;
    }

    public void setApplication(Context application) {
        this.application = application;
    }


    /**
     * 在主线程执行任务
     * @param runnable
     */
    public void runOnMainThread(Runnable runnable){
        // handler is assigned in the constructor, so the post branch is the one taken. The
        // runOnUiThread branch applies only while handler is null.
        if(handler!= null){
            handler.post(runnable);
        }else if (context != null){
            context.runOnUiThread(runnable);
        }
    }


    /**
     * 定义sdk 结果回调接口
     */
    public interface PFSdkListener{

        void onInitCompleted(int code, String desc);

        void onRegisterCompleted(int code, String desc);

        void onLoginCompleted(int code, String uid, String sToken, String pToken, String desc);

        void onModifyCompleted(int code, String desc);
    }

    public interface PFActivityListener{
        void onCreate();
        void onSaveInstanceState(Bundle outState);
        void onStart();
        void onResume();
        void onPause();
        void onStop();
        void onDestroy();
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

}
