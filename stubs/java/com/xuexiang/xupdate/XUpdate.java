// Stand-in for the xupdate app-update library (outside library, not served by any registry): update configuration.
package com.xuexiang.xupdate;

import android.app.Application;
import android.content.Context;

import com.xuexiang.xupdate.listener.OnInstallListener;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.util.LinkedHashMap;
import java.util.Map;

public class XUpdate {

    private static final XUpdate INSTANCE = new XUpdate();

    boolean debug;
    boolean wifiOnly;
    boolean isGet;
    boolean autoMode;
    boolean silentInstall;
    String apkCacheDir;
    final Map<String, Object> params = new LinkedHashMap<>();
    OnUpdateFailureListener failureListener;
    OnInstallListener installListener;
    IUpdateHttpService httpService;
    Context context;

    public static XUpdate get() {
        return INSTANCE;
    }

    public static UpdateManager newBuild(Context context) {
        return new UpdateManager(context);
    }

    public XUpdate debug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public XUpdate isWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
        return this;
    }

    public XUpdate isGet(boolean isGet) {
        this.isGet = isGet;
        return this;
    }

    public XUpdate isAutoMode(boolean autoMode) {
        this.autoMode = autoMode;
        return this;
    }

    public XUpdate setApkCacheDir(String dir) {
        this.apkCacheDir = dir;
        return this;
    }

    public XUpdate param(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public XUpdate setOnUpdateFailureListener(OnUpdateFailureListener listener) {
        this.failureListener = listener;
        return this;
    }

    /**
     * Only recorded; nothing in this stub reads it, whereas XUpdate tries to install the apk
     * without the installer screen when it is on.
     */
    public XUpdate supportSilentInstall(boolean silent) {
        this.silentInstall = silent;
        return this;
    }

    public XUpdate setIUpdateHttpService(IUpdateHttpService service) {
        this.httpService = service;
        return this;
    }

    public XUpdate setOnInstallListener(OnInstallListener listener) {
        this.installListener = listener;
        return this;
    }

    public void init(Application application) {
        this.context = application.getApplicationContext();
    }

    public IUpdateHttpService getIUpdateHttpService() {
        return httpService;
    }

    public String getApkCacheDir() {
        return apkCacheDir;
    }
}
