/*
 * Downloads the update APK through the XUpdate HTTP service into its cache directory and reports
 * the result to the XUpdate listener. On a download error or a cancel it also sends message 0 to
 * the handler passed in.
 */
package com.dorberel.xueyue.teacher.autoUpdate;

import android.os.Handler;

import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.listener.OnFileDownloadListener;
import com.xuexiang.xupdate.proxy.IUpdateDownloader;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.io.File;

/**
 * 下载新版本安装包；忽略或下载失败后通知登录页继续（消息0）。下载完成后交给安装，校验不通过时由安装监听通知
 */
public class CustomUpdateDownloader implements IUpdateDownloader {

    private final Handler handler;
    /**
     * Kept from the last startDownload so cancelDownload can name the transfer to stop; null
     * before any download.
     */
    private String downloadUrl;

    public CustomUpdateDownloader(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void startDownload(UpdateEntity entity, final OnFileDownloadListener listener) {
        downloadUrl = entity.getDownloadEntity().getDownloadUrl();
        // Version code 12, for example, gives the file name update_12.apk.
        String fileName = "update_" + entity.getVersionCode() + ".apk";
        XUpdate.get().getIUpdateHttpService().download(downloadUrl, XUpdate.get().getApkCacheDir(), fileName,
                new IUpdateHttpService.DownloadCallback() {
                    @Override
                    public void onSuccess(File file) {
                        listener.onCompleted(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(e);
                        handler.sendEmptyMessage(0);
                    }
                });
    }

    @Override
    public void cancelDownload() {
        if (downloadUrl != null) {
            XUpdate.get().getIUpdateHttpService().cancelDownload(downloadUrl);
        }
        // Message 0 is sent even when no download was started.
        handler.sendEmptyMessage(0);
    }
}
