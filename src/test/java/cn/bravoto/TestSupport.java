package cn.bravoto;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import cn.bravoto.framework.util.PlatformConfig;
import cn.bravoto.framework.util.dwHttp;
import standin.SdkServer;

/** Shared test helpers: the server stand-in and waiting on the paused main looper. */
public class TestSupport {

    /** Starts the server stand-in and points the settings DW_URLV2, DW_URLEVENTV2 and DW_URL at it. */
    public static SdkServer startServer() {
        SdkServer server = SdkServer.start();
        PlatformConfig.getInstance().setData("DW_URLV2", server.url());
        PlatformConfig.getInstance().setData("DW_URLEVENTV2", server.url());
        // DW_URL takes "?m=..." straight after it, so it names the root path
        PlatformConfig.getInstance().setData("DW_URL", server.url() + "/");
        dwHttp.initURL();
        return server;
    }

    /** Idles the main looper until cond holds; fails after 10 s. */
    public static void waitFor(Callable<Boolean> cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(cond.call())) return;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            if (System.currentTimeMillis() > end) fail("condition not met within 10 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
