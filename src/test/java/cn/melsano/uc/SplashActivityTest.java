/*
 * Drives SplashActivity under Robolectric. launch creates the activity, checks the splash bitmap's
 * pixel size for the current orientation, then starts, resumes and shows it, and advances the main
 * looper 2.1 seconds so the fade finishes. The first test follows the consent dialog's two links
 * and its confirm button, then relaunches to show that the stored "YES" skips the dialog. The
 * second test runs with the landscape qualifier and refuses consent while a temporary
 * SecurityManager turns System.exit into an exception the test can catch.
 */
package cn.melsano.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;
import java.time.Duration;

import cn.bravoto.framework.privacy.DWSdkPrivacyActivity;
import cn.bravoto.framework.privacy.DWSdkUserAgreementActivity;
import cn.bravoto.framework.util.ResourcesUtil;
import cn.melsano.uc.plugin.SplashActivity;

/** The launch screen, its splash image and the one-time consent dialog. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Creates the splash, checks its image, then shows it so the fade runs. */
    private static SplashActivity launch(int width, int height) {
        // Only create() runs here, so the view tree exists but onStart and onResume have not run
        // yet; the image and the empty started-activity queue are checked in that state.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        SplashActivity splash = controller.get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The splash image is expected to be the first child of the content view's first child; a
        // different layout nesting breaks this cast or index.
        ImageView image = (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // The size asserts read pixel dimensions: 36x64 in portrait and 64x36 under the "land"
        // qualifier.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
        // nothing happens before the fade has run
        assertNull(shadowOf(splash).peekNextStartedActivity());
        controller.start().resume().visible();
        // The main looper is paused, so the fade only advances here; whatever follows it must be
        // posted within 2100 ms, or callers see no dialog and no started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return splash;
    }

    /**
     * Looks the view up by resource name through ResourcesUtil, so the string must match the
     * layout id exactly, such as "tv_sava_dialog_confirg".
     */
    private static void click(Dialog dialog, Activity activity, String id) {
        dialog.findViewById(ResourcesUtil.getViewID(activity, id)).performClick();
    }

    @Test
    public void consentOnceThenTheGameStartsThroughThePackageAction() {
        SplashActivity splash = launch(36, 64);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // getLatestDialog returns the last dialog Robolectric saw shown, which is the consent
        // dialog after a first launch.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());

        // Child 0 of this layout opens the user agreement and child 1 opens the privacy page;
        // getNextStartedActivity consumes each intent, so each check sees only the one just
        // started.
        LinearLayout links = consent.findViewById(ResourcesUtil.getViewID(splash, "ll_read_priavate"));
        links.getChildAt(0).performClick();
        assertEquals(DWSdkUserAgreementActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        links.getChildAt(1).performClick();
        assertEquals(DWSdkPrivacyActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Confirming writes "YES" under "Private" in the "data" preferences, starts an intent
        // whose action is the package name, and finishes the splash.
        click(consent, splash, "tv_sava_dialog_confirg");
        assertEquals("YES", splash.getSharedPreferences("data", 0).getString("Private", ""));
        assertEquals(splash.getPackageName(), shadowOf(splash).getNextStartedActivity().getAction());
        assertTrue(splash.isFinishing());

        // a second launch goes straight to the game
        SplashActivity again = launch(36, 64);
        // assertSame shows that no new dialog appeared on the second launch, because the latest
        // dialog is still the first one.
        assertSame(consent, ShadowDialog.getLatestDialog());
        assertEquals(again.getPackageName(), shadowOf(again).getNextStartedActivity().getAction());
        assertTrue(again.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    @SuppressWarnings("removal")
    public void landscapeSplashAndRefusalEndsTheApp() {
        SplashActivity splash = launch(64, 36);
        Dialog consent = ShadowDialog.getLatestDialog();
        // Saved so that the finally block puts it back however the click ends.
        SecurityManager before = System.getSecurityManager();
        try {
            // Both permission checks allow everything, so only exit is intercepted; checkExit
            // throws with the status so the test can read the code passed to System.exit.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkPermission(Permission perm, Object context) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            });
        } catch (UnsupportedOperationException e) {
            // Runtimes that refuse to install a SecurityManager throw
            // UnsupportedOperationException, and the test is then skipped instead of failed.
            org.junit.Assume.assumeNoException(e);
        }
        try {
            // Refusing is expected to reach System.exit, which surfaces here as the
            // SecurityException; reaching fail means no exit was attempted.
            click(consent, splash, "tv_sava_dialog_cancel");
            fail("refusing should end the app");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(splash.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // With "NO" as the default, this passes whether the key was never written or was written
        // as "NO".
        assertEquals("NO", splash.getSharedPreferences("data", 0).getString("Private", "NO"));
    }
}
