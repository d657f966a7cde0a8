package cn.bravoto.framework.utils;

import android.app.Application;

/**
 * Holds the process Application; DWApplication hands it in through x.Ext.init(app).
 */
public final class x {

    private x() {
    }

    public static Application app() {
        return Ext.app;
    }

    public static class Ext {
        private static Application app;

        public static void init(Application app) {
            Ext.app = app;
        }
    }
}
