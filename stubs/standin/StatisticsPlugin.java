/*
 * Stand-in for the statistics plugin that the setting STAJAR names (a third-party analytics service
 * the integrator hands in). It records every call it is given in CALLS, as "name:arg,arg,...".
 */
package standin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.bravoto.framework.bean.DWPayParam;
import cn.bravoto.framework.bean.DWRoleParam;
import cn.bravoto.framework.plugin.IStatistics;

public class StatisticsPlugin implements IStatistics {
    public static final List<String> CALLS = new CopyOnWriteArrayList<String>();

    private static void record(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name).append(':');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) sb.append(',');
            Object a = args[i];
            sb.append(a instanceof DWRoleParam ? ((DWRoleParam) a).getRoleId()
                    : a instanceof DWPayParam ? ((DWPayParam) a).getProductId() : a);
        }
        CALLS.add(sb.toString());
    }

    @Override public void initWithKeyAndChannelId(Context context, String appKey, String channelId) { record("initWithKeyAndChannelId", appKey, channelId); }
    @Override public void onRegisterBtn(String account) { record("onRegisterBtn", account); }
    @Override public void onRegisterInter(String account) { record("onRegisterInter", account); }
    @Override public void onLoginBtn(String account) { record("onLoginBtn", account); }
    @Override public void onLoginInter(String account) { record("onLoginInter", account); }
    @Override public void setLoginSuccessBusiness(String accountId) { record("setLoginSuccessBusiness", accountId); }

    @Override
    public void setGamePayment(DWRoleParam roleParam, DWPayParam payParam, String orderId, String paymentType, String currencyType,
                               float currencyAmount, float virtualCurrencyAmount, String itemName, int itemCount) {
        record("setGamePayment", roleParam, payParam, orderId, paymentType, currencyType, currencyAmount, virtualCurrencyAmount, itemName, itemCount);
    }

    @Override
    public void setGamePaymentStart(DWRoleParam roleParam, DWPayParam payParam, String orderId, String paymentType, String currencyType,
                                    float currencyAmount, float virtualCurrencyAmount, String itemName, int itemCount) {
        record("setGamePaymentStart", roleParam, payParam, orderId, paymentType, currencyType, currencyAmount, virtualCurrencyAmount, itemName, itemCount);
    }

    @Override public void setPayment(String orderId, String paymentType, String currencyType, float currencyAmount) { record("setPayment", orderId, paymentType, currencyType, currencyAmount); }
    @Override public void setPaymentStart(String orderId, String paymentType, String currencyType, float currencyAmount) { record("setPaymentStart", orderId, paymentType, currencyType, currencyAmount); }
    @Override public void setEvent(String eventName) { record("setEvent", eventName); }
    @Override public void setGameEvent(DWRoleParam roleParam, String eventName) { record("setGameEvent", roleParam, eventName); }
    @Override public void setRegisterWithAccountID(String accountId) { record("setRegisterWithAccountID", accountId); }
    @Override public void exitSdk() { record("exitSdk"); }
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { record("onRequestPermissionsResult", requestCode); }
    @Override public void onActivityResult(int requestCode, int resultCode, Intent intent) { record("onActivityResult", requestCode, resultCode); }
    @Override public void onNewIntent(Intent newIntent) { record("onNewIntent"); }
    @Override public void onCreate(Bundle savedInstanceState) { record("onCreate"); }
    @Override public void onStart() { record("onStart"); }
    @Override public void onPause() { record("onPause"); }
    @Override public void onResume() { record("onResume"); }
    @Override public void onRestart() { record("onRestart"); }
    @Override public void onStop() { record("onStop"); }
    @Override public void onDestroy() { record("onDestroy"); }
    @Override public void onSaveInstanceState(Bundle outState) { record("onSaveInstanceState"); }
    @Override public void onRestoreInstanceState(Bundle savedInstanceState) { record("onRestoreInstanceState"); }
    @Override public void onConfigurationChanged(Configuration newConfig) { record("onConfigurationChanged"); }
    @Override public void onWindowFocusChanged(boolean hasFocus) { record("onWindowFocusChanged", hasFocus); }
}
