/*
 * Routes statistics calls from the framework to one plugin object whose class name comes from
 * platform config. A single shared instance holds that plugin. init must run first: every other
 * method checks the plugin field, and while it is still null it only writes a debug line and drops
 * the call. After init, initStatisticsSDK or initWithKeyAndChannelId hands the plugin its key and
 * channel. The remaining methods pass account, payment, event and activity lifecycle calls
 * straight through, each followed by a debug log.
 */
package cn.bravoto.framework.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.bravoto.framework.bean.DWPayParam;
import cn.bravoto.framework.bean.DWRoleParam;
import cn.bravoto.framework.factory.DWFactory;
import cn.bravoto.framework.util.DWLogUtil;
import cn.bravoto.framework.util.PlatformConfig;

public class DWStatistics {

	/**
	 * Set by init and never cleared in this class, so the first plugin loaded stays for the life
	 * of the singleton. Null means init has not run yet or the factory returned null.
	 */
	private IStatistics staPlugin = null;
	
	/**
	 * Two separate monitors: lock guards creating the singleton and lockPlugin guards loading the
	 * plugin, so the two double-checked steps never wait on each other.
	 */
	private static byte [] lock = new byte[0];
	private static byte [] lockPlugin = new byte[0];
	/**
	 * volatile, so a thread that sees a non-null instance outside the lock also sees a fully
	 * constructed object.
	 */
	private static volatile DWStatistics instance = null;
	
	private DWStatistics() {
		
	}
	
	/**
	 * Double-checked creation: the outer test skips locking once the instance exists. The inner
	 * test stops two threads that both passed the outer test from each building an instance.
	 */
	public static DWStatistics getInstance() {
		
		if (null == instance) {
			synchronized (lock) {
				if (null == instance) {
					instance = new DWStatistics();
				}
			}
		}

		return instance;
	}
	
	/**
	 * Loads the plugin at most once, and later calls find staPlugin set and only log. If the
	 * factory returns null, staPlugin stays null and a later init call tries again.
	 */
	public void init(Context context) {
		if (null == staPlugin)  {
			synchronized (lockPlugin) {
				if (null == staPlugin) {
					// Yields an empty string when STAJAR is missing from config. How an empty name
					// is handled is up to the factory.
					String pluginClass = PlatformConfig.getInstance().getData("STAJAR", "");
					// The cast throws ClassCastException if the configured class does not
					// implement IStatistics.
					staPlugin = (IStatistics) DWFactory.newPluginNoParam(pluginClass);
					if (null != staPlugin) {
						DWLogUtil.d("DWStatistics init success");
					}
				}
			}
		}
		// Written on every call whether or not a plugin was loaded. Only the earlier success
		// message confirms a load.
		DWLogUtil.d("DWStatistics init");
	}
	
	/**
	 * The channel falls back to _default_ when DW_CHANNEL_ID is absent, while a missing DW_STAID
	 * gives an empty key. Nothing reaches a plugin unless init loaded one.
	 */
	public void initStatisticsSDK (Context context) {
		String appKey = PlatformConfig.getInstance().getData("DW_STAID", "");
		String channel = PlatformConfig.getInstance().getData("DW_CHANNEL_ID", "_default_");
		initWithKeyAndChannelId(context, appKey, channel);
	}
	
	/**
	 * Pattern shared by the methods below: forward to the plugin and then log, or log that no
	 * plugin exists. The key and channel appear in the debug log as plain text.
	 */
	public void initWithKeyAndChannelId (Context context, String appKey, String channel) {
		if (null != staPlugin) {
			staPlugin.initWithKeyAndChannelId(context, appKey, channel);
			DWLogUtil.d("DWStatistics:initWithKeyAndChannelId:" + appKey + ":" + channel);
		} else {
			DWLogUtil.d("initWithKeyAndChannelId no instance for staPlugin");
		}
	}
	
	/**
	 * The uid is written into the debug log.
	 */
	public void setRegisterWithAccountID (String uid) {
		if (null != staPlugin) {
			staPlugin.setRegisterWithAccountID(uid);
			DWLogUtil.d("DWStatistics:setRegisterWithAccountID:" + uid);
		} else {
			DWLogUtil.d("setRegisterWithAccountID no instance for staPlugin");
		}
	}
	
	public void setLoginSuccessBusiness (String uid) {
		if (null != staPlugin) {
			staPlugin.setLoginSuccessBusiness(uid);
			DWLogUtil.d("DWStatistics:setLoginSuccessBusiness:" + uid);
		} else {
			DWLogUtil.d("setLoginSuccessBusiness no instance for staPlugin");
		}
	}
	
