/*
 * Drives the bundled simple channel through its own UI under Robolectric. The user plugin's login,
 * register and operate-panel dialogs, and the pay plugin's chooser and web pages, all run against
 * the SdkServer. setUp clears the static login state (DWSDKConfig ids, LoginManager.isLogin) and
 * the stored user files, so each test starts logged out with no history. Results arrive through
 * the DWSDK callback as parallel lists of codes and data, and through a PaySuccess public plugin.
 * Views are found by walking a dialog's view tree, and background work is awaited with waitFor on
 * codes, dialogs or recorded requests.
 */
package cn.bravoto.simpleAct;

import static cn.bravoto.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.bravoto.TestSupport;
import cn.bravoto.framework.DWSDKConfig;
import cn.bravoto.framework.bean.DWPayParam;
import cn.bravoto.framework.callback.DWResultCallback;
import cn.bravoto.framework.plugin.DWPublicPlugin;
import cn.bravoto.framework.plugin.DWUser;
import cn.bravoto.framework.plugin.IPublicPlugin;
import cn.bravoto.framework.util.AppUtil;
import cn.bravoto.framework.util.PlatformConfig;
import cn.bravoto.framework.util.PlatformUntilTest;
import cn.bravoto.framework.util.checkOrderId;
import cn.bravoto.framework.util.dwHttp;
import cn.bravoto.framework.utils.x;
import cn.bravoto.openapi.DWSDK;
import cn.bravoto.simpleAct.myapplication.manager.LoginManager;
import cn.bravoto.simpleAct.myapplication.view.LoginView;
import cn.bravoto.simpleAct.myapplication.view.OperatePanelView;
import standin.SdkServer;

/** The simple test channel (LOGINJAR SimpleUserPlugin, PAYJAR SimplePayPlugin). */
@RunWith(RobolectricTestRunner.class)
public class SimpleChannelTest {
    private SdkServer server;
    private Activity game;
    private final List<Integer> codes = new ArrayList<Integer>();
    /**
     * This list runs parallel to codes, index for index, and last() relies on that.
     */
    private final List<JSONObject> results = new ArrayList<JSONObject>();
    /**
     * The public plugin added in setUp fills this list when the channel reports a paid order.
     */
    private final List<JSONObject> paid = new ArrayList<JSONObject>();

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        PlatformConfig.getInstance().setData("LOGINJAR", "cn.bravoto.simpleAct.SimpleUserPlugin");
        PlatformConfig.getInstance().setData("PAYJAR", "cn.bravoto.simpleAct.SimplePayPlugin");
        PlatformConfig.getInstance().setData("orientation", "0");
        // the application took the shipped LOGINJAR when it started
        DWUser.getInstance().setPlugin("cn.bravoto.simpleAct.SimpleUserPlugin");
        // The chained assignment empties all four ids at once, leaving no login from an earlier
        // test.
        DWSDKConfig.sUid = DWSDKConfig.sNewUid = DWSDKConfig.sToken = DWSDKConfig.sSdkToken = "";
        LoginManager.isLogin = false;
        File[] users = new File(AppUtil.USER_DATA_PATH).listFiles();
        // listFiles returns null when the directory does not exist, so the null check covers a
        // first run. Deleting the files removes the stored accounts that the history and prefill
        // read.
        for (int i = 0; users != null && i < users.length; i++) users[i].delete();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        DWSDK.getInstance().setResultCallback(new DWResultCallback() {
            @Override
            public void onResult(int code, JSONObject data) {
                codes.add(code);
                results.add(data);
            }
        });
        // The plugin is added to the DWPublicPlugin singleton, so it receives PaySuccess alongside
        // the configured plugins.
        DWPublicPlugin.getInstance().addPlugin(new IPublicPlugin() {
            @Override
            public void PaySuccess(JSONObject data) {
                paid.add(data);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void init() {
        DWSDK.getInstance().init(game);
        // init only counts as done once the channel has reported code 1.
        waitFor(has(1));
    }

    private Callable<Boolean> has(final int code) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return codes.contains(code);
            }
        };
    }

