/*
 * Adapts the framework's user-plugin hooks to the simpleLoginAct singleton. The constructor runs
 * its init with the given activity, and initChannelSDK marks the SDK config as initialised before
 * delegating. Login and logout go to the channel; login uses the SDK's current activity, and
 * logout fires an event and clears LoginManager's flag. The lifecycle, role and float hooks have
 * no work for this channel.
 */
package cn.bravoto.simpleAct;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.bravoto.framework.DWSDKConfig;
import cn.bravoto.framework.plugin.IUserPlugin;
import cn.bravoto.openapi.DWSDK;
import cn.bravoto.simpleAct.myapplication.manager.LoginManager;

/**
 * User plugin of the simple test channel (LOGINJAR): hands init, login and logout to
 * simpleLoginAct. The other hooks do nothing for this channel.
 */
public class SimpleUserPlugin extends IUserPlugin {

	/**
	 * Channel init runs as soon as the plugin object exists, so it precedes any initChannelSDK or
	 * login call on this instance.
	 */
	public SimpleUserPlugin(Activity activity) {
		simpleLoginAct.getInstance().init(activity);
	}

	@Override
	public void initChannelSDK() {
		// this channel's init cannot fail: it is done once it reports code 1
		DWSDKConfig.getInstance().setIsInit(true);
		simpleLoginAct.getInstance().initChannelSDK();
	}

	@Override
	public void login() {
		// Uses the activity DWSDK holds now rather than the one given to the constructor, which
		// may since have been replaced.
		simpleLoginAct.getInstance().Login(DWSDK.getInstance().getActivity());
	}

	/**
	 * Same as the operate panel's logout row.
	 */
	@Override
	public void logout() {
		// Event code 3 with no credentials is the same call simpleActivity's logout button makes.
		simpleLoginAct.mIEvent.callEvent(3, null, null);
		// With the flag cleared, the next LoginManager.login shows the login card instead of the
		// operate panel.
		LoginManager.isLogin = false;
	}

	@Override
	public void attachBaseContext(Context base) {
	}

	@Override
	public void applicationOnCreate(Context context) {
	}

	@Override
	public void CheckUpdateStart() {
	}

	@Override
	public void CheckUpdateFinish() {
	}

	@Override
	public void ClickEnterGameButton() {
	}

	@Override
	public void createRole() {
	}

	@Override
	public void enterGame() {
	}

	@Override
	public void roleUpLevel() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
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
	public void onNewIntent(Intent newIntent) {
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void showFloat() {
	}

	@Override
	public void closeFloat() {
	}

	@Override
	public void openCustomerserviceCenter() {
	}
}
