/*
 * Defines what a login plugin must provide for DWUser to drive it: application setup, channel
 * init, account and game-flow steps, activity lifecycle callbacks, and floating-window and
 * customer-service actions. Every member is abstract, so a concrete plugin must implement each
 * one, even where it does nothing.
 */
package cn.bravoto.framework.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public abstract class IUserPlugin {
    public abstract void attachBaseContext(Context base);
    public abstract void applicationOnCreate(Context context);
    public abstract void initChannelSDK();

    public abstract void login();

    public abstract void logout();

    public abstract void CheckUpdateStart();

    public abstract void CheckUpdateFinish();

    public abstract void ClickEnterGameButton();

    public abstract void createRole();

    public abstract void enterGame();

    public abstract void roleUpLevel();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent intent);

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onStart();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onNewIntent(Intent newIntent);

    public abstract void onRestoreInstanceState(Bundle savedInstanceState);

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onRestart();

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * The only member that returns a value; DWUser passes the result straight back as its own
     * onBackPressed answer.
     */
    public abstract boolean onBackPressed();

    public abstract void onWindowFocusChanged(boolean hasFocus);

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void showFloat();

    public abstract void closeFloat();

    public abstract void openCustomerserviceCenter();
}
