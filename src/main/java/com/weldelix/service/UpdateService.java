/*
 * Downloads an APK on a background thread, shows progress in a notification and launches the
 * installer when finished. The service is started with an "apkUrl" extra, or bound through
 * LocalBinder and driven by startDownload. startDownload builds the notification that downloadFile
 * later updates, then starts DownloadTask. The worker writes apkFile, sets contentLength and posts
 * MSG_DOWNLOAD_OK or MSG_DOWNLOAD_FAILED to the handler, which opens the installer or reports
 * failure and stops the service. IApplication.isFlagEnabled, set when the notification is
 * dismissed, stops the download loop and suppresses the final notifications.
 */
package com.weldelix.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import batu84.lib.util.NetworkUtils;

import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.utils.CacheUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * APK升级服务
 */
public class UpdateService extends Service {

    /**
     * 通知消息id
     */
    private static int NOTIFICATION_ID = 13214523;
    /**
     * 消息对象
     */
    private NotificationCompat.Builder notificationBuilder;
    /**
     * 通知消息管理
     */
    private NotificationManager notificationManager;
    /**
     * apk下载地址
     */
    private String apkUrl = "";

    /**
     * 更新线程
     */
    private Thread downloadThread;

    /**
     * 下载文件夹
     */
    private File downloadDir = null;
    /**
     * 下载文件
     */
    private File apkFile = null;
    /**
     * 安装的意图
     */
    private PendingIntent installIntent = null;
    /**
     * 文件总大小（字节）
     */
    private int contentLength = 0;
    /**
     * 下载成功
     */
    private static final int MSG_DOWNLOAD_OK = 0;
    /**
     * 下载失败
     */
    private static final int MSG_DOWNLOAD_FAILED = 1;

    /**
     * 下载失败回调事件
     */
    private OnDownloadFailedListener completionListener;
    /**
     * 下载进度回调事件
     */
    private OnDownloadProgressListener progressListener;

