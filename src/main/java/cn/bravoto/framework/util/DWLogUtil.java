/*
 * Thin static wrappers over android.util.Log at the debug, info and error levels. The overloads
 * without a tag use the fixed SDK tag, and the others pass the caller's tag through unchanged.
 */
package cn.bravoto.framework.util;

import android.util.Log;

public class DWLogUtil {
    private static final String TAG = "DWSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
