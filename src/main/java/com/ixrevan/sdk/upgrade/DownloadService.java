/*
 * Runs an app or game update download in the foreground and mirrors its state in one notification.
 * Clients bind and use DownloadBinder to start, pause, cancel or restart a DownloadTask and to
 * hand over a Handler. The task's callbacks arrive at listener, which stores the state in the
 * static DownloadTask.CURRENT_TYPE, refreshes the notification and forwards the state to that
 * Handler. Tapping the notification broadcasts BROADCAST_TAG, and ButtonBroadcastReceiver acts on
 * whatever CURRENT_TYPE holds at that moment. onStartCommand creates the notification channel that
 * every later notification uses.
 */
package com.ixrevan.sdk.upgrade;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.ixrevan.sdk.api.Constants;
import com.ixrevan.sdk.utils.AppUtils;
import com.ixrevan.sdk.utils.MResource;
import com.privoto.plugin.library.DLBasePluginService;

import java.io.File;

public class DownloadService extends DLBasePluginService {
    /**
     * One notification id is used for both the foreground notification and the status
     * notifications, so each notify replaces the one shown before.
     */
    private final int Notification_TAG = 200;
    /**
     * Task callbacks, which AsyncTask runs on the main thread. Every outcome except progress
     * clears downloadTask, so startDownload will accept a new download.
     */
    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void onProgress(int progress) {
            DownloadTask.CURRENT_TYPE = DownloadTask.TYPE_DOWNLOADING;
            // Only the Handler is told about progress; the notification keeps its downloading text
            // and shows no percentage.
            sendMessage(DownloadTask.CURRENT_TYPE,progress);
        }

        @Override
        public void onSuccess() {
            downloadTask = null;
            stopForeground(true); // 关闭前台通知
            DownloadTask.CURRENT_TYPE = DownloadTask.TYPE_SUCCESS;
            // Leaving the foreground removes the ongoing notification. Posting again under the
            // same id leaves a success notice, and the receiver turns a tap on it into an install.
            getNotificationManager().notify(Notification_TAG, getNotification(DownloadTask.CURRENT_TYPE));
            // sendMessage drops the progress value for every state except downloading, so only the
            // state reaches the Handler.
            sendMessage(DownloadTask.CURRENT_TYPE, 100);
        }

        @Override
        public void onFailed() {
            downloadTask = null;
            stopForeground(true);
            DownloadTask.CURRENT_TYPE = DownloadTask.TYPE_FAILED;
            // The failed notice stays up. Tapping it makes the receiver restart, which resumes
            // from the partial file that DownloadTask kept.
            getNotificationManager().notify(Notification_TAG, getNotification(DownloadTask.CURRENT_TYPE));
            sendMessage(DownloadTask.CURRENT_TYPE, -1);
        }

        @Override
        public void onPaused() {
            // Unlike the other outcomes, the service stays in the foreground here. Tapping the
            // replaced notification resumes the download.
            downloadTask = null;
            DownloadTask.CURRENT_TYPE = DownloadTask.TYPE_PAUSED;
            getNotificationManager().notify(Notification_TAG, getNotification(DownloadTask.CURRENT_TYPE));
            sendMessage(DownloadTask.CURRENT_TYPE,0);
        }

