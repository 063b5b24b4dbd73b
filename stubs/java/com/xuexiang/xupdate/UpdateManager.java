// Stand-in for the xupdate app-update library (outside library, not served by any registry): one update check.
package com.xuexiang.xupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnFileDownloadListener;
import com.xuexiang.xupdate.proxy.IUpdateDownloader;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.IUpdateParser;

import java.io.File;

public class UpdateManager {

    private final Context context;
    private String updateUrl;
    private IUpdateParser parser;
    private IUpdateDownloader downloader;
    private boolean autoMode;

    UpdateManager(Context context) {
        this.context = context;
    }

    public UpdateManager updateUrl(String url) {
        this.updateUrl = url;
        return this;
    }

    public UpdateManager updateParser(IUpdateParser parser) {
        this.parser = parser;
        return this;
    }

    public UpdateManager updateDownLoader(IUpdateDownloader downloader) {
        this.downloader = downloader;
        return this;
    }

    /**
     * The flag is stored, but update never reads it, so the prompt dialog always appears. In
     * XUpdate, auto mode updates without asking.
     */
    public UpdateManager isAutoMode(boolean autoMode) {
        this.autoMode = autoMode;
        return this;
    }

    public void update() {
        XUpdate config = XUpdate.get();
        if (config.wifiOnly && !isWifi()) {
            _XUpdate.onUpdateError(UpdateError.CHECK_NO_WIFI, "当前不是Wi-Fi网络");
            return;
        }
        IUpdateHttpService.Callback callback = new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String result) {
                UpdateEntity entity;
                try {
                    entity = parser.parseJson(result);
                } catch (Exception e) {
                    _XUpdate.onUpdateError(UpdateError.CHECK_PARSE, "版本信息解析失败：" + e.getMessage());
                    return;
                }
                if (!entity.hasUpdate()) {
                    _XUpdate.onUpdateError(UpdateError.CHECK_NO_NEW_VERSION, "没有新的版本");
                    return;
                }
                showPrompt(entity);
            }

            @Override
            public void onError(Throwable e) {
                _XUpdate.onUpdateError(UpdateError.CHECK_NET_REQUEST, "版本检查请求失败：" + e.getMessage());
            }
        };
        if (config.isGet) {
            config.httpService.asyncGet(updateUrl, config.params, callback);
        } else {
            config.httpService.asyncPost(updateUrl, config.params, callback);
        }
    }

    private boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    // 提示新版本：更新 或 忽略
    private void showPrompt(final UpdateEntity entity) {
        String message = entity.getUpdateContent() + "\n新版本大小：" + entity.getDownloadEntity().getSize() + "KB";
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + entity.getVersionName())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("更新", (dialog, which) -> download(entity))
                .setNegativeButton("忽略", (dialog, which) -> downloader.cancelDownload())
                .show();
    }

    private void download(final UpdateEntity entity) {
        downloader.startDownload(entity, new OnFileDownloadListener() {
            @Override
            public void onCompleted(File file) {
                XUpdate config = XUpdate.get();
                if (config.installListener != null
                        && config.installListener.onInstallApk(context, file, entity.getDownloadEntity())) {
                    config.installListener.onInstallApkSuccess();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("XUpdate", "新版本下载失败", e);
            }
        });
    }
}
