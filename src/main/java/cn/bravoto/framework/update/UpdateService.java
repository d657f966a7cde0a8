/*
 * Background service that downloads an APK, shows its progress in a notification and then opens
 * the system installer. onStartCommand reads the app name and download URL from the starting
 * intent, builds the first notification, then hands the URL to XUtil.DownLoadFile. The download
 * callbacks redraw the shared RemoteViews as bytes arrive and post DOWN_OK or DOWN_ERROR to the
 * handler. The handler swaps in the final notification and stops the service. createNotification
 * must run before the download starts, because the callbacks and the handler use the notification
 * manager, views and intent that it sets.
 */
package cn.bravoto.framework.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import cn.bravoto.framework.callback.myProgressCallBack;
import cn.bravoto.framework.util.AppInfo;
import cn.bravoto.framework.util.ResourcesUtil;
import cn.bravoto.framework.util.XUtil;
import cn.bravoto.openapi.DWSDK;

import java.io.File;

public class UpdateService extends Service {


    private static final int DOWN_ERROR = 0;//下载出错
    private static final int DOWN_OK = 1; //下载成功

    /**
     * Static, so the last URL given to any instance stays visible across instances.
     */
    private static String down_url;//安装包下载路径

    RemoteViews contentView;

    private Notification notification;

    private NotificationManager notificationManager;
    /**
     * Every notify call in this class uses this one id, so each progress, success or failure
     * notice replaces the one before it.
     */
    private int notification_id = 0;
    private Intent updateIntent;
    private PendingIntent pendingIntent;
    private String app_name;
    long totalSize = 0;

