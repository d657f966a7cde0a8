/*
 * Connects the UC game SDK to the DWSDK framework through one shared instance. initChannelSDK
 * checks the network, then ucSdkInit sets up and starts UC and registers two event receivers.
 * Those receivers turn UC's init, login, logout, pay and exit events into numeric result codes for
 * the DWSDK result callback, and they send the login session id off for server verification.
 * localpay gets an order id and sign from the framework server, and SdkPay builds the UC pay
 * parameters, records the order with checkOrderId and calls UC pay. initChannelSDK stores the
 * Activity, and every later UC call skips itself while that field is null, so initialization has
 * to happen first.
 */
package cn.melsano.uc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.bravoto.framework.DWSDKConfig;
import cn.bravoto.framework.bean.DWPayParam;
import cn.bravoto.framework.plugin.DWStatistics;
import cn.bravoto.framework.util.DWHttpUtil;
import cn.bravoto.framework.util.DWLogUtil;
import cn.bravoto.framework.util.PlatformConfig;
import cn.bravoto.framework.util.StringUtil;
import cn.bravoto.framework.util.checkOrderId;
import cn.bravoto.openapi.DWSDK;
import cn.melsano.uc.plugin.APNUtil;
import cn.melsano.uc.plugin.AccountInfo;
import cn.melsano.uc.plugin.UCSdkConfig;
import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProxyPluginSDK {
    /**
     * Created on the first getInstance call and then reused, so all callers share the same fields
     * below.
     */
    private static ProxyPluginSDK instance;
    /**
     * Taken from DWSDK in initChannelSDK and cleared in onExit. Login, logout, role submission,
     * pay and exit all do nothing while it is null.
     */
    private Activity mActivity;
    /**
     * Copied from DWSDKConfig only after server login verification succeeds. Until then it stays
     * empty, and it goes into every logout payload.
     */
    private String mUid = "";
    private String mAccount = "";
    private String mToken = "";
    /**
     * Holds the "openid" from the verification response. It becomes cp_uid in the order request
     * and accountId in the UC pay parameters, so it is empty if pay runs before verification.
     */
    private String UcAccountId = "";
    /**
     * Set by ucSdkInit when the activity was brought to front rather than freshly created. After
     * that the lifecycle hooks below only log.
     */
    public boolean mRepeatCreate = false;
    public String TAG = ProxyPluginSDK.class.getSimpleName();

    private ProxyPluginSDK() {

    }

    public static ProxyPluginSDK getInstance() {
        if (instance == null) {
            instance = new ProxyPluginSDK();
        }
        return instance;
    }

    /**
     * 初始化SDK
     */
    public void initChannelSDK() {
        // Every later method reads this field, so initChannelSDK must run before login, pay or
        // role submission can reach UC.
        mActivity = DWSDK.getInstance().getActivity();
        DWLogUtil.e("result", "init start");
        // When offline, a dialog is shown instead of initializing. Init resumes only through
        // onActivityResult after the settings screen, or the process ends through the exit button.
        if (!APNUtil.isNetworkAvailable(mActivity)) {
            // 网络未连接,请设置网络
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setMessage("网络未连接,请设置网络");
            builder.setPositiveButton(
                    "设置",
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                            // The settings screen uses request code 0. Returning from it before
                            // init has succeeded tries init again (onActivityResult).
                            mActivity.startActivityForResult(intent, 0);
                        }
                    });

            builder.setNegativeButton(
                    "退出",
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // Ends the whole process at once, without finishing the activity or
                            // unregistering receivers.
                            System.exit(0);
                        }
                    });
            builder.show();
        } else {
            ucSdkInit();
        }
    }

    private void ucSdkInit() {
        // The "appId" setting is parsed as an int, with "0" when unset. A non-numeric value throws
        // NumberFormatException out of init before anything is registered.
        UCSdkConfig.gameId = Integer.valueOf(PlatformConfig.getInstance().getData("appId", "0"));
        ParamInfo gameParamInfo = new ParamInfo();
        gameParamInfo.setGameId(UCSdkConfig.gameId);
        //UCOrientation.LANDSCAPE 为横版游戏 UCOrientation.PORTRAIT 为竖版游戏
        // An orientation of "0" (also the default) selects landscape and any other value selects
        // portrait.
        if (PlatformConfig.getInstance().getData("orientation", "0").equals("0")) {
            gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
        } else {
            gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
        }
        // Pay history and account switching are switched on in UC's own interface.
        gameParamInfo.setEnablePayHistory(true);
        gameParamInfo.setEnableUserChange(true);
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);
        // The launching intent's data URI is passed as pullup_info. It is null when the game was
        // started without data.
        sdkParams.put("pullup_info", mActivity.getIntent().getDataString());
        // An AliLackActivityException is only printed. The code goes on to register the receivers
        // and run the order check anyway.
        try {
            UCGameSdk.defaultSdk().initSdk(mActivity, sdkParams);

        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
        // receiver handles init, login, logout and exit events, and payReceiver handles order
        // events. Both are unregistered again in onDestroy.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
        UCGameSdk.defaultSdk().registerSDKEventReceiver(payReceiver);
        /*
         * check order params access status
         */
        checkOrderId.checkOderIdStatus();

        // 对repeat activity的处理
        if ((DWSDK.getInstance().getActivity().getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Log.i(TAG, "onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            mRepeatCreate = true;
            DWSDK.getInstance().getActivity().finish();
        }
    }

    public void login() {
        // With the default "" this never matches, so the extra report below runs only when
        // DW_GAMEID is configured as "664".
        String gameId = PlatformConfig.getInstance().getData("DW_GAMEID", "");

        // For that game id, login first resends the same code-1 payload that onInitSucc sends, and
        // only then starts the UC login.
        if (gameId.equals("664")) {
            JSONObject on_init_data = new JSONObject();
            try {
                on_init_data.put("game_id", DWSDKConfig.DW_GAMEID);
                on_init_data.put("partner_id", DWSDKConfig.DW_PARTNERID);
                on_init_data.put("channel_id", DWSDKConfig.DW_CHANNEL_ID);
                on_init_data.put("game_pkg", PlatformConfig.getInstance().getData("DW_GAME_PKG", ""));
                DWSDK.getInstance().getResultCallback().onResult(1, on_init_data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        DWLogUtil.e("开始登陆");
        try {
            if (mActivity != null) {
                // The outcome arrives later at onLoginSucc or onLoginFailed on receiver, not as a
                // return value.
                UCGameSdk.defaultSdk().login(mActivity, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logout() {
        try {
            if (mActivity != null) {
                UCGameSdk.defaultSdk().logout(mActivity, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Code 7 is sent right after the logout request, even if the call threw. onLogoutSucc
        // sends code 7 again when UC confirms.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", mUid);
            jsonObject.put("account", mAccount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DWSDK.getInstance().getResultCallback().onResult(7,jsonObject);
    }

    public void createRole() {
        // The type string is used only in the log line of submitExtendFunc. All three role events
        // send the same parameters.
        submitExtendData("createRole");
    }

    public void enterGame() {
        submitExtendData("enterGame");
    }

    public void roleUpLevel() {
        submitExtendData("roleUpLevel");
    }

    /**
     * 提交角色扩展数据
     */
    public void submitExtendData(String type) {
        // Role data comes from DWSDKConfig.onEnterRoleInfo, and nothing is sent while it is null.
        if(DWSDKConfig.onEnterRoleInfo != null){
            try {
                SDKParams sdkParams = new SDKParams();
                sdkParams.put("roleId", DWSDKConfig.onEnterRoleInfo.getRoleId());
                sdkParams.put("roleName", DWSDKConfig.onEnterRoleInfo.getRoleName());
                sdkParams.put("zoneId", DWSDKConfig.onEnterRoleInfo.getServerId());
                sdkParams.put("zoneName", DWSDKConfig.onEnterRoleInfo.getServerName());
                try {
                    // roleLevel is set after this parse inside the same try. A creation time that
                    // is not a long therefore drops both roleCTime and roleLevel, and the rest is
                    // still submitted.
                    sdkParams.put("roleCTime", Long.parseLong(DWSDKConfig.onEnterRoleInfo.getRoleCreateTime()));
                    sdkParams.put("roleLevel", (long) DWSDKConfig.onEnterRoleInfo.getRoleLevel());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Any other exception, such as a null field in the role info, is dropped by the
                // outer catch with no log.
                submitExtendFunc(sdkParams, type);
            } catch (Exception e) {}
        }

    }

    /**
     * The submission is posted to the UI thread and skipped entirely when mActivity is null.
     */
    public void submitExtendFunc(final SDKParams sdkParams, final String type){

        if (mActivity != null){
            DWLogUtil.d(type+"uc:"+sdkParams.toString());
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        UCGameSdk.defaultSdk().submitRoleData(mActivity, sdkParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void loginVerifyToken(SortedMap<String, String> parameters) {
        // On success the user ids and the UC openid are stored and DWSDKConfig is marked logged
        // in. On failure the message is only logged and the game gets no result code.
        DWHttpUtil.authLogin(parameters, new DWHttpUtil.SuccessCallback() {

            @Override
            public void onSuccess(JSONObject data) {
                DWLogUtil.e("loginVerifyToken", "onSuccess data: " + data);
                DWLogUtil.e("校验成功！");

                // DWSDKConfig.sUid and sAccount are read only once authLogin reports success.
                // These copies are what logout and the logout callbacks report.
                mUid = DWSDKConfig.sUid;
                mAccount = DWSDKConfig.sAccount;
                // A response with no "openid" leaves UcAccountId empty, and that empty value later
                // goes into order and pay requests.
                UcAccountId = data.optString("openid", "");
                DWSDKConfig.getInstance().setIsLogin(true);
            }

            @Override
            public void onFaile(String msg) {
                DWLogUtil.e("loginVerifyToken", "onFaile msg: " + msg);
            }
        });
    }

    /* UC 回调函数 */
    SDKEventReceiver receiver = new SDKEventReceiver() {

        /*
         * SDK初始化成功回调
         */
        @Subscribe(event = 1)
        private void onInitSucc() {
            // The payload is built on the UI thread, and the init flag is set before code 1 goes
            // out. A listener reacting to the result therefore already sees init as done.
            DWLogUtil.e("初始化成功");
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject on_init_data = new JSONObject();
                        try {
                            on_init_data.put("game_id", DWSDKConfig.DW_GAMEID);
                            on_init_data.put("partner_id", DWSDKConfig.DW_PARTNERID);
                            on_init_data.put("channel_id", DWSDKConfig.DW_CHANNEL_ID);
                            on_init_data.put("game_pkg", PlatformConfig.getInstance().getData("DW_GAME_PKG", ""));
                            DWSDKConfig.getInstance().setIsInit(true);
                            DWSDK.getInstance().getResultCallback().onResult(1, on_init_data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        /*
         * SDK初始化失败回调
         */
        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            DWLogUtil.e(TAG, "onInitFailed");
            // checkNetwork shows the offline dialog, or when online calls ucSdkInit again at once.
            // So each failure while connected starts another init and another receiver
            // registration.
            checkNetwork();
        }

        /*
         * 登录成功回调，获取sid 进行校验
         */
        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            DWLogUtil.e(TAG, "onLoginSucc");
            // The sid is kept in AccountInfo and sent to the server with the app id. Because a
            // TreeMap is used, the keys are ordered cp_appid then cp_sid.
            AccountInfo.instance().setSid(sid);
            String appId = PlatformConfig.getInstance().getData("appId", "0");
            SortedMap<String, String> parameters = new TreeMap<>();
            parameters.put("cp_appid", appId);
            parameters.put("cp_sid", sid);
            loginVerifyToken(parameters);
        }

        /*
         * 登录失败回调
         */
        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {
            // Every login failure reports code 4 with a fixed message, and UC's own msg is not
            // passed on.
            DWSDK.getInstance().getResultCallback().onResult(4, StringUtil.toJSON("{msg:'登录失败'}"));
        }

        /*
         * 登出回调
         */
        @Subscribe(event = 13)
        private void onLogoutSucc() {
            DWLogUtil.e(TAG, "onLogoutSucc");
            // The sid and login flag are cleared, but mUid and mAccount are not. The code-7
            // payload carries the last verified user, and a later logout without a new login
            // repeats it.
            AccountInfo.instance().setSid("");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uid", mUid);
                jsonObject.put("account", mAccount);
                DWSDKConfig.getInstance().setIsLogin(false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DWSDK.getInstance().getResultCallback().onResult(7,jsonObject);
        }

        /*
         * 登出失败回调
         */
        @Subscribe(event = 14)
        private void onLogoutFailed() {
            DWLogUtil.e(TAG, "onLogoutFailed");
            // A failed logout clears the sid and login flag just like a successful one. The
            // difference is that it reports code 8 instead of 7.
            AccountInfo.instance().setSid("");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uid", mUid);
                jsonObject.put("account", mAccount);
                DWSDKConfig.getInstance().setIsLogin(false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DWSDK.getInstance().getResultCallback().onResult(8,jsonObject);
        }

        /*
         * 退出游戏回调，调用UCGameSdk.defaultSdk().exit 后的回调
         */
        @Subscribe(event = 15)
        private void onExit(String msg) {
            // Once the exit is confirmed, the activity is finished and dropped, then the process
            // is killed. Nothing after killProcess is expected to run for long.
            if (mActivity != null) {
                mActivity.finish();
                mActivity = null;
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }

        /*
         * 退出游戏取消回调，调用UCGameSdk.defaultSdk().exit 后的回调
         */
        @Subscribe(event = 16)
        private void onExitCanceled(String msg) {

        }

    };
    SDKEventReceiver payReceiver = new SDKEventReceiver() {

        /**
         * 创建订单
         */
        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo order) {
            // An order creation only logs, and order tracking relies on checkOrderId instead.
            DWLogUtil.d("onCreateOrderSucc-----------------");
        }

        /**
         * 支付退出
         */
        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo order) {
            DWLogUtil.d("onPayUserExit-----------------");
            // Leaving the pay screen runs the same order-state check that onResume runs.
            checkOrderId.checkState();
        }

    };
    /**
     * 调用支付
     *
     */
    public void localpay(final DWPayParam dwPayParam) {

        // With no framework uid or token, login starts instead of pay. The pay request is not
        // queued, so the game must call localpay again after logging in.
        if (TextUtils.isEmpty(DWSDKConfig.sUid) || TextUtils.isEmpty(DWSDKConfig.sToken)) {
            login();
        } else {
            String appId = PlatformConfig.getInstance().getData("appId", "");
            SortedMap<String, String> parameters = new TreeMap<>();
            // The TreeMap sorts the keys as cp_appid, cp_roleLevel, cp_uid. cp_uid is the UC
            // openid from verification, not the framework uid.
            parameters.put("cp_uid", UcAccountId);
            parameters.put("cp_roleLevel", dwPayParam.getRoleLevel()+"");
            parameters.put("cp_appid", appId);
            // On failure nothing is logged or reported, so the game gets no pay result.
            DWHttpUtil.SdkParentOrderId(parameters, dwPayParam, new DWHttpUtil.SuccessCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    try {

                        // A missing "orderId" leaves an empty id. That id is still stored on
                        // dwPayParam and reaches SdkPay as callbackInfo and cpOrderId.
                        String orderId = "";
                        if (data.has("orderId")) {
                            orderId = data.getString("orderId");
                        }

                        dwPayParam.setOrderID(orderId);
                        // payType defaults to 1. A value of 3 ends here without paying, and every
                        // other value, 1 and 2 included, calls SdkPay. For example, payType 5
                        // still pays through UC.
                        int payType = 1;
                        if (data.has("payType")) {
                            payType = data.getInt("payType");
                        }
                        JSONObject payData = new JSONObject();
                        // The sign defaults to "" when "pay_data" or its "sign" key is absent, and
                        // UC pay is then called with an empty sign.
                        String sign = "";
                        if (data.has("pay_data")) {
                            payData = data.getJSONObject("pay_data");
                        }
                        if (payData != null) {
                            sign = payData.optString("sign", "");
                        }
                        Log.e("SdkParentOrderId", data.toString());
                        switch (payType) {
                            case 1:
                            case 2:
                            default:
                                SdkPay(dwPayParam, sign);
                                break;
                            case 3:
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFaile(String msg) {

                }
            });
        }
    }

    /**
     * 网络错误弹窗提示
     */
    public void checkNetwork() {
        // Same as the offline branch of initChannelSDK, but it reads the activity from DWSDK each
        // time instead of using mActivity.
        if (!APNUtil.isNetworkAvailable(DWSDK.getInstance().getActivity())) {
            // 网络未连接,请设置网络
            AlertDialog.Builder builder = new AlertDialog.Builder(DWSDK.getInstance().getActivity());
            builder.setMessage("网络未连接,请设置网络");
            builder.setPositiveButton(
                    "设置",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                            DWSDK.getInstance().getActivity().startActivityForResult(intent, 0);
                        }
                    });
            builder.setNegativeButton(
                    "退出",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            System.exit(0);
                        }
                    });
            builder.show();
        } else {
            ucSdkInit();
        }
    }

    /**
     * 统一支付参数
     */
    public void SdkPay(DWPayParam dwPayParam, String sign) {
        String appId = PlatformConfig.getInstance().getData("appId", "");
        // Unset means "1". For example, an order id "A1" with appId "123" gives callbackInfo
        // "A1|new_sdk" when the flag is "1", and "A1|123" otherwise.
        String newCallbackNotify = PlatformConfig.getInstance().getData("newCallbackNotify", "1");
        Map<String, Object> bizPackage = new HashMap<>();
        if ("1".equals(newCallbackNotify)) {
            //新版参数
            bizPackage.put("callbackInfo", dwPayParam.getOrderID() + "|new_sdk");
        } else {
            //老版回调通知
            bizPackage.put("callbackInfo", dwPayParam.getOrderID() + "|" + appId);
        }

        bizPackage.put("serverId", dwPayParam.getServerId());
        bizPackage.put("roleId", dwPayParam.getRoleId());
        bizPackage.put("roleName", dwPayParam.getRoleName());
        // The level and price are turned into strings by concatenation, so the amount is the
        // price's default Java string form.
        bizPackage.put("grade", dwPayParam.getRoleLevel() + "");
        bizPackage.put("amount", dwPayParam.getPrice() + "");
        bizPackage.put("cpOrderId", dwPayParam.getOrderID());
        bizPackage.put("accountId", UcAccountId);
        // The MD5 sign type only labels the sign. The sign itself comes from the server's pay_data
        // and is not computed here.
        bizPackage.put("signType", "MD5");
        SDKParams sdkParms = new SDKParams();
        sdkParms.putAll(bizPackage);
        // The sign is added after putAll, so it overrides any "sign" key that bizPackage might
        // hold.
        sdkParms.put("sign", sign);

        // The order is stamped and handed to checkOrderId before the UC call. It stays tracked
        // even if pay throws or mActivity is null.
        dwPayParam.setPayType("UC");
        dwPayParam.setCreteTime(System.currentTimeMillis());
        checkOrderId.addOrderId(mActivity, dwPayParam.getOrderID(), dwPayParam);

        //支付报点
        if (DWSDKConfig.onEnterRoleInfo != null) {
            DWStatistics.getInstance().setPaymentStart(dwPayParam.getOrderID(), "uc", "CNY", dwPayParam.getPrice());
            DWStatistics.getInstance().setGamePaymentStart(DWSDKConfig.onEnterRoleInfo,dwPayParam,dwPayParam.getOrderID(), "uc", "CNY", dwPayParam.getPrice(), 0.00f, dwPayParam.getProductName(), 1);
        }

        try {
            if (mActivity != null) {
                UCGameSdk.defaultSdk().pay(mActivity, sdkParms);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //以下是 activity生命周期处理
    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * Request code 0 is the settings screen opened by the offline dialogs. Init is retried only
     * while DWSDK is not yet initialized, and other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && !DWSDK.getInstance().isInit()) {
            initChannelSDK();
        }

        // The remaining lifecycle hooks only log while mRepeatCreate is set. They have no other
        // effect for a repeated launch.
        if (mRepeatCreate) {
            DWLogUtil.i(TAG, "onActivityResult is repeat activity!");
        }
    }

    public void onStart() {
        if (mRepeatCreate) {
            DWLogUtil.i(TAG, "onStart is repeat activity!");
        }
    }

    public void onPause() {
        if (mRepeatCreate) {
            DWLogUtil.i(TAG, "AppActivity:onPause is repeat activity!");
        }
    }

    public void onResume() {
        // Runs on every resume, for example when returning from the UC pay screen, before the
        // repeat-launch log.
        checkOrderId.checkState();
        if (mRepeatCreate) {
            DWLogUtil.i("onResume","is repeat activity!");
        }
    }

    public void onNewIntent(Intent intent) {
        if (mRepeatCreate) {
            DWLogUtil.i(TAG, "onNewIntent is repeat activity!");
        }
    }

    public void onStop() {
        if (mRepeatCreate) {
            DWLogUtil.i(TAG, "onStop is repeat activity!");
        }
    }

    public void onDestroy() {
        try{
            // Unregistering failures are swallowed so that onDestroy always reaches its log line.
            UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
            UCGameSdk.defaultSdk().unregisterSDKEventReceiver(payReceiver);
        }catch (Exception e){}

        if (mRepeatCreate) {
            DWLogUtil.i(TAG, "onDestroy is repeat activity!");
        }
    }

    public void onRestart() {
        //(在onStop之后执行) 
        if (mRepeatCreate) {
            DWLogUtil.i(TAG, "onRestart is repeat activity!");
        }
    }

    public boolean onBackPressed() {
        try {
            if (mActivity != null) {
                // Back is always reported as consumed. Leaving goes through UC exit, which ends at
                // onExit or onExitCanceled on receiver.
                UCGameSdk.defaultSdk().exit(mActivity, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * These hooks are empty, so calling them has no effect for this channel.
     */
    public void CheckUpdateFinish() {
    }

    public void CheckUpdateStart() {
    }

    public void ClickEnterGameButton() {
    }

    public void init() {
    }

    public void openCustomerserviceCenter() {
    }
}
