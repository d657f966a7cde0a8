/*
 * Stand-in for the UC channel SDK (a sign-in and billing service). Events reach every registered
 * receiver's methods marked @Subscribe(event = N), posted to the main looper: initSdk -> 1 (2 when
 * the game id is not set), login -> 4 with a new sid (5 before a successful init), logout -> 13
 * (14 when nobody is logged in), pay -> 8 (the user leaves the pay screen: it never pays), exit ->
 * a dialog whose choice gives 15 (exit) or 16 (cancel). It keeps the params of each call for
 * received(name).
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {
    private static UCGameSdk sdk;
    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();
    private final List<String> callNames = new ArrayList<>();
    private final List<SDKParams> callParams = new ArrayList<>();
    private boolean inited;
    private String sid = "";

    public static synchronized UCGameSdk defaultSdk() {
        if (sdk == null) {
            sdk = new UCGameSdk();
        }
        return sdk;
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("initSdk needs an activity");
        }
        record("initSdk", params);
        Object game = params == null ? null : params.get("gameParams");
        if (game instanceof ParamInfo && ((ParamInfo) game).getGameId() > 0) {
            inited = true;
            post(1);
        } else {
            post(2, "game id not set");
        }
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    /**
     * Unlike the real SDK, which shows its own sign-in screen, login opens no screen and ignores
     * its activity and params: after a successful initSdk it posts 4 at once with a fresh random
     * sid.
     */
    public void login(Activity activity, SDKParams params) {
        if (!inited) {
            post(5, "sdk not initialized");
            return;
        }
        sid = UUID.randomUUID().toString().replace("-", "");
        post(4, sid);
    }

    public void logout(Activity activity, SDKParams params) {
        if (sid.isEmpty()) {
            post(14);
            return;
        }
        sid = "";
        post(13);
    }

    public void submitRoleData(Activity activity, SDKParams params) {
        record("submitRoleData", params);
    }

    /**
     * pay shows no cashier screen, unlike the real SDK: it only records the params and posts 8 at
     * once.
     */
    public void pay(Activity activity, SDKParams params) {
        record("pay", params);
        post(8, new OrderInfo());
    }

    public void exit(Activity activity, SDKParams params) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        post(15, "exit");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        post(16, "cancel");
                    }
                })
                .show();
    }

    /** The params of every call of the named method (initSdk, submitRoleData, pay), oldest first. */
    public synchronized List<SDKParams> received(String name) {
        List<SDKParams> out = new ArrayList<>();
        for (int i = 0; i < callNames.size(); i++) {
            if (callNames.get(i).equals(name)) out.add(callParams.get(i));
        }
        return out;
    }

    private synchronized void record(String name, SDKParams params) {
        callNames.add(name);
        callParams.add(params);
    }

    private void post(final int event, final Object... args) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : receivers) {
                    deliver(receiver, event, args);
                }
            }
        });
    }

    private static void deliver(SDKEventReceiver receiver, int event, Object[] args) {
        for (Class<?> c = receiver.getClass(); c != SDKEventReceiver.class && c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Subscribe s = m.getAnnotation(Subscribe.class);
                if (s == null || s.event() != event) continue;
                try {
                    m.setAccessible(true);
                    m.invoke(receiver, Arrays.copyOf(args, m.getParameterTypes().length));
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