	/**
	 * The amount is a float, so the log shows it through Float.toString, for example 6.0 rather
	 * than 6.
	 */
	public void setPaymentStart (String orderId, String paymentType, String currencyType, float currencyAmount) {
		if (null != staPlugin) {
			staPlugin.setPaymentStart(orderId, paymentType, currencyType, currencyAmount);
			DWLogUtil.d("DWStatistics:setPaymentStart:" + orderId + ":" + paymentType + ":" + currencyType + ":" + currencyAmount);
		} else {
			DWLogUtil.d("setPaymentStart no instance for staPlugin");
		}
	}
	
	public void setPayment (String orderId, String paymentType, String currencyType, float currencyAmount) {
		if (null != staPlugin) {
			staPlugin.setPayment(orderId, paymentType, currencyType, currencyAmount);
			DWLogUtil.d("DWStatistics:setPayment:" + orderId + ":" + paymentType + ":" + currencyType + ":" + currencyAmount);
		} else {
			DWLogUtil.d("setPayment no instance for staPlugin");
		}
	}
	
	public void setEvent (String eventName) {
		if (null != staPlugin) {
			staPlugin.setEvent(eventName);
			DWLogUtil.d("DWStatistics:setEvent:" + eventName);
		} else {
			DWLogUtil.d("setEvent no instance for staPlugin");
		}
	}
	
	/**
	 * The log names only the order, pay type, currency and amount. The role and pay objects, the
	 * virtual amount, item name and count go only to the plugin.
	 */
	public void setGamePaymentStart(DWRoleParam roleParam, DWPayParam payParam, String orderId, String paymentType, String currencyType, float currencyAmount, float virtualCurrencyAmount, String itemName, int itemCount) {
		if (null != staPlugin) {
			staPlugin.setGamePaymentStart(roleParam, payParam, orderId, paymentType, currencyType, currencyAmount, virtualCurrencyAmount, itemName, itemCount);
			DWLogUtil.d("DWStatistics:setPayment:" + orderId + ":" + paymentType + ":" + currencyType + ":" + currencyAmount);
		} else {
			DWLogUtil.d("setPayment no instance for staPlugin");
		}
	}
	
	/**
	 * Its log line carries the setPayment tag and the same four fields, so it reads the same as a
	 * setPayment entry.
	 */
	public void setGamePayment(DWRoleParam roleParam, DWPayParam payParam, String orderId, String paymentType, String currencyType, float currencyAmount, float virtualCurrencyAmount, String itemName, int itemCount) {
		if (null != staPlugin) {
			staPlugin.setGamePayment(roleParam, payParam, orderId, paymentType, currencyType, currencyAmount, virtualCurrencyAmount, itemName, itemCount);
			DWLogUtil.d("DWStatistics:setPayment:" + orderId + ":" + paymentType + ":" + currencyType + ":" + currencyAmount);
		} else {
			DWLogUtil.d("setPayment no instance for staPlugin");
		}
	}
	
	/**
	 * Only the event name is logged; the role object goes to the plugin alone.
	 */
	public void setGameEvent (DWRoleParam roleParam, String eventName) {
		if (null != staPlugin) {
			staPlugin.setGameEvent(roleParam, eventName);
			DWLogUtil.d("DWStatistics:setEvent:" + eventName);
		} else {
			DWLogUtil.d("setPayment no instance for staPlugin");
		}
	}
	
	/**
	 * Forwards to the plugin but leaves staPlugin set, so later calls here still reach the same
	 * plugin.
	 */
	public void exitSdk () {
		if (null != staPlugin) {
			staPlugin.exitSdk();
			DWLogUtil.d("DWStatistics:exitSdk");
		} else {
			DWLogUtil.d("exitSdk no instance for staPlugin");
		}
	}
	
	/**
	 * The lifecycle methods from here on mirror Activity callbacks. The host must call each one
	 * itself, since nothing here registers for them, and each is dropped with a log line when no
	 * plugin is loaded.
	 */
	public void onStop() {
		if (null != staPlugin) {
			staPlugin.onStop();
			DWLogUtil.d("DWStatistics:onStop");
		} else {
			DWLogUtil.d("onStop no instance for staPlugin");
		}
	}
	
	public void onCreate(Bundle savedInstanceState) {
		if (null != staPlugin) {
			staPlugin.onCreate(savedInstanceState);
			DWLogUtil.d("DWStatistics:onCreate");
		} else {
			DWLogUtil.d("onCreate no instance for staPlugin");
		}
	}
	
