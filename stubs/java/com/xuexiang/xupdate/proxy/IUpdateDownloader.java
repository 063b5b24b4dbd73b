// Stand-in for the xupdate app-update library (outside library, not served by any registry): apk downloader.
package com.xuexiang.xupdate.proxy;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.listener.OnFileDownloadListener;

public interface IUpdateDownloader {
    void startDownload(UpdateEntity entity, OnFileDownloadListener listener);

    void cancelDownload();
}