        @Override
        public void onCanceled() {
            downloadTask = null;
            // No notification is posted here, since the binder's cancelDownload already cancelled
            // it.
            stopForeground(true); // 关闭前台通知
            DownloadTask.CURRENT_TYPE = DownloadTask.TYPE_CANCELED;
            sendMessage(DownloadTask.CURRENT_TYPE, -1);
        }
    };
    /**
     * Action of the notification-tap broadcast; the receiver's filter matches only this action.
     */
    private static final String BROADCAST_TAG = "com.ixrevan.sdk.DownloadService.BroadcastReceiver";
    private ButtonBroadcastReceiver receiver;
    /**
     * Tracks registration so initButtonReceiver never registers twice and killReceiver only
     * unregisters a registered receiver.
     */
    private boolean mReceiverTag = false;
    /**
     * Set through setHandler. sendMessage posts to it, so a Handler must be supplied before the
     * first task callback.
     */
    private Handler mHandler;
    private DownloadBinder mBinder = new DownloadBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Creates the channel and enters the foreground with the preparing text. START_STICKY lets
        // the system recreate the service after killing it.
        initNotification();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base class tears down, so the registration does not outlive the
        // service.
        killReceiver();
        super.onDestroy();
    }

    public class DownloadBinder extends Binder {

        /**
         * Ignored while a task is running. An earlier file is deleted because DownloadTask resumes
         * from an existing file's length, and a leftover file would otherwise count as bytes
         * already downloaded.
         */
        public void startDownload(String url){
            if (downloadTask == null){
                initButtonReceiver();
                downloadUrl = url;
                // 先删除历史文件重复下载
                deleteApk();
                reStartDownload();
            }
        }

        public void pauseDownload(){
            // Only raises the task's flag. The task stops at its next chunk and reports through
            // onPaused.
            if (downloadTask != null) downloadTask.pauseDownload();
        }

        public void cancelDownload(){
            if (downloadTask != null) downloadTask.cancelDownload();
            getNotificationManager().cancel(Notification_TAG);
            stopForeground(true);
            killReceiver();
            // -1 matches no case in the receiver, so a late tap does nothing. If a task was
            // running, its onCanceled later overwrites this with TYPE_CANCELED.
            DownloadTask.CURRENT_TYPE = -1;
        }

        /**
         * Also used to resume. A new task is needed because an AsyncTask executes only once, and
         * it continues from the partial file because pause and failure keep that file.
         */
        public void reStartDownload(){
            downloadTask = new DownloadTask(listener);
            downloadTask.execute(downloadUrl);
            DownloadTask.CURRENT_TYPE = DownloadTask.TYPE_DOWNLOADING;
            getNotificationManager().notify(Notification_TAG, getNotification(DownloadTask.CURRENT_TYPE));
        }

        public void setHandler(Handler handler) {
            // A null argument keeps the current Handler.
            if (handler != null) mHandler = handler;
        }

        private void deleteApk() {
            File file = null;
            // Types 1 and 2 use the same file names DownloadTask writes; any other type deletes
            // nothing.
            switch (UpdateManager.type) {
                case 1://游戏
                    file = new File(Constants.baseUrl + File.separator+ "updateGame.apk");
                    break;
                case 2://app更新包
                    file = new File(Constants.baseUrl + File.separator + "updateApk.apk");
                    break;
            }
            if (file != null && file.exists()) file.delete();
        }
    }

    private void sendMessage(int type,int progress){
        // what always comes from CURRENT_TYPE, which every caller sets to type just before the
        // call. Only the downloading state carries the percentage, boxed in obj.
        switch (type){
            case DownloadTask.TYPE_DOWNLOADING:
                Message message = new Message();
                message.what = DownloadTask.CURRENT_TYPE;
                message.obj = progress;
                mHandler.sendMessage(message);
                break;
            default:
                Message message1 = new Message();
                message1.what = DownloadTask.CURRENT_TYPE;
                mHandler.sendMessage(message1);
                break;
        }
    }

    private Notification getNotification(int type)
    {
        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(MResource.getIdByName(this,"drawable","ixrevan_main_logo")); // 必须设置
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), MResource.getIdByName(this,"drawable","ixrevan_main_logo"));// 下拉通知栏时的图标
        builder.setLargeIcon(bitmap);
        // A tap sends BROADCAST_TAG, with the state as request code and FLAG_UPDATE_CURRENT. The
        // receiver decides what to do from CURRENT_TYPE at tap time.
        PendingIntent intent = PendingIntent.getBroadcast(this,DownloadTask.CURRENT_TYPE,new Intent(BROADCAST_TAG),PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(intent);//点击事件发送广播
        builder.setContentTitle(AppUtils.getAppName(this));
        // Must match the channel id created in initNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) builder.setChannelId("belsavo_id");
        String tips = "";
        // The init, cancelled and install states leave the text empty.
        switch (type){
            case DownloadTask.TYPE_INIT:
                break;
            case DownloadTask.TYPE_DOWNLOADING:
                tips = "正在下载，请稍候...";
                break;
            case DownloadTask.TYPE_PAUSED:
                tips = "已暂停，点击继续下载...";
                break;
            case DownloadTask.TYPE_FAILED:
                tips = "下载失败，请重试...";
                break;
            case DownloadTask.TYPE_CANCELED:
                break;
            case DownloadTask.TYPE_SUCCESS:
                // Type 2 is installed through the Handler, so its text says restart; other types
                // install directly.
                if (UpdateManager.type == 2) {
                    tips = "已完成，点击重启...";
                } else {
                    tips = "已完成，点击安装...";
                }
                break;
            case DownloadTask.TYPE_INSTALL:
                break;
            case DownloadTask.DATA_INIT:
                tips = "准备下载中...";
                break;
        }
        builder.setContentText(tips);
        return builder.build();
    }

    private class ButtonBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A tap works as a toggle driven by CURRENT_TYPE: downloading pauses, paused or failed
            // resumes, and success installs.
            switch (intent.getAction()) {
                case BROADCAST_TAG:
                    switch (DownloadTask.CURRENT_TYPE){
                        case DownloadTask.TYPE_INIT:
                            break;
                        case DownloadTask.TYPE_DOWNLOADING:
                            mBinder.pauseDownload();
                            break;
                        case DownloadTask.TYPE_PAUSED:
                        case DownloadTask.TYPE_FAILED:
                            mBinder.reStartDownload();
                            break;
                        case DownloadTask.TYPE_CANCELED:
                            break;
                        case DownloadTask.TYPE_SUCCESS:
                            switch (UpdateManager.type) {
                                case 1://游戏
                                    // Type 1 installs the downloaded file directly.
                                    AppUtils.installApk(context, Constants.baseUrl + File.separator + "updateGame.apk");
                                    break;

                                case 2://app更新包
                                    // For type 2, the client's Handler carries out the install
                                    // step.
                                    Message message = new Message();
                                    message.what = DownloadTask.TYPE_INSTALL;
                                    mHandler.sendMessage(message);
                                    break;
                            }
                            break;
                        case DownloadTask.TYPE_INSTALL:
                            break;
                    }
                    break;
            }

        }
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    private void initButtonReceiver(){
        if (!mReceiverTag){
            receiver = new ButtonBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BROADCAST_TAG);
            // Registered with the service context; killReceiver undoes this.
            registerReceiver(receiver,intentFilter);
            mReceiverTag = true;
        }
    }

    private void initNotification(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // High importance; the id must match setChannelId in getNotification.
            NotificationChannel channel = new NotificationChannel("belsavo_id", "belsavo_name", NotificationManager.IMPORTANCE_HIGH);
            getNotificationManager().createNotificationChannel(channel);
        }
        // Shows the preparing text until startDownload posts the downloading notice under the same
        // id.
        DownloadTask.CURRENT_TYPE = DownloadTask.DATA_INIT;
        startForeground(Notification_TAG, getNotification(DownloadTask.CURRENT_TYPE));
    }

    private void killReceiver(){
        if (receiver != null && mReceiverTag){
            // Unregister errors are ignored and the flag is cleared anyway, so the next
            // startDownload registers again.
            try {
                unregisterReceiver(receiver);
            }catch (Exception e){

            }
            mReceiverTag = false;
        }
    }

    /**
     * Non-null while a download runs. It serves as startDownload's busy flag and is cleared by
     * each outcome callback.
     */
    private DownloadTask downloadTask;
    /**
     * Kept so the receiver's restart can reuse the last URL.
     */
    private String downloadUrl;

}
