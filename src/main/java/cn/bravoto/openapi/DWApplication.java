package cn.bravoto.openapi;

import android.app.Application;
import android.content.Context;

import cn.bravoto.framework.plugin.DWPublicPlugin;
import cn.bravoto.framework.plugin.DWUser;
import cn.bravoto.framework.util.PlatformUntilTest;
import cn.bravoto.framework.utils.x;

/**
 * The game's Application extends this one, so the user and public plugins are loaded before any
 * activity and see the application's attachBaseContext and onCreate.
 */
public class DWApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        x.Ext.init(this);
        DWUser.getInstance().init();
        DWPublicPlugin.getInstance().initPlugin();
        PlatformUntilTest.getInstance().setData("attachBaseContext", "已调用");
        DWUser.getInstance().attachBaseContext(base);
        DWPublicPlugin.getInstance().attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PlatformUntilTest.getInstance().setData("applicationOnCreate", "已调用");
        DWUser.getInstance().applicationOnCreate(this);
        DWPublicPlugin.getInstance().applicationOnCreate(this);
    }
}
