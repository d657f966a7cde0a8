/*
 * The single entry object the game calls. init reads the settings, loads the plugins and registers
 * the install with the server. Account, pay and role calls fan out to DWPublicPlugin, DWUser, the
 * pay plugin and DWStatistics, and activity lifecycle callbacks pass to each facade in a fixed
 * order. The current activity, the pay plugin and the game's result callback live on this one
 * object. init must run before pay, since it is the only place the pay plugin is made, and role
 * calls keep the latest role in DWSDKConfig for later payment reports.
 */
package cn.bravoto.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.bravoto.framework.DWSDKConfig;
import cn.bravoto.framework.bean.DWPayParam;
import cn.bravoto.framework.bean.DWRoleParam;
import cn.bravoto.framework.callback.DWResultCallback;
import cn.bravoto.framework.factory.DWFactory;
import cn.bravoto.framework.plugin.DWCrashPlugin;
import cn.bravoto.framework.plugin.DWPublicPlugin;
import cn.bravoto.framework.plugin.DWStatistics;
import cn.bravoto.framework.plugin.DWUpdate;
import cn.bravoto.framework.plugin.DWUser;
import cn.bravoto.framework.plugin.IPayPlugin;
import cn.bravoto.framework.util.DWLogUtil;
import cn.bravoto.framework.util.MessageService;
import cn.bravoto.framework.util.PlatformConfig;
import cn.bravoto.framework.util.PlatformUntilTest;
import cn.bravoto.framework.util.SharePreferencesHelper;
import cn.bravoto.framework.util.dwHttp;
import cn.bravoto.framework.utils.x;

import org.json.JSONObject;

/**
 * The game's entry point. Every call marks its PlatformUntilTest key as called and is forwarded to
 * the plugin facades that have a hook for it.
 */
public class DWSDK {
    private static DWSDK instance;
    private static byte[] lock = new byte[0];
    /**
     * The marker written under each method's key in PlatformUntilTest; pay appends its product,
     * price, role name and server id to it.
     */
    private static final String CALLED = "已调用";

    private Activity mActivity;
    /**
     * Made once by init from the PAYJAR setting and kept across later init calls. Until then pay
     * has nothing to forward the order to.
     */
    private IPayPlugin payPlugin;
    /**
     * Set by the game through setIsCpExitGame; true makes onBackPressed answer false without
     * asking DWUser.
     */
    private boolean isCpExitGame = false;
    /**
     * Bound to the main looper, so runOnMainThread runs its task on the main thread whoever calls
     * it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Until the game sets its own, results are only logged.
     */
    private DWResultCallback resultCallback = new DWResultCallback() {
        @Override
        public void onResult(int code, JSONObject data) {
            DWLogUtil.e("no DWResultCallback set, result " + code + ":" + data);
        }
    };

    public static DWSDK getInstance() {
        if (instance == null) {
            synchronized (lock) {
                // The second check inside the lock stops two first callers from each making an
                // instance.
                if (instance == null) {
                    instance = new DWSDK();
                }
            }
        }
        return instance;
    }

    private DWSDK() {
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Only the public plugin and the update facade are told of the new activity; DWUser is not.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
        DWPublicPlugin.getInstance().setActivity(activity);
        DWUpdate.getInstance().setActivity(activity);
    }

    public DWResultCallback getResultCallback() {
        return resultCallback;
    }

    public void setResultCallback(DWResultCallback callback) {
        // A null here replaces the logging default too, and the getter then returns null.
        resultCallback = callback;
    }

    /**
     * Reads DWSDKConfig's flag; nothing in this class sets it.
     */
    public boolean isInit() {
        return DWSDKConfig.getInstance().isInit();
    }

