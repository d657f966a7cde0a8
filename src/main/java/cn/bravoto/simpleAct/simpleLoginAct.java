/*
 * Bridges a channel login and payment flow to the DWSDK result callback, keeping all user, token
 * and activity state in statics. initChannelSDK must run first: it records the host activity in
 * mAct, reports code 1 with the game identifiers, and registers the extension plugin. Login hands
 * mIEvent to LoginManager, whose callEvent checks the credentials and calls dwHttp; a successful
 * login or registration goes through parseSuccessLogin, which fills the DWSDKConfig user fields
 * that pay and pay2 later read. Payment first requests an order id and records it with
 * checkOrderId, then either lets the user pick a channel in payDialog or opens a web checkout in
 * simpleBuyment.
 */
package cn.bravoto.simpleAct;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.bravoto.framework.DWSDKConfig;
import cn.bravoto.framework.bean.DWPayParam;
import cn.bravoto.framework.plugin.DWPublicPlugin;
import cn.bravoto.framework.plugin.IPublicPlugin;
import cn.bravoto.framework.util.AppUtil;
import cn.bravoto.framework.util.DWHttpUtil;
import cn.bravoto.framework.util.DWLogUtil;
import cn.bravoto.framework.util.PlatformConfig;
import cn.bravoto.framework.util.PlatformUntilTest;
import cn.bravoto.framework.util.StringUtil;
import cn.bravoto.framework.util.ToastUtil;
import cn.bravoto.framework.util.UserData;
import cn.bravoto.framework.util.UserDateCacheUtil;
import cn.bravoto.framework.util.checkOrderId;
import cn.bravoto.framework.util.dwHttp;
import cn.bravoto.framework.utils.x;
import cn.bravoto.openapi.DWSDK;
import cn.bravoto.simpleAct.myapplication.callback.IEvent;
import cn.bravoto.simpleAct.myapplication.manager.LoginManager;

