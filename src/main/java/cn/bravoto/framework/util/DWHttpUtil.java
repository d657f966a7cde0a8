package cn.bravoto.framework.util;

import android.content.Context;

import cn.bravoto.framework.DWSDKConfig;
import cn.bravoto.framework.bean.DWPayParam;
import cn.bravoto.openapi.DWSDK;

import java.util.SortedMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel sign-in and order requests over dwHttp, reported to the game's result callback.
 */
public class DWHttpUtil {

    public interface SuccessCallback {
        void onSuccess(JSONObject data);

        void onFaile(String msg);
    }

    /**
     * partner/auth with the channel's params. On success the user fields of DWSDKConfig are filled,
     * the callback runs and code 3 goes to the game; on failure the login state stays as it was and
     * code 4 goes to the game.
     */
    public static void authLogin(SortedMap<String, String> parameters, final SuccessCallback callback) {
        dwHttp.SdkAuthLogin(parameters, new Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                String userId = data.optString("user_id", "");
                DWSDKConfig.sUid = userId;
                DWSDKConfig.sNewUid = userId;
                DWSDKConfig.sAccount = userId;
                DWSDKConfig.sUserName = data.optString("username", userId);
                DWSDKConfig.sToken = data.optString("token", "");
                DWSDKConfig.sSdkToken = data.optString("sdk_token", "");
                if (callback != null) {
                    callback.onSuccess(data);
                }
                JSONObject jo = new JSONObject();
                try {
                    jo.put("uid", DWSDKConfig.sNewUid);
                    jo.put("userid", DWSDKConfig.sNewUid);
                    jo.put("account", DWSDKConfig.sAccount);
                    jo.put("token", DWSDKConfig.sToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                DWSDK.getInstance().getResultCallback().onResult(3, jo);
            }

            @Override
            public void onFail(JSONObject data) {
                String msg = data.optString("message", "");
                if (callback != null) {
                    callback.onFaile(msg);
                }
                DWSDK.getInstance().getResultCallback().onResult(4, message("登录失败"));
            }
        });
    }

    /**
     * partner/order for a channel payment: the callback gets the order data; a refusal reports
     * code 11.
     */
    public static void SdkParentOrderId(SortedMap<String, String> parameters, DWPayParam payParam, final SuccessCallback callback) {
        dwHttp.SdkPartneridOrderId(parameters, payParam, orderCallback(callback));
    }

    /**
     * pay.order for the SDK's own payment: the callback gets the order data (orderId, payChannel);
     * a refusal reports code 11.
     */
    public static void payOfficeOrderId(Context context, String userId, DWPayParam payParam, final SuccessCallback callback) {
        if (payParam != null && StringUtil.isEmpty(payParam.getUserid())) {
            payParam.setUserid(userId);
        }
        dwHttp.SdkPayOrder(payParam, orderCallback(callback));
    }

    /**
     * The common part of an order request's JSON: the game, partner and channel ids with the given
     * user token, server and role level.
     */
    public static JSONObject jsonParam(String token, String serverId, String roleLevel) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("gameID", DWSDKConfig.DW_GAMEID);
        jo.put("partnerID", DWSDKConfig.DW_PARTNERID);
        jo.put("channelID", DWSDKConfig.DW_CHANNEL_ID);
        jo.put("token", token);
        jo.put("serverID", serverId);
        jo.put("roleLevel", roleLevel);
        return jo;
    }

    private static dwHttp.HttpCallback orderCallback(final SuccessCallback callback) {
        return new Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFail(JSONObject data) {
                if (callback != null) {
                    callback.onFaile(data.optString("message", ""));
                }
                DWSDK.getInstance().getResultCallback().onResult(11, message("获取订单号失败"));
            }
        };
    }

    private static JSONObject message(String msg) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    private abstract static class Callback implements dwHttp.HttpCallback {
        @Override
        public void onMessage(String message) {
            DWLogUtil.d("DWHttpUtil", message);
        }

        @Override
        public void onComplete() {
        }
    }
}
