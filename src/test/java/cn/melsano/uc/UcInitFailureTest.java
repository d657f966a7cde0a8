package cn.melsano.uc;

import static cn.bravoto.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.bravoto.TestSupport;
import cn.bravoto.framework.callback.DWResultCallback;
import cn.bravoto.framework.util.PlatformConfig;
import cn.bravoto.openapi.DWSDK;
import standin.SdkServer;

/** The UC channel when things fail: a UC init that fails while the network drops, a login before any init, init again back from the settings. */
@RunWith(RobolectricTestRunner.class)
public class UcInitFailureTest {

    @Test
    public void failedInitShowsTheNetworkDialogAndLoginFailsWithCode4() {
        final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
        SdkServer server = TestSupport.startServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DWSDK.getInstance().setResultCallback(new DWResultCallback() {
            @Override
            public void onResult(int code, JSONObject data) {
                codes.add(code);
            }
        });
        // the SDK refuses game id 0, and the network is gone by the time its answer arrives
        PlatformConfig.getInstance().setData("appId", "0");
        DWSDK.getInstance().init(activity);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("网络未连接,请设置网络", shadowOf(dialog).getMessage().toString());
        assertFalse(codes.contains(1));
        assertFalse(DWSDK.getInstance().isInit());

        // login on an SDK that never initialised: its login-failed event is code 4
        DWSDK.getInstance().login();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return codes.contains(4);
            }
        });
        assertTrue(server.requests("partner/auth").isEmpty());

        // "设置", then back from the settings with the network up: init runs again
        PlatformConfig.getInstance().setData("appId", "123456");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        shadowOf(cm).setActiveNetworkInfo(up);
        DWSDK.getInstance().onActivityResult(0, Activity.RESULT_CANCELED, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return codes.contains(1);
            }
        });
        assertTrue(DWSDK.getInstance().isInit());
        server.stop();
    }
}
