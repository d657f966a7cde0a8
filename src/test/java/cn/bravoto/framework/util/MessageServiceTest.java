/*
 * Checks MessageService's periodic online report. The test sets the static mintime by reflection
 * so the interval is 400 ms. It then calls DWSDK.enterGame to get the Intent that starts the
 * service, builds the service under Robolectric and sends it start commands. Finally it reads the
 * user.log requests that the SdkServer recorded. The static DWSDKConfig.sUserName decides whether
 * a report goes out, so the order is fixed: set mintime first, run with an empty user name, then
 * with a name, then log out and expect silence.
 */
package cn.bravoto.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.bravoto.TestSupport;
import cn.bravoto.framework.DWSDKConfig;
import cn.bravoto.framework.bean.DWRoleParam;
import cn.bravoto.openapi.DWSDK;
import standin.SdkServer;

/** The online-time report MessageService sends after enterGame. */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
    private static final long INTERVAL = 400;   // 5 minutes in the app
    /**
     * With integer division, WINDOW is 400 - 400/6 = 400 - 66 = 334 ms. The check below subtracts
     * 50 ms of slack, so consecutive reports must be at least 284 ms apart.
     */
    private static final long WINDOW = INTERVAL - INTERVAL / 6;

    @Test
    public void reportsOnlineEachIntervalOnlyWithUserBeforeStopAndOncePerWindow() throws Exception {
        final SdkServer server = TestSupport.startServer();
        // mintime is static, so set(null, ...) writes the class field. It must be set before the
        // service is created, or the service would run at the app's interval.
        Field mintime = MessageService.class.getDeclaredField("mintime");
        mintime.setAccessible(true);
        mintime.set(null, INTERVAL);
        DWRoleParam role = new DWRoleParam();
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setRoleLevel(3);
        role.setServerId("s1");
        role.setServerName("Server 1");
        DWSDKConfig.sNewUid = "u1";
        DWSDKConfig.sUserName = "";

        DWSDK.getInstance().enterGame(role);
        // Robolectric does not run the service that enterGame started. The test takes that Intent
        // and builds the service from it itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MessageService.class.getName(), started.getComponent().getClassName());
        ServiceController<MessageService> service = Robolectric.buildService(MessageService.class, started).create();
        service.startCommand(0, 1);
        // This waits three full intervals (1200 ms) while sUserName is empty, giving the service
        // several chances to send.
        Thread.sleep(3 * INTERVAL);
        assertEquals("no user name, nothing sent", 0, online(server).size());

        DWSDKConfig.sUserName = "player1";
        // A new start command after the name is set restarts reporting. The test polls until the
        // first online report arrives.
        service.startCommand(0, 2);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override public Boolean call() { return online(server).size() >= 1; }
        });
        service.startCommand(0, 3);   // again within the window: no second push thread
        service.get().sendPlayInfo(); // nor a send of its own
        // Waiting for three reports lets the gap check below catch a second push thread or an
        // extra immediate send, either of which would put two reports closer than WINDOW.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override public Boolean call() { return online(server).size() >= 3; }
        });
        List<Map<String, String>> sent = online(server);
        // The first report's fields come from DWSDKConfig.sNewUid, the user name and the
        // DWRoleParam. The role level goes out as the string "3".
        Map<String, String> first = sent.get(0);
        assertEquals("u1", first.get("user_id"));
        assertEquals("player1", first.get("user_name"));
        assertEquals("r1", first.get("role_id"));
        assertEquals("Hero", first.get("role_name"));
        assertEquals("3", first.get("role_lev"));
        assertEquals("s1", first.get("server_id"));
        for (int i = 1; i < sent.size(); i++) {
            // The test compares "time" against WINDOW, so it reads "time" in milliseconds.
            long gap = Long.parseLong(sent.get(i).get("time")) - Long.parseLong(sent.get(i - 1).get("time"));
            assertTrue("sent twice within the window: " + gap, gap >= WINDOW - 50);
        }

        DWSDK.getInstance().logout();
        // Half an interval lets a report that was already under way land before the count is
        // taken. Only reports after that count are treated as a failure.
        Thread.sleep(INTERVAL / 2);
        int afterStop = online(server).size();
        Thread.sleep(3 * INTERVAL);
        assertEquals("nothing after stop", afterStop, online(server).size());
        service.destroy();
        server.stop();
    }

    /**
     * enterGame and the other role calls also post to user.log with their own type, so only
     * entries of type "online" are kept, in the order they were sent.
     */
    private static List<Map<String, String>> online(SdkServer server) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> sent : server.requests("user.log")) {
            if ("online".equals(sent.get("type"))) out.add(sent);
        }
        return out;
    }
}
