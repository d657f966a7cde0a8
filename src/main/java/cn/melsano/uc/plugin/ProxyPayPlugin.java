/*
 * Connects the framework's pay interface to the channel SDK and asks the server for an order
 * before a purchase. pay hands the parameters straight to ProxyPluginSDK. payOrderId builds a JSON
 * order from the pay parameters and the account and app ids, encrypts it into a single "args" form
 * field, and posts it to the framework URL while a progress bar is shown. The response's state
 * then decides the outcome. State 1 passes the data object to the caller's success callback. Any
 * other state passes the error text to the failure callback and also reports code 11 to the SDK's
 * global result callback.
 */
package cn.melsano.uc.plugin;

import android.app.Activity;
import android.content.Context;

import cn.bravoto.framework.DWSDKConfig;
import cn.bravoto.framework.bean.DWPayParam;
import cn.bravoto.framework.plugin.IPayPlugin;
import cn.bravoto.framework.util.AesEncryptionUtil;
import cn.bravoto.framework.util.DWHttpApi;
import cn.bravoto.framework.util.DWHttpUtil;
import cn.bravoto.framework.util.DWLogUtil;
import cn.bravoto.framework.util.ProgressBarUtil;
import cn.bravoto.framework.utils.http.IHttpRequestJsonCallBack;
import cn.bravoto.openapi.DWSDK;
import cn.melsano.uc.ProxyPluginSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProxyPayPlugin implements IPayPlugin {

	private Activity mActivity;
	public ProxyPayPlugin(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void pay(DWPayParam dwPayParam) {
		ProxyPluginSDK.getInstance().localpay(dwPayParam);
	}

	/**
	 * Returns at once and reports only through callback, which may be null. If building or
	 * encrypting the order throws, the error is only printed and the POST still goes out with no
	 * args entry.
	 */
	public static void payOrderId(Context activity, String userId, String ucAccountId, String ucAppId, DWPayParam dwPayParam,
								  DWHttpUtil.SuccessCallback callback) {

		Map<String, String> httpParams = new HashMap<String, String>();
		try {
			JSONObject orderJson = DWHttpUtil.jsonParam("", dwPayParam.getServerId(), dwPayParam.getRoleLevel()+"");
			orderJson.put("userID",userId);
			orderJson.put("productId",dwPayParam.getProductId());
			orderJson.put("productName",dwPayParam.getProductName());
			// Price is sent as its string form, like role level above.
			orderJson.put("money",dwPayParam.getPrice() + "");
			orderJson.put("roleID", dwPayParam.getRoleId());
			orderJson.put("roleName", dwPayParam.getRoleName());
			orderJson.put("extension",dwPayParam.getExtension());
			orderJson.put("ucaccountId",ucAccountId);
			orderJson.put("ucappid",ucAppId);

			httpParams.put("args", AesEncryptionUtil.encrypt(orderJson.toString(), "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		String url = DWSDKConfig.DW_URL + "?m=Pay_GnDealOrder";
		DWLogUtil.d(url);
		// The spinner is tied to the SDK's current activity, not the passed context, and the
		// response handler hides it before reading any field.
		ProgressBarUtil.showProgressBar(DWSDK.getInstance().getActivity());
		new DWHttpApi().send(DWHttpApi.ProxySdkHttpMethod.POST, url, httpParams, new IHttpRequestJsonCallBack() {
			@Override
			public void callBack(JSONObject response) {
				ProgressBarUtil.hideProgressBar(DWSDK.getInstance().getActivity());
				try {
					// Missing fields fall back to defaults. A missing state gives -3, so it counts
					// as a failure. A missing error_msg gives an empty string, and a missing data
					// gives null to onSuccess.
					int state = response.has("state")?response.getInt("state"):-3;
					String error_msg = response.has("error_msg")?response.getString("error_msg"):"";
					JSONObject data = response.has("data")?response.getJSONObject("data"):null;
					if(state == 1){
						if(callback != null){
							callback.onSuccess(data);
						}
					}else {
						if(callback != null){
							callback.onFaile(error_msg);
						}
						JSONObject msg = new JSONObject();
						try {
							msg.put("msg", "获取订单号失败");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Code 11 and its fixed message go to the global result callback on every
						// state other than 1, whether or not a callback was supplied.
						DWSDK.getInstance().getResultCallback().onResult(11, msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
