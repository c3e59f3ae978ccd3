/*
 * Hands an APK download to the system DownloadManager, which fetches the file in its own service
 * into the public Downloads folder under the fixed name app.apk and keeps a notification visible
 * after completion.
 */
package com.fentadex.sdk.payment;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * apk下载助手
 */
public class DownloadHelper {

    /**
     * 下载 APK 文件
     */
    public void downloadApk(String url , Context context) {
        // 创建下载请求
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // 设置下载文件的保存位置
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "app.apk");
        // 允许 MediaScanner 扫描到这个文件
        request.allowScanningByMediaScanner();
        // 显示通知，下载完成后保留
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // 开始下载
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once and the transfer goes on after this call; the Request
        // constructor above throws IllegalArgumentException for a URL whose scheme is not http or
        // https.
        downloadManager.enqueue(request);
    }
}
