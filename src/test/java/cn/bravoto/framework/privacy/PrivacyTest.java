/*
 * Checks the two agreement web pages, the consent dialog built by PrivateDialog, and
 * BravoToManager.showLogo. The pages take their URLs from PlatformConfig keys set before they are
 * built. The dialog is configured by a chained builder whose create(activity) also shows it, and
 * each tap reaches one method of its listener. showLogo reports once through IShowLogoCallBack
 * with a with-logo or without-logo message; the show helper waits for that report and checks that
 * a shown logo lasted at least the requested time.
 */
package cn.bravoto.framework.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dwsdk.web.act.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.bravoto.TestSupport;
import cn.bravoto.framework.BravoToManager;
import cn.bravoto.framework.callback.IShowLogoCallBack;
import cn.bravoto.framework.util.PlatformConfig;

/** The agreement pages, the consent dialog and the splash logo. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    @Test
    public void agreementPagesLoadTheirSettingFullScreenAndGoBackCloses() {
        // Set before the pages are built, since each page's loaded URL must be the configured one
        // right after setup.
        PlatformConfig.getInstance().setData("DW_PRIVACYURL", "http://127.0.0.1/privacy.html");
        PlatformConfig.getInstance().setData("DW_USERAGREEMENTURL", "http://127.0.0.1/agreement.html");
        Activity privacy = Robolectric.buildActivity(DWSdkPrivacyActivity.class).setup().get();
        Activity agreement = Robolectric.buildActivity(DWSdkUserAgreementActivity.class).setup().get();
        String[] urls = {"http://127.0.0.1/privacy.html", "http://127.0.0.1/agreement.html"};
        Activity[] pages = {privacy, agreement};
        // Both pages get the same checks; index i pairs each page with its expected URL.
        for (int i = 0; i < 2; i++) {
            Activity page = pages[i];
            WebView web = (WebView) page.findViewById(R.id.webview_content);
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
            // The full-screen bit must be set in the window flags.
            assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
            assertFalse(page.isFinishing());
            page.findViewById(R.id.goback).performClick();
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void consentDialogShowsItsWordsAndRoutesEachTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> taps = new ArrayList<String>();
        // Each tap records one name, so the final list shows which view called which listener
        // method.
        PrivateDialog.OnTipItemClickListener listener = new PrivateDialog.OnTipItemClickListener() {
            public void sureClick() { taps.add("sure"); }
            public void cancleClick() { taps.add("cancle"); }
            public void userClick() { taps.add("user"); }
            public void termsClick() { taps.add("terms"); }
        };
        // create(activity) both builds and shows the dialog, hence isShowing is already true.
        Dialog dialog = PrivateDialog.getInstace().message("请阅读条款").sure("同意并继续").cancle("拒绝")
                .setOnTipItemClickListener(listener).create(activity);
        assertTrue(dialog.isShowing());
        assertEquals("请阅读条款", text(dialog, R.id.tv_sava_dialog_message));
        assertEquals("同意并继续", text(dialog, R.id.tv_sava_dialog_confirg));
        assertEquals("拒绝", text(dialog, R.id.tv_sava_dialog_cancel));

        // the two links open the pages and leave the dialog up
        LinearLayout links = (LinearLayout) dialog.findViewById(R.id.ll_read_priavate);
        // Child 0 calls userClick and child 1 calls termsClick, as the final list shows; neither
        // dismisses the dialog.
        links.getChildAt(0).performClick();
        links.getChildAt(1).performClick();
        assertTrue(dialog.isShowing());
        // Confirm calls sureClick and dismisses.
        dialog.findViewById(R.id.tv_sava_dialog_confirg).performClick();
        assertFalse(dialog.isShowing());

        // an empty message (SplashActivity's) gets the default text naming the agree word
        Dialog second = PrivateDialog.getInstace().message("").sure("同意并继续").cancle("拒绝")
                .setOnTipItemClickListener(listener).create(activity);
        // With an empty message the default text is used, and it must contain the sure word given
        // to the builder.
        assertTrue(text(second, R.id.tv_sava_dialog_message).contains("同意并继续"));
        // Cancel calls cancleClick and dismisses.
        second.findViewById(R.id.tv_sava_dialog_cancel).performClick();
        assertFalse(second.isShowing());
        assertEquals("[user, terms, sure, cancle]", taps.toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real decoding, so a non-image asset gives no Bitmap
    public void splashLogoCallsBackWithOrWithoutLogo() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A 4x4 in-memory bitmap for the Bitmap overload.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

        // h.png is a real image asset, so the logo is shown as one toast.
        assertEquals("SHOW_LOGO_END_WITH_LOGO", show(activity, "h.png"));
        assertEquals(1, ShadowToast.shownToastCount());
        // a long toast, taken down when the time is over
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
        assertEquals("SHOW_LOGO_END_WITH_LOGO", show(activity, bitmap));
        assertEquals("SHOW_LOGO_END_WITH_LOGO", show(activity, new ColorDrawable(0xFF000000)));
        // One toast each for the asset, Bitmap and ColorDrawable forms gives 3.
        assertEquals(3, ShadowToast.shownToastCount());

        // no activity, an asset that is no image, or none at all: no toast
        assertEquals("SHOW_LOGO_END_WITHOUT_LOGO", show(null, "h.png"));
        assertEquals("SHOW_LOGO_END_WITHOUT_LOGO", show(activity, "bravoto_config.xml"));
        assertEquals("SHOW_LOGO_END_WITHOUT_LOGO", show(activity, "missing.png"));
        assertEquals(3, ShadowToast.shownToastCount());

        // 4 s outlasts a long toast: it is shown again after 3 s
        assertEquals("SHOW_LOGO_END_WITH_LOGO", show(activity, "h.png", 4000));
        assertEquals(5, ShadowToast.shownToastCount());
    }

    /**
     * One second, short enough for a single long toast.
     */
    private static String show(Activity activity, Object logo) {
        return show(activity, logo, 1000);
    }

    private static String show(Activity activity, Object logo, int time) {
        // A one-slot array lets the anonymous callback hand its message back.
        final String[] result = new String[1];
        IShowLogoCallBack callBack = new IShowLogoCallBack() {
            @Override
            public void onFinished(String msg, int code) {
                // Fails if the callback fires a second time.
                assertNull(result[0]);
                result[0] = msg;
            }
        };
        long start = System.currentTimeMillis();
        // Picks the showLogo overload by the logo's type; anything that is neither a String nor a
        // Bitmap is cast to ColorDrawable.
        if (logo instanceof String) {
            BravoToManager.showLogo(activity, time, (String) logo, callBack);
        } else if (logo instanceof Bitmap) {
            BravoToManager.showLogo(activity, time, (Bitmap) logo, callBack);
        } else {
            BravoToManager.showLogo(activity, time, (ColorDrawable) logo, callBack);
        }
        // The report may come later or from another thread, so poll until the callback has run.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return result[0] != null;
            }
        });
        // Only a shown logo must last the full time, e.g. with 1000 ms the elapsed time must be at
        // least 1000.
        if ("SHOW_LOGO_END_WITH_LOGO".equals(result[0])) {
            assertTrue(System.currentTimeMillis() - start >= time);
        }
        return result[0];
    }

    /**
     * Reads the text of a TextView in the dialog by id.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
