/*
 * Shows a splash image as a full-screen Toast over an activity and reports the end through
 * IShowLogoCallBack.onFinished, with "SHOW_LOGO_END_WITH_LOGO" or "SHOW_LOGO_END_WITHOUT_LOGO".
 * The asset-name and Bitmap overloads turn their input into a Drawable and delegate to the
 * Drawable overload. That overload posts to the UI thread, builds the toast, hides the system bars
 * and starts a timer thread that keeps the toast up for mTime milliseconds before cancelling it.
 * mTime is static, so one call's duration carries over to later calls that pass less than 1000.
 */
package cn.bravoto.framework;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import cn.bravoto.framework.callback.IShowLogoCallBack;
import cn.bravoto.framework.util.FileUtil;

import java.lang.reflect.Field;

/**
 * 闪屏展示工具类，以全屏Toast的方式展示游戏闪屏。
 */
public class BravoToManager {

    public BravoToManager() {

    }

    /**
     * Display time in milliseconds shared by all calls. Only a time of 1000 or more replaces it,
     * so a call with 500 reuses the previous value, or 2000 at first.
     */
    private static int mTime = 2000;

    public static void showLogo(final Activity act, int time, final String assetName, final IShowLogoCallBack showLogoCallBack) {
        if (act == null) {
            showLogoCallBack.onFinished("SHOW_LOGO_END_WITHOUT_LOGO", 0);
            return;
        }
        // The loaded drawable is passed on even if null; the Drawable overload then reports no
        // logo without showing anything.
        Drawable d = FileUtil.getDrawableFromAsset(act.getApplicationContext(),assetName);
        showLogo(act,time,d,showLogoCallBack);
    }

    public static Drawable bitmap2Drawable(Bitmap bitmap){
        return new BitmapDrawable(bitmap);
    }

    public static void showLogo(final Activity act, int time, Bitmap bitmap, final IShowLogoCallBack showLogoCallBack){
        if(act ==  null){
            showLogoCallBack.onFinished("SHOW_LOGO_END_WITHOUT_LOGO", 0);
            return;
        }
        // A null bitmap becomes a null drawable, so the final callback is
        // "SHOW_LOGO_END_WITHOUT_LOGO".
        Drawable drawable = bitmap == null ? null : bitmap2Drawable(bitmap);
        showLogo(act,time,drawable,showLogoCallBack);
    }

    /**
     * 以全屏Toast的方式展示游戏闪屏，展示结束后通过回调通知。
     * @param act Activity 用于展示闪屏的Activity，为空时不显示闪屏
     * @param time int 显示闪屏的时间，单位为毫秒，小于1000时使用上次的设置（默认2000毫秒）
     * @param d Drawable 闪屏图片，为空时不显示闪屏
     * @param showLogoCallBack IShowLogoCallBack 展示结束的回调
     */
    public static void showLogo(final Activity act, int time, final Drawable d, final IShowLogoCallBack showLogoCallBack) {
        // The duration is stored before the null-activity check, so even a call that shows nothing
        // updates the shared time.
        if (time >= 1000) {
            mTime = time;
        }
        if (act == null) {
            showLogoCallBack.onFinished("SHOW_LOGO_END_WITHOUT_LOGO", 0);
            return;
        }
        try {
            act.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast toast = new Toast(act.getApplicationContext());
                    View v = new View(act.getApplicationContext());
                    v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                    // The activity's current system UI flags are captured before the splash hides
                    // the bars. They are restored in onViewDetachedFromWindow once the toast's
                    // view leaves the window.
                    final int sysUiFlag = act.getWindow().getDecorView().getWindowSystemUiVisibility();
                    v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            System.out.println("------onViewDetachedFromWindow");
                            act.getWindow().getDecorView().setSystemUiVisibility(sysUiFlag);
                        }

                        @Override
                        public void onViewAttachedToWindow(View v) {
                            System.out.println("------onViewAttachedToWindow");
                        }
                    });
                    // FILL gravity with zero offsets stretches the toast window across the whole
                    // screen, so the plain view and its background cover it.
                    toast.setGravity(Gravity.FILL, 0, 0);
                    toast.setView(v);
                    toast.setDuration(Toast.LENGTH_LONG);
                    try {
                        // Toast的窗口参数只能通过反射修改
                        Field tnField = Toast.class.getDeclaredField("mTN");
                        tnField.setAccessible(true);
                        Field tnParams = Class.forName("android.widget.Toast$TN").getDeclaredField("mParams");
                        tnParams.setAccessible(true);
                        WindowManager.LayoutParams params = (WindowManager.LayoutParams) tnParams.get(tnField.get(toast));
                        // Assignment replaces the toast's default flags. NOT_TOUCHABLE and
                        // NOT_FOCUSABLE let touches and focus pass through to the activity
                        // underneath.
                        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    } catch (Exception e) {
                        // If reflection fails, the toast is still shown with its default window
                        // parameters.
                        e.printStackTrace();
                    }
                    if (d != null) {
                        int sysUi;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4及以上隐藏状态栏和导航栏并进入沉浸模式
                            sysUi = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                        } else {
                            // Before KitKat, only the navigation bar is hidden.
                            sysUi = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                        }
                        toast.getView().setBackgroundDrawable(d);
                        act.getWindow().getDecorView().setSystemUiVisibility(sysUi);
                        toast.show();
                        // The finish callback is driven by this wait, not by the toast's own
                        // duration. The thread reads mTime when it starts. A long toast lasts
                        // 3.5 s, so it is shown again every 3 s and cancelled once mTime is over.
                        new Thread() {

                            public void run() {
                                try {
                                    // Worked example with mTime = 7000: the loop sleeps 3000 and
                                    // re-shows the toast twice (left 7000, then 4000), leaving
                                    // 1000. That is slept before cancelling, 7000 ms in total.
                                    // With 3000 or less, the loop is skipped.
                                    int left = mTime;
                                    for (; left > 3000; left -= 3000) {
                                        sleep(3000);
                                        act.runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                toast.show();
                                            }
                                        });
                                    }
                                    sleep(left);
                                    act.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Cancelling removes the view from the window, which
                                            // triggers the detach listener and restores the saved
                                            // system UI flags before the callback runs.
                                            toast.cancel();
                                            if (showLogoCallBack != null) {
                                                showLogoCallBack.onFinished("SHOW_LOGO_END_WITH_LOGO", 0);
                                            }
                                        }
                                    });
                                } catch (InterruptedException e) {
                                    // An interrupt ends the thread here, so neither the cancel nor
                                    // the callback is posted.
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    } else {
                        // With no drawable, no toast is shown and the system bars are left
                        // untouched.
                        if (showLogoCallBack != null) {
                            showLogoCallBack.onFinished("SHOW_LOGO_END_WITHOUT_LOGO", 0);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // runOnUiThread runs the task at once when called on the UI thread, so exceptions from
            // building the toast can surface here too. In that case, the no-logo result is
            // reported.
            if (showLogoCallBack != null) {
                showLogoCallBack.onFinished("SHOW_LOGO_END_WITHOUT_LOGO", 0);
            }
        }
    }

}
