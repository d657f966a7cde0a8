/*
 * Hosts a full-screen H5 game inside a web view and links it to the DWSDK login and lifecycle.
 * onCreate prepares the window and the tips button, then the SDK is started through initsdk,
 * either from onCreate when state is being restored or from the first onStart. initsdk registers
 * one result callback: code 1 creates and attaches the web view, code 3 loads the game URL
 * carrying the login values, and other results are passed to the page's dwresultcallback
 * JavaScript function. Every lifecycle, permission, intent and configuration event is forwarded to
 * DWSDK. The shared DWGameWebViewManager owns the web view and is paused, resumed and destroyed
 * from here. Helper methods set immersive, notch and status-bar modes.
 */
package com.zalmevan.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.bravoto.framework.callback.DWResultCallback;
import cn.bravoto.framework.util.DWLogUtil;
import cn.bravoto.framework.util.PlatformConfig;
import cn.bravoto.framework.util.ResourcesUtil;
import cn.bravoto.framework.util.StringUtil;
import cn.bravoto.framework.util.dwHttp;
import cn.bravoto.openapi.DWSDK;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The static instance, set in each onCreate, lets other classes reach the most recently created
 * activity through getInstance.
 */
public class DWsdkactivityweb extends Activity {
    private ViewGroup mViewParent;
    /**
     * Obtained from DWGameWebViewManager on the first result with code 1, and set back to null in
     * onDestroy; while it is null, SDK results are dropped.
     */
    private ViewGroup webView;
    /**
     * Becomes true once the game page has been loaded with login values; codes 7 and 8 clear it so
     * that the next code 3 loads the page again.
     */
    private boolean isOpenUrl = false;
    /**
     * mCode and mData keep the last SDK result; they are written on the web view's thread inside
     * the posted runnable.
     */
    private int mCode = 0;
    private JSONObject mData = null;
    /**
     * Replaced on every onCreate; mHideRunnable is posted to it from onCreate and from the system
     * UI visibility listener.
     */
    private static Handler sHandler;
    private static DWsdkactivityweb instance;
    private PowerManager mPowerManager;
    private AudioManager mAudioManager;
    /**
     * The music-stream volume read at creation; it is only used in the onStop log line.
     */
    private int currentVolumeindex = -1;
    private Toast toast;
    // 最大亮度
    float maxLight;
    Handler handler;
    float currentLight;
    private ViewGroup mTips;

