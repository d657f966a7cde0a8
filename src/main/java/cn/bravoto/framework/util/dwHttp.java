/*
 * Sends signed POST requests to the game SDK backend for account, binding, logging,
 * online-presence and payment calls, and builds signed URLs for pay and web pages. Most request
 * methods follow the same path: take mapParam's sorted map of game and device fields, merge the
 * caller's optional extras, add their own fields, sign the map last with createSign, and hand it
 * to DWHttpApi. paramJson then routes the JSON reply to an HttpCallback. The endpoint strings are
 * static state shared by every method, and initURL rebuilds them from the configured hosts, so it
 * has to run before requests that should reach those hosts. Login calls also notify
 * DWPublicPlugin, and order creation reports to DWStatistics.
 */
package cn.bravoto.framework.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import cn.bravoto.framework.DWSDKConfig;
import cn.bravoto.framework.bean.DWPayParam;
import cn.bravoto.framework.bean.DWRoleParam;
import cn.bravoto.framework.plugin.DWPublicPlugin;
import cn.bravoto.framework.plugin.DWStatistics;
import cn.bravoto.framework.utils.http.IHttpRequestJsonCallBack;
import cn.bravoto.framework.utils.x;
import cn.bravoto.openapi.DWSDK;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class dwHttp {
    /**
     * Shared signing secret. It is read only inside createSign, where it is appended to the sorted
     * parameter string before hashing, so it is not itself a parameter of any request built here;
     * the server has to use the same value to verify the sign field.
     */
    public static String Key = "YOUR_SIGN_KEY";
    public static String Key3 = "YOUR_SIGN_KEY3";
    /**
     * Default host for account, pay and page endpoints. initURL replaces it with the DW_URLV2
     * config value when that key is set.
     */
    public static String SDK_BASE_HOST = "https://sdk.vendor.example";//游戏服务器
    public static String SDK_BASE_HOST_DW="https://sdk.vendor.example";//游戏中心服务器
    /**
     * Default host for the real-time endpoints (online, event log, push online, tips). initURL
     * replaces it with the DW_URLEVENTV2 config value.
     */
    public static String SDK_EVENT_HOST = "https://event.vendor.example"; //实时在线服务器
    public static String SDK_EVENT_HOST_DW = "https://event.vendor.example";//游戏中心实时在线服务器
    /**
     * Java runs these initializers once, in textual order, when the class loads, so every endpoint
     * below is built from the default hosts above. Assigning SDK_BASE_HOST later does not change
     * these strings, which is why initURL reassigns each one after changing the hosts.
     */
    public static String SDK_INIT = SDK_BASE_HOST + "/?method=user.init"; //sdk初始化接口
    public static String SDK_RANDNAME = SDK_BASE_HOST + "/?method=user.getRandUser"; //用户名注册获取随机生成用户名
    public static String SDK_REG = SDK_BASE_HOST + "/?method=user.userReg"; //用户名注册用户
    public static String SDK_LOGIN = SDK_BASE_HOST + "/?method=user.login"; //用户登录
    public static String SDK_PHONEREG = SDK_BASE_HOST + "/?method=user.phoneReg"; //手机注册用户
    public static String SDK_SMSCODE = SDK_BASE_HOST + "/?method=user.sendSmsCode"; //发送验证码
    public static String SDK_OPENLOGIN = SDK_BASE_HOST + "/?method=user.openLogin"; //第三方登录
    public static String SDK_BINDPHONE = SDK_BASE_HOST + "/?method=user.bindPhone"; //绑定手机
    public static String SDK_BINDOPENID = SDK_BASE_HOST + "?method=user.bindOpenid"; //绑定openid
    public static String SDK_EDITPWD = SDK_BASE_HOST + "/?method=user.editPwd"; //修改密码
    public static String SDK_TOKENLOGIN = SDK_BASE_HOST+"/?method=user.tokenLogin";//老用户sdklogin
    public static String SDK_GUESTLOGIN = SDK_BASE_HOST+"/?method=user.guestLogin";//pc 游客登录
    public static String SDK_PHONELOGIN = SDK_BASE_HOST+"/?method=user.phoneLogin";//pc手机登录
    public static String SDK_LOGINV4 = SDK_BASE_HOST+"/?method=user.loginV4"; //一键登录
    public static String SDK_GUESTBINDPHONEV4 = SDK_BASE_HOST+"/?method=user.guestBindPhoneV4"; //手机绑定
    public static String SDK_GUESTBINDUSERNAME = SDK_BASE_HOST+"/?method=user.guestBindUsername"; //游客是成新用户绑定用户名
    public static String SDK_GUESTBINDPHONE = SDK_BASE_HOST+"/?method=user.guestBindPhone";//游客升级成手机用户
    public static String SDK_CHECKUSEREXITS = SDK_BASE_HOST+"/?method=user.checkUserExits"; //检查用户名是否存在
    public static String SDK_CHECKSMSCODE = SDK_BASE_HOST+"/?method=user.checkCode"; //检查短信验证码是否正确
    public static String SDK_GUESTBINDMSG = SDK_BASE_HOST+"/?method=user.guestBindMsg"; //游客转正验证信息
    public static String SDK_GETBINDPHONE = SDK_BASE_HOST+"/?method=user.getBindPhone"; //获取最近游戏绑定的手机
    public static String SDK_GUESTPAYBINDMSG = SDK_BASE_HOST+"/?method=user.guestPayBindMsg"; //充值之前的信息提醒
    public static String SDK_EDITPWDBYOLD=SDK_BASE_HOST+"/?method=user.editPwdByOld";
    public static String SDK_GOURL = SDK_BASE_HOST + "/game/?ct=goUrl"; //打开网页接口
    public static String SDK_LOG = SDK_BASE_HOST + "/?method=user.log"; //统计角色信息

    public static String SDK_IDCHECK = SDK_BASE_HOST + "/?method=user.editIdCheck"; //防沉迷认证
    /**
     * SDK_ONLINE and SDK_EVENTLOG share the same path on the event host, and SDK_LOG uses it on
     * the base host. The "type" parameter tells the calls apart: SdkOnlineEventLog sends the fixed
     * value "online", while SdkLog and SdkEventLog pass the caller's type.
     */
    public static String SDK_ONLINE = SDK_EVENT_HOST + "/?method=user.log"; //上报在线 实时接口
    public static String SDK_PUSH = SDK_BASE_HOST + "/?method=user.push"; //工具SDK 角色信息 关键接口
    public static String SDK_PUSHSIGN = SDK_BASE_HOST + "/?method=user.pushSign";  //工具SDK上传数据签到接口
    public static String SDK_EVENTLOG = SDK_EVENT_HOST + "/?method=user.log"; //统计关键行为
    public static String SDK_PUSHONLINE = SDK_EVENT_HOST + "/?method=user.pushOnline";//工具sdk 在线上传接口  实时接口
    public static String SDK_TIPSONLINE = SDK_EVENT_HOST + "/?method=user.tipsOnline"; //提交情况接口  实时接口


    public static String SDK_PAYORDER = SDK_BASE_HOST + "/?method=pay.order"; //支付创建订单接口

    public static String SDK_PAY = SDK_BASE_HOST + "/?method=pay.pay"; //支付接口
    public static String SDK_ORDERCHECK = SDK_BASE_HOST + "/?method=pay.check"; //验证某订单是否支付成功
    /**
     * This URL ends in a path with no query string, so SdkWebPay joins its parameters with "?".
     * SDK_PAY and SDK_GOURL already carry a query and are joined with "&".
     */
    public static String SDK_WEB_PAY = SDK_BASE_HOST + "/pay/"; //支付接口

    public static String SDK_AUTHLOGIN = SDK_BASE_HOST + "/partner/auth"; //渠道SDK 登录

    public static String SDK_PARTNER_ORDERID = SDK_BASE_HOST + "/partner/order/"; //渠道下单接口
    /**
     * Base for SdkPartneridPay, which appends the partner id and game package as extra path
     * segments before posting.
     */
    public static String SDK_PARTNER_PAY = SDK_BASE_HOST + "/partner/pay/"; //渠道支付接口
    //渠道用户转点玩用户
    public static String SDK_PARTNER_TOPLATUSER = SDK_BASE_HOST + "/?method=user.partnerToPlatUser";

    public static  String SDK_GET_GAME_PAY_SUCCESS_NOTICE = SDK_BASE_HOST + "/game/?ct=games&ac=getGamePaySuccessNotice";

    public static String SDK_CHECK_GAME_MOBILE_BIND=SDK_BASE_HOST + "/user/?ac=CheckGameMobileBind";
    public static String SDK_GAME_NOTICE=SDK_BASE_HOST + "/game/?ct=Games&ac=gamenotice";
    public static String SDK_GET_PARTNER_PAY_STATUS=SDK_BASE_HOST + "/game/?ct=Games&ac=getPartnerPayStatus";
    public static String SDK_GET_BOX_INFO=SDK_BASE_HOST+"/game/?ct=gameBox&ac=getBoxInfo";

    /**
     * Recomputes both hosts and then every endpoint string from them. Requests sent before this
     * runs use the class-load defaults. Each host lookup passes the current value as its default,
     * so a missing config key keeps that host, and calling this twice gives the same result.
     */
    public static void initURL() {

        SDK_BASE_HOST = PlatformConfig.getInstance().getData("DW_URLV2", dwHttp.SDK_BASE_HOST); //游戏服务器
        SDK_EVENT_HOST = PlatformConfig.getInstance().getData("DW_URLEVENTV2", dwHttp.SDK_EVENT_HOST);//实时在线服务器


        // Each endpoint is rebuilt from the freshly read host, because the strings built at class
        // load captured the old host value.
        dwHttp.SDK_INIT = dwHttp.SDK_BASE_HOST + "/?method=user.init";//sdk初始化接口
        dwHttp.SDK_RANDNAME = dwHttp.SDK_BASE_HOST + "/?method=user.getRandUser"; //用户名注册获取随机生成用户名
        dwHttp.SDK_REG = dwHttp.SDK_BASE_HOST + "/?method=user.userReg"; //用户名注册用户
        dwHttp.SDK_LOGIN = dwHttp.SDK_BASE_HOST + "/?method=user.login"; //用户登录
        dwHttp.SDK_TOKENLOGIN = dwHttp.SDK_BASE_HOST+"/?method=user.tokenLogin";//老用户sdklogin
        dwHttp.SDK_GUESTLOGIN = dwHttp.SDK_BASE_HOST+"/?method=user.guestLogin";//pc 游客登录
        dwHttp.SDK_PHONELOGIN = dwHttp.SDK_BASE_HOST+"/?method=user.phoneLogin";//pc手机登录
        dwHttp.SDK_LOGINV4 = dwHttp.SDK_BASE_HOST+"/?method=user.loginV4";//一键登录
        dwHttp.SDK_GUESTBINDPHONEV4 = dwHttp.SDK_BASE_HOST+"/?method=user.guestBindPhoneV4";//手机绑定
        dwHttp.SDK_GUESTBINDUSERNAME = dwHttp.SDK_BASE_HOST+"/?method=user.guestBindUsername";//游客是成新用户绑定用户名
        dwHttp.SDK_GUESTBINDPHONE = dwHttp.SDK_BASE_HOST+"/?method=user.guestBindPhone";//游客升级成手机用户
        dwHttp.SDK_CHECKUSEREXITS = dwHttp.SDK_BASE_HOST+"/?method=user.checkUserExits"; //检查用户名是否存在
        dwHttp.SDK_CHECKSMSCODE = dwHttp.SDK_BASE_HOST+"/?method=user.checkCode"; //检查短信验证码是否正确
        dwHttp.SDK_GUESTBINDMSG = dwHttp.SDK_BASE_HOST+"/?method=user.guestBindMsg"; //游客转正验证信息
        dwHttp.SDK_GETBINDPHONE = dwHttp.SDK_BASE_HOST+"/?method=user.getBindPhone"; //获取最近游戏绑定的手机
        dwHttp.SDK_GUESTPAYBINDMSG = dwHttp.SDK_BASE_HOST+"/?method=user.guestPayBindMsg"; //充值之前的信息提醒
        dwHttp.SDK_PHONEREG = dwHttp.SDK_BASE_HOST+"/?method=user.phoneReg"; //手机注册用户
        dwHttp.SDK_SMSCODE = dwHttp.SDK_BASE_HOST + "/?method=user.sendSmsCode"; //发送验证码
        dwHttp.SDK_OPENLOGIN = dwHttp.SDK_BASE_HOST + "/?method=user.openLogin"; //第三方登录
        dwHttp.SDK_BINDPHONE = dwHttp.SDK_BASE_HOST + "/?method=user.bindPhone"; //绑定手机
        dwHttp.SDK_BINDOPENID = dwHttp.SDK_BASE_HOST + "/?method=user.bindOpenid"; //绑定openid
        dwHttp.SDK_EDITPWD = dwHttp.SDK_BASE_HOST + "/?method=user.editPwd"; //修改密码
        dwHttp.SDK_EDITPWDBYOLD = dwHttp.SDK_BASE_HOST+"?method=user.editPwdByOld"; //修改密码
        dwHttp.SDK_GOURL = dwHttp.SDK_BASE_HOST+"/game/?ct=goUrl";
        dwHttp.SDK_LOG = dwHttp.SDK_BASE_HOST + "/?method=user.log";
        dwHttp.SDK_IDCHECK = dwHttp.SDK_BASE_HOST + "/?method=user.editIdCheck";
        // The online, event log, push online and tips endpoints are rooted at SDK_EVENT_HOST. All
        // the others here use SDK_BASE_HOST.
        dwHttp.SDK_ONLINE = dwHttp.SDK_EVENT_HOST + "/?method=user.log";
        dwHttp.SDK_PUSH = dwHttp.SDK_BASE_HOST + "/?method=user.push";
        dwHttp.SDK_PUSHSIGN = dwHttp.SDK_BASE_HOST + "/?method=user.pushSign";  //工具SDK上传数据签到接口
        dwHttp.SDK_EVENTLOG = dwHttp.SDK_EVENT_HOST + "/?method=user.log";
        dwHttp.SDK_PUSHONLINE = dwHttp.SDK_EVENT_HOST + "/?method=user.pushOnline";

        dwHttp.SDK_TIPSONLINE = dwHttp.SDK_EVENT_HOST + "/?method=user.tipsOnline"; //提交情况接口  实时接口




        dwHttp.SDK_PAYORDER = dwHttp.SDK_BASE_HOST + "/?method=pay.order";
        dwHttp.SDK_PAY = dwHttp.SDK_BASE_HOST + "/?method=pay.pay";
        dwHttp.SDK_ORDERCHECK = dwHttp.SDK_BASE_HOST + "/?method=pay.check";

        dwHttp.SDK_GET_GAME_PAY_SUCCESS_NOTICE = dwHttp.SDK_BASE_HOST + "/game/?ct=games&ac=getGamePaySuccessNotice";
        dwHttp.SDK_CHECK_GAME_MOBILE_BIND = dwHttp.SDK_BASE_HOST + "/user/?ac=CheckGameMobileBind";
        dwHttp.SDK_GAME_NOTICE = dwHttp.SDK_BASE_HOST + "/game/?ct=Games&ac=gamenotice";
        dwHttp.SDK_GET_PARTNER_PAY_STATUS = dwHttp.SDK_BASE_HOST + "/game/?ct=Games&ac=getPartnerPayStatus";
        dwHttp.SDK_GET_BOX_INFO = dwHttp.SDK_BASE_HOST + "/game/?ct=gameBox&ac=getBoxInfo";


        dwHttp.SDK_WEB_PAY = dwHttp.SDK_BASE_HOST + "/pay/"; //支付接口

        dwHttp.SDK_AUTHLOGIN = dwHttp.SDK_BASE_HOST + "/partner/auth"; //渠道SDK 登录

        // The partner order and pay bases are rebuilt with no trailing slash. For example, with
        // DW_PARTNERID "7" and DW_GAME_PKG "abc", SdkPartneridPay then posts to
        // <host>/partner/pay/7/abc/.
        dwHttp.SDK_PARTNER_ORDERID = dwHttp.SDK_BASE_HOST + "/partner/order"; //渠道下单接口
        dwHttp.SDK_PARTNER_PAY = dwHttp.SDK_BASE_HOST + "/partner/pay";
        dwHttp.SDK_PARTNER_TOPLATUSER = dwHttp.SDK_BASE_HOST + "/?method=user.partnerToPlatUser";
    }

    /**
     * 对所有传入参数按照字段名的 ASCII 码从小到大排序（字典序）后生成签名
     *
     * @param charset
     * @param parameters
     * @return
     */
    public static String createSign(String charset, SortedMap<String, String> parameters) {
        // The signature input is built from the map's iteration order. A TreeMap with String keys
        // iterates by code-unit order, which is ASCII order for these keys, so both sides get the
        // same string for the same fields.
        StringBuffer sb = new StringBuffer();
        Set<Map.Entry<String, String>> es = parameters.entrySet();
        Iterator<Map.Entry<String, String>> it = es.iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String k = entry.getKey();
            Object v = entry.getValue();
            // The buffer is empty only on the first entry, because every append adds at least
            // "k=". That first pair is appended with no null or "sign" check. With mapParam's keys
            // the first entry is ad_code, unless a caller's extra key sorts ahead of it.
            if ("".equals(sb.toString())) {
                sb.append(k + "=" + v);
            } else {
                // Later entries with null values are left out, and so is "sign". A map that
                // already holds a sign can be re-signed without the old hash feeding into the new
                // one. Empty strings are kept as "k=".
                if (v != null && !"sign".equals(k)) {
                    sb.append("&" + k + "=" + v);
                }
            }
        }
        // The secret is glued directly after the last pair, with no separator. Example:
        // {ad_code=0, game_id=12, sign=old, time=1000} becomes "ad_code=0&game_id=12&time=1000"
        // followed by Key, and that whole string is hashed.
        sb.append(Key);
        // The hash uses the given charset, and the result is lowercased. Every call site here
        // passes "UTF-8".
        return MD5Util.getMd5(sb.toString(), charset).toLowerCase();
    }

    /**
     * 通用 提交参数map
     *
     * @return
     */
    public static SortedMap<String, String> mapParam() {
        // A fresh TreeMap is built on each call, so callers can add fields without affecting other
        // requests, and createSign sees keys in sorted order.
        SortedMap<String, String> map = new TreeMap<>();
        //游戏信息
        map.put("game_id", PlatformConfig.getInstance().getData("DW_GAMEID", ""));
        map.put("game_pkg", PlatformConfig.getInstance().getData("DW_GAME_PKG", ""));
        map.put("partner_id", PlatformConfig.getInstance().getData("DW_PARTNERID", ""));
        map.put("ad_code", PlatformConfig.getInstance().getData("DW_CHANNEL_ID", "0"));
        // 设备信息
        map.put("uuid", DeviceUtil.getImei() == null ? "" : DeviceUtil.getImei());
        map.put("onekey", DeviceUtil.getOneDeviceId());
        map.put("and_id", DeviceUtil.getAndroid_Id());
        map.put("dname", DeviceUtil.getDeviceName());
        map.put("sysrom", DeviceUtil.getSystemRom() == null ? "" : DeviceUtil.getSystemRom());
        map.put("mac", DeviceUtil.getMac() == null ? "" : DeviceUtil.getMac());
        // This is the DeviceUtil class from the utils package, named in full, not the same-package
        // DeviceUtil used on the other device lines.
        map.put("net_type", cn.bravoto.framework.utils.DeviceUtil.getNetWork());
        map.put("os_ver", Build.VERSION.RELEASE);

        // sdk渠道参数
        map.put("sdk_ver", PlatformConfig.getInstance().getData("frame_version", "7.02"));
        map.put("game_ver", DeviceUtil.getVersionCode());
        map.put("device", "1");
        map.put("frame_ver", PlatformConfig.getInstance().getData("frame_version", "7.02"));
        map.put("plugin_ver", PlatformConfig.getInstance().getData("plugin_version", "0"));
        map.put("third_ver", PlatformConfig.getInstance().getData("third_version", "0"));
        // The current time in milliseconds, sent as a decimal string. It changes on every call, so
        // two otherwise identical requests get different signatures.
        map.put("time", System.currentTimeMillis() + "");
        map.put("netserver", DeviceUtil.getWifiId());
        // The config lookup is done twice: once to test for null and once to use the value. A null
        // result is sent as "".
        map.put("service_flag",
                PlatformConfig.getInstance().getData("DW_SERVICE_FLAG", "") == null ? "" : PlatformConfig.getInstance().getData("DW_SERVICE_FLAG", ""));
        map.put("package", AppInfo.getAppPackage() != null ? AppInfo.getAppPackage() : "");
        // Callers put their own fields after this, so a caller field with the same key, such as
        // uuid in SdkInit or partner_id in SdkPartnertoToPlatUser, replaces the common value.
        return map;
    }

    /**
     * json 处理
     *
     * @param httpCallback
     * @param data
     */
    public static void paramJson(HttpCallback httpCallback, JSONObject data) {
        // With a null callback nothing is delivered. The calling request methods still run their
        // plugin and statistics side effects.
        if (httpCallback != null) {
            // Success means the integer field state equals 1. A missing state reads as 0 and takes
            // the failure branch.
            if (data.optInt("state", 0) == 1) {
                // The callback gets only the "data" object of a successful reply, or an empty
                // JSONObject when that object is absent, so onSuccess never receives null here.
                if (data.optJSONObject("data") != null) {
                    httpCallback.onSuccess(data.optJSONObject("data"));
                } else {
                    httpCallback.onSuccess(new JSONObject());
                }
            } else {
                // On failure the whole reply goes to onFail, not just its data part, so handlers
                // can read state, message and any other top-level field.
                if (data != null) {
                    httpCallback.onFail(data);
                }
                // optString returns "" for a missing key rather than null, so this test always
                // passes and onMessage runs on every failure, with "" when the reply has no
                // message.
                if (data.optString("message") != null) {
                    httpCallback.onMessage(data.optString("message"));
                }
            }
            // onComplete runs last in both branches: after onSuccess, or after onFail and
            // onMessage. It works as a single end-of-request hook.
            httpCallback.onComplete();
        }
    }

    /**
     * 接口回调
     */
    public interface HttpCallback {

        /**
         * Receives the reply's data object from paramJson, or the whole reply from
         * SdkPayOrderCheck.
         */
        public void onSuccess(JSONObject data);       //接口成功

        /**
         * Receives the reply's message text on failure. It may be an empty string.
         */
        public void onMessage(String message);       //提示信息

        /**
         * Receives the full reply on failure, before onMessage.
         */
        public void onFail(JSONObject data);       //接口失败

        /**
         * Called once per delivered reply, after the success or failure callbacks.
         */
        public void onComplete();

    }

    /**
     * 1.启动SDK初始化
     *
     * @param httpCallback
     */

    public static void SdkInit(final HttpCallback httpCallback) {
        // The install flag is read from shared preferences under the bravotoSdkData file and the
        // bravotoSdkInstall key, defaulting to "1" when nothing has been stored. This method does
        // not change it.
        SortedMap<String, String> map = mapParam();
        // Replaces the common uuid with getImeiTongJi's value for this call only. Other requests
        // keep mapParam's IMEI-or-empty value.
        map.put("uuid", DeviceUtil.getImeiTongJi());
        map.put("vCode", DeviceUtil.getVersionCode());
        map.put("vName", DeviceUtil.getVersionName());
        map.put("install", SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), Context.MODE_PRIVATE, "bravotoSdkData", "bravotoSdkInstall", "1"));
        // The sign is always put last. Any field added after this line would still be sent, but it
        // would not be covered by the signature and would fail the server check.
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_INIT, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                // The caller's callback runs first. The raw reply is then handed to the plugin's
                // init handler whatever its state value.
                paramJson(httpCallback, data);
                DWPublicPlugin.getInstance().initSuccessData(data);
            }
        });
    }

    /**
     * 2.sdk生成一个随机名字
     *
     * @param httpCallback
     */

    public static void SdkRandUser(final HttpCallback httpCallback) {
        // Sends only the common fields, so the server has just game and device identity to go on
        // when generating the name.
        SortedMap<String, String> map = mapParam();
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_RANDNAME, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
            }
        });
    }

    /**
     * 3.游戏sdk 用户名注册
     *
     * @param username
     * @param password
     * @param httpCallback
     */

    public static void SdkUserReg(String username, String password, final HttpCallback httpCallback) {
        SortedMap<String, String> map = mapParam();
        // The password is sent as a lowercased MD5 hex string, never in plain form, and the
        // signature is computed over that hash.
        String pwdMd5 = MD5Util.encode(password).toLowerCase();
        map.put("username", username);
        map.put("password", pwdMd5);
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_REG, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                // The plugin's register and login hooks get the raw reply after the caller's
                // callback, whatever its state value.
                paramJson(httpCallback, data);
                DWPublicPlugin.getInstance().registerSuccess(data);
                DWPublicPlugin.getInstance().loginSuccess(data);
            }
        });
    }

    /**
     * 4.游戏sdk 手机号注册
     *
     * @param mobile
     * @param password
     * @param code
     * @param httpCallback
     */

    public static void SdkPhoneReg(String mobile, String password, String code, final HttpCallback httpCallback) {
        SortedMap<String, String> map = mapParam();
        String pwdMd5 = MD5Util.encode(password).toLowerCase();
        map.put("phone", mobile);
        map.put("password", pwdMd5);
        map.put("code", code);
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();

        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_PHONEREG, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                // Same order as username registration: the callback, then the register hook, then
                // the login hook, all with the full reply.
                paramJson(httpCallback, data);
                DWPublicPlugin.getInstance().registerSuccess(data);
                DWPublicPlugin.getInstance().loginSuccess(data);
            }
        });
    }

    /**
     * 5.游戏sdk用户登录登录
     *
     * @param username
     * @param password
     * @param httpCallback
     */

    public static void SdkUserLogin(String username, String password, final HttpCallback httpCallback) {
        SortedMap<String, String> map = mapParam();
        String pwdMd5 = MD5Util.encode(password).toLowerCase();
        map.put("username", username);
        map.put("password", pwdMd5);
        map.put("sign", createSign("UTF-8", map));
        // The plugin is told that a login has started before the request goes out. The matching
        // loginSuccess call comes in the reply handler.
        DWPublicPlugin.getInstance().loginstart();
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_LOGIN, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
                DWPublicPlugin.getInstance().loginSuccess(data);
            }
        });
    }

    /**
     * 6.游戏sdk用户登录登录
     *
     * @param oMap
     * @param username
     * @param password
     * @param httpCallback
     */

    public static void SdkUserLogin(SortedMap<String, String> oMap, String username, String password, final HttpCallback httpCallback) {
        // The caller's extra fields are merged over the common ones, so they can replace fields
        // such as ad_code or partner_id. username and password are put afterwards, so the explicit
        // arguments win over any same-named extras.
        SortedMap<String, String> map = mapParam();
        if(oMap!=null)
        {
            map.putAll(oMap);
        }
        String pwdMd5 = MD5Util.encode(password).toLowerCase();
        map.put("username", username);
        map.put("password", pwdMd5);
        map.put("sign", createSign("UTF-8", map));
        DWPublicPlugin.getInstance().loginstart();
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_LOGIN, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
                DWPublicPlugin.getInstance().loginSuccess(data);
            }
        });
    }

    /**
     * 7.游戏sdk用户登录(渠道SDK参数)
     *
     * @param oMap
     * @param httpCallback
     */

    public static void SdkAuthLogin(SortedMap<String, String> oMap, final HttpCallback httpCallback) {
        // All login data comes from the caller's map, so the server receives exactly the common
        // fields plus those extras, signed together.
        SortedMap<String, String> map = mapParam();
        if(oMap!=null)
        {
            map.putAll(oMap);
        }
        map.put("sign", createSign("UTF-8", map));
        DWPublicPlugin.getInstance().loginstart();
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_AUTHLOGIN, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
                DWPublicPlugin.getInstance().loginSuccess(data);
            }
        });
    }



    /**
     * 9.游戏sdk 渠道订单生成（正版渠道sdk）
     *
     * @param oMap
     * @param payParam
     * @param httpCallback
     */

    public static void SdkPartneridOrderId(SortedMap<String, String> oMap, final DWPayParam payParam, final HttpCallback httpCallback) {
        SortedMap<String, String> map = mapParam();
        if (oMap != null) {
            map.putAll(oMap);
        }
        // The user id is always taken from DWSDKConfig.sNewUid here, unlike SdkPayOrder, which
        // prefers the user id held in the pay parameter.
        map.put("user_id", DWSDKConfig.sNewUid);
        map.put("product_id", payParam.getProductId());
        map.put("product_name", payParam.getProductName());
        map.put("product_desc", payParam.getProductDesc());
        // Concatenating with "" turns the price into its decimal string form. That form is what
        // gets signed and sent.
        map.put("money", "" + payParam.getPrice());
        map.put("role_id", payParam.getRoleId());
        map.put("role_name", payParam.getRoleName());
        map.put("cp_bill", payParam.getCpBill());
        map.put("extension", payParam.getExtension());
        map.put("server_id", payParam.getServerId());
        map.put("server_name", payParam.getServerName());
        map.put("sign", createSign("UTF-8", map));
         DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_PARTNER_ORDERID, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                // The raw reply is logged before any parsing, so server-side errors show up in the
                // log even when parsing fails.
                DWLogUtil.d("SDK_PARTNER_ORDERID:"+data.toString());
                try {
                    // The partner id is used as the payment channel label in statistics. The
                    // default label is used only when DW_PARTNERID is missing from config.
                    String partnerId = PlatformConfig.getInstance().getData("DW_PARTNERID", "未知渠道");
                    JSONObject detailData = data.optJSONObject("data");
                    String orderId = "";
                    if (detailData != null) {
                        orderId = detailData.optString("orderId", "");
                    }
                    // Statistics are reported only when the reply contains a non-empty
                    // data.orderId. A failed or malformed reply skips them but still reaches
                    // paramJson below.
                    if (!orderId.equals("")) {
                        // 统计 订单开启
                        DWStatistics.getInstance().setPaymentStart(orderId, partnerId, "CNY", payParam.getPrice());
                        // The game-level payment event also needs the entered role, so it is sent
                        // only after role info has been recorded. The count is 1 and the discount
                        // is 0.0.
                        if (DWSDKConfig.onEnterRoleInfo != null) {
                            DWStatistics.getInstance().setGamePaymentStart(DWSDKConfig.onEnterRoleInfo, payParam, orderId, partnerId, "CNY", payParam.getPrice(), 0.0f, payParam.getProductName(), 1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The caller is notified only after the statistics reporting has run.
                dwHttp.paramJson(httpCallback, data);
            }
        });
    }

    /**
     * 10.游戏sdk 渠道支付接口
     *
     * @param oMap
     * @param orderId
     * @param httpCallback
     */

    public static void SdkPartneridPay(SortedMap<String, String> oMap, String orderId, final HttpCallback httpCallback) {
        SortedMap<String, String> map = mapParam();
        if(oMap!=null)
        {
            map.putAll(oMap);
        }
        map.put("order_id", orderId);
        map.put("sign", createSign("UTF-8", map));
         DWHttpApi dwHttpApi = new DWHttpApi();
        // The partner id and game package become path segments as well as being sent in the body.
        // Empty config values give empty segments, such as "//".
        String url = SDK_PARTNER_PAY + "/" + PlatformConfig.getInstance().getData("DW_PARTNERID", "") + "/" + PlatformConfig.getInstance().getData("DW_GAME_PKG", "") + "/";
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, url, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
            }
        });
    }

    /**
     * 聚合渠道转点玩用户
     *
     * @param oMap
     * @param userId
     * @param openId
     * @param partnerId
     * @param httpCallback
     */
    public static void SdkPartnertoToPlatUser(SortedMap<String, String> oMap, String userId, String openId, String partnerId, final HttpCallback httpCallback) {
        SortedMap<String, String> map = mapParam();
        if(oMap!=null)
        {
            map.putAll(oMap);
        }
        map.put("user_id", userId);
        map.put("open_id", openId);
        // This partner_id argument replaces the config-based partner_id set by mapParam and any
        // value in oMap.
        map.put("partner_id", partnerId);
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_PARTNER_TOPLATUSER, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
            }
        });
    }

    /**
     * 11.游戏sdk 老用户 sdk登录sdk
     *
     * @param userId
     * @param sdkToken
     * @param httpCallback
     */

    public static void SdkUserTokenLogin(String userId, String sdkToken, final HttpCallback httpCallback) {
        // An existing session is resumed with a user id and token instead of a password. The same
        // start and success plugin hooks used by password login surround it.
        SortedMap<String, String> map = mapParam();
        map.put("user_id", userId);
        map.put("sdk_token", sdkToken);
        map.put("sign", createSign("UTF-8", map));
        DWPublicPlugin.getInstance().loginstart();
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_TOKENLOGIN, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
                DWPublicPlugin.getInstance().loginSuccess(data);
            }
        });
    }

    /**
     * 12.PC游客登录接口
     *
     * @param httpCallback
     */

    public static void SdkGuestLogin(final HttpCallback httpCallback) {
        SortedMap<String, String> map = mapParam();
        // The app-level device id is sent only by guest calls, so the server can tie the guest
        // account to this install.
        map.put("dw_device", DeviceUtil.getAppDwDeviceId());
        map.put("sign", createSign("UTF-8", map));
        DWPublicPlugin.getInstance().loginstart();
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_GUESTLOGIN, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
                DWPublicPlugin.getInstance().loginSuccess(data);
            }
        });
    }

    /**
     * 13.PC手机登录接口
     *
     * @param phone
     * @param code
     * @param httpCallback
     */

    public static void SdkPhoneLogin(String phone, String code, final HttpCallback httpCallback) {
        SortedMap<String, String> map = mapParam();
        map.put("phone", phone);
        map.put("code", code);
        map.put("sign", createSign("UTF-8", map));
        DWPublicPlugin.getInstance().loginstart();
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_PHONELOGIN, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
                DWPublicPlugin.getInstance().loginSuccess(data);
            }
        });
    }

    /**
     * 14.一键登录
     * @param phone
     * @param code
     * @param httpCallback
     */
    public static void SdkLoginV4(String phone, String code, final HttpCallback httpCallback) {
        // Sends the same phone and code fields as SdkPhoneLogin, but to the loginV4 endpoint.
        SortedMap<String, String> map = mapParam();
        map.put("phone", phone);
        map.put("code", code);
        map.put("sign", createSign("UTF-8", map));
        DWPublicPlugin.getInstance().loginstart();
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_LOGINV4, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
                DWPublicPlugin.getInstance().loginSuccess(data);
            }
        });

    }

    /**
     * 15.游客绑定手机接口
     *
     * @param phone
     * @param code
     * @param oMap
     * @param httpCallback
     */

    public static void SdkGuestBindPhoneV4(SortedMap<String, String> oMap, String phone, String code, final HttpCallback httpCallback) {
        SortedMap<String, String> map = mapParam();
        if(oMap!=null)
        {
            map.putAll(oMap);
        }
        map.put("dw_device", DeviceUtil.getAppDwDeviceId());
        map.put("phone", phone);
        map.put("code", code);
        map.put("sign", createSign("UTF-8", map));
        // The plugin start hook is fired here, but the reply goes only to paramJson, and
        // loginSuccess is not called.
        DWPublicPlugin.getInstance().loginstart();
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_GUESTBINDPHONEV4, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
            }
        });
    }

    /**
     * 游客绑定接口
     *
     * @param username
     * @param password
     * @param httpCallback
     */

    public static void SdkGuestBindUserName(String username, String password, final HttpCallback httpCallback) {
        SortedMap<String, String> map = mapParam();
        // Binding a guest to a username sends the device id together with the hashed password, so
        // the server can find the guest account to upgrade.
        String pwdMd5 = MD5Util.encode(password).toLowerCase();
        map.put("dw_device", DeviceUtil.getAppDwDeviceId());
        map.put("username", username);
        map.put("password", pwdMd5);
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_GUESTBINDUSERNAME, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
            }
        });
    }

    /**
     * 游客绑定接口
     *
     * @param phone
     * @param password
     * @param code
     * @param httpCallback
     */

    public static void SdkGuestBindPhone(String phone, String password, String code, final HttpCallback httpCallback) {
        // Upgrading a guest to a phone account needs the device id, the phone, the hashed password
        // and the SMS code, all covered by the signature.
        SortedMap<String, String> map = mapParam();
        String pwdMd5 = MD5Util.encode(password).toLowerCase();
        map.put("dw_device", DeviceUtil.getAppDwDeviceId());
        map.put("phone", phone);
        map.put("password", pwdMd5);
        map.put("code", code);
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_GUESTBINDPHONE, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
            }
        });
    }

    /**
     * 验证用户名是否存在
     *
     * @param checkuser
     * @param httpCallback
     */

    public static void SdkCheckUserExits(String checkuser, final HttpCallback httpCallback) {
        // The name to check is sent under the key "user", not "username".
        SortedMap<String, String> map = mapParam();
        map.put("user", checkuser);
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_CHECKUSEREXITS, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
            }
        });
    }

    /**
     * 验证手机验证码是否正确
     *
     * @param mobile
     * @param code
     * @param httpCallback
     */

    public static void SdkCheckSmsCode(String mobile, String code, final HttpCallback httpCallback) {
        // Only verifies the code, and no plugin hook is fired.
        SortedMap<String, String> map = mapParam();
        map.put("phone", mobile);
        map.put("code", code);
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_CHECKSMSCODE, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
            }
        });
    }

    /**
        密码或密码+手机验证，验证游客是否可升级成新用户
     *
     * @param httpCallback
     */

    public static void SdkGuestBindMsg(SortedMap<String, String> oMap, final HttpCallback httpCallback) {
        // The checked fields come entirely from the caller's map.
        SortedMap<String, String> map = mapParam();
        if(oMap!=null)
        {
            map.putAll(oMap);
        }
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_GUESTBINDMSG, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
            }
        });
    }

    /**
     * 获取某区服最近绑定游戏的手机
     *
     * @param oMap
     * @param userId
     * @param httpCallback
     */

    public static void SdkGetBindPhoneNum(SortedMap<String, String> oMap, String userId, final HttpCallback httpCallback) {
        // The server area being asked about is passed through the caller's map. user_id is put
        // after the merge, so the argument wins over any user_id in the map.
        SortedMap<String, String> map = mapParam();
        if(oMap!=null)
        {
            map.putAll(oMap);
        }
        map.put("user_id", userId);
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_GETBINDPHONE, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
            }
        });
    }

    /**
     * 充值之前验证信息
     *
     * @param oMap
     * @param userId
     * @param httpCallback
     */

    public static void SdkGuestPayBindMsg(SortedMap<String, String> oMap, String userId, final HttpCallback httpCallback) {
        // Same field layout as SdkGetBindPhoneNum, but sent to the pre-payment reminder endpoint.
        SortedMap<String, String> map = mapParam();
        if(oMap!=null)
        {
            map.putAll(oMap);
        }
        map.put("user_id", userId);
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_GUESTPAYBINDMSG, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
            }
        });
    }

    /**
     * 游戏sdk渠道登录接口
     *
     * @param key
     * @param appid
     * @param appKey
     * @param httpCallback
     */

    public static void SdkOpenLogin(String key, String appid, String appKey, final HttpCallback httpCallback) {
        // The arguments map to differently named fields: key goes in "auth", appid in "app_id" and
        // appKey in "open_type".
        SortedMap<String, String> map = mapParam();
        map.put("auth", key);
        map.put("app_id", appid);
        map.put("open_type", appKey);
        map.put("sign", createSign("UTF-8", map));
        DWPublicPlugin.getInstance().loginstart();
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_OPENLOGIN, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
                DWPublicPlugin.getInstance().loginSuccess(data);
            }
        });
    }

    /**
     * 游戏sdk获取验证码
     *
     * @param mobile   手机号码
     * @param type     验证码类型
     * @param httpCallback
     */
    public static void SdkSmsCode(String mobile, String type, final HttpCallback httpCallback) {
        // The type argument is passed through unchanged, so which code the server sends depends on
        // a value the caller chooses.
        SortedMap<String, String> map = mapParam();
        map.put("phone", mobile);
        map.put("type", type);
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_SMSCODE, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
            }
        });
    }

    /**
     * 绑定手机
     *
     * @param mobile
     * @param code
     * @param uid
     * @param sdkToken
     * @param httpCallback
     */
    public static void SdkBindPhone(String mobile, String code, String uid, String sdkToken, final HttpCallback httpCallback) {
        // The phone, code, user id and token are all signed, so the server can check the session
        // and the SMS code together.
        SortedMap<String, String> map = mapParam();
        map.put("phone", mobile);
        map.put("code", code);
        map.put("user_id", uid);
        map.put("sdk_token", sdkToken);
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_BINDPHONE, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
            }
        });
    }

    /**
     * 绑定手机
     *
     * @param omap
     * @param mobile
     * @param code
     * @param uid
     * @param sdkToken
     * @param httpCallback
     */
    public static void SdkBindPhoneExt(SortedMap<String, String> omap, String mobile, String code, String uid, String sdkToken, final HttpCallback httpCallback) {
        // Same as SdkBindPhone, plus caller extras merged first. The explicit fields are put
        // afterwards and replace any same-named extras.
        SortedMap<String, String> map = mapParam();
        if(omap!=null)
        {
            map.putAll(omap);
        }
        map.put("phone", mobile);
        map.put("code", code);
        map.put("user_id", uid);
        map.put("sdk_token", sdkToken);
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_BINDPHONE, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
            }
        });
    }

    /**
     * 绑定第三方平台
     *
     * @param key
     * @param appid
     * @param appKey
     * @param uid
     * @param sdkToken
     * @param httpCallback
     */
    public static void SdkBindOpenId(String key, String appid, String appKey, String uid, String sdkToken, final HttpCallback httpCallback) {
        // Uses the same auth, app_id and open_type mapping as SdkOpenLogin, plus the session's
        // user id and token.
        SortedMap<String, String> map = mapParam();
        map.put("auth", key);
        map.put("app_id", appid);
        map.put("open_type", appKey);
        map.put("user_id", uid);
        map.put("sdk_token", sdkToken);
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_BINDOPENID, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
            }
        });
    }

    /**
     * 修改密码
     *
     * @param phone
     * @param code
     * @param password
     * @param httpCallback
     */
    public static void SdkEditPwd(String phone, String code, String password, final HttpCallback httpCallback) {
        // Resetting by phone needs no session token. The SMS code authorizes the change, and the
        // new password is sent hashed.
        SortedMap<String, String> map = mapParam();
        String pwdMd5 = MD5Util.encode(password).toLowerCase();
        map.put("phone", phone);
        map.put("code", code);
        map.put("password", pwdMd5);
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_EDITPWD, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
            }
        });
    }

    /**
     * 修改密码
     *
     * @param userId
     * @param sdkToken
     * @param oldPassword
     * @param password
     * @param httpCallback
     */
    public static void SdkEditPwdByOld(String userId, String sdkToken, String oldPassword, String password, final HttpCallback httpCallback) {
        SortedMap<String, String> map = mapParam();
        // The old and new passwords are hashed the same way, so the server can compare the old one
        // against its stored hash.
        String oldPwdMd5 = MD5Util.encode(oldPassword).toLowerCase();
        String pwdMd5 = MD5Util.encode(password).toLowerCase();
        map.put("user_id", userId);
        map.put("sdk_token", sdkToken);
        map.put("old_password", oldPwdMd5);
        map.put("password", pwdMd5);
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_EDITPWDBYOLD, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
            }
        });
    }


    /**
     * 上传统计参数
     *
     * @param type
     * @param userId
     * @param userName
     * @param roleId
     * @param roleLev
     * @param roleName
     * @param serverId
     * @param serverName
     * @param httpCallback
     */
    public static void SdkLog(String type, String userId, String userName, String roleId, String roleLev, String roleName, String serverId, String serverName, final HttpCallback httpCallback) {
        // Every role field is put even when its value is null. createSign leaves null values out
        // of the signature.
        SortedMap<String, String> map = mapParam();
        map.put("type", type);
        map.put("user_id", userId);
        map.put("user_name", userName);
        map.put("role_id", roleId);
        map.put("role_lev", roleLev);
        map.put("role_name", roleName);
        map.put("server_id", serverId);
        map.put("server_name", serverName);
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_LOG, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
            }
        });
    }

    /**
     * 上传事件
     *
     * @param type
     * @param msg
     * @param event
     * @param userId
     * @param userName
     * @param roleId
     * @param roleLev
     * @param roleName
     * @param serverId
     * @param serverName
     * @param httpCallback
     */
    public static void SdkEventLog(String type, String msg, String event, String userId, String userName, String roleId, String roleLev, String roleName, String serverId, String serverName, final HttpCallback httpCallback) {
        // Uses the same fields as SdkLog plus msg and event, but goes to the event host instead of
        // the base host.
        SortedMap<String, String> map = mapParam();
        map.put("type", type);
        map.put("user_id", userId);
        map.put("user_name", userName);
        map.put("role_id", roleId);
        map.put("role_lev", roleLev);
        map.put("role_name", roleName);
        map.put("server_id", serverId);
        map.put("server_name", serverName);
        map.put("msg", msg);
        map.put("event", event);
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_EVENTLOG, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
            }
        });
    }
    /**
     * Like SdkEventLog, but the role fields come from a DWRoleParam, and caller extras are merged
     * first.
     */
    public static void SdkEventLogForParam(SortedMap<String, String> oMap,DWRoleParam dwRoleParam, String type, String msg, String event, String userId, String userName, final HttpCallback httpCallback) {
        SortedMap<String, String> map = mapParam();
        if(oMap!=null)
        {
            map.putAll(oMap);
        }

        map.put("type", type);
        map.put("user_id", userId);
        map.put("user_name", userName);
        // With a null role parameter the role fields are left out entirely, unless the caller's
        // map supplied them.
        if (dwRoleParam!=null){
            map.put("role_id", dwRoleParam.getRoleId());
            // The role level is turned into a decimal string, whatever its numeric type.
            map.put("role_lev", dwRoleParam.getRoleLevel()+"");
            map.put("role_name", dwRoleParam.getRoleName());
            map.put("server_id", dwRoleParam.getServerId());
            map.put("server_name", dwRoleParam.getServerName());

        }
        map.put("msg", msg);
        map.put("event", event);
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_EVENTLOG, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
            }
        });
    }

    //实时推送工具sdk
    public static void SdkPushOnline(SortedMap<String, String> oMap,DWRoleParam dwRoleParam, String userId, String userName, final HttpCallback httpCallback) {
        // Sends the user and optional role fields to the real-time push-online endpoint on the
        // event host.
        SortedMap<String, String> map = mapParam();
        if(oMap!=null)
        {
            map.putAll(oMap);
        }

        map.put("user_id", userId);
        map.put("user_name", userName);
        if (dwRoleParam!=null){
            map.put("role_id", dwRoleParam.getRoleId());
            map.put("role_lev", dwRoleParam.getRoleLevel()+"");
            map.put("role_name", dwRoleParam.getRoleName());
            map.put("server_id", dwRoleParam.getServerId());
            map.put("server_name", dwRoleParam.getServerName());

        }
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_PUSHONLINE, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
            }
        });
    }

    /**
     * Same layout as SdkPushOnline plus a caller-chosen type, sent to the tips endpoint.
     */
    public static void SdkTipsonline(SortedMap<String, String> oMap, DWRoleParam dwRoleParam, String type, String userId, String userName, final HttpCallback httpCallback) {
        SortedMap<String, String> map = mapParam();
        if(oMap!=null)
        {
            map.putAll(oMap);
        }

        map.put("type", type);
        map.put("user_id", userId);
        map.put("user_name", userName);
        if (dwRoleParam!=null){
            map.put("role_id", dwRoleParam.getRoleId());
            map.put("role_lev", dwRoleParam.getRoleLevel()+"");
            map.put("role_name", dwRoleParam.getRoleName());
            map.put("server_id", dwRoleParam.getServerId());
            map.put("server_name", dwRoleParam.getServerName());

        }
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_TIPSONLINE, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
            }
        });
    }

    /**
     * 上报在线（附加参数）
     * @param oMap
     * @param userId
     * @param userName
     * @param dwRoleParam
     * @param httpCallback
     */
    public static void SdkOnlineEventLogForParam(SortedMap<String, String> oMap, String userId, String userName, final DWRoleParam dwRoleParam, final HttpCallback httpCallback) {
        SortedMap<String, String> map = mapParam();
        if(oMap!=null)
        {
            map.putAll(oMap);
        }
        // The type is fixed to "online" after the merge, so a type in the caller's map cannot
        // replace it.
        map.put("type", "online");
        map.put("user_id", userId);
        map.put("user_name", userName);
        if (dwRoleParam !=null) {
            map.put("role_id", dwRoleParam.getRoleId());
            map.put("role_lev", dwRoleParam.getRoleLevel() + "");
            map.put("role_name", dwRoleParam.getRoleName());
            map.put("server_id", dwRoleParam.getServerId());
            map.put("server_name", dwRoleParam.getServerName());
        }
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_ONLINE, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
            }
        });
    }

    /**
     * 上报在线
     * @param userId
     * @param userName
     * @param dwRoleParam
     * @param httpCallback
     */
    public static void SdkOnlineEventLog(String userId, String userName, final DWRoleParam dwRoleParam, final HttpCallback httpCallback) {
        // Same as SdkOnlineEventLogForParam without caller extras.
        SortedMap<String, String> map = mapParam();
        map.put("type", "online");
        map.put("user_id", userId);
        map.put("user_name", userName);
        if (dwRoleParam !=null) {
            map.put("role_id", dwRoleParam.getRoleId());
            map.put("role_lev", dwRoleParam.getRoleLevel() + "");
            map.put("role_name", dwRoleParam.getRoleName());
            map.put("server_id", dwRoleParam.getServerId());
            map.put("server_name", dwRoleParam.getServerName());
        }
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_ONLINE, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
            }
        });
    }
    /*工具sdk 上报角色信息*/

    public static void SdkPush(SortedMap<String, String> oMap,  String userId, String userName,final DWRoleParam dwRoleParam, final HttpCallback httpCallback) {
        // Sends the caller's extras, the user fields and the optional role fields to the push
        // endpoint on the base host.
        SortedMap<String, String> map = mapParam();
        if(oMap!=null)
        {
            map.putAll(oMap);
        }

        map.put("user_id", userId);
        map.put("user_name", userName);
        if (dwRoleParam !=null) {
            map.put("role_id", dwRoleParam.getRoleId());
            map.put("role_lev", dwRoleParam.getRoleLevel() + "");
            map.put("role_name", dwRoleParam.getRoleName());
            map.put("server_id", dwRoleParam.getServerId());
            map.put("server_name", dwRoleParam.getServerName());
        }
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_PUSH, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
            }
        });
    }

    public static void SdkPushSign(SortedMap<String, String> oMap,  String userId, String userName,final DWRoleParam dwRoleParam, final HttpCallback httpCallback) {
        SortedMap<String, String> map = mapParam();
        if(oMap!=null)
        {
            map.putAll(oMap);
        }
        // Unlike the other push calls, user_id and user_name are added only when they are non-null
        // and non-empty. When they are skipped, any same-named value from the caller's map stays
        // in place.
        if(userId!=null && !userId.equals("")) {
            map.put("user_id", userId);
        }
        if(userName!=null && !userName.equals("")) {
            map.put("user_name", userName);
        }
        if (dwRoleParam !=null) {
            map.put("role_id", dwRoleParam.getRoleId());
            map.put("role_lev", dwRoleParam.getRoleLevel() + "");
            map.put("role_name", dwRoleParam.getRoleName());
            map.put("server_id", dwRoleParam.getServerId());
            map.put("server_name", dwRoleParam.getServerName());
        }
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_PUSHSIGN, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
            }
        });
    }


    /**
     * The real name and id number are sent as given, with the user id and token. The signature
     * covers them, but nothing here hashes them.
     */
    public static void SdkIdCheck(String userId, String sdkToken, String truename, String idno, final HttpCallback httpCallback) {
        SortedMap<String, String> map = mapParam();
        map.put("user_id", userId);
        map.put("sdk_token", sdkToken);
        map.put("truename", truename);
        map.put("idno", idno);
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_IDCHECK, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
            }
        });
    }

    /**
     * 按字段名的 ASCII 码从小到大排序（字典序）拼接 URL 编码后的参数
     *
     * @param charset
     * @param parameters
     * @return
     */
    public static String createUrl(String charset, SortedMap<String, String> parameters) {
        // Uses the same order and filtering as createSign, but URL-encodes each value and adds no
        // secret. The result is a query string with no leading separator.
        StringBuffer sb = new StringBuffer();
        Set<Map.Entry<String, String>> es = parameters.entrySet();
        Iterator<Map.Entry<String, String>> it = es.iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String k = entry.getKey();
            Object v = entry.getValue();
            // The first entry is written without the null or "sign" check, just as in createSign,
            // and calls toString on its value.
            if ("".equals(sb.toString())) {
                sb.append(k + "=" + toURLEncoded(v.toString()));
            } else if (v != null && !"sign".equals(k)) {
                sb.append("&" + k + "=" + toURLEncoded(v.toString()));
            }
        }
        // An empty value comes out as "k=", because toURLEncoded returns "" for empty input.
        return sb.toString();
    }

    /**
     * 创建支付订单
     * @param payParam
     * @param httpCallback
     */

    public static void SdkPayOrder(DWPayParam payParam, final HttpCallback httpCallback) {
        SortedMap<String, String> map = mapParam();
        // The common map is built before this check. With a null pay parameter a toast is shown on
        // the SDK activity, and the callback never runs.
        if (payParam == null) {
            ToastUtil.showToast(DWSDK.getInstance().getActivity(), "DWPayParam is null");
            return ;
        }
        //判空处理
        String userId  = DWSDKConfig.sNewUid;
        // The pay parameter's user id wins when it is non-empty. Otherwise the current SDK user id
        // from DWSDKConfig is used.
        if(!StringUtil.isEmpty(payParam.getUserid())) {
            userId = payParam.getUserid();
        }
        map.put("user_id", userId);
        map.put("product_id", payParam.getProductId());
        map.put("product_name", payParam.getProductName());
        map.put("product_desc", payParam.getProductDesc());
        map.put("money", "" + payParam.getPrice());
        map.put("role_id", payParam.getRoleId());
        map.put("role_name", payParam.getRoleName());
        map.put("cp_bill", payParam.getCpBill());
        map.put("extension", payParam.getExtension());
        map.put("server_id", payParam.getServerId());
        map.put("server_name", payParam.getServerName());
        map.put("sign", createSign("UTF-8", map));

        DWHttpApi dwHttpApi = new DWHttpApi();
        // Posts to the official order endpoint. The reply handler reports statistics before
        // notifying the caller.
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_PAYORDER, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                try {
                    JSONObject detailData = data.optJSONObject("data");
                    String orderId = "";
                    if (detailData != null) {
                        orderId = detailData.optString("orderId", "");
                    }
                    // Statistics run only when the reply carries a non-empty data.orderId. They
                    // use a fixed channel label rather than the partner id.
                    if(!orderId.equals("")) {
                        // 统计 订单开启
                        DWStatistics.getInstance().setPaymentStart(orderId, "官方支付", "CNY", payParam.getPrice());
                        if (DWSDKConfig.onEnterRoleInfo != null) {
                            DWStatistics.getInstance().setGamePaymentStart(DWSDKConfig.onEnterRoleInfo, payParam, orderId, "官方支付", "CNY", payParam.getPrice(), 0.0f, payParam.getProductName(), 1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs after the try block whether or not statistics failed, so the caller is
                // always notified when a reply arrives.
                paramJson(httpCallback, data);
            }
        });
    }

    /**
     * 创建支付订单（附带 partner_out 与 is_dkm_pay）
     * @param payParam
     * @param partnerOut
     * @param is_dkm_pay
     * @param httpCallback
     */

    public static void SdkPayOrder(DWPayParam payParam, int partnerOut, int is_dkm_pay, final HttpCallback httpCallback) {
        SortedMap<String, String> map = mapParam();
        if (payParam == null) {
            ToastUtil.showToast(DWSDK.getInstance().getActivity(), "DWPayParam is null");
            return ;
        }
        //判空处理
        String userId  = DWSDKConfig.sNewUid;
        if(!StringUtil.isEmpty(payParam.getUserid())) {
            userId = payParam.getUserid();
        }
        map.put("user_id", userId);
        // The two integer flags are sent as decimal strings and are signed with the other fields.
        // Apart from them this overload matches the one above.
        map.put("partner_out", "" + partnerOut);
        map.put("is_dkm_pay", "" + is_dkm_pay);
        map.put("product_id", payParam.getProductId());
        map.put("product_name", payParam.getProductName());
        map.put("product_desc", payParam.getProductDesc());
        map.put("money", "" + payParam.getPrice());
        map.put("role_id", payParam.getRoleId());
        map.put("role_name", payParam.getRoleName());
        map.put("cp_bill", payParam.getCpBill());
        map.put("extension", payParam.getExtension());
        map.put("server_id", payParam.getServerId());
        map.put("server_name", payParam.getServerName());
        map.put("sign", createSign("UTF-8", map));

        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_PAYORDER, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                try {
                    JSONObject detailData = data.optJSONObject("data");
                    String orderId = "";
                    if (detailData != null) {
                        orderId = detailData.optString("orderId", "");
                    }
                    if(!orderId.equals("")) {
                        // 统计 订单开启
                        DWStatistics.getInstance().setPaymentStart(orderId, "官方支付", "CNY", payParam.getPrice());
                        if (DWSDKConfig.onEnterRoleInfo != null) {
                            DWStatistics.getInstance().setGamePaymentStart(DWSDKConfig.onEnterRoleInfo, payParam, orderId, "官方支付", "CNY", payParam.getPrice(), 0.0f, payParam.getProductName(), 1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                paramJson(httpCallback, data);
            }
        });
    }

    /**
     * 订单校验
     * @param orderId
     * @param httpCallback
     */
    public static void SdkPayOrderCheck(String orderId, final HttpCallback httpCallback) {
        // Asks whether a single order has been paid, sending only the order id with the common
        // fields.
        SortedMap<String, String> map = mapParam();
        map.put("order_id", orderId);
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_ORDERCHECK, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                // This handler does not use paramJson, and on success it passes the whole reply
                // rather than its data object.
                if (httpCallback != null) {
                    if (data.optInt("state", 0) == 1) {
                        httpCallback.onSuccess(data);
                    } else {
                        httpCallback.onFail(data);
                        // The message falls back to "" when it is missing, which matches
                        // paramJson's behaviour.
                        httpCallback.onMessage(data.optString("message", ""));
                    }
                    httpCallback.onComplete();
                }
            }
        });
    }
    /**
     * Convenience overload with no extra fields.
     */
    public static String SdkPay(DWPayParam payParam, String paychannels){
        return SdkPay( null,  payParam,  paychannels);
    }
    /**
     * Returns a URL instead of sending a request; the caller opens or loads it.
     */
    public static String SdkPay(SortedMap<String, String> oMap, DWPayParam payParam, String paychannels) {
        SortedMap<String, String> map = mapParam();
        if(oMap!=null)
        {
            map.putAll(oMap);
        }
        map.put("order_id", payParam.getOrderID());
        map.put("pay_channel", paychannels);
        // The sign is computed separately and not stored in the map, then appended to the URL by
        // hand. It covers the unencoded values, while the URL carries their encoded form.
        String sign = createSign("UTF-8", map);
        // "&" is used because SDK_PAY already has "?method=pay.pay". The result looks like
        // <host>/?method=pay.pay&ad_code=0&...&sign=<hash>.
        return SDK_PAY + "&" + createUrl("UTF-8", map) + "&sign=" + sign;
    }

    /**
     * Builds a signed web-pay URL from the session, the order id, the channel list and the screen
     * orientation.
     */
    public static String SdkWebPay(String userId, String sdkToken, DWPayParam payParam, String paychannels, String orientation) {
        SortedMap<String, String> map = mapParam();
        map.put("order_id", payParam.getOrderID());
        map.put("user_id", userId);
        map.put("sdk_token", sdkToken);
        // This key is pay_channels, plural, while SdkPay uses pay_channel.
        map.put("pay_channels", paychannels);
        map.put("orientation", orientation);
        String sign = createSign("UTF-8", map);
        // "?" is used here because SDK_WEB_PAY ends in "/pay/" with no query string yet.
        return SDK_WEB_PAY + "?" + createUrl("UTF-8", map) + "&sign=" + sign;
    }

    public static String SdkOpenUrl(String userId, String sdkToken, String url) {
        SortedMap<String, String> map = mapParam();
        map.put("user_id", userId);
        map.put("sdk_token", sdkToken);
        map.put("page", url);
        // Here the sign is stored in the map. createUrl leaves the "sign" key out, and the next
        // line appends it once.
        map.put("sign", createSign("UTF-8", map));
        // "&" is used because SDK_GOURL already has "?ct=goUrl". The target page travels as the
        // encoded "page" field.
        return SDK_GOURL + "&" + createUrl("UTF-8", map) + "&sign=" + map.get("sign");
    }

    public static String toURLEncoded(String value) {
        // Null and empty input both give "", so createUrl writes "k=" for them.
        if ((value == null) || (value.equals(""))) {
            Log.d("", "toURLEncoded error:" + value);
            return "";
        }

        try {
            // The bytes are decoded again as UTF-8, which gives back the same text on Android,
            // where the default charset is UTF-8. Form encoding then turns spaces into "+" and
            // reserved characters into percent codes, for example "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(new String(value.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception e) {
        }
        // An encoding exception is swallowed and reported as "", so a caller cannot tell it apart
        // from empty input.
        return "";
    }

    public static String toURLDecoded(String value) {
        // Null or empty input returns "" and is logged, just as in toURLEncoded.
        if ((value == null) || (value.equals(""))) {
            Log.d("", "toURLDecoded error:" + value);
            return "";
        }

        try {
            // Reverses form encoding, for example "a+b%26c" becomes "a b&c". Malformed escapes
            // throw, and the catch turns that into "".
            return URLDecoder.decode(new String(value.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Sends the user and optional role fields to ask for the game's pay-success notice.
     */
    public static void SdkGetGamePaySuccessNotice(SortedMap<String, String> oMap, String user_id, String userName, DWRoleParam dwRoleParam, final HttpCallback httpCallback) {
        SortedMap<String, String> map = mapParam();
        if(oMap!=null)
        {
            map.putAll(oMap);
        }

        map.put("user_id", user_id);
        map.put("user_name", userName);
        if (dwRoleParam!=null){
            map.put("role_id", dwRoleParam.getRoleId());
            map.put("role_lev", dwRoleParam.getRoleLevel()+"");
            map.put("role_name", dwRoleParam.getRoleName());
            map.put("server_id", dwRoleParam.getServerId());
            map.put("server_name", dwRoleParam.getServerName());

        }
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_GET_GAME_PAY_SUCCESS_NOTICE, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
            }
        });
    }
    /**
     * The bind_type_show value is passed through unchanged with the user id.
     */
    public static void CheckGameMobileBind(String user_id, String bindTypeShow, final HttpCallback httpCallback) {
        SortedMap<String, String> map = mapParam();
        map.put("user_id", user_id);
        map.put("bind_type_show",  bindTypeShow);
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_CHECK_GAME_MOBILE_BIND, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
            }
        });
    }

    /**
     * Sends the session and the requested page to the game notice endpoint.
     */
    public static void SdkGameNotice( String user_id, String sdk_token, String page, final HttpCallback httpCallback) {
        SortedMap<String, String> map = mapParam();
        map.put("user_id", user_id);
        map.put("sdk_token",  sdk_token);
        map.put("page",  page);
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_GAME_NOTICE, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
            }
        });
    }
    /**
     * Sends only the user id with the common fields.
     */
    public static void SdkGetPartnerPayStatus( String user_id, final HttpCallback httpCallback) {
        SortedMap<String, String> map = mapParam();
        map.put("user_id", user_id);
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_GET_PARTNER_PAY_STATUS, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
            }
        });
    }
    /**
     * All request-specific fields come from the caller's map.
     */
    public static void SdkGetBoxInfo(SortedMap<String, String> oMap, final HttpCallback httpCallback) {
        SortedMap<String, String> map = mapParam();
        if(oMap!=null)
        {
            map.putAll(oMap);
        }
        map.put("sign", createSign("UTF-8", map));
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, SDK_GET_BOX_INFO, map, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                paramJson(httpCallback, data);
            }
        });

    }

    /**
     * Gets the reply as a JSON string, without paramJson's state handling.
     */
    public interface IqiyiAntiIndulgeResult {
        public void OnResult(String data);
    }

    /**
     * Unlike the other requests, this one sends no common fields and no signature. Both ids travel
     * only as path segments.
     */
    public static void getIqiyiAntiIndulgeUserInfo(String platformId, String thirdUserId, final IqiyiAntiIndulgeResult callback) {
        String url = SDK_BASE_HOST + "/partner/antiIndulgeUserInfo/IqiyiIos/" + platformId + "/" + thirdUserId;
        DWHttpApi dwHttpApi = new DWHttpApi();
        // An empty TreeMap is sent as the body, so the request carries nothing beyond the URL.
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, url, new TreeMap(), new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                // The whole reply is serialized to a string and passed on, whatever its state.
                callback.OnResult(data.toString());
            }
        });
    }

    /**
     * Gets the reply as a JSON string for the caller to parse.
     */
    public interface HuaWeiPayCallBackResult {
        public void OnResult(String data);
    }

    /**
     * Posts the caller's map unchanged to a URL the caller chooses. No common fields are added and
     * no signature is added.
     */
    public static void getHuaWeiPayCallBack(SortedMap<String, String> oMap, String url, final HuaWeiPayCallBackResult callback) {
        DWHttpApi dwHttpApi = new DWHttpApi();
        dwHttpApi.send(DWHttpApi.ProxySdkHttpMethod.POST, url, oMap, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                // The reply is handed back as a string, whatever its state value.
                callback.OnResult(data.toString());
            }
        });
    }
}
