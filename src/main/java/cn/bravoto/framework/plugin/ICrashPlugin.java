package cn.bravoto.framework.plugin;

import android.content.Context;

/**
 * Crash reporting service that DWCrashPlugin loads by its fixed class name.
 */
public interface ICrashPlugin {
    void initCreash(Context context);

    void setUserSceneTag(int sceneTag);

    void setUserId(String userId);
}
