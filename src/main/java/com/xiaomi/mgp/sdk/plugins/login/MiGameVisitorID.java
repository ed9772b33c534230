/*
 * Creates a random UUID and keeps it in the app's default SharedPreferences, so later calls return
 * the same value. init must run before getInstance, which throws otherwise. init sets the
 * singleton and the preferences handle, each only once, using double-checked locking. getID reads
 * the static cache first, then the stored value, and generates and commits a new UUID only when
 * both are empty. reInit replaces both handles and blanks the stored value, so the next getID
 * creates a fresh ID.
 */
package com.xiaomi.mgp.sdk.plugins.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.UUID;

/**
 * 生成并维护android设备的唯一UUID
 */
public class MiGameVisitorID {

    private static final String TAG = "VisitorID";
    private static final String KEY_UNION_ID = "peldadex_union_id";

    /**
     * volatile, so the double-checked locking in init publishes a fully built instance to other
     * threads.
     */
    private static volatile MiGameVisitorID sInstance = null;
    /**
     * Static cache shared by every caller in the process; an empty or null value means the ID must
     * be read or generated again.
     */
    private static String sUnionId = null;
    private static SharedPreferences preferences = null;

    public static MiGameVisitorID getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Please call VisitorID.init() first");
        }
        return sInstance;
    }

    private MiGameVisitorID() {}



    /**
     * 获取当前设备的UUID
     */
    public String getID() {
        if (!TextUtils.isEmpty(sUnionId)) {
            return sUnionId;
        } else if(preferences == null){
            Log.d(TAG, "Please call VisitorID.init() first");
            return "";
        } else {
            // The empty default lets one emptiness check cover both a missing key and the blank
            // value that reInit writes.
            sUnionId = preferences.getString(KEY_UNION_ID, "");
            if (TextUtils.isEmpty(sUnionId)) {
                    sUnionId = UUID.randomUUID().toString();
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(KEY_UNION_ID, sUnionId);
                    // commit writes synchronously, so the new ID is stored before it is returned.
                    editor.commit();
                    Log.d(TAG, "save mUnionId SharePref:" + sUnionId);
            }
            Log.d(TAG, "result mUnionId:" + sUnionId);
            return sUnionId;
        }
    }

    public boolean hasID() {
    	if (TextUtils.isEmpty(sUnionId)) {
    		// Reads the stored value without generating one; the null default means hasID never
    		// creates an ID as a side effect.
    		sUnionId = preferences.getString(KEY_UNION_ID, null);
    		return !TextUtils.isEmpty(sUnionId);
    	} else {
    		return true;
    	}
    }

    /**
     * 初始化单例和SharedPreferences
     */
    public static void init(Context context) {
        if (sInstance == null) {
            synchronized (MiGameVisitorID.class) {
                if (sInstance == null) {
                    sInstance = new MiGameVisitorID();
                }
            }
        }
        if (preferences == null) {
            synchronized (MiGameVisitorID.class) {
                if (preferences == null) {
                    // The application context is used so the static handle does not keep the
                    // passed Activity alive.
                    preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                }
            }
        }
    }

    public static void reInit(Context context) {
    	synchronized (MiGameVisitorID.class) {
			sInstance = new MiGameVisitorID();
		}
    	synchronized (MiGameVisitorID.class) {
			preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		}
    	// Clearing the cache and storing an empty string makes the next getID treat the ID as
    	// missing and generate a new one.
    	sUnionId = null;
    	SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_UNION_ID, "");
        editor.commit();
    }

    /**
     * Returns the first line of the named file, or null when the file cannot be opened or read or
     * is empty. The reader is closed in every case.
     */
    private String checkFile(String filename) {
        String unionId = null;
        BufferedReader bufferedReader = null;
        try {
            File device = new File(filename);
            bufferedReader = new BufferedReader(new FileReader(device));
            unionId = bufferedReader.readLine();
        } catch (Exception e) {
            // unreadable file: return null
            unionId = null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return unionId;
    }
}