	/**
	 * The request code, result code and intent pass through unchanged; the log names only the
	 * callback.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (null != staPlugin) {
			staPlugin.onActivityResult(requestCode, resultCode, intent);
			DWLogUtil.d("DWStatistics:onActivityResult");
		} else {
			DWLogUtil.d("onActivityResult no instance for staPlugin");
		}
	}
	
	public void onStart() {
		if (null != staPlugin) {
			staPlugin.onStart();
			DWLogUtil.d("DWStatistics:onStart");
		} else {
			DWLogUtil.d("onStart no instance for staPlugin");
		}
	}
	
	public void onPause() {
		if (null != staPlugin) {
			staPlugin.onPause();
			DWLogUtil.d("DWStatistics:onPause");
		} else {
			DWLogUtil.d("onPause no instance for staPlugin");
		}
	}
	
	public void onResume() {
		if (null != staPlugin) {
			staPlugin.onResume();
			DWLogUtil.d("DWStatistics:onResume");
		} else {
			DWLogUtil.d("onResume no instance for staPlugin");
		}
	}
	
	public void onDestroy() {
		if (null != staPlugin) {
			staPlugin.onDestroy();
			DWLogUtil.d("DWStatistics:onDestroy");
		} else {
			DWLogUtil.d("onDestroy no instance for staPlugin");
		}
	}
	
	public void onRestart() {
		if (null != staPlugin) {
			staPlugin.onRestart();
			DWLogUtil.d("DWStatistics:onRestart");
		} else {
			DWLogUtil.d("onRestart no instance for staPlugin");
		}
	}
	
	/**
	 * The arrays are handed over as given, and the log leaves them out.
	 */
	public void onRequestPermissionsResult(int requestCode,
            String[] permissions,
            int[] grantResults) {
		if (null != staPlugin) {
			staPlugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
			DWLogUtil.d("DWStatistics:onRequestPermissionsResult");
		} else {
			DWLogUtil.d("onRequestPermissionsResult no instance for staPlugin");
		}
	}
	
	/**
	 * The account reaches the plugin but not the log, unlike setRegisterWithAccountID, which logs
	 * its uid.
	 */
	public void onLoginInter(String account) {
		if (null != staPlugin) {
			staPlugin.onLoginInter(account);
			DWLogUtil.d("DWStatistics:onLoginInter");
		} else {
			DWLogUtil.d("onLoginInter no instance for staPlugin");
		}
	}
	
	public void onLoginBtn(String account) {
		if (null != staPlugin) {
			staPlugin.onLoginBtn(account);
			DWLogUtil.d("DWStatistics:onLoginBtn");
		} else {
			DWLogUtil.d("onLoginBtn no instance for staPlugin");
		}
	}
	
	public void onRegisterInter(String account) {
		if (null != staPlugin) {
			staPlugin.onRegisterInter(account);
			DWLogUtil.d("DWStatistics:onRegisterInter");
		} else {
			DWLogUtil.d("onRegisterInter no instance for staPlugin");
		}
	}
	
	public void onRegisterBtn(String account) {
		if (null != staPlugin) {
			staPlugin.onRegisterBtn(account);
			DWLogUtil.d("DWStatistics:onRegisterBtn");
		} else {
			DWLogUtil.d("onRegisterBtn no instance for staPlugin");
		}
	}
	
	public void onNewIntent(Intent intent) {
		if (null != staPlugin) {
			staPlugin.onNewIntent(intent);
			DWLogUtil.d("DWStatistics:onNewIntent");
		} else {
			DWLogUtil.d("onNewIntent no instance for staPlugin");
		}
	}
	
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (null != staPlugin) {
			staPlugin.onRestoreInstanceState(savedInstanceState);
			DWLogUtil.d("DWStatistics:onRestoreInstanceState");
		} else {
			DWLogUtil.d("onRestoreInstanceState no instance for staPlugin");
		}
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {
		if (null != staPlugin) {
			staPlugin.onWindowFocusChanged(hasFocus);
			DWLogUtil.d("DWStatistics:onWindowFocusChanged");
		} else {
			DWLogUtil.d("onWindowFocusChanged no instance for staPlugin");
		}
	}
	
	public void onSaveInstanceState(Bundle outState) {
		if (null != staPlugin) {
			staPlugin.onSaveInstanceState(outState);
			DWLogUtil.d("DWStatistics:onSaveInstanceState");
		} else {
			DWLogUtil.d("onSaveInstanceState no instance for staPlugin");
		}
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		if (null != staPlugin) {
			staPlugin.onConfigurationChanged(newConfig);
			DWLogUtil.d("DWStatistics:onConfigurationChanged");
		} else {
			DWLogUtil.d("onConfigurationChanged no instance for staPlugin");
		}
	}
}
