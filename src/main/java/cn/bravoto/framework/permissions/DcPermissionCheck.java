/*
 * Asks Android for permissions and routes the answer, by request code, to a no-argument method
 * found by reflection. The builder side keeps its activity, code and permission list in each
 * instance. The result side is static and works only from the target and the code, so the code
 * given to addRequestCode must match the annotation values. A target that is not an Activity falls
 * back on DmPermissionsUtil's stored activity to tell a plain refusal from never-ask-again.
 */
package cn.bravoto.framework.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import cn.bravoto.framework.util.DWLogUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请：with(activity).addRequestCode(code).permissions(...).request()。
 * 结果由 activity 的 onRequestPermissionsResult 转给 onRequestPermissionsResult(target, ...)，
 * 再调用 target 上注解了同一 code 的方法（授权、拒绝或拒绝且不再询问）。
 */
public class DcPermissionCheck {

    private Activity mActivity;
    private int mRequestCode;
    private String[] mPermissions;

    private DcPermissionCheck(Activity activity) {
        this.mActivity = activity;
    }

    public static DcPermissionCheck with(Activity activity) {
        return new DcPermissionCheck(activity);
    }

    public DcPermissionCheck addRequestCode(int requestCode) {
        this.mRequestCode = requestCode;
        return this;
    }

    public DcPermissionCheck permissions(String[] permissions) {
        this.mPermissions = permissions;
        return this;
    }

    /**
     * Only the permissions not held yet are asked for; when all are held, the granted method is
     * called at once.
     */
    public void request() {
        // permissions must be called before request, because the loop reads mPermissions directly
        // and a null array would throw here.
        List<String> denied = new ArrayList<String>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            // With nothing left to ask, the granted handler runs at once on the activity itself,
            // not on a separate target.
            invoke(mActivity, OnDcPermissionGranted.class, mRequestCode);
        } else {
            ActivityCompat.requestPermissions(mActivity, denied.toArray(new String[denied.size()]), mRequestCode);
        }
    }

    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        Activity activity = target instanceof Activity ? (Activity) target : DmPermissionsUtil.getActivity();
        // Starts true only when at least one permission came back, so an empty result array counts
        // as not granted.
        boolean granted = permissions.length > 0;
        boolean neverAskAgain = false;
        for (int i = 0; i < permissions.length; i++) {
            // A missing grant entry counts as a refusal. For example, permissions [A, B] with
            // grants [GRANTED] leaves B refused, and granted becomes false.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // After a refusal the system gives no rationale only when it will not ask again.
                if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    // One refused permission without a rationale is enough to choose
                    // never-ask-again over denied. With no known activity this flag never sets, so
                    // the denied handler runs.
                    neverAskAgain = true;
                }
            }
        }
        if (granted) {
            invoke(target, OnDcPermissionGranted.class, requestCode);
        } else if (neverAskAgain) {
            invoke(target, OnDcPermissionNeverAskAgain.class, requestCode);
        } else {
            invoke(target, OnDcPermissionDenied.class, requestCode);
        }
    }

    private static void invoke(Object target, Class<? extends Annotation> type, int requestCode) {
        // Walks from the target's class up to, but not including, Object, so annotated methods in
        // superclasses count too. Private ones are reached through setAccessible.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Annotation annotation = method.getAnnotation(type);
                if (annotation != null && requestCode == codeOf(annotation)) {
                    try {
                        method.setAccessible(true);
                        // Called with no arguments, so a handler that declares parameters throws
                        // here; the error is only logged.
                        method.invoke(target);
                    } catch (Exception e) {
                        DWLogUtil.e("DcPermissionCheck", e);
                    }
                    // Stops at the first method that matches both the annotation and the code,
                    // searching the subclass first; any later matches are not called.
                    return;
                }
            }
        }
        DWLogUtil.d("DcPermissionCheck no " + type.getSimpleName() + " method for code " + requestCode);
    }

    /**
     * invoke passes only the three permission annotations, so whatever reaches the last line is
     * OnDcPermissionNeverAskAgain.
     */
    private static int codeOf(Annotation annotation) {
        if (annotation instanceof OnDcPermissionGranted) {
            return ((OnDcPermissionGranted) annotation).value();
        } else if (annotation instanceof OnDcPermissionDenied) {
            return ((OnDcPermissionDenied) annotation).value();
        }
        return ((OnDcPermissionNeverAskAgain) annotation).value();
    }
}
