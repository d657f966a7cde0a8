/*
 * Gives plugins a base with a no-op body for every hook, covering application setup, init and
 * login callbacks, payment results, role events, activity lifecycle and free-form extended calls.
 * A subclass overrides only the hooks it uses, and any hook it leaves alone does nothing.
 */
package cn.bravoto.framework.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.bravoto.framework.bean.DWPayParam;

import org.json.JSONObject;

public class IPublicPlugin {
    public void attachBaseContext(Context context){}
    public void applicationOnCreate(Context context){}
    public void initChannel(){}

    public void initstart() {
    }

    public void loginstart() {
    }

    public void initSuccessData(JSONObject data) {
    }

    public void getActivity(Activity activity) {
    }

    public void setActivity(Activity activity) {
    }

    public void registerSuccess(JSONObject data) {
    }

    public void loginSuccess(JSONObject data) {
    }

    public void pay(DWPayParam payParam) {
    }

    public void PaySuccess(JSONObject data) {
    }

    public void PayFail(JSONObject data) {
    }

    public void enterGame() {
    }

    public void roleUpLevel() {
    }

    public void login() {
    }

    public void logout() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onNewIntent(Intent newIntent) {
    }

    public void CheckUpdateStart() {
    }

    public void CheckUpdateFinish() {
    }

    public void ClickEnterGameButton() {
    }

    public void OnlineMessage(JSONObject message) {
    }

    public void createRole() {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onResume() {
    }

    public void onRestart() {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Takes a function name and a parameter string, so extra operations can be called without
     * adding a method here; the base ignores both.
     */
    public void ExtendedFunctions(String function, String params) {
    }

    /**
     * The base keeps no reference to the callback, so results are delivered only by a subclass
     * that stores it and calls it.
     */
    public void addListen(IPublicPlugin.PublicPluginCallback callback) {
    }

    /**
     * Results come back as JSON objects on success or failure, and as plain text through
     * onMessage.
     */
    public interface PublicPluginCallback {
        void onSuccess(JSONObject result);

        void onFail(JSONObject result);

        void onMessage(String message);
    }


}
