/*
 * Keeps a visitor id in the app's default SharedPreferences, together with a state flag. init()
 * creates the singleton and the preferences handle once, using the application context. getID()
 * returns the stored id when it is non-empty and its flag is true; otherwise it makes a random
 * UUID, stores it with the flag set to true, and returns it. updateVisitorState() stores an id and
 * flag given by the caller, and a false flag makes the next getID() replace that id. getInstance()
 * throws before init(), while getID() and updateVisitorState() just log and return "" or nothing.
 */
package com.peldadex.sdk.distributor.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

/**
 * 系统自己产生的唯一ID
 *
 */
public class PeldaDexVisitorID {

    private final static String KEY_UNION_ID = "peldadex_union_id";
    private final static String KEY_UNION_STATE = "peldadex_union_state";
    private final static String TAG = "PeldaDexSDK";

    //联合登录的信息
    private static String sUnionId = null;
    /**
     * An instance field, unlike sUnionId, but both are reloaded from preferences on each getID(),
     * so the stored values are what count.
     */
    private boolean uState = true;

    private static SharedPreferences preferences = null;
    private static volatile PeldaDexVisitorID sInstance;

    /**
     * 返回单例
     */
    public static PeldaDexVisitorID getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Please call VisitorID.init() first");
        }
        return sInstance;
    }

    /**
     * Double-checked locking on the class, with a volatile sInstance. The application context
     * keeps the preferences from holding on to an Activity.
     */
    public static void init(final Context context) {
        if (sInstance == null) {
            synchronized (PeldaDexVisitorID.class) {
                if (sInstance == null) {
                    sInstance = new PeldaDexVisitorID();
                }
            }
        }
        if (preferences == null) {
            synchronized (PeldaDexVisitorID.class) {
                if (preferences == null) {
                    preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                }
            }
        }
    }

    /***
     * 获取游客id
     */
    public String getID() {
        if (preferences == null) {
            Log.d(TAG, "Please call VisitorID.init() first");
            return "";
        }

        // Read again on every call, so a value saved by updateVisitorState() is picked up at once.
        sUnionId = preferences.getString(KEY_UNION_ID, "");
        uState = preferences.getBoolean(KEY_UNION_STATE, true);

        if (!TextUtils.isEmpty(sUnionId) && uState) {
            return sUnionId;
        }

        //保存的id为空或状态为false时，重新生成随机id
        uState = true;
        sUnionId = UUID.randomUUID().toString();

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_UNION_ID, sUnionId);
        editor.putBoolean(KEY_UNION_STATE, true);
        // commit() writes synchronously, so the new id is on disk before it is returned.
        editor.commit();
        Log.d(TAG, "save mUnionId SharePref[GET]:" + sUnionId);
        Log.d(TAG, "save visitorState SharePref[GET]:" + uState);

        return sUnionId;
    }

    /**
     * 提供更新游客id的接口，支持游戏主动提供唯一标识来更新游客id
     *
     * @param unionId 游戏自己提供唯一标识
     * @param state   游客id的状态，为false时getID会重新生成id
     */
    public void updateVisitorState(String unionId, boolean state) {
        if (preferences == null) {
            Log.d(TAG, "Please call VisitorID.init() first");
            return;
        }
        // A null id is rejected, but an empty one is stored; the next getID() then treats it as
        // missing and makes a new id.
        if (unionId == null) {
            Log.d(TAG, "The parameter visitorId is null,please check and try again");
            return;
        }

        sUnionId = unionId;
        uState = state;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_UNION_ID, unionId);
        editor.putBoolean(KEY_UNION_STATE, state);
        editor.commit();
        Log.d(TAG, "save mUnionId SharePref[UPDATE]:" + sUnionId);
        Log.d(TAG, "save mUnionState SharePref[UPDATE]:" + uState);
    }

}
