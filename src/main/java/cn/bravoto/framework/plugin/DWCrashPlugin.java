/*
 * Holds one optional ICrashPlugin behind a lazily created singleton. The plugin is built by
 * DWFactory.newPlugin from a fixed class name the first time getInstance runs, and both creation
 * steps use double-checked locking. Each instance method forwards to the plugin when it exists and
 * does nothing otherwise.
 */
package cn.bravoto.framework.plugin;

import android.content.Context;

import cn.bravoto.framework.factory.DWFactory;
import cn.bravoto.framework.util.DWLogUtil;

public class DWCrashPlugin {
	private static byte[] lock = new byte[0];
	private static volatile DWCrashPlugin instance;
	private static byte[] lockPlugin = new byte[0];
	private static ICrashPlugin crashPlugin;

	public static DWCrashPlugin getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					// The plugin is created before the singleton is published, so any call through
					// getInstance() sees it already attempted.
					initPlugin("cc.melsano.dw.plugin.stacrash.tencentcrash");
					instance = new DWCrashPlugin();
				}
			}
		}
		return instance;
	}
	public void initCreash(Context context) {

		// If the plugin could not be created, crashPlugin stays null and this call, like the two
		// setters below, is a no-op.
		if (null != crashPlugin) {
			crashPlugin.initCreash(context);
		}
	}
	public void setUserSceneTag(int sceneTag){

		if (null != crashPlugin) {
			crashPlugin.setUserSceneTag(sceneTag);
		}
	}
	public void setUserId(String userId){

		if (null != crashPlugin) {
			crashPlugin.setUserId(userId);
		}
	}
	/**
	 * The first non-null plugin wins: once it is set, later calls ignore pluginClass and return
	 * the stored plugin. A null result from DWFactory leaves the field null, so the next call
	 * tries again.
	 */
	public static ICrashPlugin initPlugin(String pluginClass){
		if(crashPlugin==null) {
			synchronized (lockPlugin) {
				if (crashPlugin == null) {
					crashPlugin = (ICrashPlugin) DWFactory.newPlugin(pluginClass);

				}
			}
		}
		DWLogUtil.d("ICrashPlugin init");
		return crashPlugin;
	}
}
