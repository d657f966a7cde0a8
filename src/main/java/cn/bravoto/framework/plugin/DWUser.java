/*
 * Fronts one swappable user/login plugin for the SDK: a lazily created DWUser holds an IUserPlugin
 * that DWFactory loads, either from the LOGINJAR platform setting in init or from an explicit name
 * in setPlugin. The other methods forward to that plugin. Account and game-flow calls such as
 * login, logout and createRole are posted through DWSDK.runOnMainThread, while application and
 * activity callbacks run on the caller's thread. With no plugin held, every forwarding method
 * except initChannelSDK logs an error and does nothing, so init or setPlugin must run first for
 * calls to take effect.
 */
package cn.bravoto.framework.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.bravoto.framework.DWSDKConfig;
import cn.bravoto.framework.factory.DWFactory;
import cn.bravoto.framework.util.AppUtil;
import cn.bravoto.framework.util.DWLogUtil;
import cn.bravoto.framework.util.FileUtilEx;
import cn.bravoto.framework.util.PlatformConfig;
import cn.bravoto.openapi.DWSDK;

public class DWUser {

    /**
     * Volatile so that the unsynchronized read in getInstance sees a fully built object.
     */
    private static volatile DWUser instance = null;
    /**
     * Empty arrays used only as monitors: lock guards singleton creation, and lockPlugin guards
     * the assignment of userPlugin in init and setPlugin.
     */
    private static byte[] lock = new byte[0];
    private static byte[] lockPlugin = new byte[0];
    /**
     * Null until init or setPlugin loads a plugin; each forwarding method checks it before use.
     */
    private IUserPlugin userPlugin = null;

    /**
     * Double-checked locking: the first check skips the lock once the instance exists, and the
     * second check inside the lock stops two racing threads from each creating one.
     */
    public static DWUser getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DWUser();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private DWUser() {

    }

    public void attachBaseContext(Context base) {
        if(null != userPlugin){
            userPlugin.attachBaseContext(base);
        }else {
            DWLogUtil.e("attachBaseContext no instance for userPlugin");
        }
    }

    public void applicationOnCreate(Context context) {
        if(null != userPlugin){
            userPlugin.applicationOnCreate(context);
        }else {
            DWLogUtil.e("applicationOnCreate no instance for userPlugin");
        }
    }

    /**
     * Loads the plugin named by the LOGINJAR setting, with an empty string if it is absent, only
     * when none is held, so a plugin set earlier by setPlugin is kept and repeated calls do not
     * reload. The cast throws ClassCastException if the factory returns something that is not an
     * IUserPlugin.
     */
    public void init() {
        if (null == userPlugin) {
            synchronized (lockPlugin) {
                if(null == userPlugin){
                    userPlugin = (IUserPlugin) DWFactory.newPlugin(PlatformConfig.getInstance().getData("LOGINJAR", ""));
                }
            }
        }

        DWLogUtil.d("DWUser init");
    }

    /**
     * Unlike init, this always replaces the current plugin, even one already loaded, with a new
     * factory instance for pluginName.
     */
    public void setPlugin(String pluginName){
        synchronized (lockPlugin) {
            userPlugin = (IUserPlugin) DWFactory.newPlugin(pluginName);
        }
        DWLogUtil.d("DWUser setPlugin");
    }

    /**
     * Resolves the existing-user flag only while it is null or "-1": it becomes "1" when the
     * config file is present and "0" otherwise, and a resolved value is left alone. The flag is
     * set even with no plugin held, and then the channel init is skipped without the error log the
     * other methods write.
     */
    public void initChannelSDK() {
        if(null == DWSDKConfig.DW_SEXISTUSER || DWSDKConfig.DW_SEXISTUSER.equals("-1")) {
            //判断有无本地用户
            if (FileUtilEx.isExist(AppUtil.CONFIG_FILE)) {
                DWSDKConfig.DW_SEXISTUSER = "1";
            } else {
                DWSDKConfig.DW_SEXISTUSER = "0";
            }
        }

        if(null != userPlugin) {
            userPlugin.initChannelSDK();
        }
    }