    /**
     * 按系统版本隐藏系统栏
     */
    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            int visibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
            getWindow().getDecorView().setSystemUiVisibility(visibility);
        }
    };
    private boolean isInitSuccess = false;
    /**
     * Guards onInit so the SDK start from onStart runs at most once per instance; onCreate sets it
     * when it has already started the SDK from restored state.
     */
    private boolean isInit = false;


    public boolean isOpenUrl() {
        return isOpenUrl;
    }

    public void setOpenUrl(boolean openUrl) {
        isOpenUrl = openUrl;
    }

    /**
     * Kept so that initsdk calls made later, from onStart or from the tips button, receive the
     * Bundle that onCreate was given.
     */
    private Bundle mSavedInstanceState = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DWLogUtil.d("DWsdkactivityweb-onCreate-------------");
        instance = this;
        // An optional config value overrides the background-hide delay; for example "500" sets
        // 500. A non-numeric value is caught and leaves the existing delay unchanged.
        String delay = PlatformConfig.getInstance().getData("DW_WEB_HIDE_BG_DELAY", "");
        if (!StringUtil.isEmpty(delay)) {
            try {
                DWGameWebViewManager.DKM_WEB_HIDE_BG_DELAY_TIME = Integer.parseInt(delay);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        currentVolumeindex = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        setContentView(ResourcesUtil.getLayoutId(this, "dwweb_fullscreen"));
        // The tips view is looked up by resource name, so a layout without "webTips" skips the
        // click setup.
        int webTipsId = getResources().getIdentifier("webTips", "id", getPackageName());
        BtnLogin = findViewById(webTipsId);
        if (BtnLogin != null) {
            BtnLogin.setClickable(true);
            BtnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the page is already open or the SDK is not initialised, a tap restarts
                    // the full init path, which registers a new callback. Otherwise the tap only
                    // asks for a login again.
                    if (isOpenUrl || !DWSDK.getInstance().isInit()) {
                        initsdk(mSavedInstanceState);
                    } else {
                        DWSDK.getInstance().login();
                    }
                }
            });
        }
        sHandler = new Handler();
        sHandler.post(mHideRunnable);

        final View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Whenever the system bars change visibility, for example after a swipe reveals them,
            // the hide flags are applied again.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    sHandler.post(mHideRunnable);
                }
            });
        }
        InitLightness();
        // Keeps the screen on while the game runs, and pans the content rather than resizing it
        // when the keyboard opens.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        hideBottomUIMenu();
        DWUserNotchScreen.getInstance().setUseNotchScreen(this);
        DWSDK.getInstance().setActivity(this);
        this.mSavedInstanceState = savedInstanceState;
        // A non-null Bundle means the activity is being recreated, so the SDK starts here and
        // isInit stops onStart from starting it a second time.
        if (this.mSavedInstanceState != null) {
            DWLogUtil.d("web-onCreate");
            initsdk(mSavedInstanceState);
            isInit = true;
        }
        DWLogUtil.d("DWsdkactivityweb-onCreate-------------end");
    }


    public void initWebView() {
        DWLogUtil.d("DWsdkactivityweb-initWebView-------------");
        mViewParent = findViewById(ResourcesUtil.getViewID(this, "full_web_webview"));
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        long start = System.currentTimeMillis();
        // The web view is created once and reused on later code-1 results. Because it is first
        // detached from any parent, calling this again re-adds it to the container instead of
        // failing.
        if (webView == null) {
            webView = DWGameWebViewManager.getInstance().getWebView(this);
        }
        DWLogUtil.d("初始化webview时间：" + String.valueOf(System.currentTimeMillis() - start) + " ms");
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            // removeAllViewsInLayout removes every child of the old parent, not only the web view,
            // and does so without requesting a layout pass.
            parent.removeAllViewsInLayout();
        }
        mViewParent.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        DWLogUtil.i("mWebView added");
    }

    /**
     * Builds the game URL without login values. versionCode stays 0 if the package lookup fails,
     * and the millisecond timestamp makes each URL different.
     */
    public String getH5Url() {
        PackageManager pm = getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return dwHttp.SDK_BASE_HOST + "/game/play/"
                + "?game_id=" + PlatformConfig.getInstance().getData("DW_GAMEID", "")
                + "&game_pkg=" + PlatformConfig.getInstance().getData("DW_GAME_PKG", "")
                + "&partner_id=" + PlatformConfig.getInstance().getData("DW_PARTNERID", "")
                + "&game_version=" + versionCode
                + "&openapp=1"
                + "&time=" + System.currentTimeMillis();
    }

    /**
     * Login values are URL-encoded into the query.
     */
    public String getH5UrlforUserId(String uid,String userid, String account, String token) {
        PackageManager pm = getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return dwHttp.SDK_BASE_HOST + "/game/play/"
                + "?dw_token=" + dwHttp.toURLEncoded(token)
                + "&dw_userid=" + dwHttp.toURLEncoded(userid)
                + "&dw_account=" + dwHttp.toURLEncoded(account)
                + "&game_id=" + PlatformConfig.getInstance().getData("DW_GAMEID", "")
                + "&game_pkg=" + PlatformConfig.getInstance().getData("DW_GAME_PKG", "")
                + "&partner_id=" + PlatformConfig.getInstance().getData("DW_PARTNERID", "")
                + "&game_version=" + versionCode
                + "&openapp=1"
                + "&time=" + System.currentTimeMillis();
    }

    /**
     * Registers the result callback before calling init, so results produced during init are
     * handled. The callback runs initWebView directly and then posts the rest to the web view's
     * queue, so JavaScript calls run on the view's thread.
     */
    private void initsdk(Bundle savedInstanceState) {
        DWLogUtil.d("web-initsdk----------------");
        DWSDK.getInstance().setResultCallback(new DWResultCallback() {
            @Override
            public void onResult(final int code, final JSONObject data) {
                DWLogUtil.d("web-initsdk-onResult:" + code);
                if (1 == code) {
                    initWebView();
                }
                // Results that arrive before any code-1 result has created the web view are
                // dropped here.
                if (webView == null) {
                    return;
                }
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mCode = code;
                            mData = data;
                            DWLogUtil.d("web-initsdk-mCode:" + mCode);
                            switch (code) {
                                case 1: //initsdk-初始化成功，这时候需要弹出登陆界面
                                    DWSDK.getInstance().login();
                                    break;
                                case 2: //再次初始化
                                    DWSDK.getInstance().init(DWsdkactivityweb.this);
                                    break;
                                case 3://initsdk-登录成功
                                    // Only the first login success after the page is cleared loads
                                    // the URL. A later code 3 while the page is open changes
                                    // nothing.
                                    if (!isOpenUrl) {
                                        String uid = data.optString("uid");
                                        String userid = data.optString("userid");
                                        String account = data.optString("account");
                                        String token = data.optString("token");
                                        String url = getH5UrlforUserId(uid, userid,account,token);
                                        DWGameWebViewManager.getInstance().loadUrl(url);
                                        isOpenUrl = true;
                                    }

                                    break;
                                case 4://登录失败或者注销，重新登录
                                    DWSDK.getInstance().login();
                                    break;
                                case 5:
                                    break;
                                case 6:
                                    break;
                                case 7://重新登录
                                    DWSDK.getInstance().login();
                                    isOpenUrl = false;
                                    break;
                                case 8://重新登录
                                    DWSDK.getInstance().login();
                                    isOpenUrl = false;
                                    break;
                                default:
                                    break;
                            }

                            // A code-3 result with data is never forwarded, because it is either
                            // already open or just opened in the switch. Every other result with
                            // data is forwarded. With null data, the call is made with an empty
                            // second argument.
                            if (data != null) {
                                if (isOpenUrl) {
                                    if (code != 3) {
                                        DWGameWebViewManager.getInstance().loadUrl("javascript:dwresultcallback(" + code + "," + data.toString() + ")");
                                    }
                                } else {
                                    DWGameWebViewManager.getInstance().loadUrl("javascript:dwresultcallback(" + code + "," + data.toString() + ")");
                                }
                            } else {
                                DWGameWebViewManager.getInstance().loadUrl("javascript:dwresultcallback(" + code + "," + "" + ")");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        DWSDK.getInstance().init(this);
        DWSDK.getInstance().onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DWSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onInit runs before DWSDK.onStart, so the callback and init are in place before the SDK
        // sees the start event.
        onInit();
        DWSDK.getInstance().onStart();
    }

    //初始化sdk
    private void onInit() {
        // The SDK is started only on the first onStart and only while no web view exists. isInit
        // is set either way, so later restarts skip this.
        if (!isInit) {
            if (webView == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DWLogUtil.i("onInit 开始初始化sdk");
                        initsdk(mSavedInstanceState);
                        DWLogUtil.i("onInit 结束初始化sdk");

                    }
                });
            }
        }
        isInit = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        DWSDK.getInstance().onPause();
        stopSleepTask();
        boolean isScreenOn;
        // isInteractive replaces isScreenOn from API 20. The web view is paused only when the
        // screen is off, so a covering activity alone does not pause the game.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            isScreenOn = mPowerManager.isInteractive();
        } else {
            isScreenOn = mPowerManager.isScreenOn();
        }

        DWLogUtil.d("isScreenOn = " + isScreenOn);
        if (!isScreenOn) {
            DWGameWebViewManager.getInstance().onPause();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DWSDK.getInstance().onResume();
        hideBottomUIMenu();
        startSleepTask();
        // The manager is only resumed once a web view exists, that is, after the first code-1
        // result.
        if (webView != null) {
            DWGameWebViewManager.getInstance().onResume();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Notch handling is applied again each time the window gains focus, because dialogs and
        // other windows can change the layout.
        if (hasFocus) {
            DWUserNotchScreen.getInstance().setUseNotchScreen(this);
        }
        super.onWindowFocusChanged(hasFocus);
        DWSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DWSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DWSDK.getInstance().onStop();
        DWLogUtil.d(currentVolumeindex + "STREAM_MUSIC");

    }

    @Override
    protected void onDestroy() {
        // The page is replaced with an empty document before the manager destroys the view. The
        // field is then cleared so that later callbacks return early.
        if (webView != null) {
            DWGameWebViewManager.getInstance().loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            DWGameWebViewManager.getInstance().destroy();
            webView = null;
        }
        super.onDestroy();
        DWSDK.getInstance().onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DWSDK.getInstance().onRestart();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DWSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DWSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void hideBottomUIMenu() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        hideBottomUIMenu();
        // currentLight is 1.0 only after SetLight was called with level 1, as sleepWindowTask
        // does, so a touch while dimmed takes this branch.
        if (currentLight == 1.0f) {
            startSleepTask();
        }
        return super.dispatchTouchEvent(event);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            DWSDK.getInstance().onConfigurationChanged(newConfig);
            switch (this.getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_LANDSCAPE: //横屏
                    break;
                case Configuration.ORIENTATION_PORTRAIT://竖屏
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onBackPressed() {
        // The flag is reset before asking the SDK. If the SDK does not consume the back press, a
        // confirmation dialog is shown.
        DWSDK.getInstance().setIsCpExitGame(false);
        // 控制返回键，sdk未处理返回键时弹出退出确认框
        if (!DWSDK.getInstance().onBackPressed()) {
            new AlertDialog.Builder(DWsdkactivityweb.this).setTitle("退出游戏")
                    .setMessage("您确定要退出游戏么?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            exitGame();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).show();

        }
    }

    /**
     * Reuses one Toast instance so that a new message replaces the text of the one showing instead
     * of queueing behind it.
     */
    private void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(DWsdkactivityweb.this, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(msg);
        }
        toast.show();
    }

    private void exitGame() {
        // The activity is finished and then the whole process is killed, so no other activity or
        // SDK state survives.
        finish();
        //结束进程
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * maxLight records the window's brightness at startup; a window that has no brightness
     * override reports -1.
     */
    private void InitLightness() {
        handler = new Handler(Looper.getMainLooper());
        maxLight = GetLightness(this);
    }

    /**
     * level is on a 0 to 255 scale and becomes the 0 to 1 window fraction; 255 gives 1.0 and 1
     * gives about 0.0039. currentLight keeps the raw level, not the fraction.
     */
    void SetLight(Activity activity, int level) {
        currentLight = level;
        WindowManager.LayoutParams lightParams = activity.getWindow().getAttributes();
        lightParams.screenBrightness = level / 255.0f;
        activity.getWindow().setAttributes(lightParams);
    }

    float GetLightness(Activity activity) {
        return activity.getWindow().getAttributes().screenBrightness;
    }

    void startSleepTask() {

    }

    void stopSleepTask() {

    }

    Runnable sleepWindowTask = new Runnable() {
        @Override
        public void run() {
            SetLight(DWsdkactivityweb.this, 1);
        }
    };
    long DenyTime = 3000;
    private LinearLayout BtnLogin;

    public void hideBg() {
        // Uses the same "webTips" view as the tips button, so hiding it also removes that tap
        // target.
        mTips = findViewById(ResourcesUtil.getViewID(this, "webTips"));
        if (mTips != null) {
            mTips.setVisibility(View.GONE);
        }
    }

    public static DWsdkactivityweb getInstance() {
        return instance;
    }

    /**
     * Adds the full-screen flags on top of the current ones. On API 23 and above,
     * setStatusBarLightMode may then replace the whole visibility value, and only when the vendor
     * call fails.
     */
    public void openFullScreenModel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        int visibility = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(visibility);

        setStatusBarLightMode(DWsdkactivityweb.this, 0xffefeeb9);
    }

    public void setStatusBarLightMode(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The reflective vendor call is tried first. On success the colour is set directly
            // from API 21, and through the helper on API 19 and 20.
            if (MIUISetStatusBarLightMode(activity, true)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.getWindow().setStatusBarColor(statusColor);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    setStatusBarColor(activity, statusColor);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // Sets the visibility to exactly these two flags, which drops any hide flags set
                // before, and asks for dark status-bar icons.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                activity.getWindow().setStatusBarColor(statusColor);
                ViewGroup contentView = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
                View childView = contentView.getChildAt(0);
                if (childView != null) {
                    // The first content child stops fitting system windows, so it lays out under
                    // the coloured status bar. requestApplyInsets makes the change take effect.
                    ViewCompat.setFitsSystemWindows(childView, false);
                    ViewCompat.requestApplyInsets(childView);
                }
            }
        }
    }

    /**
     * Returns true only if the named vendor class, its field and the window's setExtraFlags method
     * all resolve through reflection. Any exception, such as the class being absent on other
     * systems, returns false.
     */
    boolean MIUISetStatusBarLightMode(Activity activity, boolean darkmode) {
        boolean result = false;
        Class clazz = activity.getWindow().getClass();
        try {
            Class layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object passed to getInt is ignored.
            int darkModeFlag = field.getInt(layoutParamsClass);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask. Passing the flag as the mask with darkmode
            // true sets it, and with darkmode false (value 0) clears it.
            setExtraFlags.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    static void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        // A translucent status bar ignores the bar colour, and the colour is drawn only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS. Both the flag and the colour need API 21.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusColor);
        }
        // Resets the visibility to no flags, so full-screen and hide-navigation flags set earlier
        // are cleared and the bars show.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        ViewGroup contentView = window.findViewById(Window.ID_ANDROID_CONTENT);
        // The same un-fitting of the first content child as on the API 23 path, so the content
        // starts at the top of the window.
        View childView = contentView.getChildAt(0);
        if (childView != null) {
            ViewCompat.setFitsSystemWindows(childView, false);
            ViewCompat.requestApplyInsets(childView);
        }
    }
}
