package cn.bravoto.framework.permissions;

import android.app.Activity;

/**
 * Keeps the activity that asks for permissions, for DcPermissionCheck when the result target is
 * not an activity itself.
 */
public class DmPermissionsUtil {

    private static Activity mActivity;

    public static void setActivity(Activity activity) {
        mActivity = activity;
    }

    static Activity getActivity() {
        return mActivity;
    }
}
