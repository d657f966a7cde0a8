package cn.bravoto.framework.callback;

import org.json.JSONObject;

/**
 * Set by the game; receives every SDK result by code (1 init done, 3 login done, 7 logged out ...).
 */
public interface DWResultCallback {
    void onResult(int code, JSONObject data);
}
