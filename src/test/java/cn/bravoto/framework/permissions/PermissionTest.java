/*
 * Drives PermissionFragmentActivity.request from a plain host activity, follows the intent it
 * starts into the permission activity, and answers the system prompt to see which
 * PermissionCallback method fires. The shared callback appends one word per outcome to results, so
 * each test checks the whole order of outcomes at once. PermissionDialog is shown on its own to
 * check its texts, its back key and its button.
 */
package cn.bravoto.framework.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import cn.bravoto.framework.util.ResourcesUtil;

/** PermissionFragmentActivity's request through DcPermissionCheck, and PermissionDialog. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    /**
     * The single permission used for every prompt case.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    /**
     * JUnit builds a new test instance per test method, so every test starts with an empty list.
     */
    private final List<String> results = new ArrayList<String>();
    /**
     * Each outcome adds one word, so results.toString() reads as the sequence of outcomes, e.g.
     * "[granted, denied, never]".
     */
    private final PermissionCallback callback = new PermissionCallback() {
        public void permissionGranted() { results.add("granted"); }
        public void permissionDenied() { results.add("denied"); }
        public void permissionNeverAskAgain() { results.add("never"); }
    };

    /** request() from a game activity, then the transparent activity it starts. */
    private PermissionFragmentActivity request(String[] permissions) {
        // A fresh host per call, so getNextStartedActivity sees only the intent started by this
        // request.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The request must go through startActivity; the next lines check its target and then
        // build the permission activity from that same intent, so whatever the intent carries
        // reaches it.
        PermissionFragmentActivity.request(game, permissions, callback);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(PermissionFragmentActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs create, start and resume, where the activity checks and asks for the
        // permissions.
        return Robolectric.buildActivity(PermissionFragmentActivity.class, started).setup().get();
    }

    /** The system prompt answered with result; rationale says whether it would ask again. */
    private PermissionFragmentActivity answer(int result, boolean rationale) {
        // Set before the request: after a denial, rationale true means "denied" and rationale
        // false means "never ask again", as the three calls in the first test show.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, rationale);
        PermissionFragmentActivity activity = request(CAMERA);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // onRequestPermissionsResult only acts on this code, so the prompt must have used it.
        assertEquals(PermissionFragmentActivity.BASIC_PERMISSION_REQUEST_CODE, asked.requestCode);
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The activity stays open while the prompt is pending and must finish once it is answered.
        assertFalse(activity.isFinishing());
        // Feeds the answer back with the recorded code and names, as the system would.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void requestReportsGrantedDeniedOrNeverAskAgainOnce() {
        // Each call builds new activities but shares the callback, so three answers must give
        // exactly three entries, one per answer.
        answer(PackageManager.PERMISSION_GRANTED, false);
        answer(PackageManager.PERMISSION_DENIED, true);
        answer(PackageManager.PERMISSION_DENIED, false);
        assertEquals("[granted, denied, never]", results.toString());
    }

    @Test
    public void heldOrEmptyPermissionsCountAsGrantedWithoutAsking() {
        // An empty array leaves nothing to ask: no prompt, the activity finishes at once and
        // reports granted.
        PermissionFragmentActivity empty = request(new String[0]);
        assertNull(shadowOf(empty).getLastRequestedPermission());
        assertTrue(empty.isFinishing());

        Application app = RuntimeEnvironment.getApplication();
        // Granted at the application level, so the check at request time already finds the
        // permission held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PermissionFragmentActivity held = request(CAMERA);
        assertNull(shadowOf(held).getLastRequestedPermission());
        assertTrue(held.isFinishing());
        assertEquals("[granted, granted]", results.toString());
    }

    @Test
    public void permissionDialogShowsTextsAndItsButtonDismissesBeforeTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final PermissionDialog dialog = new PermissionDialog(activity);
        dialog.setTitle("需要权限");
        dialog.setMessage("请在设置中开启相机权限");
        // The listener records whether the dialog is still up when it runs, which shows that the
        // dismiss happens before the listener call.
        dialog.setDialogListener(new PermissionDialog.PermissionDialogListener() {
            @Override
            public void onclick() {
                results.add(dialog.isShowing() ? "showing" : "dismissed");
            }
        });
        dialog.show();
        assertEquals("需要权限", text(dialog, "dialog_title"));
        assertEquals("请在设置中开启相机权限", text(dialog, "dialog_message"));
        // The back key is ignored, so the dialog stays up.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(ResourcesUtil.getViewID(activity, "dcsdk_permissionset_goset_btn")).performClick();
        assertEquals("[dismissed]", results.toString());
    }

    /**
     * Looks the view up by resource name in the dialog's own context, then reads its text.
     */
    private static String text(PermissionDialog dialog, String name) {
        return ((TextView) dialog.findViewById(ResourcesUtil.getViewID(dialog.getContext(), name))).getText().toString();
    }
}
