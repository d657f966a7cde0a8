/*
 * Reads facts about the app from the Application held by x. getAppPackage returns null when x
 * holds none. The other readers call x.app() directly, so x must be set before they run.
 */
package cn.bravoto.framework.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.bravoto.framework.utils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * Facts about the host app, read from the Application that x holds.
 */
public class AppInfo {

    public static String getAppPackage() {
        return x.app() == null ? null : x.app().getPackageName();
    }

    public static String getAppName() {
        // Returns the label the package manager resolves, so a label defined as a string resource
        // comes back in the device's language.
        return x.app().getApplicationInfo().loadLabel(x.app().getPackageManager()).toString();
    }

    public static int getAppIconId() {
        return x.app().getApplicationInfo().icon;
    }

    /**
     * The activity classes the manifest declares, except those in excludeList; null when the
     * package cannot be read.
     */
    public static List<Class> getActivitiesClass(List<Class> excludeList) {
        List<Class> classes = new ArrayList<Class>();
        try {
            PackageInfo info = x.app().getPackageManager().getPackageInfo(getAppPackage(), PackageManager.GET_ACTIVITIES);
            // activities is null when the manifest declares none, which gives an empty list rather
            // than null.
            if (info.activities != null) {
                for (ActivityInfo activityInfo : info.activities) {
                    try {
                        // A declared class that cannot be loaded is logged and skipped, so one bad
                        // entry does not drop the rest.
                        Class c = Class.forName(activityInfo.name);
                        if (Activity.class.isAssignableFrom(c)) {
                            classes.add(c);
                        }
                    } catch (ClassNotFoundException e) {
                        DWLogUtil.e("getActivitiesClass: " + activityInfo.name, e);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            DWLogUtil.e("getActivitiesClass", e);
            return null;
        }
        if (excludeList != null) {
            // removeAll compares Class objects by equality, so only the listed classes are
            // dropped, not their subclasses.
            classes.removeAll(excludeList);
        }
        return classes;
    }
}
