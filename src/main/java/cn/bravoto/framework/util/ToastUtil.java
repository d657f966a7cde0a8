package cn.bravoto.framework.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    /**
     * Shows msg briefly; nothing is shown without a context.
     */
    public static void showToast(Context context, String msg) {
        if (context == null) {
            DWLogUtil.e("showToast without context: " + msg);
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
