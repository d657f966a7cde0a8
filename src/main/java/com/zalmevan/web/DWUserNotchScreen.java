/*
 * Lazy singleton that lets an activity's window lay out into the display cutout along the short
 * edges. On API levels below 28 the window is left unchanged.
 */
package com.zalmevan.web;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Lets the game draw into the display cutout (notch) on Android 9 and later.
 */
public class DWUserNotchScreen {
    private static DWUserNotchScreen instance;

    public static DWUserNotchScreen getInstance() {
        if (instance == null) {
            instance = new DWUserNotchScreen();
        }
        return instance;
    }

    public void setUseNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The window's attributes are modified and then set back, because the cutout mode only
            // takes effect through setAttributes.
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
        }
    }
}
