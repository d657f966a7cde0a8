/*
 * Stand-in for the crash-report plugin that DWCrashPlugin loads by this fixed name (a third-party
 * crash service the integrator hands in). It records every call it is given in CALLS.
 */
package cc.melsano.dw.plugin.stacrash;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.bravoto.framework.plugin.ICrashPlugin;

public class tencentcrash implements ICrashPlugin {
    public static final List<String> CALLS = new CopyOnWriteArrayList<String>();

    @Override
    public void initCreash(Context context) {
        CALLS.add("initCreash:" + (context != null ? context.getPackageName() : null));
    }

    @Override
    public void setUserSceneTag(int sceneTag) {
        CALLS.add("setUserSceneTag:" + sceneTag);
    }

    @Override
    public void setUserId(String userId) {
        CALLS.add("setUserId:" + userId);
    }
}
