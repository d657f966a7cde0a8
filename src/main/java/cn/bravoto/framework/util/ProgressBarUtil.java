/*
 * Keeps at most one modal, non-cancelable spinner. Showing closes any earlier dialog first, and
 * hiding dismisses the dialog and clears the shared static field so that a later show starts
 * fresh.
 */
package cn.bravoto.framework.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinning progress dialog over the activity while a request runs.
 */
public class ProgressBarUtil {
    private static Dialog dialog;

    public static void showProgressBar(Activity activity) {
        // Nothing is shown for a missing or finishing activity, and an earlier dialog is then left
        // as it is.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        hideProgressBar(activity);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hideProgressBar(Activity activity) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