    private JSONObject last(int code) {
        // The data returned is from the latest result with this code. If the code never came,
        // lastIndexOf gives -1 and get throws.
        return results.get(codes.lastIndexOf(code));
    }

    private Dialog showLogin() {
        // The new dialog is detected by identity against the one shown before login. If login
        // re-showed the same instance, waitFor would never see a change.
        final Dialog old = ShadowDialog.getLatestDialog();
        DWSDK.getInstance().login();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != old;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private void clearResults() {
        codes.clear();
        results.clear();
    }

    private void register(String name, String password) {
        clearResults();
        // Event 2 registers the name and password. Code 3 is awaited because a successful
        // registration also logs in.
        simpleLoginAct.mIEvent.callEvent(2, name, password);
        waitFor(has(3));
    }

    /**
     * The walk is depth-first, adding a parent before its children, so lists come out in layout
     * order.
     */
    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static <T> List<T> find(Dialog d, Class<T> type) {
        List<View> all = new ArrayList<View>();
        collect(d.getWindow().getDecorView(), all);
        List<T> out = new ArrayList<T>();
        for (View v : all) if (type.isInstance(v)) out.add(type.cast(v));
        return out;
    }

    /** Clicks the button with this text, else the row holding a title with it. */
    private static void tap(Dialog d, String text) {
        // Buttons go first because a Button is also a TextView. A button with the text is clicked
        // itself; a plain title clicks its parent row.
        List<TextView> views = new ArrayList<TextView>(find(d, Button.class));
        views.addAll(find(d, TextView.class));
        for (TextView v : views) {
            if (text.equals(v.getText().toString())) {
                (v instanceof Button ? v : (View) v.getParent()).performClick();
                // Idling runs whatever the click posted to the main thread before the test
                // asserts.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("nothing named " + text);
    }

    private Callable<Boolean> checked(final String orderId, final int times) {
        return new Callable<Boolean>() {
            public Boolean call() {
                int n = 0;
                // The check counts pay.check requests for this order and requires exactly `times`,
                // so an extra check also keeps the wait going.
                for (Map<String, String> r : server.requests("pay.check")) if (orderId.equals(r.get("order_id"))) n++;
                return n == times;
            }
        };
    }

    private static void type(Dialog d, String name, String password) {
        // The first EditText in tree order is the account name and the second is the password.
        find(d, EditText.class).get(0).setText(name);
        find(d, EditText.class).get(1).setText(password);
    }

    private static String field(Dialog d, int i) {
        return find(d, EditText.class).get(i).getText().toString();
    }

    private static DWPayParam payParam(String userId, float price) {
        DWPayParam p = new DWPayParam();
        p.setUserid(userId);
        p.setPrice(price);
        p.setProductId("p1");
        p.setProductName("60 gems");
        p.setRoleId("r1");
        p.setRoleName("hero");
        p.setServerId("s1");
        return p;
    }

    private String buymentUrl() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof simpleBuyment && d.isShowing());
        // This fails unless the latest dialog is a showing simpleBuyment. It then returns the last
        // URL loaded into its first WebView.
        return shadowOf(find(d, WebView.class).get(0)).getLastLoadedUrl();
    }

    @Test
    public void initReportsTheIdsRegistersItsPublicPluginAndChecksKeptOrders() throws Exception {
        // Keeping an order before init lets the test confirm that init checks kept orders, which
        // is seen as one pay.check for DWkept.
        checkOrderId.addOrderId(x.app(), "DWkept", payParam("1", 6));
        init();
        // The code 1 data carries the ids. channel_id is "0" for this channel.
        JSONObject ids = last(1);
        assertEquals("1001", ids.getString("game_id"));
        assertEquals("2001", ids.getString("partner_id"));
        assertEquals("0", ids.getString("channel_id"));
        assertTrue(DWSDK.getInstance().isInit());
        waitFor(checked("DWkept", 1));
        DWSDK.getInstance().ExtendedFunctions("forum", "{}");
        assertEquals("触发扩展字段接口", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginDialogChecksFieldsLogsInAndRemembersTheLastLogin() throws Exception {
        init();
        // Registering directly through dwHttp, with no callback, creates the account on the server
        // only. The login form therefore starts empty.
        dwHttp.SdkUserReg("player01", "secret1", null); // an account made elsewhere: no last login here
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.requests("user.userReg").size() == 1;
            }
        });

        Dialog login = showLogin();
        assertEquals(1, find(login, LoginView.class).size());
        assertEquals("", field(login, 0));
        // Tapping login with empty fields only shows a toast, and the dialog stays open.
        tap(login, "登录");
        assertEquals("请输入完整的帐号密码", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isShowing());

        clearResults();
        // The "失败" button reports code 4 and closes the dialog.
        tap(login, "失败");
        assertEquals("[4]", codes.toString());
        assertFalse(login.isShowing());

        // a wrong password: the server's message, code 4, and the login card again
        login = showLogin();
        clearResults();
        type(login, "player01", "wrong99");
        tap(login, "登录");
        // A refused login shows the server's message as a toast and reports code 4. The next login
        // shows the login card again.
        waitFor(has(4));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginManager.isLogin);
        login = showLogin();
        assertEquals(1, find(login, LoginView.class).size());

