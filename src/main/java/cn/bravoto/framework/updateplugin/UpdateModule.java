/*
 * A thin adapter. The check reads two fields from the JSON and hands them on, while every activity
 * and lifecycle hook has an empty body, so forwarding those events to it does nothing.
 */
package cn.bravoto.framework.updateplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.bravoto.framework.plugin.IUpdatePlugin;
import cn.bravoto.framework.update.updateActivity;
import cn.bravoto.framework.util.DWLogUtil;

import org.json.JSONObject;

/**
 * The update plugin DWUpdate loads: the init data's CheckUpdateType and update_pack go to
 * updateActivity.CheckUpdate, whose dialogs use DWSDK's activity. Without a type nothing is checked.
 */
public class UpdateModule implements IUpdatePlugin {

    @Override
    public void checkUpdate(JSONObject jo) {
        // A null object ends the check quietly, with no log and no dialog.
        if (jo == null) {
            return;
        }
        // A missing or non-numeric CheckUpdateType falls back to UPDATE_NOCHECK. A missing
        // update_pack is passed on as an empty string, not null.
        int type = jo.optInt("CheckUpdateType", updateActivity.UPDATE_NOCHECK);
        DWLogUtil.d("UpdateModule checkUpdate " + type);
        updateActivity.CheckUpdate(type, jo.optString("update_pack", ""));
    }

    @Override
    public void setActivity(Activity activity) {
    }

    @Override
    public void getActivity(Activity activity) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
