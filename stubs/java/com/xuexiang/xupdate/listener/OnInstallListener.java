// Stand-in for the xupdate app-update library (outside library, not served by any registry): install callback.
package com.xuexiang.xupdate.listener;

import android.content.Context;

import com.xuexiang.xupdate.entity.DownloadEntity;

import java.io.File;

public interface OnInstallListener {
    boolean onInstallApk(Context context, File apkFile, DownloadEntity downloadEntity);

    void onInstallApkSuccess();
}
