/*
 * Shows a splash image from assets that fades in over two seconds, then gates entry to the game on
 * a stored privacy consent flag. When the fade ends, a stored "YES" launches the game at once.
 * Otherwise a privacy dialog appears: accepting stores "YES" and launches the game, rejecting ends
 * the process, and its two links open the user agreement and privacy pages. The game starts
 * through an implicit intent whose action is the package name, limited to this package. A back
 * press during the splash marks an exit, so onDestroy ends the process instead of just closing the
 * screen.
 */
package cn.melsano.uc.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bravoto.framework.privacy.DWSdkPrivacyActivity;
import cn.bravoto.framework.privacy.DWSdkUserAgreementActivity;
import cn.bravoto.framework.privacy.PrivateDialog;
import cn.bravoto.framework.util.AppInfo;
import cn.bravoto.framework.util.DWLogUtil;
import cn.bravoto.framework.util.ResourcesUtil;
import cn.bravoto.framework.util.SharePreferencesHelper;
import cn.bravoto.framework.utils.x;

import java.io.InputStream;

public class SplashActivity extends Activity {
    public static final String TAG = "SplashActivity";
    /**
     * Milliseconds; this is the fade's duration, and the fade's end, not a separate timer, moves
     * the flow on.
     */
    public final int DELAY_TIME = 2000;
    public final String SPLASH_ACTION = "dwpsdksdk.MAIN";
    /**
     * The landscape image is used only when the current orientation is landscape. Every other
     * orientation gets the portrait file.
     */
    public final String LANDSCAPE_PIC_NAME = "h.png";
    public final String PORTRAIT_PIC_NAME = "s.png";

    /**
     * Set only by a back press. Leaving through enterGame also finishes the activity, but without
     * this flag the process keeps running.
     */
    private boolean isGameExit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourcesUtil.getLayoutId(this, "activity_splash"));
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // 创建
            LinearLayout linearLayout = new LinearLayout(this);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            linearLayout.setLayoutParams(param);

            //添加闪屏图片
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(imageParam);
            int orientation = getResources().getConfiguration().orientation;

            // For example, a phone held upright reports portrait, so "s.png" is loaded from
            // assets.
            Drawable drawableImage = getBitmapDrawableFromAssets(this, (orientation == Configuration.ORIENTATION_LANDSCAPE) ? LANDSCAPE_PIC_NAME : PORTRAIT_PIC_NAME);
            // A missing or unreadable image gives null. The view then stays transparent, but the
            // fade and the consent step still run.
            if (drawableImage != null) {
                imageView.setImageBitmap(((BitmapDrawable) drawableImage).getBitmap());
            } else {
                imageView.setBackgroundColor(Color.TRANSPARENT);
            }
            linearLayout.addView(imageView);
            setContentView(linearLayout);

            AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
            alphaAnim.setDuration(DELAY_TIME);
            imageView.startAnimation(alphaAnim);

            alphaAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ShowPrivate();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            DWLogUtil.i("闪屏开始");
        } catch (Exception e) {
            e.printStackTrace();
            DWLogUtil.i("闪屏异常");
            enterGame();
        }
    }

    //弹出提示
    private void ShowPrivate(){
        // The key "Private" in the "data" preferences defaults to "NO". Any stored value other
        // than exactly "YES" brings up the dialog.
        String consent = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), Context.MODE_PRIVATE, "data", "Private", "NO");
        DWLogUtil.d("dw_permission-Agreement:"+consent);

        if(consent.equals("YES")){
            enterGame();
        }else{
            PrivateDialog.getInstace()
                    .message("")
                    .sure("同意并继续")
                    .cancle("拒绝")
                    .setOnTipItemClickListener(new PrivateDialog.OnTipItemClickListener(){

                        @Override
                        public void sureClick() {
                            // Consent is stored before launching, so later starts go straight to
                            // the game.
                            SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE, "data", "Private", "YES");
                            enterGame();

                        }

                        @Override
                        public void cancleClick() {
                            // Rejecting finishes the splash and then kills this process, so the
                            // app does not continue without consent.
                            finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0); //正常退出App

                        }

                        @Override
                        public void userClick() {
                            startActivity(new Intent(SplashActivity.this, DWSdkUserAgreementActivity.class));
                        }

                        @Override
                        public void termsClick() {
                            startActivity(new Intent(SplashActivity.this, DWSdkPrivacyActivity.class));
                        }
                    })
                    .create(this);
        }
    }

    /**
     * 跳转游戏
     */
    private void enterGame() {
        try {
            Bundle bundle = getPackageManager().getApplicationInfo(AppInfo.getAppPackage(), PackageManager.GET_META_DATA).metaData;
            String WelcomeUid = bundle.getString("DW_WELCOME_UID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The game activity must declare an intent filter whose action equals the package name.
        // setPackage keeps the intent from resolving to another app.
        Intent intent = new Intent();
        intent.setAction(getPackageName());
        intent.setPackage(getPackageName());
        startActivity(intent);
        // Finishing right after the launch removes the splash from the back stack. The fade
        // transition is applied to that switch.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        isGameExit = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the back-press path ends the process. A normal hand-off to the game leaves it
        // running.
        if (isGameExit) {
            try {
                System.exit(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        DWLogUtil.i("闪屏结束");
    }

    /**
     * 获取assets目录下的bitmap文件
     */
    public Drawable getBitmapDrawableFromAssets(Context context, String bmpName) {
        // Returns null instead of throwing when the asset is missing, cannot be decoded, or runs
        // out of memory. Each case is only logged.
        Drawable drawable = null;
        try {
            InputStream imgStream = context.getAssets().open(bmpName);
            if (imgStream != null) {
                drawable = BitmapDrawable.createFromStream(imgStream, bmpName);
                imgStream.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "no resource file from assets:" + bmpName);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "out of memory:" + bmpName);
        }
        return drawable;
    }
}
