/*
 * Starts the system package installer on a downloaded APK file in a new task. If the activity
 * cannot be started, it logs the error and returns false.
 */
package com.dorberel.xueyue.teacher.autoUpdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;

/**
 * 把下载好的安装包交给系统安装程序
 */
public class ApkInstallUtil {

    public static boolean installApk(Context context, File apkFile, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.putExtra(Intent.EXTRA_INSTALLER_PACKAGE_NAME, packageName);
            // NEW_TASK lets a non-activity context start the installer, and the read grant lets
            // the installer open the file.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e("XUpdate", "安装程序启动失败", e);
            return false;
        }
    }
}
