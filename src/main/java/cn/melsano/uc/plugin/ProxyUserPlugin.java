/*
 * Adapts the framework's user-plugin contract onto the ProxyPluginSDK singleton. Login, logout,
 * update checks, game-progress events, customer service and the main activity lifecycle are each
 * forwarded one-to-one with unchanged arguments. The constructor calls init on the singleton, so
 * init runs before initChannelSDK or any other forwarded call made through this plugin. The
 * Activity argument itself is not kept. Configuration change, application create, base context,
 * state save and restore, window focus, permission results and the floating window are left empty,
 * so those events never reach the channel SDK.
 */
package cn.melsano.uc.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.bravoto.framework.plugin.IUserPlugin;
import cn.melsano.uc.ProxyPluginSDK;

public class ProxyUserPlugin extends IUserPlugin {

	/**
	 * Constructing the plugin is what initialises the singleton. Creating a second instance calls
	 * init again.
	 */
	public ProxyUserPlugin(Activity activity) {
		ProxyPluginSDK.getInstance().init();
	}

	@Override
	public void initChannelSDK() {
		ProxyPluginSDK.getInstance().initChannelSDK();
	}

	@Override
	public void login() {
		ProxyPluginSDK.getInstance().login();
	}

	@Override
	public void logout() {
		ProxyPluginSDK.getInstance().logout();
	}

	@Override
	public void CheckUpdateStart() {
		ProxyPluginSDK.getInstance().CheckUpdateStart();
	}

	@Override
	public void CheckUpdateFinish() {
		ProxyPluginSDK.getInstance().CheckUpdateFinish();
	}


	@Override
	public void ClickEnterGameButton() {
		ProxyPluginSDK.getInstance().ClickEnterGameButton();
	}

	@Override
	public void createRole() {
		ProxyPluginSDK.getInstance().createRole();
	}

	@Override
	public void enterGame() {
		ProxyPluginSDK.getInstance().enterGame();
	}

	@Override
	public void roleUpLevel() {
		ProxyPluginSDK.getInstance().roleUpLevel();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ProxyPluginSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ProxyPluginSDK.getInstance().onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		ProxyPluginSDK.getInstance().onStart();
	}

	@Override
	public void onPause() {
		ProxyPluginSDK.getInstance().onPause();
	}

	@Override
	public void onResume() {
		ProxyPluginSDK.getInstance().onResume();
	}

	@Override
	public void onNewIntent(Intent intent) {
		ProxyPluginSDK.getInstance().onNewIntent(intent);
	}

	@Override
	public void onStop() {
		ProxyPluginSDK.getInstance().onStop();
	}

	@Override
	public void onDestroy() {
		ProxyPluginSDK.getInstance().onDestroy();
	}
	@Override
	public void onRestart() {
		ProxyPluginSDK.getInstance().onRestart();
	}
	/**
	 * The channel SDK's answer is returned unchanged, so it decides whether the back press counts
	 * as handled.
	 */
	@Override
	public boolean onBackPressed() {
		return ProxyPluginSDK.getInstance().onBackPressed();
	}

	/**
	 * Intentionally empty: configuration changes are not passed to the channel SDK.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void applicationOnCreate(Context context) {
	}

	@Override
	public void attachBaseContext(Context context) {
	}
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	/**
	 * Showing and closing the floating window do nothing here.
	 */
	@Override
	public void showFloat() {
	}

	@Override
	public void closeFloat() {
	}

	@Override
	public void openCustomerserviceCenter() {
		ProxyPluginSDK.getInstance().openCustomerserviceCenter();
	}

}
