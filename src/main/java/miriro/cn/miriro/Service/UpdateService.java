/*
 * Downloads an APK inside a started service, shows its progress in a notification, then opens the
 * package installer. onStartCommand reads the app name and URL from the intent, prepares the
 * target file through ApkFileManager, posts the first notification and starts a worker thread. On
 * that thread, downloadFile streams the body into ApkFileManager.apkFile and re-posts the same
 * notification in 5% steps. It then sends success (what 0) or failure (what 1) to a Handler on the
 * main thread, which launches the installer, shows a final notification and stops the service. API
 * 26+ uses a channel and Notification.Builder, and older versions use a RemoteViews layout.
 */
package miriro.cn.miriro.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.MyApplication;
import miriro.cn.miriro.ui.activity.MainActivity;
import miriro.cn.miriro.utils.ApkFileManager;

/**
 * 通知中更新属性
 */

public class UpdateService extends Service {
    private NotificationManager notificationManager;
    private Notification notification;
    private PendingIntent pendingIntent;
    /**
     * Every notify in this service uses this id, so each progress or result update replaces the
     * one visible notification instead of stacking new ones.
     */
    private int notificationId = 0;
    private String appName;
    private String downloadUrl;
    private Intent mainIntent;
    /**
     * Set only on the pre-26 path; downloadFile edits its percent text and bar in place, then
     * re-posts the notification.
     */
    RemoteViews notificationViews;
    String channelId;
    /**
     * Set only on the API 26+ path; downloadFile changes and rebuilds it at each progress step.
     */
    Notification.Builder notificationBuilder;


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can restart a sticky service with a null intent; with no URL there is nothing
        // to download, so it stops at once.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // The caller must supply the extras "app_name" and "down_url"; both are kept in fields
        // because the handler and download thread read them later.
        appName = intent.getStringExtra(
                "app_name");
        downloadUrl = intent.getStringExtra(
                "down_url");
        // Runs before showNotification and startDownload because the download thread and the
        // install intent both read ApkFileManager.apkFile.
        ApkFileManager.createApkFile(appName);
        showNotification();
        startDownload();
        // Service's default result is START_STICKY, which is why the null-intent check above is
        // needed.
        return super.onStartCommand(intent, flags, startId);
    }

    private void showNotification() {
        notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications need a channel from API 26, so the group and channel are created before
        // the first notify on that path.
        if (Build.VERSION.SDK_INT>=26){
            String groupId = "group_001";
            String groupName = "更新";
            NotificationChannelGroup group = new NotificationChannelGroup(groupId, groupName);
            notificationManager.createNotificationChannelGroup(group);
            channelId = "channel_001";
            String channelName = "推广信息";
            NotificationChannel channel = new NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("推广信息");
            channel.setGroup(groupId);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder = new Notification.Builder(this);
            // setOnlyAlertOnce keeps the many progress re-posts from alerting again after the
            // first one.
            notificationBuilder.setAutoCancel(true).setChannelId(channelId).setContentTitle("正在下载")
            .setContentText("0%").setSmallIcon(R.mipmap.logo4).setOnlyAlertOnce(true);
            notificationBuilder.setDefaults(8);
            // A determinate bar with max 100, so the progress value is read directly as a
            // percentage.
            notificationBuilder.setProgress(100,0,false);
            notificationManager.notify(notificationId,notificationBuilder.build());
        }else {
            // On older versions the notification uses a custom RemoteViews layout, and
            // downloadFile updates its percent text and progress bar.
            notification = new Notification();
            notification.icon = R.mipmap.logo28;
            notification.tickerText = "开始下载";
            notificationViews = new RemoteViews(getPackageName(), R.layout.update_notification_item);
            notificationViews.setTextViewText(R.id.notificationTitle, "正在下载");
            notificationViews.setTextViewText(R.id.notificationPercent, "0%");
            notificationViews.setProgressBar(R.id.notificationProgress, 100, 0, false);
            notification.contentView = notificationViews;
            mainIntent = new Intent(this, MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Tapping the progress notification opens MainActivity; SINGLE_TOP reuses that
            // activity if it is already on top.
            pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, 0);
            notification.contentIntent = pendingIntent;
            notificationManager.notify(notificationId, notification);
        }

    }

    private void startDownload() {
        // The Handler binds to the thread that creates it, which is the main thread via
        // onStartCommand, so handleMessage can start activities and post notifications.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        Intent i;
                        // On API 23+ the APK is shared through a FileProvider content URI with a
                        // temporary read grant; the authority packageName + ".provider" must match
                        // a provider declared with that authority.
                        if (Build.VERSION.SDK_INT >= 23) {
                            Uri contentUri = FileProvider.getUriForFile(MyApplication.getTopActivity(),
                                    MyApplication.getTopActivity().getPackageName() + ".provider",
                                    ApkFileManager.apkFile);
                            i = new Intent(Intent.ACTION_VIEW);
                            // NEW_TASK is required because the activity is started from a Service
                            // context rather than from an activity.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            i.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        }else {
                            Uri uri = Uri.fromFile(ApkFileManager.apkFile);
                            i = new Intent(Intent.ACTION_VIEW);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.setDataAndType(uri, "application/vnd.android.package-archive");
                        }
                        // The installer opens at once; the notification below is a second way to
                        // reach the same intent.
                        startActivity(i);
                        // Reused as the tap action of the pre-26 success notification.
                        pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, i, 0);
                        // 下载完成，直接修改进度条的提示信息为“新消息”，点击跳转打开文件。
                        if (Build.VERSION.SDK_INT>=26){
                            Notification notification1=new Notification.Builder(MyApplication.getTopActivity(),channelId)
                                    .setSmallIcon(R.mipmap.logo28)
                                    .setContentTitle("新消息")
                                    .setContentText("下载成功")
                                    .setAutoCancel(true).build();
                            // cancelAll removes the progress notification before the result is
                            // posted under the same id.
                            notificationManager.cancelAll();
                            notificationManager.notify(notificationId,notification1);
                            UpdateService.this.stopSelf();
                        }else {
                            // 下载完成，直接修改进度条的提示信息为“新消息”，点击跳转打开文件。
                            Notification.Builder builder = new Notification.Builder(UpdateService.this);
                            builder.setSmallIcon(R.mipmap.logo28);
                            builder.setTicker("新消息");
                            builder.setAutoCancel(true);
                            builder.setWhen(System.currentTimeMillis());
                            builder.setContentText("下载成功，点击安装");
                            builder.setContentTitle(appName);
                            builder.setContentIntent(pendingIntent);
                            // build() is only called from API 16; below that, the previous value
                            // of the notification field is posted.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                notification = builder.build();
                            }
                            notificationManager.cancelAll();
                            notificationManager.notify(notificationId, notification);
                            UpdateService.this.stopSelf();
                        }
                        break;
                    // On API 26+ a channel id is set for the failure notice; its tap action is
                    // whatever pendingIntent last held, which on older versions is the
                    // MainActivity intent from showNotification.
                    case 1:
                        // 下载失败，修改进度条的提示信息为下载失败。
                        Notification.Builder builder1 = new Notification.Builder(UpdateService.this);
                        if (Build.VERSION.SDK_INT >= 26) {
                            builder1.setChannelId(channelId);
                        }
                        builder1.setSmallIcon(R.mipmap.logo28);
                        builder1.setContentText("下载失败");
                        builder1.setContentTitle(appName);
                        builder1.setContentIntent(pendingIntent);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            notification = builder1.build();
                        }
                        notificationManager.notify(notificationId, notification);
                        UpdateService.this.stopSelf();
                        break;
                    default:
                        UpdateService.this.stopSelf();
                        break;
                }
            }
        };
        // A single Message is sent at most once: success needs a byte count above zero, and any
        // exception sends what 1; a zero count with no exception sends nothing.
        final Message msg = new Message();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long result = downloadFile(downloadUrl, ApkFileManager.apkFile.toString());
                    if (result > 0) {
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // 如果下载失败，发送消息给handler
                    msg.what = 1;
                    handler.sendMessage(msg);
                }


            }
        }).start();
    }


    /**
     * 文件下载
     * @param downPathNet
     * @param localPath
     * @return 已下载的字节数
     * @throws Exception
     */
    public long downloadFile(String downPathNet, String localPath)
            throws Exception {//文件下载方法
        // currentSize counts bytes written and becomes the return value; pro is the last
        // percentage shown, always a multiple of 5.
        int currentSize = 0;
        int pro=0;
        int totalSize = 0;
        URL url = null;
        url = new URL(downPathNet);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // The connect timeout and each read wait are limited to 5 s; a timeout throws out of this
        // method and makes the worker send what 1.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        // getContentLength returns -1 when the server sends no length.
        totalSize = conn.getContentLength();  //获取下载文件的总大小

        InputStream is = null;
        java.io.OutputStream os = null;
        try {
        // A 404 is rejected here; other error codes make getInputStream throw an IOException,
        // which also reaches the worker's catch.
        if (conn.getResponseCode() == 404) {
            throw new Exception("fail!");
        }
        is = conn.getInputStream();

        // append=false truncates any earlier file at this path before writing.
        os = new FileOutputStream(localPath, false);
        byte[] bs = new byte[1024];
        int len;


        // read returns -1 only at end of stream; len can be less than 1024, so only bs[0..len) is
        // written.
        while ((len = is.read(bs)) != -1) {

            os.write(bs,0,len);
            currentSize += len;

            // 进度每增加5%刷新一次通知
            if (pro == 0 || (long) currentSize * 100 / totalSize - 5 >= pro){
                pro=pro+5;
                // 更新通知中的下载进度
                if (Build.VERSION.SDK_INT>=26){
                    notificationBuilder.setContentText(pro +"%");
                    notificationBuilder.setDefaults(8);
                    notificationBuilder.setProgress(100, pro, false);
                    notificationManager.notify(notificationId,notificationBuilder.build());

                }else {
                    notificationViews.setTextViewText(R.id.notificationPercent, pro +"%");
                    notificationViews.setProgressBar(R.id.notificationProgress, 100,
                            pro, false);
                    // The same Notification object is posted again so the edited RemoteViews reach
                    // the system.
                    notificationManager.notify(notificationId, notification);
                }
            }

        }
        } finally {
            // Runs on success and on any exception, including the 404 throw, so the connection and
            // both streams are released either way.
            if (conn != null) {
                conn.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
        }
        // The int byte count is widened to long; the caller treats any value above 0 as success.
        return currentSize;
    }
}