    public void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Loads the settings and the plugins they name, starts the channel (which reports code 1) and
     * sends user.init to the server.
     */
    public void init(Activity activity) {
        PlatformUntilTest.getInstance().setData("init", CALLED);
        mActivity = activity;
        // The first getInstance reads the config asset, so the values below come from that file,
        // and a missing key keeps the default given.
        PlatformConfig config = PlatformConfig.getInstance();
        DWSDKConfig.DW_GAMEID = config.getData("DW_GAMEID", "");
        DWSDKConfig.DW_PARTNERID = config.getData("DW_PARTNERID", "");
        // DW_CHANNEL_ID falls back to 0, and DW_URL falls back to whatever DWSDKConfig already
        // holds, so a config without DW_URL keeps the current value.
        DWSDKConfig.DW_CHANNEL_ID = config.getData("DW_CHANNEL_ID", "0");
        DWSDKConfig.DW_URL = config.getData("DW_URL", DWSDKConfig.DW_URL);
        // Runs after the settings are copied into DWSDKConfig, so anything it reads from there
        // already holds the configured values.
        dwHttp.initURL();

        // initPlugin and DWUser.init also run from DWApplication.attachBaseContext; here they run
        // again on the activity side before the channel starts.
        DWPublicPlugin.getInstance().initPlugin();
        DWPublicPlugin.getInstance().getActivity(activity);
        DWPublicPlugin.getInstance().initstart();
        DWUser.getInstance().init();
        // Guarded so that a repeated init keeps the first pay plugin instead of loading a new one.
        if (null == payPlugin) {
            payPlugin = (IPayPlugin) DWFactory.newPlugin(config.getData("PAYJAR", ""));
        }
        // Statistics gets both its own init and the statistics SDK start, each with the activity.
        DWStatistics.getInstance().init(activity);
        DWStatistics.getInstance().initStatisticsSDK(activity);
        DWUpdate.getInstance().getActivity(activity);
        // The crash plugin is started with the activity before the channel comes up.
        DWCrashPlugin.getInstance().initCreash(activity);

        // Channel start comes after the statistics, update and crash facades have been given the
        // activity.
        DWPublicPlugin.getInstance().initChannel();
        DWUser.getInstance().initChannelSDK();

        // The server call runs last. Its reply goes whole to the update check, and a failure is
        // only logged.
        dwHttp.SdkInit(new dwHttp.HttpCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The install is reported as new ("1") only until the server has taken it once.
                SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE, "bravotoSdkData", "bravotoSdkInstall", "0");
                DWUpdate.getInstance().checkUpdate(data);
            }

            @Override
            public void onMessage(String message) {
                DWLogUtil.d("SdkInit:" + message);
            }

