/*
 * Exercises the UC channel plugin end to end under Robolectric. Each test starts an SdkServer,
 * creates a plain Activity, sets appId to 123456 and initialises DWSDK, then waits for result code
 * 1. The result callback appends to the parallel lists codes and results. Helpers poll those lists
 * (has, result) or the UCGameSdk call log (calls, last) through TestSupport.waitFor. The tests
 * drive login, logout, role reports, payment with its order checks, back press and destroy, and
 * inspect what the SDK received, what the server logged per path and the static DWSDKConfig state.
 */
package cn.melsano.uc;

import static cn.bravoto.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.bravoto.TestSupport;
import cn.bravoto.framework.DWSDKConfig;
import cn.bravoto.framework.bean.DWPayParam;
import cn.bravoto.framework.bean.DWRoleParam;
import cn.bravoto.framework.callback.DWResultCallback;
import cn.bravoto.framework.plugin.DWPublicPlugin;
import cn.bravoto.framework.plugin.IPublicPlugin;
import cn.bravoto.framework.util.DWHttpUtil;
import cn.bravoto.framework.util.MD5Util;
import cn.bravoto.framework.util.checkOrderId;
import cn.bravoto.framework.util.PlatformConfig;
import cn.bravoto.openapi.DWSDK;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.melsano.uc.plugin.AccountInfo;
import cn.melsano.uc.plugin.ProxyPayPlugin;
import cn.uc.gamesdk.UCGameSdk;
import standin.SdkServer;
import standin.StatisticsPlugin;