        type(login, "player01", "secret1");
        tap(login, "登录");
        waitFor(has(3));
        JSONObject user = last(3);
        assertEquals(DWSDKConfig.sNewUid, user.getString("uid"));
        assertEquals(DWSDKConfig.sToken, user.getString("token"));
        assertFalse(user.getString("token").isEmpty());
        // The index is 1 because the wrong-password attempt was the first user.login request.
        assertEquals("player01", server.requests("user.login").get(1).get("username"));

        DWSDK.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
        // After logout the login card is prefilled with the account and password of the last
        // successful login.
        login = showLogin();
        assertEquals("player01", field(login, 0));
        assertEquals("secret1", field(login, 1));
    }

    @Test
    public void registerChecksLengthsThenLogsInAndTheHistoryFillsBothFields() throws Exception {
        init();
        // Both "abc" and "123" are three characters, below the six the toasts require. They are
        // rejected locally, so no user.userReg request is made.
        simpleLoginAct.mIEvent.callEvent(2, "abc", "secret1");
        assertEquals("用户名过短,用户名为6-12个字母或数字", ShadowToast.getTextOfLatestToast());
        simpleLoginAct.mIEvent.callEvent(2, "player02", "123");
        assertEquals("密码过短,密码为6-12个字母或数字", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("user.userReg").isEmpty());

        register("player02", "secret2");
        assertEquals("player02", server.requests("user.userReg").get(0).get("username"));
        assertEquals(DWSDKConfig.sNewUid, last(3).getString("userid"));
        assertTrue(LoginManager.isLogin);
        register("player03", "secret3");

        // The server answers asynchronously, so the test polls for the duplicate-name toast
        // instead of a code.
        simpleLoginAct.mIEvent.callEvent(2, "player03", "secret3");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "用户名已存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        DWSDK.getInstance().logout();
        Dialog login = showLogin();
        assertEquals("player03", field(login, 0));
        // The history lists the two accounts registered in this test. Picking one fills both name
        // and password.
        tap(login, "历史账号");
        AlertDialog history = ShadowAlertDialog.getLatestAlertDialog();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < history.getListView().getAdapter().getCount(); i++) {
            names.add(history.getListView().getAdapter().getItem(i).toString());
        }
        assertEquals(2, names.size());
        shadowOf(history).clickOnItem(names.indexOf("player02"));
        assertEquals("player02", field(login, 0));
        assertEquals("secret2", field(login, 1));
    }

    @Test
    public void operatePanelCountsUncalledEntriesLogsOutAndShowsTheRecordedCalls() throws Exception {
        init();
        register("player04", "secret4");
        Dialog panel = showLogin();
        // When logged in, the same login call shows the operate panel instead of the login card.
        assertEquals(1, find(panel, OperatePanelView.class).size());

        tap(panel, "测试数据");
        int uncalled = 0;
        Map<String, String> calls = PlatformUntilTest.getInstance().getMap();
        // An entry counts as uncalled when its value contains either of the two markers. The
        // panel's message must open with the total and that count.
        for (String v : calls.values()) if (v.contains("未接入") || v.contains("未调用")) uncalled++;
        String msg = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(msg, msg.startsWith("事件数:" + calls.size() + "没调用:" + uncalled + "\n"));
        assertTrue(msg.contains("----login-----\n游戏登陆接口:\n已调用"));
        assertTrue(LoginManager.isLogin);

        panel = showLogin();
        tap(panel, "切换帐号"); // shown because the manifest declares simpleActivity
        // After the toast, the next login shows the login card.
        assertEquals("暂时没开放切换帐号", ShadowToast.getTextOfLatestToast());
        assertEquals(1, find(showLogin(), LoginView.class).size());

        register("player05", "secret5");
        String uid = DWSDKConfig.sUid;
        panel = showLogin();
        clearResults();
        tap(panel, "注销");
        // Logout reports code 7 with the uid held before. It empties the new uid, the token and
        // the user name.
        assertEquals("[7]", codes.toString());
        assertEquals(uid, last(7).getString("uid"));
        assertEquals("", DWSDKConfig.sNewUid + DWSDKConfig.sToken + DWSDKConfig.sUserName);
        assertEquals(1, find(showLogin(), LoginView.class).size());

        register("player06", "secret6");
        panel = showLogin();
        // The tracking entry closes the panel and starts checkCpEventActivity. The test builds
        // that activity itself from the started Intent.
        tap(panel, "cp埋点接入");
        assertFalse(panel.isShowing());
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(checkCpEventActivity.class.getName(), started.getComponent().getClassName());
        Activity cp = Robolectric.buildActivity(checkCpEventActivity.class, started).setup().get();
        String shown = textOf(cp);
        assertTrue(shown, shown.contains("----login----\n游戏登陆接口:\n已调用"));
        // createRole was never called in this test, so its entry reads "未调用".
        assertTrue(shown.contains("----createRole----\n游戏角色创建接口, 必接:\n未调用"));
    }

    /**
     * The texts of every TextView are joined with no separator, which is why contains() checks
     * span entries.
     */
    private static String textOf(Activity a) {
        List<View> all = new ArrayList<View>();
        collect(a.findViewById(android.R.id.content), all);
        StringBuilder sb = new StringBuilder();
        for (View v : all) if (v instanceof TextView) sb.append(((TextView) v).getText());
        return sb.toString();
    }

    @Test
    public void payAfterLogoutAsksForLoginAndSendsNoOrder() throws Exception {
        init();
        register("player09", "secret9");
        String uid = DWSDKConfig.sNewUid;
        DWSDK.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(uid, last(7).getString("uid"));
        // After logout, pay stops at a toast asking to log in and posts no pay.order.
        DWSDK.getInstance().pay(payParam(uid, 6));
        assertEquals("调用Pay接口失败, 请登录", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("pay.order").isEmpty());
    }

    @Test
    public void payNeedsAUserIdThenOffersTheServersChannels() throws Exception {
        init();
        register("player07", "secret7");
        // An empty user id is refused locally with a toast before any order is made.
        DWSDK.getInstance().pay(payParam("", 6));
        assertEquals("请传入userId", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("pay.order").isEmpty());

        // an order the server refuses: its message, and code 11
        DWSDK.getInstance().pay(payParam(DWSDKConfig.sNewUid, 0));
        waitFor(has(11));
        assertEquals("金额错误", ShadowToast.getTextOfLatestToast());

        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        DWSDK.getInstance().pay(payParam(DWSDKConfig.sNewUid, 6));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != before;
            }
        });
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请选择支付方式！", shadowOf(chooser).getTitle().toString());
        assertEquals("银行卡", chooser.getListView().getAdapter().getItem(1).toString());
        // The order id comes from the pay param that simpleLoginAct keeps, and it starts with
        // "DW".
        final String orderId = simpleLoginAct.getPayParam().getOrderID();
        assertTrue(orderId.startsWith("DW"));
        // Item 1 is the bank-card entry. Choosing it opens simpleBuyment on a pay.pay URL carrying
        // the order id, pay_channel=card and is_native=1.
        shadowOf(chooser).clickOnItem(1);
        String url = buymentUrl();
        assertTrue(url, url.startsWith(server.url() + "/?method=pay.pay&"));
        assertTrue(url.contains("order_id=" + orderId) && url.contains("pay_channel=card") && url.contains("is_native=1"));

        // closing the pay page checks the kept order: unpaid it stays, paid it is reported once
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(checked(orderId, 1));
        assertTrue(paid.isEmpty());
        // After the server marks the order paid, a manual checkState reports PaySuccess once,
        // carrying the order_id.
        server.markPaid(orderId);
        checkOrderId.checkState();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return paid.size() == 1;
            }
        });
        assertEquals(orderId, paid.get(0).getString("order_id"));

        final AlertDialog first = chooser;
        DWSDK.getInstance().pay(payParam(DWSDKConfig.sNewUid, 6));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != first;
            }
        });
        // The chooser's negative button ends the payment, and the last code reported is 13.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(13, (int) codes.get(codes.size() - 1));
    }

    @Test
    public void pay2OpensTheWebCashierAndTheBlockingScreenLogsOut() throws Exception {
        init();
        register("player08", "secret8");
        // pay2 meets the same server refusal as pay, with code 11 and the server's message.
        simpleLoginAct.getInstance().pay2(payParam(DWSDKConfig.sNewUid, 0));
        waitFor(has(11));
        assertEquals("金额错误", ShadowToast.getTextOfLatestToast());
        final Dialog before = ShadowDialog.getLatestDialog();
        // The orientation is changed just before pay2, and the cashier URL carries orientation=1,
        // so pay2 reads it when it is called.
        PlatformConfig.getInstance().setData("orientation", "1");
        simpleLoginAct.getInstance().pay2(payParam(DWSDKConfig.sNewUid, 6));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != before;
            }
        });
        String url = buymentUrl();
        assertTrue(url, url.startsWith(server.url() + "/pay/?"));
        // The channel list is URL-encoded, so its comma appears as %2C.
        assertTrue(url, url.contains("pay_channels=paynowwx%2Ccard") && url.contains("orientation=1")
                && url.contains("sdk_token=" + DWSDKConfig.sSdkToken) && url.contains("user_id=" + DWSDKConfig.sUid));

        // Event 7 starts simpleActivity, which the test builds from the started Intent.
        simpleLoginAct.mIEvent.callEvent(7, null, null);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(simpleActivity.class.getName(), started.getComponent().getClassName());
        Activity blocking = Robolectric.buildActivity(simpleActivity.class, started).setup().get();
        clearResults();
        List<View> all = new ArrayList<View>();
        collect(blocking.findViewById(android.R.id.content), all);
        String uid = DWSDKConfig.sUid;
        // Every button on the blocking screen is clicked, yet only one code 7 is reported, and the
        // activity finishes with the uid held before.
        for (View v : all) if (v instanceof Button) v.performClick();
        assertEquals("[7]", codes.toString());
        assertTrue(blocking.isFinishing());
        assertEquals(uid, last(7).getString("uid"));
    }
}
