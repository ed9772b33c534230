/*
 * Thin static wrapper that forwards d, e and w calls with their arguments to android.util.Log.
 */
package com.peldadex.sdk.log;

/**
 * SDK 日志，转给 android.util.Log
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(tag, msg, tr);
    }
}
