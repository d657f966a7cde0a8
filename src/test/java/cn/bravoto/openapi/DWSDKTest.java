/*
 * Exercises DWSDK as the game sees it. setUp points PlatformConfig's LOGINJAR, PAYJAR and PLUGIN
 * at nested recording plugins. It also clears DWUser's plugin so that init loads UserPlugin, and
 * installs a result callback that collects codes. The SDK creates these plugins from class names,
 * so the test can only see them through the static lists EVENTS, USER and PAID, which setUp
 * empties before each test. Calls that reach the channel through the main thread become visible
 * after idle() drains the main looper. Server-side effects are awaited by polling SdkServer
 * requests with waitFor.
 */
package cn.bravoto.openapi;

import static cn.bravoto.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import cc.melsano.dw.plugin.stacrash.tencentcrash;
import cn.bravoto.TestSupport;
import cn.bravoto.framework.DWSDKConfig;
import cn.bravoto.framework.bean.DWPayParam;
import cn.bravoto.framework.bean.DWRoleParam;
import cn.bravoto.framework.callback.DWResultCallback;
import cn.bravoto.framework.plugin.DWPublicPlugin;
import cn.bravoto.framework.plugin.DWUser;
import cn.bravoto.framework.plugin.IPayPlugin;
import cn.bravoto.framework.plugin.IPublicPlugin;
import cn.bravoto.framework.plugin.IUserPlugin;
import cn.bravoto.framework.util.MessageService;
import cn.bravoto.framework.util.PlatformConfig;
import cn.bravoto.framework.util.PlatformUntilTest;
import cn.bravoto.framework.util.SharePreferencesHelper;
import cn.bravoto.framework.util.dwHttp;
import cn.bravoto.framework.utils.x;
import standin.SdkServer;
import standin.StatisticsPlugin;

/** SDK init, plugin loading and dispatch, the game API on DWSDK. */
@RunWith(RobolectricTestRunner.class)
public class DWSDKTest {
    /**
     * The copy-on-write lists stay safe to read from the test thread while the SDK writes to them
     * from the thread it calls a plugin on. Being static, they hold entries from earlier tests
     * until setUp clears them.
     */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<String>();
    static final List<String> USER = new CopyOnWriteArrayList<String>();
    static final List<DWPayParam> PAID = new CopyOnWriteArrayList<DWPayParam>();
    /**
     * UserPlugin's constructor sets this, so the test can check which Activity init passed to the
     * channel.
     */
    static Activity userPluginActivity;
    /**
     * Each test gets its own list, and the callback registered in setUp appends to it.
     */
    final List<Integer> codes = new ArrayList<Integer>();
    SdkServer server;
    Activity activity;