import java.util.Map;
import java.util.SortedMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class simpleLoginAct extends Activity{
    /**
     * Defaults to "2002" and is replaced in initChannelSDK by the DW_PARTNERID config value, with
     * the same fallback.
     */
    public static String CHANNELID = "2002";
    private AlertDialog customDialog;
    private static simpleLoginAct instance;

    /**
     * Double-checked locking on the static lock array: the second null test inside the block stops
     * two threads that both passed the first test from each creating an instance.
     */
    public static simpleLoginAct getInstance(){
        if(instance==null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new simpleLoginAct();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity) {


    }
    /**
     * Must run before Login or pay, because it sets mAct, which every toast and dialog here uses.
     * If a put throws, code 1 is not reported, but the plugin is still added and the order check
     * still runs.
     */
    public void initChannelSDK() {
        mAct = DWSDK.getInstance().getActivity();
        CHANNELID = PlatformConfig.getInstance().getData("DW_PARTNERID", "2002");

        // Code 1 carries these four values; the package name comes from config with an
        // empty-string fallback.
        JSONObject jo = new JSONObject();
        try {
            jo.put("game_id", DWSDKConfig.DW_GAMEID);
            jo.put("partner_id", DWSDKConfig.DW_PARTNERID);
            jo.put("channel_id", DWSDKConfig.DW_CHANNEL_ID);
            jo.put("game_pkg", PlatformConfig.getInstance().getData("DW_GAME_PKG",""));
            DWSDK.getInstance().getResultCallback().onResult(1,jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the code 1 callback, so the host hears about initialization before the plugin
        // is registered.
        DWPublicPlugin.getInstance().addPlugin(new publicPlugin());
        checkOrderId.checkOderIdStatus();
    }
    /**
     * Shared by every toast, dialog and buyment here; set by initChannelSDK and overwritten by
     * each Login call.
     */
    private static Activity mAct;
    /**
     * A zero-length array used only as the monitor for getInstance.
     */
    private static byte[] lock = new byte[0];
    public static final int DEVICE = 1;

    /**
     * Dispatches on the function code: 1 logs in, 2 registers, 3 logs out, 4 shows the diagnostic
     * dialog, 6 only shows a toast, 7 opens simpleActivity, 0 reports a login failure; any other
     * code does nothing.
     */
    public static IEvent mIEvent = new IEvent() {

        @Override
        public void callEvent(int function, String name, String password) {

            switch (function) {
                case 1:
                    if (TextUtils.isEmpty(name)) {
                        ToastUtil.showToast(mAct, "请输入用户名");
                        return;
                    }
                    if (TextUtils.isEmpty(password)) {
                        ToastUtil.showToast(mAct, "请输入密码");
                        return;
                    }
                    // Login only enforces a minimum of 6 characters for the name and password,
                    // with no upper limit; a 13-character name passes here while case 2 rejects
                    // it.
                    if (name.length() < 6) {
                        ToastUtil.showToast(mAct, "用户名过短，用户名为6-12个字母或数字");
                        return;
                    }
                    // A short password gets the generic credential-error toast, not a length hint.
                    if (password.length() < 6) {
                        ToastUtil.showToast(mAct, "用户名或是密码错误");
                        return;
                    }


                    // The request is asynchronous, so callEvent returns before any of these
                    // callbacks run.
                    dwHttp.SdkUserLogin(name, password, new dwHttp.HttpCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            // The false flag is passed along, but parseSuccessLogin does not read
                            // it.
                            parseSuccessLogin(mAct,response,name,password, false);
                        }

                        @Override
                        public void onFail(JSONObject error) {
                            // Failure goes to the host as code 4 with a fixed message; the
                            // server's error body is not forwarded.
                            DWSDK.getInstance().getResultCallback().onResult(4, StringUtil.toJSON("{msg:'登录失败'}"));
                        }

                        @Override
                        public void onMessage(String msg) {
                            ToastUtil.showToast(mAct, msg);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

                    break;

                case 2:
                    if (TextUtils.isEmpty(name)) {
                        ToastUtil.showToast(mAct, "请输入用户名");
                        return;
                    }
                    if (TextUtils.isEmpty(password)) {
                        ToastUtil.showToast(mAct, "请输入密码");
                        return;
                    }
                    // Registration requires 6 to 12 characters inclusive for both fields; a length
                    // of 12 is accepted and 13 is rejected.
                    if (name.length() < 6 || name.length() > 12) {
                        ToastUtil.showToast(mAct, "用户名过短,用户名为6-12个字母或数字");
                        return;
                    }
                    if (password.length() < 6 || password.length() > 12) {
                        ToastUtil.showToast(mAct, "密码过短,密码为6-12个字母或数字");
                        return;
                    }

                    dwHttp.SdkUserReg(name, password, new dwHttp.HttpCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            parseSuccessLogin(mAct,response,name,password, false);
                        }

                        @Override
                        public void onFail(JSONObject error) {
                            // A null error body shows nothing, so the user gets no feedback in
                            // that case.
                            if(error!=null){
                                showToast(error.toString());
                            }
                        }

                        @Override
                        public void onMessage(String msg) {
                            if (msg!=null){
                                // Uses DWSDK's activity rather than mAct, unlike the login branch.
                                ToastUtil.showToast(DWSDK.getInstance().getActivity(), msg);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                    break;
                case 3:
                    showToast("注销帐号");
                    // Uid and account are captured before clearUser runs; reversing these steps
                    // would send code 7 with cleared values.
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("uid", DWSDKConfig.sUid);
                        jo.put("account", DWSDKConfig.sAccount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    DWSDK.getInstance().getResultCallback().onResult(7,jo);
                    DWSDKConfig.clearUser();
                    DWLogUtil.d("simplePlugin:logout");
                    break;

                case 4:
                    // Builds and shows the integration report from UntiTest.
                    showToast("检查数据");
                    simpleLoginAct.UntiTest();
                    break;
                case 6:
                    showToast("暂时没开放切换帐号");
                    break;
                case 7:
                    showToast("阻塞式注销");
                    // Needs mAct to be set by initChannelSDK or Login, or the Intent has no
                    // context.
                    Intent intent = new Intent(mAct, simpleActivity.class);
                    mAct.startActivity(intent);
                    break;
                case 0:
                    // Code 0 produces the same code 4 failure message as a failed login request.
                    DWSDK.getInstance().getResultCallback().onResult(4, StringUtil.toJSON("{msg:'登录失败'}"));
                    break;
            }
        }
    };

    /**
     * Stores the activity first, so toasts raised from mIEvent during this login use it.
     */
    public void Login(Activity activity)

    {
        mAct = activity;
        LoginManager.login(activity, mIEvent);
    }

    /**
     * Depends on mAct being set; every toast in this class that is not given an explicit context
     * goes through here.
     */
    private static void showToast(String str) {

        ToastUtil.showToast(mAct, str);
    }


    /**
     * All three id fields come from user_id; for {"user_id":"1001","token":"t","sdk_token":"s"},
     * sUid, sAccount and sNewUid become "1001", sToken "t" and sSdkToken "s". optString yields an
     * empty string for missing keys, so a response without user_id leaves the ids empty and pay
     * then refuses. The user is saved and marked logged in before code 3 is sent, so the host sees
     * a fully set-up state.
     */
    public static void parseSuccessLogin(Context context, JSONObject response, String username, String password, boolean flag)
    {
        try {
            DWSDKConfig.sUid =  response.optString("user_id");
            DWSDKConfig.sAccount=  response.optString("user_id");
            DWSDKConfig.sNewUid =  response.optString("user_id");
            DWSDKConfig.sToken=  response.optString("token");
            DWSDKConfig.sSdkToken=  response.optString("sdk_token");
            DWSDKConfig.sUserName = username;
            // The username fills both the second and third constructor slots; the token is taken
            // from sToken and the sdk token is read from the response again.
            UserData userData = new UserData(DWSDKConfig.sNewUid,username, username, password, DWSDKConfig.sToken,response.optString("sdk_token"),"", true);

            UserDateCacheUtil.saveLoginUser(context, username, password, false);

            AppUtil.saveDatatoFile(userData);


            UserDateCacheUtil.setThirdLoginType(false);
            // Marks the session as logged in for LoginManager before the host is told.
            LoginManager.isLogin = true;
            JSONObject jo = new JSONObject();
            try {
                jo.put("uid", DWSDKConfig.sNewUid);
                jo.put("userid", DWSDKConfig.sNewUid);
                jo.put("account", DWSDKConfig.sNewUid);
                jo.put("token", DWSDKConfig.sToken);
            } catch (JSONException e) {

            }
            DWSDK.getInstance().getResultCallback().onResult(3,jo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Not static, so it needs an outer instance; initChannelSDK creates it from the instance it is
     * called on. Every extension call only shows a toast, whatever the function and params.
     */
    public class publicPlugin extends IPublicPlugin{
        @Override
        public void ExtendedFunctions(String function, String params) {
            ToastUtil.showToast(mAct,"触发扩展字段接口");
        }
    }

    /**
     * Holds the last order whose order-id request succeeded; getPayParam returns it.
     */
    private static DWPayParam _payParam;
    /**
     * Requires a completed login, meaning a non-empty sNewUid from parseSuccessLogin.
     */
    public void pay(final DWPayParam payParam){
        if(DWSDKConfig.sNewUid.isEmpty()){
            Toast.makeText(mAct, "调用Pay接口失败, 请登录", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // The userid check only applies when payParam is non-null.
        if(payParam!=null&& StringUtil.isEmpty(payParam.getUserid())){
            ToastUtil.showToast(mAct,"请传入userId");
            return;

        }

        DWHttpUtil.payOfficeOrderId(mAct, DWSDKConfig.sNewUid, payParam,new DWHttpUtil.SuccessCallback(){

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // A response without orderId leaves an empty order id, and that empty id is
                    // still recorded with checkOrderId.
                    String orderid = "";
                    if(jsonObject.has("orderId")){
                        orderid = jsonObject.getString("orderId");
                    }
                    payParam.setOrderID(orderid);
                    checkOrderId.addOrderId(x.app(),payParam.getOrderID(), payParam);
                    dwHttp.SdkPay(payParam,"paynowwx");
                    // Stored before the dialog opens, so getPayParam returns this order while the
                    // user is choosing a channel.
                    _payParam = payParam;
                    payDialog(payParam, jsonObject);
                } catch (JSONException e) {

                    e.printStackTrace();

                }
            }


            @Override
            public void onFaile(String errorMsg) {
                showToast(errorMsg);
            }
        });

    }

    /**
     * Web-checkout variant: same login and order-id steps as pay, but no userid check, and it
     * opens a buyment page instead of the channel dialog.
     */
    public void pay2(final DWPayParam payParam){
        if(DWSDKConfig.sNewUid.isEmpty()){
            Toast.makeText(mAct, "调用Pay接口失败, 请登录", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        DWHttpUtil.payOfficeOrderId(mAct, DWSDKConfig.sNewUid, payParam,new DWHttpUtil.SuccessCallback(){

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    String orderid = "";
                    if(jsonObject.has("orderId")){
                        orderid = jsonObject.getString("orderId");
                    }
                    payParam.setOrderID(orderid);
                    checkOrderId.addOrderId(x.app(),payParam.getOrderID(), payParam);
                    _payParam =payParam;
                    JSONArray payChannels;
                    try {
                        if (jsonObject.has("payChannel")){
                            payChannels =  jsonObject.getJSONArray("payChannel");
                        }else{
                            payChannels = new JSONArray();
                        }

                    }catch(JSONException e) {
                        payChannels = new JSONArray();
                        DWLogUtil.d("PayChannels is null");
                    }

                    // Joins the channel codes with commas, e.g. [{"pay":"a"},{"pay":"b"}] gives
                    // "a,b"; the first entry uses an empty-string default.
                    String pays = "";
                    for(int i=0;i<payChannels.length();i++){
                        JSONObject object = payChannels.getJSONObject(i);
                        if(pays.equals("")){
                            pays = object.optString("pay","");
                        }else{
                            pays+=","+object.optString("pay");
                        }

                    }
                    // With an empty sUid, it returns silently after the order id has already been
                    // recorded.
                    if (DWSDKConfig.sUid.equals("")) {
                        return;
                    }

                    simpleBuyment buyment = new simpleBuyment(mAct);

                    // Traces: "0" becomes "2", "1" stays "1", "3" becomes "2".
                    String orientation = PlatformConfig.getInstance().getData("orientation", "0");

                    // only "1" is passed through; every other value becomes "2"
                    if(!orientation.equals("0")){
                        if(orientation.equals("1")){
                            orientation = "1";
                        }else{
                            orientation = "2";
                        }
                    }else{
                        orientation = "2";
                    }

                    // The URL is built from the uid, the sdk token, the order, the joined channel
                    // codes and the orientation.
                    String strUrl = dwHttp.SdkWebPay(DWSDKConfig.sUid, DWSDKConfig.sSdkToken, payParam,pays,orientation);
                    buyment.setAkPayParam(payParam);
                    buyment.setWebUrl(strUrl);
                    buyment.show();
                } catch (JSONException e) {

                    e.printStackTrace();

                }
            }


            @Override
            public void onFaile(String errorMsg) {
                showToast(errorMsg);
            }
        });

    }

    /**
     * Returns null until a first order-id request has succeeded in pay or pay2.
     */
    public static DWPayParam getPayParam(){
        return _payParam ;
    }

    /**
     * Names and codes are joined with commas and then split, so list index which pairs a name with
     * the code in the same position, as long as neither contains a comma; with names "A,B" and
     * codes "x,y", tapping B (which 1) picks "y". With no channels, "".split(",") yields one empty
     * string, so the dialog shows one blank item.
     */
    public void payDialog(final DWPayParam payParam,JSONObject jsonObject){

        AlertDialog.Builder builder = new AlertDialog.Builder(mAct);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("请选择支付方式！");

        JSONArray payChannels;
        try {
            if (jsonObject.has("payChannel")){
                payChannels =  jsonObject.getJSONArray("payChannel");
            }else{
                payChannels = new JSONArray();
            }

        }catch(JSONException e) {
            payChannels = new JSONArray();
            DWLogUtil.d("PayChannels is null");
        }

        String pays = "";
        String names = "";
        for(int i=0;i<payChannels.length();i++){
            JSONObject object = null;
            try {
                object = payChannels.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(pays.equals("")){
                pays = object.optString("pay","");
            }else{
                pays+=","+object.optString("pay");
            }
            if(names.equals("")){
                names = object.optString("name","");
            }else{
                names+=","+object.optString("name");
            }
        }
        try {

            final String[] payNames = names.split(",");
            final String[] payCodes = pays.split(",");
            builder.setItems(payNames, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String payCode = payCodes[which];
                    simpleBuyment buyment = new simpleBuyment(mAct);
                    // Adds is_native=1 to the map from mapParam before SdkPay builds the checkout
                    // URL for the chosen code.
                    SortedMap<String, String> param = dwHttp.mapParam();
                    param.put("is_native","1");
                    String strUrl = dwHttp.SdkPay(param,payParam, payCode);
                    buyment.setWebUrl(strUrl);
                    buyment.show();
                }
            });

            // Cancelling reports code 13 to the host; the order stays recorded in checkOrderId.
            builder.setNegativeButton("取消支付", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DWSDK.getInstance().getResultCallback().onResult(13,StringUtil.toJSON("{msg:'支付取消'}"));
                }
            });
            builder.show();
        }catch(Exception e){

            e.printStackTrace();
        }
    }




    /**
     * Lists the configured game, package and partner ids, then every recorded entry from
     * PlatformUntilTest. Entries whose value contains either marker phrase are counted, and the
     * header shows the total entry count and that count.
     */
    public static void UntiTest(){

        Map <String, String> map =  PlatformUntilTest.getInstance().getMap();
        StringBuffer string_buff = new StringBuffer();
        string_buff.append("游戏信息:\n");
        string_buff.append("游戏ID:"+PlatformConfig.getInstance().getData("DW_GAMEID", "0")+"\n");
        string_buff.append("游戏分包名:"+PlatformConfig.getInstance().getData("DW_GAME_PKG", "0")+"\n");
        string_buff.append("联运渠道ID:"+PlatformConfig.getInstance().getData("DW_PARTNERID", "0")+"\n");
        int nullCalls =0;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            DWLogUtil.d( "Key = " +entry.getKey() + ", Value = " + entry.getValue());


            if(entry.getValue().contains("未接入")||entry.getValue().contains("未调用")){
                nullCalls+=1;
            }
            string_buff.append("\n----"+entry.getKey()+"-----\n");
            // Each section shows the entry's descriptive label from Teststr, falling back to an
            // empty string, followed by its recorded value.
            string_buff.append(PlatformUntilTest.Teststr.getData(entry.getKey(),"")+":\n"+entry.getValue()+"\n");
        }
        String msg = "事件数:"+ String.valueOf(map.size()) + "没调用:"+String.valueOf(nullCalls)+"\n"+string_buff.toString();




        // Needs mAct, so case 4 only works after initChannelSDK or Login has run.
        AlertDialog.Builder builder = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT );
        builder.setTitle("接入接口提示,请检查清楚");
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();


    }
    public static void UntiTest2(){

    }



}
