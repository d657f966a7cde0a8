/*
 * Requests runtime permissions from a translucent activity started just for that purpose.
 * request() stores the caller's callback in a static field and launches this activity with the
 * permission list in its intent. onCreate publishes itself and the list in static fields, and
 * requestMyPermission passes them to DcPermissionCheck under request code 0xC1.
 * onRequestPermissionsResult forwards the outcome to DcPermissionCheck, and three annotated
 * handlers for that code report granted, denied or never-ask-again through the stored callback,
 * then finish. The callback, activity and list are static and shared, so a second request() before
 * the first completes replaces the callback.
 */
package cn.bravoto.framework.permissions;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.bravoto.framework.util.DWLogUtil;

/**
 * 透明支援类，用于代理当前的activity去申请权限
 *
 */
public class PermissionFragmentActivity extends FragmentActivity {

    public static final String KEY_PERMISSIONS = "com/dw/sdk/permissions";
    /**
     * Must match the code given to DcPermissionCheck and the values in the three handler
     * annotations.
     */
    public static final int BASIC_PERMISSION_REQUEST_CODE = 0xC1;
    private static PermissionCallback mPermissionCallback;
    static Activity myActivity;
    static String[] permissons;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DWLogUtil.d("PermissionFragmentActivity-onCreate1");
        // A translucent window keeps the calling screen visible behind this activity while the
        // system prompt is shown.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // DmPermissionsUtil is handed this activity here and cleared again in onDestroy.
        DmPermissionsUtil.setActivity(this);
        myActivity = this;
        Intent intent = getIntent();
        DWLogUtil.d("PermissionFragmentActivity-onCreate2");
        // Without the extra, no request is made, no callback is invoked and the activity is not
        // finished here.
        if (!intent.hasExtra(KEY_PERMISSIONS)) {
            DWLogUtil.d("PermissionFragmentActivity-onCreate");
            return;
        }
        permissons = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
        requestMyPermission();
    }

    public static void request(Activity activity, String[] permissions, PermissionCallback callback) {
        DWLogUtil.d("PermissionFragmentActivity-request：" + activity);
        // The callback is stored before the activity starts, so it is already set when a result
        // handler runs.
        mPermissionCallback = callback;
        Intent intent = new Intent(activity, PermissionFragmentActivity.class);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        DWLogUtil.d("PermissionFragmentActivity-request-end");
    }

    /**
     * Static, so it works only from the static fields set in onCreate. A null or empty list, for
     * example length 0, reports permissionGranted straight away and finishes without asking
     * DcPermissionCheck.
     */
    public static void requestMyPermission() {
        DWLogUtil.d("授权弹窗00000000-需要授权的列表：" + permissons);
        if (null != permissons && permissons.length > 0) {
            DcPermissionCheck.with(myActivity)
                    .addRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                    .permissions(permissons)
                    .request();
        } else {
            if (mPermissionCallback != null){
                mPermissionCallback.permissionGranted();
            }

            // The null check covers a call made after onDestroy has already cleared myActivity.
            if (null != myActivity) {
                myActivity.finish();
            }
        }
    }

    /**
     * Handles the granted outcome for code 0xC1: it notifies the callback if one is set, then
     * closes this activity.
     */
    @OnDcPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
        DWLogUtil.d("授权成功之后的处理");
        if (mPermissionCallback != null){
            mPermissionCallback.permissionGranted();
        }

        this.finish();
    }

    @OnDcPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        DWLogUtil.d("授权失败的处理");
        if (mPermissionCallback != null){
            mPermissionCallback.permissionDenied();
        }
        this.finish();
    }

    /**
     * Handles the case where the user denied the permission and chose not to be asked again; it
     * reports that separately from a plain denial.
     */
    @OnDcPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionAgain() {
        DWLogUtil.d("用户拒绝了权限并且勾选了不在提醒的");
        if (mPermissionCallback != null){
            mPermissionCallback.permissionNeverAskAgain();
        }
        this.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the raw results, along with this activity, to DcPermissionCheck. No other code
        // in this class calls the annotated handlers.
        DcPermissionCheck.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Fields are cleared only if they still point to this instance, so destroying an older
        // instance cannot wipe out a newer one that has already replaced them.
        if (myActivity == this) {
            myActivity = null;
            DmPermissionsUtil.setActivity(null);
        }
    }
}
