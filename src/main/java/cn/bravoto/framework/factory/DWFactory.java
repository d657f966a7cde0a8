package cn.bravoto.framework.factory;

import android.app.Activity;

import cn.bravoto.framework.util.DWLogUtil;
import cn.bravoto.framework.util.StringUtil;
import cn.bravoto.openapi.DWSDK;

/**
 * Makes plugins from the class names the settings give. Returns null when the name is empty or
 * the class cannot be made; callers then keep running without that plugin.
 */
public class DWFactory {

    /**
     * Uses the class's (Activity) constructor, handing it DWSDK's activity, else its no-arg one.
     */
    public static Object newPlugin(String pluginName) {
        if (StringUtil.isEmpty(pluginName)) {
            return null;
        }
        try {
            Class<?> clazz = Class.forName(pluginName);
            try {
                return clazz.getConstructor(Activity.class).newInstance(DWSDK.getInstance().getActivity());
            } catch (NoSuchMethodException e) {
                return clazz.getConstructor().newInstance();
            }
        } catch (Throwable e) {
            DWLogUtil.e("DWFactory newPlugin fail: " + pluginName, e);
        }
        return null;
    }

    public static Object newPluginNoParam(String pluginName) {
        if (StringUtil.isEmpty(pluginName)) {
            return null;
        }
        try {
            return Class.forName(pluginName).getConstructor().newInstance();
        } catch (Throwable e) {
            DWLogUtil.e("DWFactory newPluginNoParam fail: " + pluginName, e);
        }
        return null;
    }
}
