/*
 * Forwards update checks and activity callbacks to one update plugin whose class is named in code.
 * Building the object, through getInstance or the public constructor, runs init, so the plugin is
 * loaded before any forwarding call. Each method then calls the plugin if it exists and otherwise
 * does nothing, without logging.
 */
package cn.bravoto.framework.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.bravoto.framework.factory.DWFactory;
import cn.bravoto.framework.util.DWLogUtil;

import org.json.JSONObject;

public class DWUpdate {
	private static volatile DWUpdate instance = null;

	private static byte[] lock = new byte[0];
	private static byte[] lockPlugin = new byte[0];

	private IUpdatePlugin updatePlugin = null;

	/**
	 * Public, so code can build instances apart from the shared one, and each such instance runs
	 * init and loads its own plugin.
	 */
	public DWUpdate(){
		init();
	}

	public static DWUpdate getInstance() {
		if (null == instance) {
			synchronized (lock) {
				if (null == instance) {
					instance = new DWUpdate();
				}
			}
		}
		return instance;
	}

	/**
	 * Loads the plugin once. If the factory returns null, each later init call tries again, and
	 * the log line is written on every call.
	 */
	public void init(){
		if (null == updatePlugin)  {
			synchronized (lockPlugin) {
				if (null == updatePlugin) {
					updatePlugin = (IUpdatePlugin) DWFactory.newPlugin("cn.bravoto.framework.updateplugin.UpdateModule");
				}
			}
		}
		DWLogUtil.d("IUpdatePlugin init");
	}

	/**
	 * The JSON object goes to the plugin as it is; with no plugin the check is skipped without any
	 * log.
	 */
	public void checkUpdate(final JSONObject jo){
		if(null != updatePlugin){
			updatePlugin.checkUpdate(jo);
		}
	}

	public void setActivity(Activity activity){
		if(null != updatePlugin){
			updatePlugin.setActivity(activity);
		}
	}

	/**
	 * Hands the activity to the plugin, as setActivity does, and returns nothing.
	 */
	public void getActivity(Activity activity){
		if(null != updatePlugin){
			updatePlugin.getActivity(activity);
		}
	}

	public void onDestroy(){
		if(null != updatePlugin){
			updatePlugin.onDestroy();
		}
	}

	public void onStart(){
		if(null != updatePlugin){
			updatePlugin.onStart();
		}
	}

	public void onPause(){
		if(null != updatePlugin){
			updatePlugin.onPause();
		}
	}

	public void onResume(){
		if(null != updatePlugin){
			updatePlugin.onResume();
		}
	}

	public void onNewIntent(Intent intent){
		if(null != updatePlugin){
			updatePlugin.onNewIntent(intent);
		}
	}

	public void onRestoreInstanceState (Bundle savedInstanceState){
		if(null != updatePlugin){
			updatePlugin.onRestoreInstanceState (savedInstanceState);
		}
	}

	public void onStop(){
		if(null != updatePlugin){
			updatePlugin.onStop();
		}
	}

	public void onRestart(){
		if(null != updatePlugin){
			updatePlugin.onRestart();
		}
	}

	public void onRequestPermissionsResult(int requestCode,
			String[] permissions,
			int[] grantResults){
		if(null != updatePlugin){
			updatePlugin.onRequestPermissionsResult(requestCode,permissions,grantResults);
		}
	}

	public void onSaveInstanceState(Bundle outState){
		if(null != updatePlugin){
			updatePlugin.onSaveInstanceState(outState);
		}
	}

	public void onWindowFocusChanged(boolean hasFocus){
		if(null != updatePlugin){
			updatePlugin.onWindowFocusChanged(hasFocus);
		}
	}
}