/** The UC channel (LOGINJAR/PAYJAR of the shipped settings) against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class UcChannelTest {
    /**
     * Static because DWPublicPlugin creates PaidPlugin from its class name, which leaves the test
     * no instance to read from; the copy-on-write list lets the test thread poll while callbacks
     * append.
     */
    static final List<JSONObject> PAID = new CopyOnWriteArrayList<JSONObject>();
    /**
     * onResult appends to codes and results together, so index i of one list matches index i of
     * the other; result depends on this.
     */
    final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
    final List<JSONObject> results = new CopyOnWriteArrayList<JSONObject>();
    SdkServer server;
    Activity activity;

    /** A public plugin that records DWPublicPlugin.PaySuccess. */
    public static class PaidPlugin extends IPublicPlugin {
        @Override
        public void PaySuccess(JSONObject data) {
            PAID.add(data);
        }
    }

    @Before
    public void setUp() {
        // Started before init so that init's network requests have a server to reach.
        server = TestSupport.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlatformConfig.getInstance().setData("appId", "123456");
        DWSDK.getInstance().setResultCallback(new DWResultCallback() {
            @Override
            public void onResult(int code, JSONObject data) {
                codes.add(code);
                results.add(data);
            }
        });
        DWSDK.getInstance().init(activity);
        // setUp blocks until init reports code 1, so every test starts from an initialised SDK.
        waitFor(has(1));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Callable<Boolean> has(final Integer... wanted) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // containsAll ignores order and extra entries, so has(7) is already satisfied by
                // [7, 7].
                return codes.containsAll(Arrays.asList(wanted));
            }
        };
    }

    private JSONObject result(int code) {
        // indexOf picks the first occurrence, so a repeated code returns its earliest data; a code
        // that never arrived gives index -1 and get throws.
        return results.get(codes.indexOf(code));
    }

    private static SDKParams last(String call) {
        // The last entry is the most recent call; an empty log makes get(-1) throw.
        List<SDKParams> all = UCGameSdk.defaultSdk().received(call);
        return all.get(all.size() - 1);
    }

    private static Callable<Boolean> calls(final String call, final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UCGameSdk.defaultSdk().received(call).size() >= n;
            }
        };
    }

    private void login() {
        // Cleared so that has(3) waits for this login's code and result(3) reads this login's
        // data, not an earlier one.
        codes.clear();
        results.clear();
        DWSDK.getInstance().login();
        waitFor(has(3));
    }

    private static DWRoleParam role(String createTime) {
        DWRoleParam role = new DWRoleParam();
        role.setRoleId("r1");
        role.setRoleName("hero");
        role.setRoleLevel(12);
        role.setServerId("s1");
        role.setServerName("one");
        role.setRoleCreateTime(createTime);
        return role;
    }

    private static DWPayParam payParam() {
        DWPayParam p = new DWPayParam();
        p.setProductId("p6");
        p.setProductName("gems");
        p.setPrice(6f);
        p.setRoleId("r1");
        p.setRoleName("hero");
        p.setRoleLevel(12);
        p.setServerId("s1");
        return p;
    }

    /**
     * Counts only the pay.check requests whose order_id matches, so a test can tell how often one
     * particular order was asked about.
     */
    private int checks(String orderId) {
        int n = 0;
        for (Map<String, String> r : server.requests("pay.check")) {
            if (orderId.equals(r.get("order_id"))) n++;
        }
        return n;
    }

    @Test
    public void initReportsIdsAndAFailedInitChecksTheNetworkAgain() throws Exception {
        JSONObject init = result(1);
        assertEquals("1001", init.getString("game_id"));
        assertEquals("2001", init.getString("partner_id"));
        assertEquals("0", init.getString("channel_id"));
        assertTrue(DWSDK.getInstance().isInit());
        // The appId string reaches the SDK as the numeric game id inside gameParams.
        assertEquals(123456, ((ParamInfo) last("initSdk").get("gameParams")).getGameId());

        // the SDK refuses game id 0; the network is up, so init runs again with the mended setting
        int inits = UCGameSdk.defaultSdk().received("initSdk").size();
        codes.clear();
        // appId is 0 only for this call and is restored before the wait; the count then rises by
        // two, the refused attempt plus the retry.
        PlatformConfig.getInstance().setData("appId", "0");
        ProxyPluginSDK.getInstance().initChannelSDK();
        PlatformConfig.getInstance().setData("appId", "123456");
        waitFor(has(1));
        assertEquals(inits + 2, UCGameSdk.defaultSdk().received("initSdk").size());

        // offline: the network dialog instead of init; "设置" opens the system settings
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the plugin see no connection, so it shows the dialog and
        // skips initSdk, as the unchanged count confirms.
        shadowOf(cm).setActiveNetworkInfo(null);
        ProxyPluginSDK.getInstance().initChannelSDK();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络未连接,请设置网络", shadowOf(dialog).getMessage().toString());
        assertEquals(inits + 2, UCGameSdk.defaultSdk().received("initSdk").size());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click's posted work so the started intent gets recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void loginAuthsTheSidAtTheServerAndARefusedAuthKeepsTheState() throws Exception {
        login();
        String sid = AccountInfo.instance().getSid();
        // Index 0 is this test's first auth request, because the server is started fresh in setUp.
        Map<String, String> auth = server.requests("partner/auth").get(0);
        assertEquals(sid, auth.get("cp_sid"));
        assertEquals("123456", auth.get("cp_appid"));
        JSONObject user = result(3);
        assertEquals(DWSDKConfig.sNewUid, user.getString("uid"));
        assertEquals(DWSDKConfig.sNewUid, user.getString("userid"));
        assertEquals(DWSDKConfig.sAccount, user.getString("account"));
        assertEquals(DWSDKConfig.sToken, user.getString("token"));
        assertFalse(DWSDKConfig.sToken.isEmpty());
        assertTrue(DWSDKConfig.getInstance().isLogin());

        // the server refuses an auth without a sid: code 4, the user stays as it was
        String uid = DWSDKConfig.sUid;
        String token = DWSDKConfig.sToken;
        // Holds only cp_appid; calling loginVerifyToken directly skips the SDK login and sends the
        // auth without a sid.
        TreeMap<String, String> noSid = new TreeMap<String, String>();
        noSid.put("cp_appid", "123456");
        ProxyPluginSDK.getInstance().loginVerifyToken(noSid);
        waitFor(has(4));
        assertTrue(DWSDKConfig.getInstance().isLogin());
        assertEquals(uid, DWSDKConfig.sUid);
        assertEquals(token, DWSDKConfig.sToken);
    }

    @Test
    public void logoutReportsAtOnceAndOnTheSdkAnswer() {
        login();
        codes.clear();
        DWSDK.getInstance().logout();
        // Waits for two codes because logout reports twice; has(7) would already pass after the
        // first.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return codes.size() >= 2;
            }
        });
        // The first 7 is reported at once and the second comes from the SDK's logout answer.
        assertEquals(Arrays.asList(7, 7), new ArrayList<Integer>(codes));
        assertEquals("", AccountInfo.instance().getSid());
        assertFalse(DWSDKConfig.getInstance().isLogin());

        // nobody is logged in at UC now: its logout fails, code 8 after the immediate 7
        codes.clear();
        DWSDK.getInstance().logout();
        waitFor(has(8));
        assertEquals(Arrays.asList(7, 8), new ArrayList<Integer>(codes));
    }

    @Test
    public void roleDataIsSubmittedOnlyForAnEnteredRole() {
        // With no entered role, createRole has nothing to submit; idling lets any posted work run
        // before the counts are compared.
        DWSDKConfig.onEnterRoleInfo = null;
        int before = UCGameSdk.defaultSdk().received("submitRoleData").size();
        ProxyPluginSDK.getInstance().createRole();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, UCGameSdk.defaultSdk().received("submitRoleData").size());

        // Shown mapping: serverId becomes zoneId, serverName becomes zoneName, and the create time
        // and level arrive as longs, e.g. "1700000000" becomes 1700000000L.
        DWSDK.getInstance().createRole(role("1700000000"));
        waitFor(calls("submitRoleData", before + 1));
        SDKParams created = last("submitRoleData");
        assertEquals("r1", created.get("roleId"));
        assertEquals("hero", created.get("roleName"));
        assertEquals("s1", created.get("zoneId"));
        assertEquals("one", created.get("zoneName"));
        assertEquals(1700000000L, created.get("roleCTime"));
        assertEquals(12L, created.get("roleLevel"));

        DWSDK.getInstance().enterGame(role("1700000000"));
        waitFor(calls("submitRoleData", before + 2));
        // The level-up submission carries neither roleCTime nor roleLevel, even though the role
        // still has level 12.
        DWSDK.getInstance().roleUpLevel(role("yesterday"));
        waitFor(calls("submitRoleData", before + 3));
        SDKParams upLevel = last("submitRoleData");
        assertEquals("r1", upLevel.get("roleId"));
        assertFalse(upLevel.containsKey("roleCTime"));
        assertFalse(upLevel.containsKey("roleLevel"));
    }

    @Test
    public void payAfterLogoutAsksForLoginAndSendsNoOrder() throws Exception {
        login();
        String uid = DWSDKConfig.sUid;
        DWSDK.getInstance().logout();
        waitFor(has(7));
        // The logout result still carries the old uid, while the static sUid is cleared.
        assertEquals(uid, result(7).getString("uid"));
        // The concatenation is "" only when all three fields are empty strings.
        assertEquals("", DWSDKConfig.sUid + DWSDKConfig.sToken + DWSDKConfig.sUserName);
        codes.clear();
        DWSDK.getInstance().pay(payParam());
        // Code 3 is the login result, so the pay call led to a login instead of an order; that
        // login sets the token again.
        waitFor(has(3));
        assertTrue(server.requests("partner/order").isEmpty());
        assertFalse(DWSDKConfig.sToken.isEmpty());
    }

    @Test
    public void payMakesThePartnerOrderAndReportsItOncePaidEvenAfterARestart() throws Exception {
        login();
        DWPublicPlugin.getInstance().addPluginstr(PaidPlugin.class.getName());
        // setGamePayment below takes its role id r1 from this entered role.
        DWSDKConfig.onEnterRoleInfo = role("1700000000");
        // Cleared so that the contains checks only see calls from this payment.
        StatisticsPlugin.CALLS.clear();
        int pays = UCGameSdk.defaultSdk().received("pay").size();
        DWSDK.getInstance().pay(payParam());
        waitFor(calls("pay", pays + 1));
        SDKParams pay = last("pay");
        String orderId = (String) pay.get("cpOrderId");
        assertEquals(DWSDKConfig.sNewUid, server.requests("partner/order").get(0).get("user_id"));
        // callbackInfo is the order id plus "|new_sdk"; price 6f is sent as amount "6.0".
        assertEquals(orderId + "|new_sdk", pay.get("callbackInfo"));
        assertEquals("6.0", pay.get("amount"));
        assertFalse(((String) pay.get("accountId")).isEmpty());
        // The sign is the MD5 of order id, amount string and key joined together; for an order id
        // "X" it hashes "X6.0YOUR_SIGN_KEY".
        assertEquals(MD5Util.getMd5(orderId + "6.0" + "YOUR_SIGN_KEY", "UTF-8"), pay.get("sign"));

        // the user leaves the UC pay screen unpaid: the check keeps the order
        final String id = orderId;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return checks(id) == 1;
            }
        });
        assertTrue(PAID.isEmpty());

        // a new process keeps nothing in memory: its init still asks about the kept order
        for (Field f : checkOrderId.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && Map.class.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                ((Map<?, ?>) f.get(null)).clear();
            }
        }
        DWSDK.getInstance().init(activity);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return checks(id) == 2;
            }
        });
        assertTrue(PAID.isEmpty());

        // Once the server marks the order paid, the next resume's check reports it: PaySuccess
        // reaches PAID and both statistics calls are made.
        server.markPaid(orderId);
        DWSDK.getInstance().onResume();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PAID.size() == 1;
            }
        });
        assertEquals(orderId, PAID.get(0).getString("order_id"));
        assertTrue(StatisticsPlugin.CALLS.contains("setPayment:" + orderId + ",UC,CNY,6.0"));
        // Fields in order: role r1, product p6, order id, channel UC, currency CNY, amount 6.0,
        // 0.0, name gems, and count 1.
        assertTrue(StatisticsPlugin.CALLS.contains("setGamePayment:r1,p6," + orderId + ",UC,CNY,6.0,0.0,gems,1"));

        // dropped: the next resume asks nothing more about it
        DWSDK.getInstance().onResume();
        // The sleep and idle give any further check time to happen; the count stays at 3 (first
        // check, re-init, resume) and PAID stays at one entry.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, checks(orderId));
        assertEquals(1, PAID.size());
    }

    @Test
    public void payOrderIdShowsProgressAndAServerRefusalReports11() {
        // A one-element array lets the anonymous callback hand the failure message back to the
        // test.
        final String[] failed = new String[1];
        codes.clear();
        // Called directly with fixed ids, without any login.
        ProxyPayPlugin.payOrderId(activity, "10001", "acc", "123456", payParam(), new DWHttpUtil.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject data) {
            }

            @Override
            public void onFaile(String msg) {
                failed[0] = msg;
            }
        });
        // The progress dialog is already showing when payOrderId returns, and it is dismissed by
        // the time code 11 reports the refusal.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(has(11));
        assertFalse(progress.isShowing());
        assertEquals("参数错误", failed[0]);
        // the placeholder AES key does not fit AES, so the order went without its args
        assertFalse(server.requests("Pay_GnDealOrder").get(0).containsKey("args"));
    }

    @Test
    public void backPressGoesToTheSdkExitAndDestroyUnregisters() {
        // true means the press was handled by showing the SDK's exit dialog.
        assertTrue(DWSDK.getInstance().onBackPressed());
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        // The negative button keeps the app running, so the activity is not finishing.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        // after onDestroy the SDK's logout answer reaches nobody: only the immediate 7
        codes.clear();
        DWSDK.getInstance().onDestroy();
        DWSDK.getInstance().logout();
        // Idling flushes any posted callbacks, so a late logout answer would show up in codes if
        // it still arrived.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(7), new ArrayList<Integer>(codes));
    }
}
