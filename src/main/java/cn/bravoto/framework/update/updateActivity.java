/*
 * Decides from an update type code whether to offer a full game package update and records the
 * outcome in CheckUpDateType. CheckUpdate routes optional and forced types to dowloadFile.
 * dowloadFile shows a non-cancelable dialog on the SDK's current activity. Its confirm button
 * starts UpdateService with the extras that service reads. For a forced update, its other button
 * ends the process.
 */
package cn.bravoto.framework.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import cn.bravoto.framework.util.AppInfo;
import cn.bravoto.framework.utils.DeviceUtil;
import cn.bravoto.openapi.DWSDK;

public class updateActivity {

    private static String TAG = updateActivity.class.getSimpleName();
    /**
     * 不更新
     */
    public static final int UPDATE_NOTHING = 0;
    /**
     * 可选更新
     */
    public static final int UPDATE_OPTIONAL = 1;
    /**
     * 强制更新也由框架提供，即用户不更新不能玩游戏
     */
    public static final int UPDATE_FORCED = 2;
    /**
     * 不检查游戏更新
     */
    public static final int UPDATE_NOCHECK = 3;

    /**
     * Shared static state that starts as UPDATE_NOCHECK and is overwritten by CheckUpdate or by
     * the dialog buttons.
     */
    public static int CheckUpDateType = UPDATE_NOCHECK;


    /**
     * 游戏自动更新
     *
     * @param type   游戏检查更新类型
     * @param apkUrl apk 包的地址
     */
    public static void CheckUpdate(int type, String apkUrl) {

        switch (type) {

            // Only UPDATE_NOTHING and unknown codes set the state here; optional and forced codes
            // set it once the user presses a dialog button.
            case UPDATE_NOTHING:
                CheckUpDateType = UPDATE_NOTHING;
                break;
            case UPDATE_OPTIONAL:
                dowloadFile(apkUrl, false);
                break;
            // A forced update with an empty URL shows no dialog and leaves CheckUpDateType
            // unchanged.
            case UPDATE_FORCED:
                //游戏强制更新
                if (!apkUrl.equals("")) {
                    dowloadFile(apkUrl, true);
                }
                break;
            // Leaves CheckUpDateType as it was.
            case UPDATE_NOCHECK:
                break;
            default:
                CheckUpDateType = UPDATE_NOTHING;
                break;

        }
    }

    /**
     * 下载文件
     */
    private static void dowloadFile(final String url, final boolean isForcedDownload) {

        String network = DeviceUtil.getNetWork(DWSDK.getInstance().getActivity());

        // The network name from DeviceUtil is placed on its own line so the user sees which
        // connection will be used.
        String msg = "游戏整包更新,你现在将用" + "\n" + network + "下载";

        String title;
        if (isForcedDownload) {
            title = "游戏强制更新！";
        } else {
            title = "发现新版本是否更新？";
        }

        // Passing 0 as resId means the non-null check in showInfoDialog still calls setIcon, with
        // id 0.
        showInfoDialog(DWSDK.getInstance().getActivity(), title, msg, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CheckUpDateType = isForcedDownload ? UPDATE_FORCED : UPDATE_OPTIONAL;
                Intent updateIntent = new Intent(DWSDK.getInstance().getActivity(), UpdateService.class);
                updateIntent.putExtra("app_name", AppInfo.getAppName());
                // These extra keys, "app_name" and "downurl", are the ones
                // UpdateService.onStartCommand reads.
                updateIntent.putExtra("downurl", url);
                DWSDK.getInstance().getActivity().startService(updateIntent);
            }
        }, "现在更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Declining a forced update ends the whole process, while declining an optional
                // one only records the state and returns to the game.
                if (isForcedDownload) {
                    CheckUpDateType = UPDATE_FORCED;
                    System.exit(0);
                } else {
                    CheckUpDateType = UPDATE_OPTIONAL;
                }


            }
        }, isForcedDownload ? "关闭游戏" : "返回游戏", false);
    }


    /**
     * 显示带有确定和取消按钮的dialog
     */
    public static AlertDialog showInfoDialog(Context context, String title, String content, Integer resId,
                                             final DialogInterface.OnClickListener btn1onClick, String button1Text,
                                             DialogInterface.OnClickListener btn2onClick, String button2Text,
                                             boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (resId != null) {
            builder.setIcon(resId);
        }
        builder.setTitle(title);
        builder.setMessage(content);
        // An empty or null label falls back to "确定", and likewise the second label falls back to
        // "取消".
        builder.setPositiveButton(TextUtils.isEmpty(button1Text) ? "确定" : button1Text, btn1onClick);
        button2Text = TextUtils.isEmpty(button2Text) ? "取消" : button2Text;
        // With no second listener the dialog has only the positive button.
        if (btn2onClick != null) {
            builder.setNegativeButton(button2Text, btn2onClick);
        }
        // With cancelable false, as dowloadFile passes, back or an outside tap does not dismiss
        // the dialog, so one of the buttons must be pressed.
        builder.setCancelable(cancelable);
        AlertDialog customAlertDialog = builder.create();
        customAlertDialog.show();
        return customAlertDialog;
    }


}
