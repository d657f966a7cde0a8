/*
 * Follows an update from the init reply to the installer. The init data carries CheckUpdateType
 * and update_pack; DWUpdate.checkUpdate uses them to open an optional or forced AlertDialog, whose
 * positive button starts UpdateService with the pack URL as "downurl". The service downloads from
 * SdkServer, keeps a notification with the progress text, and on success starts the package
 * installer. setUp starts the server and registers the host activity with DWSDK before any test;
 * tearDown restores the locale and stops the server.
 */
package cn.bravoto.framework.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.Callable;

import cn.bravoto.TestSupport;
import cn.bravoto.framework.plugin.DWUpdate;
import cn.bravoto.framework.util.ResourcesUtil;
import cn.bravoto.openapi.DWSDK;
import standin.SdkServer;

/** Init data -> DWUpdate -> UpdateModule -> updateActivity's dialogs -> UpdateService's download. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * A new server per test, so recorded requests never carry over.
     */
    private SdkServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // DWSDK must hold this activity: the dialogs and the service start go through it, and the
        // tests read the started service from its shadow.
        DWSDK.getInstance().setActivity(activity);
    }

    @After
    public void tearDown() {
        // The default locale is JVM-wide, so the German locale set by one test would otherwise
        // leak into later ones.
        Locale.setDefault(Locale.US);
        server.stop();
    }

    @Test
    public void optionalUpdateFromInitDownloadsFromTheServerAndStartsTheInstall() throws Exception {
        // German writes decimals with a comma, so the "100%" and "0%" checks fail if the progress
        // text picks up the locale's number format.
        Locale.setDefault(Locale.GERMANY); // a comma as decimal separator
        // The server's init reply will ask for an optional update.
        server.offerUpdate(updateActivity.UPDATE_OPTIONAL);
        DWSDK.getInstance().init(activity);
        // The dialog appears only after init's request returns, so poll for it.
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本是否更新？", shadowOf(dialog).getTitle().toString());
        assertEquals("返回游戏", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // Tapping update must start the service with the pack URL the server offered.
        UpdateService service = updateNow(dialog, server.url() + "/update/game.apk");
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "下载成功，点击安装".equals(notificationText());
            }
        });
        // contentView is a RemoteViews; apply() inflates it into real views so the percent text
        // can be read.
        TextView percent = (TextView) service.contentView.apply(service, new FrameLayout(service))
                .findViewById(ResourcesUtil.getViewID(service, "melsano_notificationPercent"));
        assertEquals("100%", percent.getText().toString());
        // On success the service starts an ACTION_VIEW intent for the downloaded package.
        Intent install = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file the installer is pointed at must hold exactly the bytes the server served.
        assertArrayEquals(SdkServer.UPDATE_APK, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        // Exactly one download request, with no retry.
        assertEquals(1, server.requests("update/game.apk").size());
    }

    @Test
    public void forcedUpdateAsksAndAFailedDownloadSaysSo() throws Exception {
        // The server has no gone.apk, so the download fails.
        check(updateActivity.UPDATE_FORCED, server.url() + "/update/gone.apk");
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("游戏强制更新！", shadowOf(forced).getTitle().toString());
        assertEquals("关闭游戏", forced.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // A forced update cannot be cancelled.
        assertFalse(shadowOf(forced).isCancelable());

        UpdateService service = updateNow(forced, server.url() + "/update/gone.apk");
        TestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "下载失败".equals(notificationText());
            }
        });
        // No installer after a failed download.
        assertNull(shadowOf(service).getNextStartedActivity());
        assertEquals(1, server.requests("update/gone.apk").size());
    }

    @Test
    public void returningToTheGameAndTheOtherTypesStartNothing() throws Exception {
        String pack = server.url() + "/update/game.apk";
        check(updateActivity.UPDATE_OPTIONAL, pack);
        AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
        // Returning to the game starts nothing.
        optional.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work posted to the main thread by the click before checking.
        shadowOf(Looper.getMainLooper()).idle();
        // The last type checked is kept in the static CheckUpDateType.
        assertEquals(updateActivity.UPDATE_OPTIONAL, updateActivity.CheckUpDateType);

        // The other types, a forced update with an empty pack and init data with no update keys
        // open no dialog: the latest is still the optional one, and no service was started.
        check(updateActivity.UPDATE_NOTHING, pack);
        assertEquals(updateActivity.UPDATE_NOTHING, updateActivity.CheckUpDateType);
        check(updateActivity.UPDATE_NOCHECK, pack);
        check(updateActivity.UPDATE_FORCED, "");
        DWUpdate.getInstance().checkUpdate(new JSONObject());
        assertSame(optional, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(activity).getNextStartedService());
    }

    /**
     * Builds init data in the same shape the server sends.
     */
    private static void check(int type, String pack) throws Exception {
        DWUpdate.getInstance().checkUpdate(new JSONObject().put("CheckUpdateType", type).put("update_pack", pack));
    }

    /** Taps "update now" and runs the UpdateService it starts; its notification starts at 0%. */
    private UpdateService updateNow(AlertDialog dialog, String url) {
        // Idle the main looper after the click so the service start has happened before it is
        // read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        assertEquals(url, start.getStringExtra("downurl"));
        // create() and startCommand() run the service as the system would, which begins the
        // download.
        UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
        // Right after start the notification shows 0%.
        assertEquals("下载：0%", notificationText());
        return service;
    }

    /**
     * Reads notification id 0; null when none is posted or it has no text, so waitFor keeps
     * polling.
     */
    private static String notificationText() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(0);
        CharSequence text = n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT);
        return text == null ? null : text.toString();
    }
}
