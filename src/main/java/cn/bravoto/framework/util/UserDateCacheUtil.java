package cn.bravoto.framework.util;

import android.content.Context;

import cn.bravoto.framework.utils.x;

/**
 * The last login and each account's password, kept in the preferences for the login card.
 */
public class UserDateCacheUtil {
    private static final String FILE = "bravotoUserCache";
    private static final String LAST_USER = "lastLoginUser";

    /**
     * A third-party login has no password of ours, so only the user name is kept for it.
     */
    public static void saveLoginUser(Context context, String username, String password, boolean isThirdLogin) {
        SharePreferencesHelper.getInstance().setCommonPreferences(context, Context.MODE_PRIVATE, FILE, LAST_USER, username);
        if (!isThirdLogin) {
            SharePreferencesHelper.getInstance().setCommonPreferences(context, Context.MODE_PRIVATE, FILE, "pwd_" + username, password);
        }
    }

    /**
     * "" when nobody has logged in yet.
     */
    public static String getLastLoginUser(Context context) {
        return SharePreferencesHelper.getInstance().getCommonPreferences(context, Context.MODE_PRIVATE, FILE, LAST_USER, "");
    }

    public static String getPasswordByUsername(Context context, String username) {
        return SharePreferencesHelper.getInstance().getCommonPreferences(context, Context.MODE_PRIVATE, FILE, "pwd_" + username, "");
    }

    public static void setThirdLoginType(boolean isThirdLogin) {
        SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE, FILE, "thirdLogin", isThirdLogin ? "1" : "0");
    }
}