    @Before
    public void setUp() {
        EVENTS.clear();
        USER.clear();
        PAID.clear();
        StatisticsPlugin.CALLS.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = TestSupport.startServer();
        PlatformConfig cfg = PlatformConfig.getInstance();
        cfg.setData("LOGINJAR", UserPlugin.class.getName());
        cfg.setData("PAYJAR", PayPlugin.class.getName());
        // The list is pipe-separated. PubA appears twice and Thrower sits in the middle, so one
        // load shows both that a repeated name is skipped and that an exception does not stop the
        // plugins after it.
        cfg.setData("PLUGIN", PubA.class.getName() + "|" + Thrower.class.getName() + "|" + PubB.class.getName() + "|" + PubA.class.getName());
        // drops whatever user plugin the application start loaded, so init loads LOGINJAR
        DWUser.getInstance().setPlugin("");
        // The callback is registered before any init because UserPlugin.initChannelSDK reports
        // code 1 through getResultCallback while init is still running.
        DWSDK.getInstance().setResultCallback(new DWResultCallback() {
            @Override
            public void onResult(int code, JSONObject data) {
                codes.add(code);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initFillsConfigStartsChannelAndReportsInstallOnlyOnce() {
        DWSDK.getInstance().init(activity);
        assertEquals("已调用", PlatformUntilTest.getInstance().getData("init", ""));
        assertEquals("1001", DWSDKConfig.DW_GAMEID);
        assertEquals("2001", DWSDKConfig.DW_PARTNERID);
        // DW_URL is the SdkServer's base URL with a trailing slash, and SDK_INIT is built from it
        // with method=user.init.
        assertEquals(server.url() + "/", DWSDKConfig.DW_URL);
        assertEquals(server.url() + "/?method=user.init", dwHttp.SDK_INIT);
        assertEquals(Arrays.asList(1), codes); // the channel plugin reported init done
        assertTrue(USER.contains("initChannelSDK"));
        assertEquals("0", DWSDKConfig.DW_SEXISTUSER);

        // install() reads the bravotoSdkInstall preference, which defaults to "1". Waiting for "0"
        // means the first user.init report has finished and flipped the flag.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "0".equals(install());
            }
        });
        Map<String, String> first = server.requests("user.init").get(0);
        assertEquals("1", first.get("install"));
        assertEquals("1001", first.get("game_id"));

        // The second init must send install=0. The flag is stored in preferences, so only the
        // first init of a fresh install reports 1.
        DWSDK.getInstance().init(activity);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.requests("user.init").size() == 2;
            }
        });
        assertEquals("0", server.requests("user.init").get(1).get("install"));
    }

    @Test
    public void pluginsLoadThroughFactoryAndDispatchInOrder() {
        // no user plugin yet: calls only log
        assertFalse(DWSDK.getInstance().onBackPressed());
        DWSDK.getInstance().login();
        idle();
        assertTrue(USER.isEmpty());

        // configured list, then the default; a repeated name is skipped, a throwing plugin does not stop the rest
        EVENTS.clear();
        DWPublicPlugin pub = new DWPublicPlugin();
        // Calling initPlugin twice still leaves each plugin once in the result below.
        pub.initPlugin();
        pub.initPlugin();
        pub.ExtendedFunctions("bbs", "x");
        // PubA, PubB and then Push each record the call. Thrower throws inside rec, so it adds
        // nothing, and the plugins after it still run.
        assertEquals(Arrays.asList("PubA:bbs,x", "PubB:bbs,x", "Push:bbs,x"), EVENTS);

        DWSDK.getInstance().init(activity);
        assertSame(activity, userPluginActivity);
        // The statistics and crash plugins record their calls. The crash plugin is given the
        // activity's package name.
        assertTrue(StatisticsPlugin.CALLS.contains("initWithKeyAndChannelId:,0")); // STAJAR of the settings file
        assertTrue(tencentcrash.CALLS.contains("initCreash:" + activity.getPackageName()));
        EVENTS.clear();
        DWSDK.getInstance().onResume();
        assertEquals(Arrays.asList("PubA:onResume", "PubB:onResume"), EVENTS);
        assertTrue(USER.contains("onResume"));
        assertTrue(StatisticsPlugin.CALLS.contains("onResume:"));
    }

    @Test
    public void gameApiMarksEachCallAndForwards() {
        DWSDK sdk = DWSDK.getInstance();
        sdk.init(activity);
        assertSame(activity, sdk.getActivity());
        sdk.login();
        sdk.logout();
        DWPayParam pay = new DWPayParam();
        pay.setProductId("p6");
        pay.setProductName("60 gems");
        pay.setPrice(6f);
        // The pay call goes both to PayPlugin, which records it in PAID, and to the public
        // plugins, which record "pay p6".
        sdk.pay(pay);
        assertEquals(Arrays.asList(pay), PAID);
        // The pay marker includes the product name and the float price as Java prints it, so 6f
        // appears as "6.0".
        assertTrue(PlatformUntilTest.getInstance().getData("pay", "").startsWith("已调用:60 gems,6.0"));

        DWRoleParam role = new DWRoleParam();
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setRoleLevel(12);
        role.setServerId("s1");
        role.setServerName("One");
        sdk.createRole(role);
        sdk.enterGame(role);
        sdk.roleUpLevel(role);
        assertSame(role, DWSDKConfig.onEnterRoleInfo);
        // enterGame starts MessageService. Robolectric never creates it here, so no online reports
        // join the three role logs below.
        Intent online = shadowOf(x.app()).getNextStartedService();
        assertEquals(MessageService.class.getName(), online.getComponent().getClassName());
        // Each of createRole, enterGame and roleUpLevel posts one user.log request, in call order.
        // Each carries the role name and the level as the string "12".
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.requests("user.log").size() == 3;
            }
        });
        List<String> types = new ArrayList<String>();
        for (Map<String, String> log : server.requests("user.log")) {
            types.add(log.get("type"));
            assertEquals("Hero", log.get("role_name"));
            assertEquals("12", log.get("role_lev"));
        }
        assertEquals(Arrays.asList("createRole", "enterGame", "roleUpLevel"), types);

        sdk.showFloat();
        sdk.closeFloat();
        sdk.openCustomerserviceCenter();
        sdk.ExtendedFunctions("bbs", "open");
        sdk.CheckUpdateStart();
        sdk.CheckUpdateFinish();
        sdk.ClickEnterGameButton();
        sdk.UnzipResStart();
        sdk.UnzipResFinish();
        sdk.GameServerSelect();
        sdk.onCreate(null);
        sdk.onStart();
        sdk.onRestart();
        sdk.onResume();
        sdk.onPause();
        sdk.onStop();
        sdk.onDestroy();
        sdk.onNewIntent(new Intent());
        sdk.onActivityResult(1, 2, null);
        sdk.onRequestPermissionsResult(3, new String[0], new int[0]);
        sdk.onSaveInstanceState(new Bundle());
        sdk.onRestoreInstanceState(new Bundle());
        sdk.onWindowFocusChanged(true);
        sdk.onConfigurationChanged(new Configuration());
        // Login, logout, role and update hooks are posted to the main looper, so they only reach
        // USER after this idle.
        idle();
        // login, logout, role and update hooks reach the channel through the main thread, the rest directly
        assertEquals(new HashSet<String>(Arrays.asList("initChannelSDK", "login", "logout", "createRole", "enterGame", "roleUpLevel",
                "showFloat", "closeFloat", "openCustomerserviceCenter", "CheckUpdateStart", "CheckUpdateFinish",
                "ClickEnterGameButton", "onCreate", "onStart", "onRestart", "onResume", "onPause", "onStop",
                "onDestroy", "onNewIntent", "onActivityResult", "onRequestPermissionsResult", "onSaveInstanceState",
                "onRestoreInstanceState", "onWindowFocusChanged", "onConfigurationChanged")), new HashSet<String>(USER));
        assertTrue(EVENTS.containsAll(Arrays.asList("PubA:login", "PubB:login", "PubA:pay p6", "PubB:pay p6",
                "PubA:enterGame", "PubA:bbs,open", "Push:bbs,open")));
        assertTrue(StatisticsPlugin.CALLS.containsAll(Arrays.asList("setGameEvent:r1,enterGame",
                "setEvent:UnzipResStart", "setEvent:GameServerSelect", "onConfigurationChanged:")));
        // Every entry that PlatformUntilTest recorded must begin with the "已调用" marker, so each
        // API the game called was marked as called.
        for (Map.Entry<String, String> e : PlatformUntilTest.getInstance().getMap().entrySet()) {
            assertTrue(e.getKey() + "=" + e.getValue(), e.getValue().startsWith("已调用"));
        }

        assertTrue(sdk.onBackPressed()); // the channel's answer
        // With isCpExitGame true, onBackPressed returns false even though UserPlugin answers true.
        // The flag is reset afterwards because the DWSDK singleton keeps it across tests.
        sdk.setIsCpExitGame(true);
        assertFalse(sdk.onBackPressed()); // left to the game
        sdk.setIsCpExitGame(false);
    }

    /**
     * Returns "1" when the preference is unset, so a fresh install reads "1" until the first init
     * report stores "0".
     */
    static String install() {
        return SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), 0, "bravotoSdkData", "bravotoSdkInstall", "1");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static class PubA extends IPublicPlugin {
        /**
         * The simple class name of the running object is recorded, so the subclass PubB logs under
         * "PubB" while sharing PubA's overrides.
         */
        void rec(String event) {
            EVENTS.add(getClass().getSimpleName() + ":" + event);
        }

        @Override public void login() { rec("login"); }
        @Override public void pay(DWPayParam payParam) { rec("pay " + payParam.getProductId()); }
        @Override public void enterGame() { rec("enterGame"); }
        @Override public void onResume() { rec("onResume"); }
        @Override public void ExtendedFunctions(String function, String params) { rec(function + "," + params); }
    }

    public static class PubB extends PubA {
    }

    /**
     * Every hook inherited from PubA ends in rec, so each one throws here. This shows the
     * dispatcher isolating a failing plugin.
     */
    public static class Thrower extends PubA {
        @Override
        void rec(String event) {
            throw new IllegalStateException(event);
        }
    }

    public static class PayPlugin implements IPayPlugin {
        @Override
        public void pay(DWPayParam payParam) {
            PAID.add(payParam);
        }
    }

    /** A channel: reports init done like the real ones, records every other call. */
    public static class UserPlugin extends IUserPlugin {
        /**
         * The SDK builds the channel through this one-Activity constructor, and the Activity is
         * kept for the assertion in the test.
         */
        public UserPlugin(Activity activity) {
            userPluginActivity = activity;
        }

        @Override public void initChannelSDK() {
            USER.add("initChannelSDK");
            // Reports code 1 with empty data, as a channel does when its init is done.
            // initFillsConfig expects exactly one such code from init.
            DWSDK.getInstance().getResultCallback().onResult(1, new JSONObject());
        }
        @Override public boolean onBackPressed() { return true; }
        @Override public void attachBaseContext(android.content.Context base) { }
        @Override public void applicationOnCreate(android.content.Context context) { }
        @Override public void login() { USER.add("login"); }
        @Override public void logout() { USER.add("logout"); }
        @Override public void CheckUpdateStart() { USER.add("CheckUpdateStart"); }
        @Override public void CheckUpdateFinish() { USER.add("CheckUpdateFinish"); }
        @Override public void ClickEnterGameButton() { USER.add("ClickEnterGameButton"); }
        @Override public void createRole() { USER.add("createRole"); }
        @Override public void enterGame() { USER.add("enterGame"); }
        @Override public void roleUpLevel() { USER.add("roleUpLevel"); }
        @Override public void onActivityResult(int requestCode, int resultCode, Intent intent) { USER.add("onActivityResult"); }
        @Override public void onCreate(Bundle savedInstanceState) { USER.add("onCreate"); }
        @Override public void onStart() { USER.add("onStart"); }
        @Override public void onPause() { USER.add("onPause"); }
        @Override public void onResume() { USER.add("onResume"); }
        @Override public void onNewIntent(Intent newIntent) { USER.add("onNewIntent"); }
        @Override public void onRestoreInstanceState(Bundle savedInstanceState) { USER.add("onRestoreInstanceState"); }
        @Override public void onStop() { USER.add("onStop"); }
        @Override public void onDestroy() { USER.add("onDestroy"); }
        @Override public void onRestart() { USER.add("onRestart"); }
        @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { USER.add("onRequestPermissionsResult"); }
        @Override public void onWindowFocusChanged(boolean hasFocus) { USER.add("onWindowFocusChanged"); }
        @Override public void onSaveInstanceState(Bundle outState) { USER.add("onSaveInstanceState"); }
        @Override public void onConfigurationChanged(Configuration newConfig) { USER.add("onConfigurationChanged"); }
        @Override public void showFloat() { USER.add("showFloat"); }
        @Override public void closeFloat() { USER.add("closeFloat"); }
        @Override public void openCustomerserviceCenter() { USER.add("openCustomerserviceCenter"); }
    }
}
