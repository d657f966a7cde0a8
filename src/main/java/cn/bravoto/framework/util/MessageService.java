/*
 * Sends the user id, name and role through dwHttp.SdkOnlineEventLog on a five-minute schedule.
 * getConnet sets the shared static bSend flag and then either starts the service directly on
 * Lollipop and later, where a sleeping loop thread reports, or sets a repeating alarm that
 * restarts the service with flag "3". Every report passes through sendMessage, which needs a
 * non-empty user name, bSend set, and 250 seconds since the last accepted call. stop clears bSend
 * and cancels the alarm.
 */
package cn.bravoto.framework.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import cn.bravoto.framework.DWSDKConfig;
import cn.bravoto.framework.bean.DWRoleParam;
import cn.bravoto.framework.plugin.DWPublicPlugin;

import org.json.JSONObject;

public class MessageService extends Service {

    private static Long mintime = 5 * 60 * 1000L; //间隔时间 5分钟执行一次
    private static boolean bSend = false;
    private boolean pushthread = false;
    private final String TAG = MessageService.class.getSimpleName();
    /**
     * Five sixths of the interval: 300000 - 50000 = 250000 ms. A report arriving slightly early on
     * the five-minute schedule still passes sendMessage.
     */
    private long mTimeOut = mintime - mintime/6 ;
    private long mLastSendTime = 0;


    @Override
    public IBinder onBind(Intent intent) {
        Log.d("TimerService", "onBind");
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("TimerService", "onStartCommand");
        try {
            if(intent == null) {
                return super.onStartCommand(intent, flags, startId);
            }
            String flag = intent.getStringExtra("flags");
            if (flag != null && flag.equals("3")){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    // Each start spawns a loop thread only if sendMessage accepts it, so repeated
                    // starts within 250 seconds add no threads.
                    getPushThread();
                }else{
                    getHttp();
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 消息推送线程
     */
    public void getPushThread(){
        // This check also stamps mLastSendTime, so nothing is sent now. The first report follows
        // the five-minute sleep, when 300000 ≥ 250000 ms lets it through.
        if(!sendMessage())
            return;
        pushthread = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs until onDestroy clears pushthread. stop only clears bSend, so the thread
                // keeps waking but every report is rejected.
                while(pushthread)
                    try {
                        Thread.sleep(mintime);
                        getHttp();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

        }).start();

    }

    /**
     * 消息推送请求
     */
    private void getHttp(){
       sendPlayInfo();
    }

    @Override
    public void onDestroy() {
        pushthread = false;
        super.onDestroy();
    }

    /**
     * 统计在线时长定时器
     * static 方法，在其他类中通过MessageService.getConnet()调用
     */
    public static void getConnet(Context context) {
        bSend = true;
        try{
            Intent intent = new Intent(context,MessageService.class);
            intent.putExtra("flags","3");
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                context.startService(intent);
            }else{
                PendingIntent pintent = PendingIntent.getService(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarm = (AlarmManager) context.getSystemService(ALARM_SERVICE);
                // First fires immediately, then every 300000 ms, waking the device.
                alarm.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis(),mintime,pintent);
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stop(Context context){
        bSend = false;
        Intent stopIntent = new Intent(context,MessageService.class);
        // This PendingIntent matches the one from getConnet because the request code and component
        // match and extras are not compared. The service itself is not stopped here.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pendingIntent);

}

    /**
     * 上报在线时长数据
     */
    public void sendPlayInfo(){
        if(!sendMessage())
            return;
        String newUid = "";
        String userName = "";
        try{
            newUid = DWSDKConfig.sNewUid;
            userName = DWSDKConfig.sUserName;
        }catch (Exception e){
            e.printStackTrace();
        }
        // Falls back to an empty DWRoleParam when no role is set, so a report is still sent.
        DWRoleParam role = DWSDKConfig.onEnterRoleInfo !=null?DWSDKConfig.onEnterRoleInfo:new DWRoleParam();
        dwHttp.SdkOnlineEventLog(newUid, userName,role,
                new dwHttp.HttpCallback() {
                    @Override
                    public void onSuccess(JSONObject resObj) {
                        // Only success is handled: the response is logged and forwarded to
                        // DWPublicPlugin.
                        DWLogUtil.d("Send Event"+resObj.toString());
                        DWPublicPlugin.getInstance().OnlineMessage(resObj);
                    }

                    @Override
                    public void onFail(JSONObject resObj) {

                    }

                    @Override
                    public void onMessage(String errString) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     *用于判断是否发送数据
     * @return boolean
     */
    public boolean sendMessage(){
        // An accepted call records the time, so calling this check uses up the slot for the next
        // 250000 ms.
        if(DWSDKConfig.sUserName.equals("") || !bSend)
            return false;

        if((System.currentTimeMillis() - mLastSendTime
            ) < mTimeOut)
            return false;

        mLastSendTime = System.currentTimeMillis();
        return true;
    }

}
