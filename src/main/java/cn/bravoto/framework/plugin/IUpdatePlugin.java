/*
 * Contract for an update module. One entry point takes the JSON to check. The rest mirror activity
 * lifecycle and permission events so a host can forward each one. getActivity takes an activity
 * rather than returning one.
 */
package cn.bravoto.framework.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * The update module DWUpdate loads; checkUpdate gets the data the server's user.init answered.
 */
public interface IUpdatePlugin {
    void checkUpdate(JSONObject jo);

    void setActivity(Activity activity);

    void getActivity(Activity activity);

    void onDestroy();

    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent intent);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onStop();

    void onRestart();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onSaveInstanceState(Bundle outState);

    void onWindowFocusChanged(boolean hasFocus);
}
