/*
 * Persists pending orders as one JSON object in the SDK preferences file, keyed by order id, with
 * each value a snapshot of the pay parameters. addOrderId and remove read, change and write the
 * whole object under the class lock, so concurrent changes in this process do not overwrite each
 * other. checkState asks the server about every kept id. A paid answer removes the order, rebuilds
 * its DWPayParam and fires the payment reports; any other answer leaves the order for the next
 * check.
 */
package cn.bravoto.framework.util;

import android.content.Context;

import cn.bravoto.framework.DWSDKConfig;
import cn.bravoto.framework.bean.DWPayParam;
import cn.bravoto.framework.plugin.DWPublicPlugin;
import cn.bravoto.framework.plugin.DWStatistics;
import cn.bravoto.framework.utils.x;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Orders handed to a pay screen, kept in the app's common preferences until the server (pay.check)
 * says they are paid, so that a later run of the app still checks them.
 */
public class checkOrderId {
    private static final String FILE = "bravotoSdkData";
    private static final String KEY = "bravotoSdkOrders";

    public static void addOrderId(Context context, String orderId, DWPayParam payParam) {
        if (StringUtil.isEmpty(orderId)) {
            return;
        }
        // The lock is the class object, the same one the static synchronized remove holds, so
        // read-modify-write steps never interleave. A repeated order id replaces the earlier
        // snapshot.
        synchronized (checkOrderId.class) {
            JSONObject orders = load(context);
            try {
                // org.json rejects a NaN or infinite price with JSONException, and then nothing is
                // stored. A null field is simply left out of the snapshot.
                orders.put(orderId, new JSONObject().put("orderID", payParam.getOrderID()).put("price", payParam.getPrice())
                        .put("productId", payParam.getProductId()).put("productName", payParam.getProductName())
                        .put("productDesc", payParam.getProductDesc()).put("cpBill", payParam.getCpBill())
                        .put("extension", payParam.getExtension()).put("userid", payParam.getUserid())
                        .put("roleId", payParam.getRoleId()).put("roleName", payParam.getRoleName())
                        .put("roleLevel", payParam.getRoleLevel()).put("serverId", payParam.getServerId())
                        .put("serverName", payParam.getServerName()).put("payType", payParam.getPayType()));
            } catch (JSONException e) {
                DWLogUtil.e("checkOrderId " + orderId, e);
                return;
            }
            SharePreferencesHelper.getInstance().setCommonPreferences(context, Context.MODE_PRIVATE, FILE, KEY, orders.toString());
        }
    }

    private static JSONObject load(Context context) {
        try {
            // A missing entry parses from the {} default as an empty object. Unreadable text also
            // gives an empty object, which the next save writes over.
            return new JSONObject(SharePreferencesHelper.getInstance().getCommonPreferences(context, Context.MODE_PRIVATE, FILE, KEY, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Removes a kept order; null when it is no longer kept.
     */
    private static synchronized DWPayParam remove(String orderId) {
        JSONObject orders = load(x.app());
        // Returning null for an order that is no longer kept means that when two checks get paid
        // answers for the same order, only the first one reports it.
        JSONObject o = (JSONObject) orders.remove(orderId);
        if (o == null) {
            return null;
        }
        SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE, FILE, KEY, orders.toString());
        DWPayParam payParam = new DWPayParam();
        payParam.setOrderID(o.optString("orderID"));
        // optDouble gives NaN and optInt gives 0 for a missing field, while optString gives an
        // empty string.
        payParam.setPrice((float) o.optDouble("price"));
        payParam.setProductId(o.optString("productId"));
        payParam.setProductName(o.optString("productName"));
        payParam.setProductDesc(o.optString("productDesc"));
        payParam.setCpBill(o.optString("cpBill"));
        payParam.setExtension(o.optString("extension"));
        payParam.setUserid(o.optString("userid"));
        payParam.setRoleId(o.optString("roleId"));
        payParam.setRoleName(o.optString("roleName"));
        payParam.setRoleLevel(o.optInt("roleLevel"));
        payParam.setServerId(o.optString("serverId"));
        payParam.setServerName(o.optString("serverName"));
        payParam.setPayType(o.optString("payType"));
        return payParam;
    }

    /**
     * Asks pay.check for each kept order. A paid one goes to the payment statistics and
     * DWPublicPlugin.PaySuccess and is dropped; an unpaid one is kept.
     */
    public static void checkState() {
        List<String> ids = new ArrayList<String>();
        // Only the ids are copied under the lock, so the network requests run without holding it
        // and their answers can take the lock in remove.
        synchronized (checkOrderId.class) {
            for (Iterator<String> it = load(x.app()).keys(); it.hasNext(); ) {
                ids.add(it.next());
            }
        }
        for (final String orderId : ids) {
            dwHttp.SdkPayOrderCheck(orderId, new dwHttp.HttpCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    DWPayParam payParam = remove(orderId);
                    if (payParam == null) {
                        return;
                    }
                    // The currency is fixed to CNY. The game payment report goes out only once a
                    // role has been entered, because DWSDK.roleLog is what sets onEnterRoleInfo.
                    DWStatistics.getInstance().setPayment(orderId, payParam.getPayType(), "CNY", payParam.getPrice());
                    if (DWSDKConfig.onEnterRoleInfo != null) {
                        DWStatistics.getInstance().setGamePayment(DWSDKConfig.onEnterRoleInfo, payParam, orderId, payParam.getPayType(), "CNY", payParam.getPrice(), 0.0f, payParam.getProductName(), 1);
                    }
                    JSONObject paid = data.optJSONObject("data");
                    // The plugin gets the reply's data object when there is one, and otherwise the
                    // whole reply.
                    DWPublicPlugin.getInstance().PaySuccess(paid != null ? paid : data);
                }

                @Override
                public void onMessage(String message) {
                    DWLogUtil.d("checkOrderId", orderId + ":" + message);
                }

                // The order stays kept, so the next checkState asks about it again.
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
