/*
 * Drives the launched app until its game page shows, doing the host's and the user's part. start
 * picks the channel plugins and starts SdkServer. For the simple channel it also registers the
 * account. It then launches the launcher activity and loops: each pass advances the main looper,
 * lets other threads run, and calls observe. observe prints new log lines and toasts, starts the
 * activities the app asked for, tears down finished ones, feeds the game WebView its page, and
 * answers each new dialog. The loop ends nine passes after webTips is seen gone, or fails after 60
 * s.
 */
package com.zalmevan.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dwsdk.web.act.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import cn.bravoto.TestSupport;
import cn.bravoto.framework.plugin.DWUser;
import cn.bravoto.framework.util.PlatformConfig;
import cn.bravoto.framework.util.dwHttp;
import standin.SdkServer;

/**
 * The program's start: the app under Robolectric with the server stand-in. It launches the
 * manifest's launcher and lets the app run, doing only what the host (activity starts, the
 * WebView engine) and a user (tapping, typing) do, and prints what the app shows and reports.
 * mvn -q test -Dtest=AppStart -Dchannel=uc|simple   (no -Dchannel: the shipped settings)
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Used both by register and by observe when a dialog has two text fields, so the typed account
     * is the one registered.
     */
    static final String USER = "player01", PASSWORD = "secret1";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every activity built so far, in start order. Destroyed ones stay in the list; observe's
     * isDestroyed checks skip them.
     */
    private final List<ActivityController<? extends Activity>> running = new ArrayList<ActivityController<? extends Activity>>();
    /**
     * Dialogs already printed and answered, so each is handled once even while it keeps showing.
     */
    private final List<Dialog> seen = new ArrayList<Dialog>();
    /**
     * Counts of toasts and DWSDK log lines already printed; reports resumes from them so nothing
     * prints twice.
     */
    private int toasts, logs;
    /**
     * url is the last WebView URL printed; fetched is the last http URL whose page was downloaded,
     * so each page is fetched and finished once.
     */
    private String url, fetched;
    /**
     * Set once by game when webTips is GONE and never cleared; start's loop counts down from it.
     */
    private boolean hidden;

    static void say(String who, String what) {
        System.out.println("[" + who + "] " + what);
    }

    @Test
    public void start() throws Exception {
        // An empty value keeps the LOGINJAR and PAYJAR already in PlatformConfig; any value other
        // than uc or simple is rejected.
        String channel = System.getProperty("channel", "");
        if (channel.equals("uc")) {
            channel("cn.melsano.uc.plugin.ProxyUserPlugin", "cn.melsano.uc.plugin.ProxyPayPlugin");
        } else if (channel.equals("simple")) {
            channel("cn.bravoto.simpleAct.SimpleUserPlugin", "cn.bravoto.simpleAct.SimplePayPlugin");
        } else if (!channel.isEmpty()) {
            throw new IllegalArgumentException("-Dchannel=uc or -Dchannel=simple");
        }
        SdkServer server = TestSupport.startServer();
        say("host", "server stand-in at " + server.url() + "; LOGINJAR " + PlatformConfig.getInstance().getData("LOGINJAR", "")
                + ", PAYJAR " + PlatformConfig.getInstance().getData("PAYJAR", ""));
        // Decided by the LOGINJAR in effect, so the shipped settings can pick the simple channel
        // without -Dchannel as well.
        if (PlatformConfig.getInstance().getData("LOGINJAR", "").contains("simpleAct")) {
            register();
        }

        // The manifest's launcher activity, built with the launch intent and taken through create,
        // start and resume by setup.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        say("host", "launches " + launch.getComponent().getClassName());
        running.add(Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup());

        // after stays -1 until the tips hide. The pass that sees hidden sets it to 10 and drops it
        // to 9, and nine more passes bring it to 0, which ends the loop.
        long end = System.currentTimeMillis() + 60000;
        int after = -1;
        while (System.currentTimeMillis() < end && after != 0) {
            // idleFor moves Robolectric's clock 100 ms ahead, so delayed posts such as the
            // tips-hiding delay come due. The real sleep gives threads outside the main looper
            // time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            observe();
            if (hidden && after < 0) after = 10;
            if (after > 0) after--;
        }
        server.stop();
        // after is nonzero when the deadline passed: -1 if the tips never hid, or still counting
        // down if they hid in the last passes.
        if (after != 0) throw new AssertionError("the game page did not come up within 60 s");
        say("host", "the game is up; done");
    }

    private void channel(String loginJar, String payJar) {
        // Both settings are written before the server starts and the launcher runs, so the app
        // reads the chosen classes from the start.
        PlatformConfig.getInstance().setData("LOGINJAR", loginJar);
        PlatformConfig.getInstance().setData("PAYJAR", payJar);
        // the application took the settings' LOGINJAR when it started
        DWUser.getInstance().setPlugin(loginJar);
    }

    /** The simple channel's login screen has no sign-up: the account exists at the server beforehand. */
    private void register() throws InterruptedException {
        final boolean[] done = new boolean[1];
        // The callback's onComplete sets done; the loop below returns only after that, whether
        // registering succeeded or failed.
        dwHttp.SdkUserReg(USER, PASSWORD, new dwHttp.HttpCallback() {
            public void onSuccess(JSONObject data) { say("setup", "account " + USER + " registered at the stand-in: " + data); }
            public void onMessage(String message) { }
            public void onFail(JSONObject data) { say("setup", "registering " + USER + " failed: " + data); }
            public void onComplete() { done[0] = true; }
        });
        while (!done[0]) {
            // Idling lets any callback posted to the main looper run while the loop waits.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void reports() {
        // subList from logs to the current size yields only the lines added since the last call;
        // logs grows with each one read.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DWSDK").subList(logs, ShadowLog.getLogsForTag("DWSDK").size())) {
            logs++;
            // The prefix is 21 characters, so a line "web-initsdk-onResult:1" prints "result code
            // 1".
            if (item.msg.startsWith("web-initsdk-onResult:")) say("app", "result code " + item.msg.substring(21));
        }
        List<Toast> shown = shadowOf(app).getShownToasts();
        // For each toast beyond the count, the latest toast's text is printed and the count
        // advances.
        for (; toasts < shown.size(); toasts++) say("app", "toast: " + ShadowToast.getTextOfLatestToast());
    }

    private void observe() throws Exception {
        reports();
        // Iterates a copy, because building a started activity appends to running during the walk.
        for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(running)) {
            Activity a = c.get();
            // getNextStartedActivity removes the intent it returns, so each start is acted on
            // once. The intent is resolved through the package manager to find the class to build.
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null) {
                ResolveInfo ri = app.getPackageManager().resolveActivity(next, 0);
                say("host", "starts " + ri.activityInfo.name + " (action " + next.getAction() + ")");
                running.add(Robolectric.buildActivity(Class.forName(ri.activityInfo.name).asSubclass(Activity.class), next).setup());
            }
            // finish only marks an activity as finishing; driving pause, stop and destroy does the
            // system's part.
            if (a.isFinishing() && !a.isDestroyed()) {
                say("host", a.getClass().getSimpleName() + " finished");
                c.pause().stop().destroy();
            }
            // game runs on every pass while the web activity lives, since its WebView URL and the
            // tips change over time.
            if (a instanceof DWsdkactivityweb && !a.isDestroyed()) game(a);
        }
        reports();
        // Runs after the activity loop, so dialogs opened during this pass are caught; seen skips
        // those already answered.
        for (Dialog d : new ArrayList<Dialog>(ShadowDialog.getShownDialogs())) {
            if (!d.isShowing() || seen.contains(d)) continue;
            seen.add(d);
            List<View> views = new ArrayList<View>();
            collect(d.getWindow().getDecorView(), views);
            StringBuilder sb = new StringBuilder();
            List<EditText> fields = new ArrayList<EditText>();
            // Buttons are TextViews too, so their labels join the printed summary, while EditTexts
            // are kept apart as input fields.
            for (View v : views) {
                if (v instanceof EditText) fields.add((EditText) v);
                else if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" | ").append(((TextView) v).getText());
            }
            say("app", "dialog" + sb);
            // Two text fields mark the login dialog. Any other dialog gets the 同意并继续 tap, which
            // does nothing when no such button exists.
            if (fields.size() == 2) {
                say("user", "types " + USER + " / " + PASSWORD);
                fields.get(0).setText(USER);
                fields.get(1).setText(PASSWORD);
                tap(views, "登录");
            } else {
                tap(views, "同意并继续");
            }
        }
    }

    private void game(Activity a) throws Exception {
        // The WebView is added into this container as its first child; until then there is nothing
        // to watch.
        ViewGroup box = (ViewGroup) a.findViewById(R.id.full_web_webview);
        if (box.getChildCount() == 0) return;
        WebView web = (WebView) box.getChildAt(0);
        String now = shadowOf(web).getLastLoadedUrl();
        if (now != null && !now.equals(url)) say("app", "WebView loads " + (url = now));
        // Only http(s) URLs are fetched. The javascript: URLs the app loads to pass results are
        // printed above but not fetched.
        if (now != null && now.startsWith("http") && !now.equals(fetched)) {
            // the WebView engine's part: fetch the page, then tell the app it has loaded
            fetched = now;
            HttpURLConnection con = (HttpURLConnection) new URL(now).openConnection();
            InputStream in = con.getInputStream();
            // The \A delimiter matches only at the start of input, so next returns the whole body
            // as one token. An empty body makes next throw NoSuchElementException.
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
            // Drops script blocks and tags and collapses whitespace, leaving the page's visible
            // text on one line.
            say("host", "WebView page " + con.getResponseCode() + ": " + page.replaceAll("<script.*?</script>|<[^>]+>", " ").replaceAll("\\s+", " ").trim());
            // Robolectric's WebView loads nothing itself, so the page-finished event the app
            // reacts to is sent by hand.
            shadowOf(web).getWebViewClient().onPageFinished(web, now);
        }
        if (!hidden && a.findViewById(R.id.webTips).getVisibility() == View.GONE) {
            hidden = true;
            say("app", "webTips hidden, the game page shows");
        }
    }

    /**
     * Pre-order walk: each group comes before its children, so views are listed in layout order.
     */
    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Taps the first clickable TextView whose text matches exactly; with no match it returns
     * without doing anything.
     */
    private static void tap(List<View> views, String text) {
        for (View v : views) {
            if (v instanceof TextView && v.hasOnClickListeners() && text.equals(((TextView) v).getText().toString())) {
                say("user", "taps " + text);
                v.performClick();
                return;
            }
        }
    }
}
