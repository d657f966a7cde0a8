/*
 * A single shared helper that reads and writes string values by file name, mode and key. Each call
 * opens the named SharedPreferences file from the given context, so callers choose the file per
 * call.
 */
package cn.bravoto.framework.util;

import android.content.Context;

/**
 * String values in a named SharedPreferences file.
 */
public class SharePreferencesHelper {
    private static SharePreferencesHelper instance;
    private static byte[] lock = new byte[0];

    public static SharePreferencesHelper getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SharePreferencesHelper();
                }
            }
        }
        return instance;
    }

    private SharePreferencesHelper() {
    }

    public String getCommonPreferences(Context context, int mode, String fileName, String key, String defaultValue) {
        return context.getSharedPreferences(fileName, mode).getString(key, defaultValue);
    }

    public void setCommonPreferences(Context context, int mode, String fileName, String key, String value) {
        // commit writes to disk synchronously before returning, so a read right afterwards sees
        // the value, at the cost of blocking the calling thread.
        context.getSharedPreferences(fileName, mode).edit().putString(key, value).commit();
    }
}