    /**
     * Downloads land in the "download" folder of external storage, named after the app package
     * plus ".apk".
     */
    private String destFileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "download";
    private String destFileSuffix = ".apk";
    /**
     * Set by downloadUpdateFile before the download begins, so the DOWN_OK branch can rebuild the
     * install intent from this path.
     */
    private String updateFile;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {

                app_name = intent.getStringExtra("app_name");
                down_url = intent.getStringExtra("downurl");
                String destFilePath = destFileDir + File.separator + AppInfo.getAppPackage() + destFileSuffix;
                createNotification();//调用方法 初始化 Notification信息
                downloadUpdateFile(down_url, destFilePath);//开始下载

            }
        } catch (Exception e) {
            // Any failure while building the notification or starting the download stops the
            // service instead of leaving it running.
            e.printStackTrace();
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Created while the service is constructed, so its messages run on that thread's looper; the
     * download callbacks only post here and do not touch the manager directly.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            //更新UI
            switch (msg.what) {
                case DOWN_OK: //下载完成

                    File download = new File(updateFile);
                    // The tap action becomes the same ACTION_VIEW install intent used by
                    // installApk, so tapping the finished notice reopens the installer.
                    Intent intent = getFileIntent(download);

                    //更改Notification
                    pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, intent, 0);
                    notification.contentIntent = pendingIntent;
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    //同步通知栏提示信息
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(UpdateService.this);
                    builder.setContentTitle(app_name)//设置通知栏标题
                            .setContentText("下载成功，点击安装")
                            .setContentIntent(pendingIntent); //设置通知栏点击意图

                    // Posting under the same id replaces the progress view with a plain "download
                    // succeeded, tap to install" notice.
                    notificationManager.notify(notification_id, builder.build());

                    // Stops the service through the intent created in createNotification, which
                    // targets this service class.
                    stopService(updateIntent);// 在关闭服务
                    break;
                case DOWN_ERROR://下载出错

                    // Reuses the pendingIntent from createNotification, which points back at this
                    // service's intent.
                    NotificationCompat.Builder errorBuilder = new NotificationCompat.Builder(UpdateService.this);
                    errorBuilder.setContentTitle(app_name)//设置通知栏标题
                            .setContentText("下载失败")
                            .setContentIntent(pendingIntent); //设置通知栏点击意图

                    notificationManager.notify(notification_id, errorBuilder.build());
                    stopService(updateIntent);
                    break;
                default:
                    // Any other message code just stops the service without changing the
                    // notification.
                    stopService(updateIntent);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void createNotification() {

        //创建 通知管理器
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //设置 通知栏的标题内容 图标  提示信息 等......
        notification = new Notification();
        notification.icon = AppInfo.getAppIconId();
        notification.tickerText = "开始下载";

        // The layout and view ids are resolved by name against the SDK's current activity, so
        // DWSDK must already hold an activity when this runs.
        contentView = new RemoteViews(getPackageName(), ResourcesUtil.getLayoutId(DWSDK.getInstance().getActivity(), "bravoto_notification_item"));
        contentView.setTextViewText(ResourcesUtil.getViewID(DWSDK.getInstance().getActivity(), "melsano_notificationTitle"), AppInfo.getAppName() + "正在下载");
        contentView.setTextViewText(ResourcesUtil.getViewID(DWSDK.getInstance().getActivity(), "melsano_notificationPercent"), "0%");
        // The progress bar starts at 0 out of a fixed maximum of 100, matching the percent
        // computed in onLoading.
        contentView.setProgressBar(ResourcesUtil.getViewID(DWSDK.getInstance().getActivity(), "melsano_notificationProgress"), 100, 0, false);

        notification.contentView = contentView;

        updateIntent = new Intent(this, UpdateService.class);
        updateIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        pendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
        // Until the download ends, tapping the notification fires the PendingIntent built from
        // updateIntent.
        notification.contentIntent = pendingIntent;
        //向notificationManager 发送通知信息 ，并传入 ID 和 Notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle(this.app_name)//设置通知栏标题
                .setContentText("下载：" + "0%")
                .setContent(contentView)
                .setContentIntent(pendingIntent); //设置通知栏点击意图

        notificationManager.notify(notification_id, builder.build());

    }

    public void downloadUpdateFile(String downloadUrl, String destFilePath) throws Exception {

        this.updateFile = destFilePath;

        // 保存文件地址，保存成功后替换apk

        XUtil.DownLoadFile(downloadUrl, destFilePath, new myProgressCallBack<File>() {

            @Override
            public void onSuccess(File result) {
                super.onSuccess(result);
                // The message is posted before installApk runs, so the install screen opens
                // immediately while the notification is updated afterwards on the handler's
                // thread.
                Message message = handler.obtainMessage();
                message.what = DOWN_OK;
                handler.sendMessage(message);
                installApk(result, UpdateService.this);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Message message = handler.obtainMessage();
                message.what = DOWN_ERROR;
                handler.sendMessage(message);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                super.onLoading(total, current, isDownloading);

                // Integer percent, for example total 2000 and current 500 give 500 * 100 / 2000 =
                // 25; an unknown or zero total shows 0 rather than dividing by zero.
                int percent = total > 0 ? (int) (current * 100 / total) : 0;
                contentView.setTextViewText(ResourcesUtil.getViewID(DWSDK.getInstance().getActivity(), "melsano_notificationPercent"), percent + "%");
                contentView.setProgressBar(ResourcesUtil.getViewID(DWSDK.getInstance().getActivity(), "melsano_notificationProgress"), 100, percent, false);

                // Re-posts the original notification object, whose contentView is the RemoteViews
                // just changed above.
                notificationManager.notify(notification_id, notification);
            }

        });
    }

    /**
     * The context only needs startActivity, and the intent already carries FLAG_ACTIVITY_NEW_TASK,
     * so a Service context can launch it.
     */
    public static void installApk(File apkFile, Context context) {
        Intent openFileIntent = getFileIntent(apkFile);
        context.startActivity(openFileIntent);
    }

    public static Intent getFileIntent(File file) {
        Uri uri = Uri.fromFile(file);
        String type = getMIMEType(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets the intent start an activity from a non-activity context such as this
        // service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, type);
        return intent;
    }

    public static String getMIMEType(File f) {
        String type;
        String fName = f.getName();

        // Takes the text after the last dot, for example "app.apk" gives "apk"; a name with no dot
        // gives lastIndexOf -1, so the whole name is used.
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length());
        if (end.equals("apk")) {
            type = "application/vnd.android.package-archive";
        } else {
            type = "*/*";
        }
        return type;
    }
}
