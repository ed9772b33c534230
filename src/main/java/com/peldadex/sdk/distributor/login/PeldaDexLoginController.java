/*
 * Decides how a returning player is signed in and starts the async network tasks for visitor
 * login, visitor check and visitor binding. lastTimeLogin reads two stored flags and picks one of
 * three paths. A first launch runs the can-visitor check, a previous visitor login re-runs visitor
 * login, and otherwise the normal user login runs. Results reach the SDK through onAuthResult or
 * onFirstTouristLogin.
 */
package com.peldadex.sdk.distributor.login;

import android.app.Activity;
import android.content.Context;

import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.distributor.login.listener.CanTouristLoginListener;
import com.peldadex.sdk.distributor.login.task.BindTouristTask;
import com.peldadex.sdk.distributor.login.task.CanTouristLoginTask;
import com.peldadex.sdk.distributor.login.task.TouristLoginTask;
import com.peldadex.sdk.plugin.PeldaDexUser;
import com.peldadex.sdk.utils.SharedPreferenceUtil;
import com.peldadex.sdk.verify.UToken;

public class PeldaDexLoginController {

    /**
     * volatile makes a fully built instance visible to threads that read it outside the lock in
     * the double-checked getInstance.
     */
    private volatile static PeldaDexLoginController mInstance;

    public static PeldaDexLoginController getInstance() {
        if (mInstance == null) {
            synchronized (PeldaDexLoginController.class) {
                if (mInstance == null) {
                    mInstance = new PeldaDexLoginController();
                }
                return mInstance;
            }
        }
        return mInstance;
    }

    /**
     * 是否可以试玩登录
     */
    public void checkTouristLogin(CanTouristLoginListener listener) {
        // A new task is made per call because an AsyncTask instance can execute only once.
        CanTouristLoginTask task = new CanTouristLoginTask(listener);
        task.execute();
    }

    /**
     * 游客登录【visitor ID登录】
     */
    public void touristLogin(Activity context, TouristLoginTask.OnLoginFinishedListener listener) {
        // The activity is not handed to the task; only the listener receives the result.
        TouristLoginTask task = new TouristLoginTask(listener);
        task.execute();
    }

    /**
     * 绑定游客，【绑定后－－>成为普通用户】
     */
    public void bindTouristLogin(Activity context, String userId, String ext, BindTouristTask.OnBindTouristLoginListener listener) {
        BindTouristTask task = new BindTouristTask(listener);
        // Concatenating with "" turns a null userId into the text "null" instead of passing null.
        task.execute(userId + "", ext);
    }


    /**
     * With no stored flags, both defaults are true, so a fresh install takes the first-login
     * branch; once IS_NEW_USER is false, a missing PREVIOUS_LOGIN_IS_TOURIST still chooses visitor
     * login.
     */
    public void lastTimeLogin(Activity context) {
        if (isNewUser(context)) {//第一次登陆：检查能否游客登陆
            checkTouristLogin(new CanTouristLoginListener() {
                @Override
                public void onTouristResult(boolean canLogin) {
                    if (canLogin) {
                        //走游客登陆流程
                        PeldaDexSDK.getInstance().onFirstTouristLogin();
                    } else {
                        //试玩登陆失败！！！
                        PeldaDexSDK.getInstance().onAuthResult(new UToken(18));
                    }
                }
            });
            return;
        }

        boolean isLastLoginByTourist = isPreviousLoginTourist(context);
        if (isLastLoginByTourist) {//上次是游客登陆：走游客登陆流程
            PeldaDexLoginController.getInstance().touristLogin(context, new TouristLoginTask.OnLoginFinishedListener() {
                @Override
                public void onResult(UToken uToken) {
                    PeldaDexSDK.getInstance().onAuthResult(uToken);//返回登陆结果
                }
            });
        } else {//上次是正常登陆：走普通登陆流程
            // The context is set on the SDK before the user login runs.
            PeldaDexSDK.getInstance().setContext(context);
            PeldaDexUser.getInstance().login();
        }
    }

    /**
     * 上次是游客登陆吗？
     */
    private boolean isPreviousLoginTourist(Context context) {
        // Defaults to true when the key has never been written.
        return SharedPreferenceUtil.getInstance(context.getApplicationContext()).getBoolean("PREVIOUS_LOGIN_IS_TOURIST", true);
    }

    /**
     * 是新用户么？
     */
    private boolean isNewUser(Context context) {
        return SharedPreferenceUtil.getInstance(context.getApplicationContext()).getBoolean("IS_NEW_USER", true);
    }
}
