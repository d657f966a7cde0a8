package cn.bravoto.framework.util;

import android.content.Context;

import cn.bravoto.framework.DWSDKConfig;
import cn.bravoto.framework.bean.DWPayParam;
import cn.bravoto.framework.plugin.DWPublicPlugin;
import cn.bravoto.framework.plugin.DWStatistics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Orders handed to a pay screen, kept until the server (pay.check) says they are paid.
 */
public class checkOrderId {
    private static final Map<String, DWPayParam> orders = new LinkedHashMap<String, DWPayParam>();

    public static void addOrderId(Context context, String orderId, DWPayParam payParam) {
        if (StringUtil.isEmpty(orderId)) {
            return;
        }
        synchronized (orders) {
            orders.put(orderId, payParam);
        }
    }

    /**
     * Asks pay.check for each kept order. A paid one goes to the payment statistics and
     * DWPublicPlugin.PaySuccess and is dropped; an unpaid one is kept.
     */
    public static void checkState() {
        List<String> ids;
        synchronized (orders) {
            ids = new ArrayList<String>(orders.keySet());
        }
        for (final String orderId : ids) {
            dwHttp.SdkPayOrderCheck(orderId, new dwHttp.HttpCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    DWPayParam payParam;
                    synchronized (orders) {
                        payParam = orders.remove(orderId);
                    }
                    if (payParam == null) {
                        return;
                    }
                    DWStatistics.getInstance().setPayment(orderId, payParam.getPayType(), "CNY", payParam.getPrice());
                    if (DWSDKConfig.onEnterRoleInfo != null) {
                        DWStatistics.getInstance().setGamePayment(DWSDKConfig.onEnterRoleInfo, payParam, orderId, payParam.getPayType(), "CNY", payParam.getPrice(), 0.0f, payParam.getProductName(), 1);
                    }
                    JSONObject paid = data.optJSONObject("data");
                    DWPublicPlugin.getInstance().PaySuccess(paid != null ? paid : data);
                }

                @Override
                public void onMessage(String message) {
                    DWLogUtil.d("checkOrderId", orderId + ":" + message);
                }

                @Override
                public void onFail(JSONObject data) {
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    public static void checkOderIdStatus() {
        checkState();
    }
}
