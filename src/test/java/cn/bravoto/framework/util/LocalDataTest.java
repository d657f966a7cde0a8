/*
 * Groups small checks of local helpers. Saved users are read back through AppUtil, and
 * DWUser.initChannelSDK sets DW_SEXISTUSER from whether local data exists. Assets, config values
 * and resource ids are found by name, StringUtil's rules hold, and ThreadPoolManager runs tasks
 * off the caller and can cancel queued ones. HttpUtil and DWHttpApi post to SdkServer and report
 * failures as state 0, and DWFactory builds plugins by class name.
 */
package cn.bravoto.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.bravoto.TestSupport;
import cn.bravoto.framework.DWSDKConfig;
import cn.bravoto.framework.factory.DWFactory;
import cn.bravoto.framework.plugin.DWUser;
import cn.bravoto.framework.utils.http.IHttpRequestJsonCallBack;
import cn.bravoto.framework.utils.x;
import cn.bravoto.openapi.DWSDK;
import standin.SdkServer;

/** Local user data, assets, resources, small utilities, plain HTTP; and DWFactory. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

    @Test
    public void savedUsersAreReadBackAndMarkTheDeviceAsKnown() {
        // Removing saved users and the config file makes the device look new.
        deleteAll(new File(AppUtil.USER_DATA_PATH));
        new File(AppUtil.CONFIG_FILE).delete();
        // With no channel plugin only the local check runs.
        DWUser.getInstance().setPlugin(""); // no channel plugin: only the local check runs

        // -1 marks the flag unset; with no saved data the check sets it to 0.
        DWSDKConfig.DW_SEXISTUSER = "-1";
        DWUser.getInstance().initChannelSDK();
        assertEquals("0", DWSDKConfig.DW_SEXISTUSER);
        assertTrue(AppUtil.getAllUserData(x.app()).isEmpty());

        // Saving a uid that already exists replaces that user, so three saves leave 2 users, and
        // alice's password becomes pw3.
        AppUtil.saveDatatoFile(new UserData("11", "alice", "alice", "pw1", "tok", "sdk1", "", true));
        AppUtil.saveDatatoFile(new UserData("12", "bob", "bob", "pw2", "tok2", "sdk2", "", true));
        AppUtil.saveDatatoFile(new UserData("11", "alice", "alice", "pw3", "tok", "sdk1", "", true)); // replaces alice
        List<UserData> users = AppUtil.getAllUserData(x.app());
        assertEquals(2, users.size());
        // numbers, or nothing, as uid and time read back as text
        UserData bare = new UserData(null, "carol", "carol", "tok", null, true);
        assertEquals("0", bare.getUid());
        assertEquals("0", bare.getUnixTime());
        bare.setUid(13);
        bare.setTime(1700000000);
        assertEquals("13", bare.getUid());
        assertEquals("1700000000", bare.getTime());
        for (UserData u : users) {
            if (u.getPassport().equals("alice")) {
                assertEquals("pw3", u.getPassword());
                assertEquals("11", u.getUserUid());
                assertEquals("sdk1", u.getSdkToken());
            } else {
                assertEquals("bob", u.getUserName());
                assertEquals("pw2", u.getPassword());
            }
        }

        // Saving created the config file, so the next check finds a known device and sets 1.
        assertTrue(FileUtilEx.isExist(AppUtil.CONFIG_FILE));
        DWSDKConfig.DW_SEXISTUSER = "-1";
        DWUser.getInstance().initChannelSDK();
        assertEquals("1", DWSDKConfig.DW_SEXISTUSER);
        // Only -1 is replaced; a value already set stays.
        DWSDKConfig.DW_SEXISTUSER = "0"; // a value already found is kept
        DWUser.getInstance().initChannelSDK();
        assertEquals("0", DWSDKConfig.DW_SEXISTUSER);
    }

    @Test
    public void assetsSettingsAndResourcesAreFound() {
        // Reads the asset's settings into a map; a missing file gives an empty map.
        Map<String, String> settings = FileUtil.readXml(x.app(), "bravoto_config.xml");
        assertEquals("1001", settings.get("DW_GAMEID"));
        // PlatformConfig holds the same value as the asset, and returns the given default for an
        // unknown key.
        assertEquals(settings.get("LOGINJAR"), PlatformConfig.getInstance().getData("LOGINJAR", "unset"));
        assertEquals("dflt", PlatformConfig.getInstance().getData("NO_SUCH_KEY", "dflt"));
        assertTrue(FileUtil.readXml(x.app(), "missing.xml").isEmpty());

        String text = FileUtil.readFileToString(x.app(), "bravoto_config.xml");
        // The file comes back as one line without line breaks.
        assertTrue(text.startsWith("<") && !text.contains("\n"));
        assertNotNull(FileUtil.getDrawableFromAsset(x.app(), "h.png"));
        assertNull(FileUtil.getDrawableFromAsset(x.app(), "missing.png"));
        // A null context or a missing asset gives an empty string.
        assertEquals("", FileUtil.getStringFromAssetFile(null, "h.png"));
        assertEquals("", FileUtil.getStringFromAssetFile(x.app(), "missing.txt"));

        // Resource ids are looked up by name; an unknown name gives 0.
        assertEquals(com.example.dwsdk.web.act.R.layout.activity_splash, ResourcesUtil.getLayoutId(x.app(), "activity_splash"));
        assertTrue(ResourcesUtil.getViewID(x.app(), "webview_content") != 0);
        assertEquals(0, ResourcesUtil.getLayoutId(x.app(), "no_such_layout"));
    }

    @Test
    public void stringUtilRules() {
        assertTrue(StringUtil.isEmpty(null));
        assertTrue(StringUtil.isEmpty(""));
        // Only null and "" are empty; a space is not.
        assertFalse(StringUtil.isEmpty(" "));
        assertEquals(1, StringUtil.toJSON("{\"a\":1}").optInt("a"));
        assertNull(StringUtil.toJSON("not json"));
        assertNull(StringUtil.toJSON(null));
        // getTime gives a 17-digit string.
        assertTrue(StringUtil.getTime().matches("\\d{17}"));
    }

    @Test
    public void threadPoolRunsOffTheCallerAndCancelsWaitingTasks() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        // The 15 tasks block on release; started reaching 0 proves all 15 run at once, so the next
        // tasks must wait in the queue.
        final CountDownLatch started = new CountDownLatch(15);
        for (int i = 0; i < 15; i++) { // every core thread busy
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    started.countDown();
                    try {
                        release.await();
                    } catch (InterruptedException ignored) {
                    }
                }
            });
        }
        assertTrue(started.await(5, TimeUnit.SECONDS));
        final AtomicBoolean cancelledRan = new AtomicBoolean();
        Runnable waiting = new Runnable() {
            @Override
            public void run() {
                cancelledRan.set(true);
            }
        };
        final AtomicReference<Thread> ranOn = new AtomicReference<Thread>();
        final CountDownLatch done = new CountDownLatch(1);
        ThreadPoolManager.getInstance().execute(waiting);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ranOn.set(Thread.currentThread());
                done.countDown();
            }
        });
        // Cancelled while still queued, before release frees the threads.
        ThreadPoolManager.getInstance().cancel(waiting);
        release.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The task ran on a pool thread, not the caller's, and the cancelled one never ran.
        assertTrue(ranOn.get() != Thread.currentThread());
        assertFalse(cancelledRan.get());
    }

    @Test
    public void httpPostsReachTheServer() throws Exception {
        SdkServer server = TestSupport.startServer();
        // HttpUtil.post: a JSON body, nothing handed back
        assertNull(HttpUtil.post(server.url() + "/?method=user.log", new JSONObject().put("type", "online").put("user_id", "42")));
        assertEquals("42", server.requests("user.log").get(0).get("user_id"));

        // DWHttpApi: a signed UTF-8 form; the reply comes on the main thread
        SortedMap<String, String> map = dwHttp.mapParam();
        map.put("type", "role");
        map.put("role_name", "战士");
        map.put("sign", dwHttp.createSign("UTF-8", map));
        assertEquals(1, send(dwHttp.SDK_LOG, map).optInt("state"));
        assertEquals("战士", server.requests("user.log").get(1).get("role_name"));

        // failures come back as state 0 with a message: a page that is not JSON, then no server
        JSONObject page = send(dwHttp.SDK_WEB_PAY, map);
        assertEquals(0, page.optInt("state"));
        assertFalse(page.optString("message").isEmpty());
        String url = server.url();
        // With the server stopped the connection fails, and that too comes back as state 0 with a
        // message.
        server.stop();
        JSONObject down = send(url + "/?method=user.log", map);
        assertEquals(0, down.optInt("state"));
        assertFalse(down.optString("message").isEmpty());
    }

    /**
     * Sends through DWHttpApi, checks that the callback runs on the main looper, and waits for the
     * first reply.
     */
    private static JSONObject send(String url, Map<String, String> params) {
        final List<JSONObject> replies = new ArrayList<JSONObject>();
        new DWHttpApi().send(DWHttpApi.ProxySdkHttpMethod.POST, url, params, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject data) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                replies.add(data);
            }
        });
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !replies.isEmpty();
            }
        });
        return replies.get(0);
    }

    /**
     * Has only an Activity constructor; newPlugin passes it the activity held by DWSDK.
     */
    public static class WithActivity {
        public final Activity activity;

        public WithActivity(Activity activity) {
            this.activity = activity;
        }
    }

    /**
     * Has only the default constructor.
     */
    public static class NoArg {
    }

    @Test
    public void factoryPicksTheConstructor() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // DWFactory takes the activity it passes to plugins from DWSDK.
        DWSDK.getInstance().setActivity(activity);
        WithActivity made = (WithActivity) DWFactory.newPlugin(WithActivity.class.getName());
        assertSame(activity, made.activity);
        assertTrue(DWFactory.newPlugin(NoArg.class.getName()) instanceof NoArg);
        assertTrue(DWFactory.newPluginNoParam(NoArg.class.getName()) instanceof NoArg);
        // newPluginNoParam needs a no-arg constructor and gives null without one; an unknown or
        // empty class name also gives null.
        assertNull(DWFactory.newPluginNoParam(WithActivity.class.getName()));
        assertNull(DWFactory.newPlugin("no.such.Plugin"));
        assertNull(DWFactory.newPlugin(""));
    }

    /**
     * Deletes depth first so each directory is empty before its own delete; listFiles is null for
     * a plain file or a missing path.
     */
    private static void deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteAll(c);
            }
        }
        f.delete();
    }
}
