/*
 * Passes app, activity-lifecycle, account, game and payment events on to a list of IPublicPlugin
 * objects. Plugins join the list either by class name through addPluginstr, which creates them via
 * DWFactory and skips class names already present, or as ready-made instances through addPlugin.
 * initPlugin() fills the list from the "PLUGIN" config entry and then adds a default push plugin,
 * so it has to run before the event methods, which only reach plugins already in the list. Every
 * event method walks the list in registration order, skips null entries and catches each plugin's
 * exception separately so that one failing plugin does not stop the rest.
 */
package cn.bravoto.framework.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.bravoto.framework.bean.DWPayParam;
import cn.bravoto.framework.factory.DWFactory;
import cn.bravoto.framework.util.DWLogUtil;
import cn.bravoto.framework.util.PlatformConfig;

import java.util.ArrayList;

import org.json.JSONObject;

public class DWPublicPlugin {
	/**
	 * lock guards creation of the singleton, while lockPlugin serializes plugin construction in
	 * initPlugin(String).
	 */
	private static byte[] lock = new byte[0];
	private static volatile DWPublicPlugin instance;
	private static byte[] lockPlugin = new byte[0];
	public static DWPublicPlugin getInstance(){
		if (instance == null) {
			synchronized(lock) {
				if(instance == null) {
					instance = new DWPublicPlugin();

				}
			}
		}
		return instance;
	}
	/**
	 * Creates a new object on every call with no caching; the duplicate check lives in
	 * addPluginstr. If the created object is not an IPublicPlugin, the cast throws, and
	 * addPluginstr's outer catch handles it.
	 */
	public IPublicPlugin initPlugin(String pluginClass) {
		synchronized (lockPlugin) {
			IPublicPlugin iPublicPlugin = (IPublicPlugin) DWFactory.newPlugin(pluginClass);
			DWLogUtil.d("IPublicPlugin init");
			return iPublicPlugin;
		}
	}
	/**
	 * Registration order here is also dispatch order for every event method.
	 */
	ArrayList<IPublicPlugin> IPublicPluginList = new ArrayList<IPublicPlugin>();
	public void addPluginstr(String pluginClass) {
		// The outer catch covers any exception from creating or casting the plugin; such a class
		// is logged and left out of the list.
		try {
			// Skip plugins whose class is already registered
			for (IPublicPlugin plugin : this.IPublicPluginList) {
				if (null != plugin) {
					try {
						// Compares the runtime class name exactly. For example, if
						// "com.bravoto.plugin.ProxyPushPlugin" appears in the config and then
						// comes again as the default, the second call returns here.
						if (plugin.getClass().getName().equals(pluginClass)) {
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			IPublicPlugin plugin = this.initPlugin(pluginClass);
			// A null result from DWFactory is simply not registered.
			if (null != plugin) {
				this.IPublicPluginList.add(plugin);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Unlike addPluginstr, this does no duplicate check, so adding the same instance twice makes
	 * it receive every event twice.
	 */
	public void addPlugin(IPublicPlugin plugin) {
		try {
			if (null != plugin) {
				this.IPublicPluginList.add(plugin);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void initPlugin() {
		// With the default empty setting, split yields a single empty name, which is passed to
		// addPluginstr like any other.
		String pluginSetting = PlatformConfig.getInstance().getData("PLUGIN","");
		// split takes a regular expression, so the pipe is escaped. Unescaped, "|" would match the
		// empty string and split between every character; escaped, "a.B|c.D" gives two names.
		String[] pluginClasses = pluginSetting.split("\\|");
		for (int i = 0; i < pluginClasses.length; i++) {
			this.addPluginstr(pluginClasses[i]);
		}
		// The default is added after the configured plugins, so a configured copy with the same
		// class name stays and the default is skipped.
		String[] defaultPluginClasses = {"com.bravoto.plugin.ProxyPushPlugin"};
		for (int i = 0; i < defaultPluginClasses.length; i++) {
			this.addPluginstr(defaultPluginClasses[i]);
		}
	}
	public void setActivity(Activity activity) {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.setActivity(activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Despite its name, this passes the activity to each plugin in the same way setActivity does
	 * and returns nothing.
	 */
	public void getActivity(Activity activity) {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.getActivity(activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Plugins must already be registered at this early stage, or they never see the base context.
	 */
	public void attachBaseContext(Context context) {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.attachBaseContext(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	public void applicationOnCreate(Context context) {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.applicationOnCreate(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Registers the same callback object with every plugin.
	 */
	public void addListen(IPublicPlugin.PublicPluginCallback callback) {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.addListen(callback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	public void initstart() {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.initstart();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Each plugin receives the same JSONObject instance, so any change one plugin makes is visible
	 * to the plugins after it.
	 */
	public void initSuccessData(JSONObject data) {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.initSuccessData(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	public void initChannel() {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.initChannel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	public void registerSuccess(JSONObject data) {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.registerSuccess(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	public void login() {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.login();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	public void loginstart() {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.loginstart();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	public void loginSuccess(JSONObject data) {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.loginSuccess(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	public void logout() {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.logout();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	public void CheckUpdateStart() {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.CheckUpdateStart();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	public void CheckUpdateFinish() {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.CheckUpdateFinish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	public void ClickEnterGameButton() {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.ClickEnterGameButton();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	public void OnlineMessage(JSONObject data) {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.OnlineMessage(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	public void createRole() {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.createRole();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	public void enterGame() {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.enterGame();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	public void roleUpLevel() {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.roleUpLevel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * The same payParam object goes to every plugin in turn.
	 */
	public void pay(DWPayParam payParam) {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.pay(payParam);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Every plugin receives every result whatever the request code, so each plugin has to pick out
	 * its own codes.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.onActivityResult(requestCode,resultCode,data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * savedInstanceState is passed through unchanged and may be null on a fresh start, as Android
	 * delivers it.
	 */
	public void onCreate(Bundle savedInstanceState) {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.onCreate(savedInstanceState);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	public void onStart() {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.onStart();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	public void onPause() {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.onPause();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	public void onResume() {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.onResume();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	public void onNewIntent(Intent intent) {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.onNewIntent(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.onRestoreInstanceState(savedInstanceState);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	public void onStop() {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.onStop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Plugins stay in the list after this call; nothing here removes them.
	 */
	public void onDestroy() {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.onDestroy();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	public void onRestart() {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.onRestart();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * As with activity results, every plugin sees every permission result and has to filter by
	 * requestCode.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.onRequestPermissionsResult(requestCode,permissions,grantResults);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * All plugins write into the one outState Bundle, so their keys share a single namespace.
	 */
	public void onSaveInstanceState(Bundle outState) {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.onSaveInstanceState(outState);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	public void onWindowFocusChanged(boolean hasFocus) {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.onWindowFocusChanged(hasFocus);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	public void onConfigurationChanged(Configuration newConfig) {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.onConfigurationChanged(newConfig);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * The type and data strings are passed through without interpretation; each plugin decides
	 * which types it handles.
	 */
	public void ExtendedFunctions(String type, String data) {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.ExtendedFunctions(type,data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Reports a successful payment to every plugin with the same data object; PayFail below does
	 * the same for failures.
	 */
	public void PaySuccess(JSONObject data) {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.PaySuccess(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	public void PayFail(JSONObject data) {
		for (IPublicPlugin plugin : this.IPublicPluginList) {
			if (null != plugin) {
				try {
					plugin.PayFail(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}


}
