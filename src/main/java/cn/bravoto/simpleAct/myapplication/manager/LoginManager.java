package cn.bravoto.simpleAct.myapplication.manager;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import cn.bravoto.simpleAct.myapplication.callback.IEvent;
import cn.bravoto.simpleAct.myapplication.view.LoginView;
import cn.bravoto.simpleAct.myapplication.view.OperatePanelView;

/**
 * Shows the login card, or the operate panel once logged in, in a dialog.
 */
public class LoginManager {
    public static boolean isLogin = false;

    public static void login(Activity activity, IEvent event) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (isLogin) {
            dialog.setContentView(new OperatePanelView(activity, dialog, event));
        } else {
            // left only through its own buttons, so the game always gets a result
            dialog.setCancelable(false);
            dialog.setContentView(new LoginView(activity, dialog, event));
        }
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }
}
