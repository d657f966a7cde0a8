/*
 * Calls dwHttp's static API methods against a local SdkServer started for each test. Every call
 * gets a Reply, which records the HttpCallback methods that fire; ok() and failed() wait for
 * onComplete and then check which outcome came. The server records each request's form fields by
 * method name, so the tests check both what came back and what was sent. Covered here are the
 * common params and sign, accounts and passwords, SMS codes, guest and channel login, role logs,
 * and pay orders.
 */
package cn.bravoto.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import cn.bravoto.TestSupport;
import cn.bravoto.framework.DWSDKConfig;
import cn.bravoto.framework.bean.DWPayParam;
import cn.bravoto.framework.bean.DWRoleParam;
import standin.SdkServer;

/** The server API (dwHttp) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DwHttpServerApiTest {
    private SdkServer server;

    /** Records what paramJson hands to the callback. */
    static class Reply implements dwHttp.HttpCallback {
        JSONObject success, fail;
        String message;
        volatile boolean complete;

        @Override public void onSuccess(JSONObject data) { success = data; }
        @Override public void onMessage(String m) { message = m; }
        @Override public void onFail(JSONObject data) { fail = data; }
        @Override public void onComplete() { complete = true; }

        /**
         * Blocks until onComplete; ok() and failed() both call it, so results are read only after
         * the reply is finished.
         */
        Reply await() {
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override public Boolean call() { return complete; }
            });
            return this;
        }

        /**
         * Success means onFail never fired; the message is shown if it did. Returns the data given
         * to onSuccess.
         */
        JSONObject ok() {
            await();
            assertNull("failed: " + message, fail);
            return success;
        }

        /**
         * Failure means onFail fired and onSuccess did not; returns the message, the server's
         * error text.
         */
        String failed() {
            await();
            assertNull(success);
            assertNotNull(fail);
            return message;
        }
    }

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void requestsCarryCommonParamsAndAcceptedSign_paramJsonRoutesReplies() throws Exception {
        Reply r = new Reply();
        dwHttp.SdkInit(r);
        // The server's init reply carries CheckUpdateType 0, no update.
        assertEquals(0, r.ok().getInt("CheckUpdateType"));
        Map<String, String> sent = server.requests("user.init").get(0);
        // Every common parameter from mapParam must be in the sent form.
        for (String key : dwHttp.mapParam().keySet()) {
            assertTrue(key, sent.containsKey(key));
        }
        // The game id matches DW_GAMEID in the bravoto_config.xml asset.
        assertEquals("1001", sent.get("game_id"));
        // The sign is recomputed over every sent field except method and sign, in key order, and
        // must equal what was sent.
        SortedMap<String, String> signed = new TreeMap<String, String>(sent);
        signed.remove("method");
        signed.remove("sign");
        assertEquals(dwHttp.createSign("UTF-8", signed), sent.get("sign"));

        // Key is static and shared, so a wrong key makes the server answer with its sign error,
        // and finally restores it for later requests and tests.
        String key = dwHttp.Key;
        dwHttp.Key = "OTHER_KEY";
        try {
            r = new Reply();
            dwHttp.SdkInit(r);
            assertEquals("签名错误", r.failed());
        } finally {
            dwHttp.Key = key;
        }

        r = new Reply();
        // State 1 goes to onSuccess; with no data the object is empty, and onComplete still fires.
        dwHttp.paramJson(r, new JSONObject("{\"state\":1}"));
        assertEquals(0, r.ok().length());
        assertTrue(r.complete);
        r = new Reply();
        // State 0 goes to onFail with the reply's message.
        dwHttp.paramJson(r, new JSONObject("{\"state\":0,\"message\":\"busy\"}"));
        assertEquals("busy", r.failed());
        // A null callback must not throw.
        dwHttp.paramJson(null, new JSONObject("{\"state\":1}"));
    }

    @Test
    public void registerLoginAndPasswordChange() throws Exception {
        Reply r = new Reply();
        dwHttp.SdkUserReg("player01", "secret1", r);
        JSONObject user = r.ok();
        String uid = user.getString("user_id");
        // Registration hands back a user id, a token and an sdk_token, none empty.
        assertFalse(uid.isEmpty() || user.getString("token").isEmpty() || user.getString("sdk_token").isEmpty());
        // the password travels as lower-case md5
        assertEquals(MD5Util.encode("secret1").toLowerCase(), server.requests("user.userReg").get(0).get("password"));

        r = new Reply();
        // The same name cannot be registered twice.
        dwHttp.SdkUserReg("player01", "other11", r);
        assertEquals("用户名已存在", r.failed());
        r = new Reply();
        dwHttp.SdkUserLogin("player01", "secret1", r);
        JSONObject login = r.ok();
        assertEquals(uid, login.getString("user_id"));
        r = new Reply();
        dwHttp.SdkUserLogin("player01", "wrong11", r);
        assertEquals("密码错误", r.failed());
        r = new Reply();
        dwHttp.SdkUserLogin("nobody99", "secret1", r);
        assertEquals("用户不存在", r.failed());

        r = new Reply();
        // A wrong old password is refused.
        dwHttp.SdkEditPwdByOld(uid, login.getString("sdk_token"), "wrong11", "secret2", r);
        assertEquals("原密码错误", r.failed());
        r = new Reply();
        // After the change the old password fails, the new one works, and a token login with the
        // new sdk_token finds the same user.
        dwHttp.SdkEditPwdByOld(uid, login.getString("sdk_token"), "secret1", "secret2", r);
        r.ok();
        r = new Reply();
        dwHttp.SdkUserLogin("player01", "secret1", r);
        r.failed();
        r = new Reply();
        dwHttp.SdkUserLogin("player01", "secret2", r);
        JSONObject again = r.ok();
        r = new Reply();
        dwHttp.SdkUserTokenLogin(uid, again.getString("sdk_token"), r);
        assertEquals(uid, r.ok().getString("user_id"));
    }

    @Test
    public void smsCodePhoneRegisterLoginBindAndReset() throws Exception {
        String phone = "13800000001";
        Reply r = new Reply();
        // Appending a digit guarantees the code does not match.
        dwHttp.SdkPhoneReg(phone, "secret1", code(phone) + "9", r);
        assertEquals("验证码错误", r.failed());
        r = new Reply();
        dwHttp.SdkPhoneReg(phone, "secret1", code(phone), r);
        String uid = r.ok().getString("user_id");
        r = new Reply();
        // Each code() call asks the server for a fresh code.
        dwHttp.SdkPhoneLogin(phone, code(phone), r);
        assertEquals(uid, r.ok().getString("user_id"));

        r = new Reply();
        dwHttp.SdkUserReg("player02", "secret1", r);
        JSONObject named = r.ok();
        String phone2 = "13800000002";
        r = new Reply();
        // A bind with a token the server never issued is refused as an expired login.
        dwHttp.SdkBindPhone(phone2, code(phone2), named.getString("user_id"), "stale-token", r);
        assertEquals("登录已失效", r.failed());
        r = new Reply();
        dwHttp.SdkBindPhone(phone2, code(phone2), named.getString("user_id"), named.getString("sdk_token"), r);
        r.ok();
        r = new Reply();
        dwHttp.CheckGameMobileBind(named.getString("user_id"), "1", r);
        // After binding, the game reports the phone as bound.
        assertEquals(1, r.ok().getInt("is_bind"));

        r = new Reply();
        // A password reset by phone code also applies to the name login of the bound account.
        dwHttp.SdkEditPwd(phone2, code(phone2), "secret3", r);
        r.ok();
        r = new Reply();
        dwHttp.SdkUserLogin("player02", "secret3", r);
        assertEquals(named.getString("user_id"), r.ok().getString("user_id"));
    }

    @Test
    public void guestLoginBindingAndChannelAuth() throws Exception {
        Reply r = new Reply();
        dwHttp.SdkGuestLogin(r);
        JSONObject guest = r.ok();
        assertEquals(1, guest.getInt("is_guest"));
        // Guest login is sent with this device's id.
        assertEquals(DeviceUtil.getAppDwDeviceId(), server.requests("user.guestLogin").get(0).get("dw_device"));
        r = new Reply();
        // Binding a name keeps the guest's user id and clears is_guest; a second bind is refused.
        dwHttp.SdkGuestBindUserName("player03", "secret1", r);
        JSONObject bound = r.ok();
        assertEquals(guest.getString("user_id"), bound.getString("user_id"));
        assertEquals(0, bound.getInt("is_guest"));
        r = new Reply();
        dwHttp.SdkGuestBindUserName("player04", "secret1", r);
        r.failed();
        r = new Reply();
        dwHttp.SdkUserLogin("player03", "secret1", r);
        assertEquals(guest.getString("user_id"), r.ok().getString("user_id"));

        // Channel login by cp_sid returns user id, tokens and openid.
        SortedMap<String, String> sid = new TreeMap<String, String>();
        sid.put("cp_sid", "sid-1");
        r = new Reply();
        dwHttp.SdkAuthLogin(sid, r);
        JSONObject channel = r.ok();
        for (String k : new String[]{"user_id", "token", "sdk_token", "openid"}) {
            assertFalse(k, channel.getString(k).isEmpty());
        }
        r = new Reply();
        // The same sid gives the same openid; a null map fails.
        dwHttp.SdkAuthLogin(sid, r);
        assertEquals(channel.getString("openid"), r.ok().getString("openid"));
        r = new Reply();
        dwHttp.SdkAuthLogin(null, r);
        r.failed();
    }

    @Test
    public void eventOnlineAndPushLogsCarryTheRole() throws Exception {
        DWRoleParam role = new DWRoleParam();
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setRoleLevel(7);
        role.setServerId("s1");
        role.setServerName("Server 1");
        // All six calls are sent before any is awaited, so they run side by side, then each must
        // succeed.
        Reply[] replies = new Reply[6];
        for (int i = 0; i < replies.length; i++) replies[i] = new Reply();
        dwHttp.SdkLog("enterGame", "u1", "name1", "r1", "7", "Hero", "s1", "Server 1", replies[0]);
        dwHttp.SdkEventLogForParam(null, role, "event", "msg", "open", "u1", "name1", replies[1]);
        dwHttp.SdkOnlineEventLog("u1", "name1", role, replies[2]);
        dwHttp.SdkPush(null, "u1", "name1", role, replies[3]);
        dwHttp.SdkPushSign(null, "u1", "name1", role, replies[4]);
        dwHttp.SdkTipsonline(null, role, "tips", "u1", "name1", replies[5]);
        for (Reply reply : replies) reply.ok();
        // Three of the six go to user.log; the rest go to push, pushSign and tipsOnline, and every
        // one carries the role name and user id.
        assertEquals(3, server.requests("user.log").size());
        for (String method : new String[]{"user.log", "user.push", "user.pushSign", "user.tipsOnline"}) {
            for (Map<String, String> sent : server.requests(method)) {
                assertEquals(method, "Hero", sent.get("role_name"));
                assertEquals("u1", sent.get("user_id"));
            }
        }

        // a null parameter is left out of the form, as it is out of the sign
        role.setServerName(null);
        // This is the fourth user.log request, read back at index 3.
        Reply r = new Reply();
        dwHttp.SdkOnlineEventLog("u1", "name1", role, r);
        r.ok();
        assertFalse(server.requests("user.log").get(3).containsKey("server_name"));
    }

    @Test
    public void payOrderStaysUnpaidUntilMarkedPaid() throws Exception {
        Reply r = new Reply();
        dwHttp.SdkUserReg("player05", "secret1", r);
        JSONObject user = r.ok();
        // The order call takes no user argument, so the registered uid is put in
        // DWSDKConfig.sNewUid first.
        DWSDKConfig.sNewUid = user.getString("user_id");
        DWPayParam pay = new DWPayParam();
        pay.setProductId("p1");
        pay.setProductName("Gems");
        pay.setProductDesc("60 gems");
        pay.setPrice(6.0f);
        pay.setRoleId("r1");
        pay.setRoleName("Hero");
        pay.setCpBill("cp-1");
        pay.setExtension("ext");
        pay.setServerId("s1");
        pay.setServerName("Server 1");
        r = new Reply();
        dwHttp.SdkPayOrder(pay, r);
        JSONObject order = r.ok();
        String orderId = order.getString("orderId");
        JSONArray channels = order.getJSONArray("payChannel");
        // The order reply lists pay channels, paynowwx first, each with a name.
        assertEquals("paynowwx", channels.getJSONObject(0).getString("pay"));
        assertFalse(channels.getJSONObject(0).getString("name").isEmpty());
        // Later pay calls name the order through this id.
        pay.setOrderID(orderId);

        // SdkPay returns a URL rather than calling back; fetching it must show the order.
        String payUrl = dwHttp.SdkPay(pay, "paynowwx");
        assertTrue(fetch(payUrl), fetch(payUrl).contains(orderId));
        assertTrue(fetch(dwHttp.SdkWebPay(user.getString("user_id"), user.getString("sdk_token"), pay, "paynowwx,card", "2"))
                .contains("paynowwx,card"));
        // Changing a signed parameter in the URL breaks the sign, so the page reports a sign
        // error.
        assertTrue(fetch(payUrl.replace("pay_channel=paynowwx", "pay_channel=card")).contains("签名错误"));
        String page = fetch(dwHttp.SdkOpenUrl(user.getString("user_id"), user.getString("sdk_token"), "help"));
        assertTrue(page, page.contains("help"));

        r = new Reply();
        // An order stays unpaid until the server marks it paid; an unknown id is reported as
        // missing.
        dwHttp.SdkPayOrderCheck(orderId, r);
        assertEquals("订单未支付", r.failed());
        r = new Reply();
        dwHttp.SdkPayOrderCheck("DW-none", r);
        assertEquals("订单不存在", r.failed());
        server.markPaid(orderId);
        r = new Reply();
        dwHttp.SdkPayOrderCheck(orderId, r);
        assertEquals(1, r.ok().getInt("state"));

        r = new Reply();
        dwHttp.SdkGetGamePaySuccessNotice(null, user.getString("user_id"), "player05", null, r);
        // After payment the success notice lists this order.
        assertEquals(orderId, r.ok().getJSONArray("list").getJSONObject(0).getString("order_id"));
        r = new Reply();
        dwHttp.SdkGameNotice(user.getString("user_id"), user.getString("sdk_token"), "1", r);
        r.ok();

        SortedMap<String, String> cp = new TreeMap<String, String>();
        cp.put("cp_uid", "open-1");
        r = new Reply();
        // A partner order gets a new order id, pay type 1 and signed pay data.
        dwHttp.SdkPartneridOrderId(cp, pay, r);
        JSONObject partner = r.ok();
        assertNotEquals(orderId, partner.getString("orderId"));
        assertEquals(1, partner.getInt("payType"));
        assertFalse(partner.getJSONObject("pay_data").getString("sign").isEmpty());
        // A zero price is refused.
        pay.setPrice(0f);
        r = new Reply();
        dwHttp.SdkPayOrder(pay, r);
        assertEquals("金额错误", r.failed());
    }

    /** Sends a code to the phone and reads it from the stand-in's reply (the phone's inbox). */
    private static String code(String phone) throws Exception {
        Reply r = new Reply();
        dwHttp.SdkSmsCode(phone, "1", r);
        return r.ok().getString("code");
    }

    /**
     * Reads the whole page as UTF-8 and closes the stream even on failure.
     */
    private static String fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            return new String(in.readAllBytes(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
