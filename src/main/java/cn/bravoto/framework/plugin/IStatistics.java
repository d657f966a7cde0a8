/*
 * Declares the contract for an analytics backend: a setup call taking a context, app key and
 * channel id, events for registration and login steps, payment records, named events and an exit
 * hook. It also lists the activity lifecycle callbacks that an implementation must accept.
 */
package cn.bravoto.framework.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.bravoto.framework.bean.DWPayParam;
import cn.bravoto.framework.bean.DWRoleParam;

public interface IStatistics {
    void initWithKeyAndChannelId(Context context, String appKey, String channelId);

    void onRegisterBtn(String account);

    void onRegisterInter(String account);

    void onLoginBtn(String account);

    void onLoginInter(String account);

    void setLoginSuccessBusiness(String accountId);

    /**
     * The game variants add the role and pay parameters, item name and item count to the order id,
     * payment type, currency and amounts that setPayment and setPaymentStart take.
     */
    void setGamePayment(DWRoleParam roleParam, DWPayParam payParam, String orderId, String paymentType, String currencyType, float currencyAmount, float virtualCurrencyAmount, String itemName, int itemCount);

    void setGamePaymentStart(DWRoleParam roleParam, DWPayParam payParam, String orderId, String paymentType, String currencyType, float currencyAmount, float virtualCurrencyAmount, String itemName, int itemCount);

    void setPayment(String orderId, String paymentType, String currencyType, float currencyAmount);

    void setPaymentStart(String orderId, String paymentType, String currencyType, float currencyAmount);

    /**
     * setGameEvent takes the role parameters in addition to the event name.
     */
    void setEvent(String eventName);

    void setGameEvent(DWRoleParam roleParam, String eventName);

    void setRegisterWithAccountID(String accountId);

    void exitSdk();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onNewIntent(Intent newIntent);

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onPause();

    void onResume();

    void onRestart();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onConfigurationChanged(Configuration newConfig);

    void onWindowFocusChanged(boolean hasFocus);
}