            // On failure the install flag is not written, so it keeps its earlier value.
            @Override
            public void onFail(JSONObject data) {
                DWLogUtil.e("SdkInit fail:" + data);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void login() {
        PlatformUntilTest.getInstance().setData("login", CALLED);
        DWPublicPlugin.getInstance().login();
        DWUser.getInstance().login();
    }

    public void logout() {
        PlatformUntilTest.getInstance().setData("logout", CALLED);
        // The message service is stopped before the plugins log out; enterGame is where it gets
        // connected.
        MessageService.stop(x.app());
        DWPublicPlugin.getInstance().logout();
        DWUser.getInstance().logout();
    }

    public void pay(DWPayParam payParam) {
        PlatformUntilTest.getInstance().setData("pay", CALLED + ":" + payParam.getProductName() + ","
                + payParam.getPrice() + "," + payParam.getRoleName() + "," + payParam.getServerId());
        // The public plugin sees every pay call, but the order itself only goes to the pay plugin,
        // which is null until init has run.
        DWPublicPlugin.getInstance().pay(payParam);
        if (null != payPlugin) {
            payPlugin.pay(payParam);
        } else {
            DWLogUtil.e("pay no instance for payPlugin");
        }
    }

    public void createRole(DWRoleParam roleParam) {
        PlatformUntilTest.getInstance().setData("createRole", CALLED);
        // roleLog runs before the plugins hear of the role, so DWSDKConfig already holds the role
        // when they do.
        roleLog("createRole", roleParam);
        DWPublicPlugin.getInstance().createRole();
        DWUser.getInstance().createRole();
    }

    public void enterGame(DWRoleParam roleParam) {
        PlatformUntilTest.getInstance().setData("enterGame", CALLED);
        roleLog("enterGame", roleParam);
        MessageService.getConnet(x.app());
        DWPublicPlugin.getInstance().enterGame();
        DWUser.getInstance().enterGame();
    }

    public void roleUpLevel(DWRoleParam roleParam) {
        PlatformUntilTest.getInstance().setData("roleUpLevel", CALLED);
        roleLog("roleUpLevel", roleParam);
        DWPublicPlugin.getInstance().roleUpLevel();
        DWUser.getInstance().roleUpLevel();
    }

    /**
     * Keeps the role for the channel, pay and online reports, and logs it to the server.
     */
    private void roleLog(final String type, DWRoleParam roleParam) {
        // Stored first, so that checkOrderId.checkState can add a game payment report for this
        // role later.
        DWSDKConfig.onEnterRoleInfo = roleParam;
        DWStatistics.getInstance().setGameEvent(roleParam, type);
        // The uid and user name are read from DWSDKConfig at this moment, and the role level is
        // turned into text.
        dwHttp.SdkLog(type, DWSDKConfig.sNewUid, DWSDKConfig.sUserName, roleParam.getRoleId(), roleParam.getRoleLevel() + "",
                roleParam.getRoleName(), roleParam.getServerId(), roleParam.getServerName(), new dwHttp.HttpCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        DWLogUtil.d("SdkLog " + type + " success");
                    }

                    @Override
                    public void onMessage(String message) {
                        DWLogUtil.d("SdkLog " + type + ":" + message);
                    }

                    // A failed log is only logged, and there is no retry.
                    @Override
                    public void onFail(JSONObject data) {
                        DWLogUtil.e("SdkLog " + type + " fail:" + data);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Only DWUser shows the float, and no PlatformUntilTest record is made for it or for
     * closeFloat.
     */
    public void showFloat() {
        DWUser.getInstance().showFloat();
    }

    public void closeFloat() {
        DWUser.getInstance().closeFloat();
    }

    public void openCustomerserviceCenter() {
        PlatformUntilTest.getInstance().setData("openCustomerserviceCenter", CALLED);
        DWUser.getInstance().openCustomerserviceCenter();
    }

    /**
     * Passes type and data unchanged, and only to the public plugin.
     */
    public void ExtendedFunctions(String type, String data) {
        PlatformUntilTest.getInstance().setData("ExtendedFunctions", CALLED);
        DWPublicPlugin.getInstance().ExtendedFunctions(type, data);
    }

    /**
     * The unzip and server-select markers go only to statistics as named events; no plugin hears
     * of them.
     */
    public void UnzipResStart() {
        PlatformUntilTest.getInstance().setData("UnzipResStart", CALLED);
        DWStatistics.getInstance().setEvent("UnzipResStart");
    }

    public void UnzipResFinish() {
        PlatformUntilTest.getInstance().setData("UnzipResFinish", CALLED);
        DWStatistics.getInstance().setEvent("UnzipResFinish");
    }

    public void GameServerSelect() {
        PlatformUntilTest.getInstance().setData("GameServerSelect", CALLED);
        DWStatistics.getInstance().setEvent("GameServerSelect");
    }

    /**
     * The update and enter-button markers go to statistics and to both plugin facades.
     */
    public void CheckUpdateStart() {
        PlatformUntilTest.getInstance().setData("CheckUpdateStart", CALLED);
        DWStatistics.getInstance().setEvent("CheckUpdateStart");
        DWPublicPlugin.getInstance().CheckUpdateStart();
        DWUser.getInstance().CheckUpdateStart();
    }

    public void CheckUpdateFinish() {
        PlatformUntilTest.getInstance().setData("CheckUpdateFinish", CALLED);
        DWStatistics.getInstance().setEvent("CheckUpdateFinish");
        DWPublicPlugin.getInstance().CheckUpdateFinish();
        DWUser.getInstance().CheckUpdateFinish();
    }

    public void ClickEnterGameButton() {
        PlatformUntilTest.getInstance().setData("ClickEnterGameButton", CALLED);
        DWStatistics.getInstance().setEvent("ClickEnterGameButton");
        DWPublicPlugin.getInstance().ClickEnterGameButton();
        DWUser.getInstance().ClickEnterGameButton();
    }

    /**
     * When the game exits by itself the back key is left to it; otherwise the channel answers.
     */
    public void setIsCpExitGame(boolean cpExitGame) {
        isCpExitGame = cpExitGame;
    }

    public boolean onBackPressed() {
        if (isCpExitGame) {
            return false;
        }
        return DWUser.getInstance().onBackPressed();
    }

    /**
     * Lifecycle callbacks go to the public plugin, then DWUser, then statistics, and most also go
     * to the update facade. onCreate, onActivityResult and onConfigurationChanged skip DWUpdate.
     */
    public void onCreate(Bundle savedInstanceState) {
        PlatformUntilTest.getInstance().setData("onCreate", CALLED);
        DWPublicPlugin.getInstance().onCreate(savedInstanceState);
        DWUser.getInstance().onCreate(savedInstanceState);
        DWStatistics.getInstance().onCreate(savedInstanceState);
    }

    public void onStart() {
        PlatformUntilTest.getInstance().setData("onStart", CALLED);
        DWPublicPlugin.getInstance().onStart();
        DWUser.getInstance().onStart();
        DWStatistics.getInstance().onStart();
        DWUpdate.getInstance().onStart();
    }

    public void onRestart() {
        PlatformUntilTest.getInstance().setData("onRestart", CALLED);
        DWPublicPlugin.getInstance().onRestart();
        DWUser.getInstance().onRestart();
        DWStatistics.getInstance().onRestart();
        DWUpdate.getInstance().onRestart();
    }

    public void onResume() {
        PlatformUntilTest.getInstance().setData("onResume", CALLED);
        DWPublicPlugin.getInstance().onResume();
        DWUser.getInstance().onResume();
        DWStatistics.getInstance().onResume();
        DWUpdate.getInstance().onResume();
    }

    public void onPause() {
        PlatformUntilTest.getInstance().setData("onPause", CALLED);
        DWPublicPlugin.getInstance().onPause();
        DWUser.getInstance().onPause();
        DWStatistics.getInstance().onPause();
        DWUpdate.getInstance().onPause();
    }

    public void onStop() {
        PlatformUntilTest.getInstance().setData("onStop", CALLED);
        DWPublicPlugin.getInstance().onStop();
        DWUser.getInstance().onStop();
        DWStatistics.getInstance().onStop();
        DWUpdate.getInstance().onStop();
    }

    public void onDestroy() {
        PlatformUntilTest.getInstance().setData("onDestroy", CALLED);
        DWPublicPlugin.getInstance().onDestroy();
        DWUser.getInstance().onDestroy();
        DWStatistics.getInstance().onDestroy();
        DWUpdate.getInstance().onDestroy();
    }

    public void onNewIntent(Intent intent) {
        PlatformUntilTest.getInstance().setData("onNewIntent", CALLED);
        DWPublicPlugin.getInstance().onNewIntent(intent);
        DWUser.getInstance().onNewIntent(intent);
        DWStatistics.getInstance().onNewIntent(intent);
        DWUpdate.getInstance().onNewIntent(intent);
    }

    /**
     * The update facade is not told of activity results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PlatformUntilTest.getInstance().setData("onActivityResult", CALLED);
        DWPublicPlugin.getInstance().onActivityResult(requestCode, resultCode, data);
        DWUser.getInstance().onActivityResult(requestCode, resultCode, data);
        DWStatistics.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Permission answers go to all four facades, the update facade included.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PlatformUntilTest.getInstance().setData("onRequestPermissionsResult", CALLED);
        DWPublicPlugin.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        DWUser.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        DWStatistics.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        DWUpdate.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Saved state goes to all four facades in the same order as the other callbacks.
     */
    public void onSaveInstanceState(Bundle outState) {
        PlatformUntilTest.getInstance().setData("onSaveInstanceState", CALLED);
        DWPublicPlugin.getInstance().onSaveInstanceState(outState);
        DWUser.getInstance().onSaveInstanceState(outState);
        DWStatistics.getInstance().onSaveInstanceState(outState);
        DWUpdate.getInstance().onSaveInstanceState(outState);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        PlatformUntilTest.getInstance().setData("onRestoreInstanceState", CALLED);
        DWPublicPlugin.getInstance().onRestoreInstanceState(savedInstanceState);
        DWUser.getInstance().onRestoreInstanceState(savedInstanceState);
        DWStatistics.getInstance().onRestoreInstanceState(savedInstanceState);
        DWUpdate.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        PlatformUntilTest.getInstance().setData("onWindowFocusChanged", CALLED);
        DWPublicPlugin.getInstance().onWindowFocusChanged(hasFocus);
        DWUser.getInstance().onWindowFocusChanged(hasFocus);
        DWStatistics.getInstance().onWindowFocusChanged(hasFocus);
        DWUpdate.getInstance().onWindowFocusChanged(hasFocus);
    }

    /**
     * Configuration changes skip the update facade, as onCreate and onActivityResult do.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        PlatformUntilTest.getInstance().setData("onConfigurationChanged", CALLED);
        DWPublicPlugin.getInstance().onConfigurationChanged(newConfig);
        DWUser.getInstance().onConfigurationChanged(newConfig);
        DWStatistics.getInstance().onConfigurationChanged(newConfig);
    }
}
