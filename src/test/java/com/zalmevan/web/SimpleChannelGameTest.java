/*
 * Tests DWsdkactivityweb on the simple channel against SdkServer. setUp switches both plugin
 * settings and DWUser's plugin before building the activity, so the simple channel's login dialog
 * is what the activity brings up. The tests work that dialog through its view tree, typing into
 * its two text fields and tapping buttons by label. They then check the play URL and the exit
 * dialog. tearDown drains the main looper before destroying the activity and stopping the server.
 */
package com.zalmevan.web;

import static cn.bravoto.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.example.dwsdk.web.act.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.bravoto.TestSupport;
import cn.bravoto.framework.DWSDKConfig;
import cn.bravoto.framework.plugin.DWUser;
import cn.bravoto.framework.util.PlatformConfig;
import cn.bravoto.framework.util.dwHttp;
import standin.SdkServer;

/** The H5 game activity on the simple channel: the login dialog, the play URL and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class SimpleChannelGameTest {
    private SdkServer server;
    private ActivityController<DWsdkactivityweb> controller;
    private DWsdkactivityweb act;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // Both plugin names are in place before the activity is built, so its init, login and pay
        // go through the simple channel's classes.
        PlatformConfig.getInstance().setData("LOGINJAR", "cn.bravoto.simpleAct.SimpleUserPlugin");
        PlatformConfig.getInstance().setData("PAYJAR", "cn.bravoto.simpleAct.SimplePayPlugin");
        // the app took the shipped LOGINJAR when it started
        DWUser.getInstance().setPlugin("cn.bravoto.simpleAct.SimpleUserPlugin");
        controller = Robolectric.buildActivity(DWsdkactivityweb.class).setup();
        act = controller.get();
        // Runs what the activity posted during setup before each test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        // Idling with short real pauses lets replies from other threads arrive within this test,
        // before teardown.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A test may already have destroyed the activity; then it is not taken through its
        // lifecycle again.
        if (!act.isDestroyed()) controller.pause().stop().destroy();
        server.stop();
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Every view in the dialog's window, in pre-order from its decor view.
     */
    private static List<View> views(Dialog dialog) {
        List<View> out = new ArrayList<View>();
        collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * The first EditText in layout order takes the name and the second the password; with fewer
     * than two fields, get throws IndexOutOfBoundsException.
     */
    private static void type(Dialog login, String name, String password) {
        List<EditText> fields = new ArrayList<EditText>();
        for (View v : views(login)) if (v instanceof EditText) fields.add((EditText) v);
        fields.get(0).setText(name);
        fields.get(1).setText(password);
    }

    /**
     * Matches Buttons only, by exact label; if no button matches, the test fails.
     */
    private static void tap(Dialog dialog, String text) {
        for (View v : views(dialog)) {
            if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private Callable<Boolean> newLoginDialog(final Dialog old) {
        return new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Holds once a different dialog instance is showing, so a retry is seen even when
                // it has the same content.
                return d != old && d.isShowing();
            }
        };
    }

    @Test
    public void loginDialogFailsOrOpensTheGameWithTheUser() throws Exception {
        final JSONObject[] reg = new JSONObject[1];
        // The account is registered before logging in; its reply carries the user_id the play URL
        // is checked against.
        dwHttp.SdkUserReg("player01", "secret1", new dwHttp.HttpCallback() {
            public void onSuccess(JSONObject data) { reg[0] = data; }
            public void onMessage(String message) { }
            public void onFail(JSONObject data) { }
            public void onComplete() { }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return reg[0] != null;
            }
        });
        // The latest dialog is the simple channel's login dialog, opened by the activity during
        // setup and the waits since.
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());

        // the fail button: code 4, the dialog again
        tap(login, "失败");
        waitFor(newLoginDialog(login));
        login = ShadowDialog.getLatestDialog();

        // The second dialog is filled in, with the registered account and password.
        type(login, "player01", "secret1");
        tap(login, "登录");
        // The WebView is the container's first child.
        final WebView web = (WebView) ((ViewGroup) act.findViewById(R.id.full_web_webview)).getChildAt(0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String url = shadowOf(web).getLastLoadedUrl();
                return url != null && url.startsWith(server.url() + "/game/play/");
            }
        });
        // The registered user_id serves as both dw_userid and dw_account, so an id of 7 gives
        // "dw_userid=7&dw_account=7&".
        String id = reg[0].getString("user_id");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.url() + "/game/play/?dw_token="
                + DWSDKConfig.sToken + "&dw_userid=" + id + "&dw_account=" + id + "&"));
    }

    @Test
    public void backPressTheChannelLeavesShowsTheExitDialog() {
        act.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // The simple channel's exit dialog, with its own title and message, read right after the
        // back press.
        assertEquals("退出游戏", shadowOf(exit).getTitle().toString());
        assertEquals("您确定要退出游戏么?", shadowOf(exit).getMessage().toString());
        // The negative button dismisses the dialog and leaves the activity running.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(act.isFinishing());
    }
}
