/*
 * Tests DWsdkactivityweb end to end against SdkServer with the shipped channel settings. start
 * launches the activity with a 500 ms tips-hiding delay and waits until the WebView has loaded the
 * play URL. The tests then do one or more of these: feed result codes through DWSDK's callback,
 * press back, tap the tips, or drive the lifecycle through the controller. They check the loaded
 * URLs, the server's request counts and the tips' visibility. tearDown drains the main looper
 * before destroying the activity and stopping the server, and the helper callables are polls for
 * TestSupport.waitFor.
 */
package com.zalmevan.web;

import static cn.bravoto.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.example.dwsdk.web.act.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import cn.bravoto.TestSupport;
import cn.bravoto.framework.DWSDKConfig;
import cn.bravoto.framework.plugin.IPublicPlugin;
import cn.bravoto.framework.privacy.DWSdkPrivacyActivity;
import cn.bravoto.framework.util.PlatformConfig;
import cn.bravoto.openapi.DWSDK;
import standin.SdkServer;

/** The H5 game activity on the UC channel (the shipped LOGINJAR / PAYJAR) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DWsdkactivitywebTest {
    private SdkServer server;
    /**
     * The controller drives act's lifecycle, while tests call act's own methods directly.
     */
    private ActivityController<DWsdkactivityweb> controller;
    private DWsdkactivityweb act;

    private void start() {
        server = TestSupport.startServer();
        // Set before the activity is built; the first test checks it arrives as
        // DWGameWebViewManager's delay between a finished page and hiding webTips.
        PlatformConfig.getInstance().setData("DW_WEB_HIDE_BG_DELAY", "500");
        controller = Robolectric.buildActivity(DWsdkactivityweb.class).setup();
        act = controller.get();
        // Returns only once init and login have completed and the play URL is loaded.
        waitFor(playing());
    }

    @After
    public void tearDown() throws Exception {
        // lets replies still on their way arrive within this test
        for (int i = 0; i < 20; i++) {
            // Idling with short real pauses lets replies from other threads post and run before
            // the activity is destroyed and the server stops.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A test that already destroyed the activity is not taken through its lifecycle again.
        if (controller != null && !act.isDestroyed()) controller.pause().stop().destroy();
        if (server != null) server.stop();
    }

    private WebView web() {
        // null until the activity has put its WebView into the container.
        return (WebView) ((ViewGroup) act.findViewById(R.id.full_web_webview)).getChildAt(0);
    }

    private String url() {
        return shadowOf(web()).getLastLoadedUrl();
    }

    private Callable<Boolean> playing() {
        return new Callable<Boolean>() {
            public Boolean call() {
                // The null checks come first, so the poll gives false, not an exception, before
                // the WebView exists or has loaded anything.
                return web() != null && url() != null && url().startsWith(server.url() + "/game/play/?dw_token=");
            }
        };
    }

    private Callable<Boolean> newGame(final String old) {
        return new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Holds only once a play URL different from the old one has been loaded.
                return playing().call() && !url().equals(old);
            }
        };
    }

    /** Holds once a login has brought a token other than the given one. */
    private Callable<Boolean> newSession(final String token) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // A login replaces DWSDKConfig.sToken; the comparison is with the token captured
                // before it.
                return !token.equals(DWSDKConfig.sToken);
            }
        };
    }

    private void report(int code, JSONObject data) {
        // Calls the installed result callback as the SDK would. Idling then runs whatever it
        // posted to the main looper, such as the page's javascript load, before the assertions.
        DWSDK.getInstance().getResultCallback().onResult(code, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initLoginOpensTheGameOnceAndALoadedPageHidesTheTips() throws Exception {
        start();
        // Everything before &game_version= is compared, so the token, user, account, game and
        // partner fields are pinned while the version part is not.
        assertEquals(server.url() + "/game/play/?dw_token=" + DWSDKConfig.sToken + "&dw_userid=" + DWSDKConfig.sNewUid
                + "&dw_account=" + DWSDKConfig.sAccount + "&game_id=1001&game_pkg=dwsdk_web&partner_id=2001",
                url().substring(0, url().indexOf("&game_version=")));
        // Exactly one init and one auth call were needed to open the game.
        assertEquals(1, server.requests("user.init").size());
        assertEquals(1, server.requests("partner/auth").size());

        View tips = act.findViewById(R.id.webTips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(500, DWGameWebViewManager.DKM_WEB_HIDE_BG_DELAY_TIME);
        // Does the engine's part by reporting the page as loaded, which starts the 500 ms timer.
        shadowOf(web()).getWebViewClient().onPageFinished(web(), url());
        // At 499 ms of the 500 ms delay the tips still show; one more millisecond makes the hide
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(View.VISIBLE, tips.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.GONE, tips.getVisibility());

        // later results reach the page; a later login does not reload the game
        report(11, new JSONObject("{\"msg\":\"x\"}"));
        // A result reaches the page as a javascript: URL calling dwresultcallback with the code
        // and the data's JSON.
        assertEquals("javascript:dwresultcallback(11,{\"msg\":\"x\"})", url());
        String token = DWSDKConfig.sToken;
        DWSDK.getInstance().login();
        waitFor(newSession(token));
        shadowOf(Looper.getMainLooper()).idle();
        // The last URL is still the javascript call, so the new login did not load the play URL
        // again.
        assertEquals("javascript:dwresultcallback(11,{\"msg\":\"x\"})", url());
    }

    @Test
    public void aRecreatedActivityInitsOnce() throws Exception {
        server = TestSupport.startServer();
        // setup with a Bundle passes it as saved instance state, as after a recreation; init must
        // still be sent only once.
        controller = Robolectric.buildActivity(DWsdkactivityweb.class).setup(new Bundle());
        act = controller.get();
        waitFor(playing());
        // The real sleep gives a second init request time to reach the server before counting.
        Thread.sleep(200); // a second init's request would be in by now
        assertEquals(1, server.requests("user.init").size());
    }

    @Test
    public void failedLoginAsksAgainAndLogoutReopensTheGame() throws Exception {
        start();
        String game = url();
        // With null data, the argument after the comma in the javascript call is empty.
        report(4, null);
        assertEquals("javascript:dwresultcallback(4,)", url());
        // The token is cut from the play URL between the first = and the first &. For example,
        // "...?dw_token=abc&dw_userid=7..." gives "abc". The failed login must lead to a login
        // with another token.
        waitFor(newSession(game.substring(game.indexOf("=") + 1, game.indexOf("&"))));
        shadowOf(Looper.getMainLooper()).idle();
        // The login that followed the failure did not reload the game page.
        assertEquals("javascript:dwresultcallback(4,)", url());

        // 7 (the channel's logout) and 8 (its failed logout) log in anew and open the game again
        DWSDK.getInstance().logout();
        waitFor(newGame(game));
        game = url();
        // Code 8 is sent straight to the callback with the current uid, as the channel would
        // report it.
        DWSDK.getInstance().getResultCallback().onResult(8, new JSONObject().put("uid", DWSDKConfig.sUid));
        waitFor(newGame(game));
    }

    @Test
    public void tappingTheTipsLogsInOrWithTheGameOpenInitsAgain() {
        start();
        View tips = act.findViewById(R.id.webTips);
        // With openUrl false, a tap on the tips logs in again and opens the game without a new
        // init.
        act.setOpenUrl(false);
        tips.performClick();
        waitFor(newGame(url()));
        assertEquals(2, server.requests("partner/auth").size());
        assertEquals(1, server.requests("user.init").size());

        // A second tap with the game open sends a second init instead of a login, and openUrl is
        // left true.
        tips.performClick();
        waitFor(requests("user.init", 2));
        assertTrue(act.isOpenUrl());
    }

    @Test
    public void backPressGoesToTheChannelsExit() {
        start();
        act.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The exit confirmation comes from the UC channel; its negative button cancels the exit,
        // so the activity keeps running.
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏？", shadowOf(exit).getMessage().toString());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(act.isFinishing());
    }

    @Test
    public void lifecycleReachesThePluginsAndDestroyBlanksTheWebView() {
        // PLUGIN names the public plugin class to load; it is set before start so Recorder is in
        // place for onCreate.
        PlatformConfig.getInstance().setData("PLUGIN", Recorder.class.getName());
        start();
        // Copies the current configuration and flips the orientation, so the change is a real one.
        Configuration turned = new Configuration(act.getResources().getConfiguration());
        turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        Intent page = new Intent(act, DWSdkPrivacyActivity.class);
        // The result for request 5 is delivered through the shadow, which calls onActivityResult
        // without running the privacy activity.
        act.startActivityForResult(page, 5);
        shadowOf(act).receiveResult(page, 0, null);
        // One chain covering a new intent, state saving, a full stop and restart, and focus; its
        // order is the order expected in calls.
        controller.newIntent(new Intent()).saveInstanceState(new Bundle()).pause().stop().restart().resume().windowFocusChanged(true);
        act.onRequestPermissionsResult(7, new String[]{"android.permission.CAMERA"}, new int[]{0});
        // Captured before destroy, because destroy removes the WebView from its container.
        WebView web = web();
        controller.pause().stop().destroy();

        // onStart and onResume appear twice, once at setup and once after onRestart.
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onConfigurationChanged", "onActivityResult",
                "onNewIntent", "onSaveInstanceState", "onPause", "onStop", "onRestart", "onStart", "onResume",
                "onWindowFocusChanged", "onRequestPermissionsResult", "onPause", "onStop", "onDestroy"), Recorder.calls);
        // Destroy loads empty data into the WebView, destroys it, and empties the container.
        assertEquals("", shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertEquals(0, ((ViewGroup) act.findViewById(R.id.full_web_webview)).getChildCount());
    }

    private Callable<Boolean> requests(final String method, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // At least n, so the poll still holds if more requests have arrived.
                return server.requests(method).size() >= n;
            }
        };
    }

    /** A public plugin (named by the PLUGIN setting) that records the lifecycle calls it gets. */
    public static class Recorder extends IPublicPlugin {
        /**
         * Static, so every Recorder the SDK creates writes to one list; the test compares it
         * whole, from onCreate on.
         */
        static List<String> calls = new ArrayList<String>();

        public void onCreate(Bundle b) { calls.add("onCreate"); }
        public void onStart() { calls.add("onStart"); }
        public void onRestart() { calls.add("onRestart"); }
        public void onResume() { calls.add("onResume"); }
        public void onPause() { calls.add("onPause"); }
        public void onStop() { calls.add("onStop"); }
        public void onDestroy() { calls.add("onDestroy"); }
        public void onNewIntent(Intent i) { calls.add("onNewIntent"); }
        public void onSaveInstanceState(Bundle b) { calls.add("onSaveInstanceState"); }
        public void onActivityResult(int req, int res, Intent i) { calls.add("onActivityResult"); }
        public void onConfigurationChanged(Configuration c) { calls.add("onConfigurationChanged"); }
        public void onWindowFocusChanged(boolean f) { calls.add("onWindowFocusChanged"); }
        public void onRequestPermissionsResult(int req, String[] p, int[] r) { calls.add("onRequestPermissionsResult"); }
    }
}