    /**
     * The plugin call runs on the main thread after this method returns; the Runnable reads
     * userPlugin when it runs, so a setPlugin in between redirects it.
     */
    public void login() {
        if(null != userPlugin){
            DWSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    userPlugin.login();
                }
            });

        }else {
            DWLogUtil.e("login no instance for userPlugin");
        }
    }

    /**
     * Plugin logout runs before the stored user data is cleared, both in the same main-thread
     * task; with no plugin held, the clear is skipped too.
     */
    public void logout() {
        if(null != userPlugin){
            DWSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    userPlugin.logout();
                    DWSDKConfig.clearUser();
                }
            });

        }else {
            DWLogUtil.e("logout no instance for userPlugin");
        }
    }

    /**
     * This method and the following game-flow methods up to roleUpLevel post to the main thread in
     * the same way as login.
     */
    public void CheckUpdateStart() {
        if(null != userPlugin){
            DWSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    userPlugin.CheckUpdateStart();
                }
            });
        }else {
            DWLogUtil.e("createRole no instance for userPlugin");
        }
    }

    public void CheckUpdateFinish() {
        if(null != userPlugin){
            DWSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    userPlugin.CheckUpdateFinish();
                }
            });
        }else {
            DWLogUtil.e("createRole no instance for userPlugin");
        }
    }

    public void ClickEnterGameButton() {
        if(null != userPlugin){
            DWSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    userPlugin.ClickEnterGameButton();
                }
            });
        }else {
            DWLogUtil.e("createRole no instance for userPlugin");
        }
    }

    public void createRole() {
        if(null != userPlugin){
            DWSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    userPlugin.createRole();
                }
            });
        }else {
            DWLogUtil.e("createRole no instance for userPlugin");
        }
    }

    public void enterGame() {
        if(null != userPlugin){
            DWSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    userPlugin.enterGame();
                }
            });
        }else {
            DWLogUtil.e("enterGame no instance for userPlugin");
        }
    }

    public void roleUpLevel() {
        if(null != userPlugin){
            DWSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    userPlugin.roleUpLevel();
                }
            });
        }else {
            DWLogUtil.e("roleUpLevel no instance for userPlugin");
        }
    }

    /**
     * Activity and lifecycle callbacks from here on are forwarded synchronously on the calling
     * thread, not posted.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(null != userPlugin){
            userPlugin.onActivityResult(requestCode, resultCode, intent);
        }else {
            DWLogUtil.e("onActivityResult no instance for userPlugin");
        }
    }


    public void onCreate(Bundle savedInstanceState) {
        if(null != userPlugin){
            userPlugin.onCreate(savedInstanceState);
        }else {
            DWLogUtil.e("onCreate no instance for userPlugin");
        }
    }

    public void onStart() {
        if(null != userPlugin){
            userPlugin.onStart();
        }else {
            DWLogUtil.e("onStart no instance for userPlugin");
        }
    }

    public void onPause() {
        if(null != userPlugin){
            userPlugin.onPause();
        }else {
            DWLogUtil.e("onPause no instance for userPlugin");
        }
    }

    public void onResume() {
        if(null != userPlugin){
            userPlugin.onResume();
        }else {
            DWLogUtil.e("onResume no instance for userPlugin");
        }
    }

    public void onNewIntent(Intent newIntent) {
        if(null != userPlugin){
            userPlugin.onNewIntent(newIntent);
        }else {
            DWLogUtil.e("onNewIntent no instance for userPlugin");
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if(null != userPlugin){
            userPlugin.onRestoreInstanceState(savedInstanceState);
        }else {
            DWLogUtil.e("onRestoreInstanceState no instance for userPlugin");
        }
    }

    public void onStop() {
        if(null != userPlugin){
            userPlugin.onStop();
        }else {
            DWLogUtil.e("onStop no instance for userPlugin");
        }
    }

    public void onDestroy() {
        if(null != userPlugin){
            userPlugin.onDestroy();
        }else {
            DWLogUtil.e("onDestroy no instance for userPlugin");
        }
    }

    public void onRestart() {
        if(null != userPlugin){
            userPlugin.onRestart();
        }else {
            DWLogUtil.e("onRestart no instance for userPlugin");
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(null != userPlugin){
            userPlugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }else {
            DWLogUtil.e("onRequestPermissionsResult no instance for userPlugin");
        }
    }

    /**
     * Returns the plugin's answer, or false when no plugin is held, so the caller treats the back
     * press as unhandled.
     */
    public boolean onBackPressed() {
        if(null != userPlugin){
            return userPlugin.onBackPressed();
        }else {
            DWLogUtil.e("onBackPressed no instance for userPlugin");
        }
        return false;
    }


    public void onWindowFocusChanged(boolean hasFocus) {
        if(null != userPlugin){
            userPlugin.onWindowFocusChanged(hasFocus);
        }else {
            DWLogUtil.e("onWindowFocusChanged no instance for userPlugin");
        }
    }


    public void onSaveInstanceState(Bundle savedInstanceState) {
        if(null != userPlugin){
            userPlugin.onSaveInstanceState(savedInstanceState);
        }else {
            DWLogUtil.e("onSaveInstanceState no instance for userPlugin");
        }
    }


    public void onConfigurationChanged(Configuration newConfig) {
        if(null != userPlugin){
            userPlugin.onConfigurationChanged(newConfig);
        }else {
            DWLogUtil.e("onConfigurationChanged no instance for userPlugin");
        }
    }

    /**
     * Floating-window and customer-service calls are also invoked directly on the caller's thread
     * rather than posted to the main thread.
     */
    public void showFloat() {
        if(null != userPlugin){
            userPlugin.showFloat();
        }else {
            DWLogUtil.e("showFloat no instance for userPlugin");
        }
    }

    public void closeFloat() {
        if(null != userPlugin){
            userPlugin.closeFloat();
        }else {
            DWLogUtil.e("closeFloat no instance for userPlugin");
        }
    }

    public void openCustomerserviceCenter() {
        if(null != userPlugin){
            userPlugin.openCustomerserviceCenter();
        }else {
            DWLogUtil.e("openCustomerserviceCenter no instance for userPlugin");
        }
    }
}