    /**
     * Handler 处理下载结果
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The download finished with the full byte count, so the installer is opened
                // directly.
                case MSG_DOWNLOAD_OK:
                    // 进入安装界面
                    Uri uri = Uri.fromFile(apkFile);
                    Intent installApkIntent = new Intent();
                    if(Build.VERSION.SDK_INT >= 24) {
                        installApkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        installApkIntent.setAction(Intent.ACTION_VIEW);
                        installApkIntent.addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.weldelix.fileprovider", apkFile);
                        installApkIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        startActivity(installApkIntent);
                    } else {
                        installApkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        installApkIntent.setDataAndType(uri, "application/vnd.android.package-archive");// 设置类型
                        installApkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(installApkIntent);
                    }

                    // The same install intent is attached to the notification so tapping it
                    // reopens the installer.
                    installIntent = PendingIntent.getActivity(UpdateService.this, 0, installApkIntent, 0);

                    notificationBuilder.setContentIntent(installIntent);
                    // Shows the bar as full by passing contentLength as both max and progress.
                    notificationBuilder.setProgress(contentLength, contentLength, false);
                    notificationBuilder.setContentText(getResources().getString(R.string.download_finish));

                    // No final notification when the user dismissed the notification, which set
                    // the flag.
                    if (!IApplication.isFlagEnabled) {
                        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                    }
                    // Stops the service after the installer has been started and the notification
                    // posted.
                    stopSelf();
                    break;
                // Failure shows the retry text. The content intent is whatever installIntent holds
                // at this point.
                case MSG_DOWNLOAD_FAILED:
                    if (!IApplication.isFlagEnabled) {
                        notificationBuilder.setContentIntent(installIntent);
                        notificationBuilder.setContentText(getResources().getString(R.string.download_fail_and_redownload));
                        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                    }
                    stopSelf();

                    // The failure listener is called after stopSelf, on the handler's thread, so a
                    // bound client can still react.
                    if (completionListener != null) {
                        completionListener.onDownloadFailed();
                    }
                    break;
                // Unknown message codes get the same failure notice but do not call the failure
                // listener.
                default:
                    if (!IApplication.isFlagEnabled) {
                        notificationBuilder.setContentIntent(installIntent);
                        notificationBuilder.setContentText(getResources().getString(R.string.download_fail_and_redownload));
                        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                    }
                    stopSelf();
                    break;
            }
        }

    };

    /**
     * 单个文件下载
     *
     * @param downloadUrl
     *            文档地址
     * @param saveFile
     *            保存地址
     * @return 已下载的字节数
     */
    private long downloadFile(String downloadUrl, File saveFile) throws Exception {
        // downloadCount is the current percentage. progressCount is the next percentage to report,
        // starting at 0.
        int downloadCount = 0;
        int progressCount = 0;
        long totalCount = 0;
        FileOutputStream fos = null;
        InputStream input = null;
        HttpURLConnection httpConnection = null;
        try {
            // 连接网络
            URL url = new URL(downloadUrl);
            // 如果是wap网，需要以代理方式连接
            if (NetworkUtils.getNetworkType(this) == 0) {
                httpConnection = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80)));
            } else {
                httpConnection = (HttpURLConnection) url.openConnection();
            }
            httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            // 10 s to connect and 20 s between reads. A timeout throws and ends in
            // MSG_DOWNLOAD_FAILED.
            httpConnection.setConnectTimeout(10000);
            httpConnection.setReadTimeout(20000);

            // Reading the length sends the request first. It is -1 when the server gives no
            // Content-Length.
            contentLength = httpConnection.getContentLength();
            int code = httpConnection.getResponseCode();
            // Only 404 is rejected here. For other error codes, getInputStream throws an
            // IOException.
            if (code == 404) {
                throw new Exception("fail!");
            }

            input = httpConnection.getInputStream();
            // false means any existing APK file is overwritten from the start.
            fos = new FileOutputStream(saveFile, false);

            byte[] buffer = new byte[1024];
            int length = 0;
            // read returns -1 at end of stream, which ends the loop. Each chunk is at most 1024
            // bytes.
            while ((length = input.read(buffer)) > 0) {
                // Dismissing the notification stops the copy. The partial byte count returned then
                // fails the size check in DownloadTask.
                if (IApplication.isFlagEnabled) {
                    if (downloadThread != null)
                        downloadThread.interrupt();
                    break;
                }
                fos.write(buffer, 0, length);

                totalCount += length;
                // 首次立即更新，之后每前进一个百分点更新一次
                if (progressCount != 0) {
                    // Percent of bytes written. For example, 50000 of 200000 bytes gives 25.
                    downloadCount = (int) (totalCount * 100L / contentLength);
                }
                // The first chunk always reports 0. After that, one step is reported per chunk
                // while the percentage is at or above progressCount. A jump from 3% to 10% reports
                // 4 at once, then 5, 6 and so on over the following chunks.
                if (progressCount == 0 || downloadCount  >= progressCount) {
                    if (progressListener != null)
                        progressListener.onProgress(progressCount);
                    progressCount++ ;
                    // The notification gets raw byte counts, not the percentage.
                    notificationBuilder.setProgress(contentLength, (int) totalCount, false);
                    notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown so DownloadTask takes the failure path. The finally block still closes the
            // streams and the connection.
            throw e;
        } finally {
            if (fos != null) fos.close();
            if (input != null) input.close();
            if (httpConnection != null) httpConnection.disconnect();
        }
        // The bytes actually written, compared with contentLength by the caller.
        return totalCount;
    }

    /**
     * 设置下载失败回调函数
     *
     * @param listener 失败回调函数
     */
    public void setCompletionListener(OnDownloadFailedListener listener) {
        // Called from the main-thread handler when a download fails.
        this.completionListener = listener;
    }

    /**
     * 设置下载进度回调函数
     *
     * @param listener 进度回调函数
     */
    public void setProgressListener(OnDownloadProgressListener listener) {
        // onProgress is called on the download thread, not the main thread.
        this.progressListener = listener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new LocalBinder, whose getService hands out this instance so callers
        // can set listeners or call startDownload.
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {

        public UpdateService getService() {
            return UpdateService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After the system kills and restarts the service, the default return value can deliver a
        // null intent, so nothing starts then.
        if(intent != null) {
            apkUrl =  intent.getStringExtra("apkUrl");
            startDownload(apkUrl);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 开始下载apk
     *
     * @param url
     *          下载的地址
     */
    public void startDownload(String url) {
        // A second request while a download thread is alive is ignored, and its URL is dropped.
        if (downloadThread != null && downloadThread.isAlive()) {
            return;
        }
        // Clears any earlier cancel so the new download is not stopped at its first chunk.
        IApplication.isFlagEnabled = false;
        apkUrl = url;

        // The download paths are set only when external storage is mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            downloadDir = new File(Environment.getExternalStorageDirectory(),
                    "download/");
            apkFile = new File(downloadDir.getPath(),
                    getResources().getString(R.string.batu84_apk));
            CacheUtil.log(downloadDir + "\r\n" + apkFile);
        }

        notificationBuilder = new NotificationCompat.Builder(UpdateService.this);
        notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
        notificationBuilder.setContentText(getResources().getString(R.string.download));
        notificationBuilder.setTicker(getResources().getString(R.string.batu84_download));
        notificationBuilder.setSmallIcon(R.mipmap.main_icon);

        Intent stopIntent = new Intent(this, StopUpdateService.class);
        // The uptime-based request code gives a distinct PendingIntent. Swiping the notification
        // away starts StopUpdateService, which sets the cancel flag.
        PendingIntent stopPendingIntent = PendingIntent.getService(UpdateService.this, (int) SystemClock.uptimeMillis(), stopIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setDeleteIntent(stopPendingIntent);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts the starting notification with the same id that progress and result updates
        // replace.
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());

        // 开启一个新的线程下载，如果使用Service同步下载，会导致ANR问题，Service本身也会阻塞
        downloadThread = new Thread(new DownloadTask());
        downloadThread.start();
    }

    /**
     * 下载的任务
     */
    private class DownloadTask implements Runnable {

        /**
         * The Message is obtained once when the task is built. Its what is changed before the
         * single send.
         */
        private Message message = handler.obtainMessage();

        @Override
        public void run() {
            message.what = MSG_DOWNLOAD_OK;
            try {
                // Creates the download folder and an empty file if they are missing.
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }
                if (!apkFile.exists()) {
                    apkFile.createNewFile();
                }
                long downloadedSize = downloadFile(apkUrl, apkFile);
                // Success only when the bytes written equal the reported length. A cancelled or
                // short download takes the failure branch.
                if (downloadedSize == contentLength) {
                    handler.sendMessage(message);
                } else {
                    // stopSelf is called here and again by the handler for MSG_DOWNLOAD_FAILED.
                    stopSelf();
                    message.what = MSG_DOWNLOAD_FAILED;
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                stopSelf();
                message.what = MSG_DOWNLOAD_FAILED;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * 下载失败回调事件
     */
    public interface OnDownloadFailedListener {
        /**
         * Called on the main thread after a failed download, once the service has asked to stop.
         */
        void onDownloadFailed();
    }

    /**
     * 下载进度回调事件
     */
    public interface OnDownloadProgressListener {
        /**
         * Receives consecutive values starting at 0, at most one per chunk, on the download
         * thread.
         */
        void onProgress(int percent);
    }
}
