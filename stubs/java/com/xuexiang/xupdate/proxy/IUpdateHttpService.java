// Stand-in for the xupdate app-update library (outside library, not served by any registry): network access.
package com.xuexiang.xupdate.proxy;

import java.io.File;
import java.util.Map;

public interface IUpdateHttpService {

    void asyncGet(String url, Map<String, Object> params, Callback callback);

    void asyncPost(String url, Map<String, Object> params, Callback callback);

    void download(String url, String dir, String fileName, DownloadCallback callback);

    void cancelDownload(String url);

    interface Callback {
        void onSuccess(String result);

        void onError(Throwable e);
    }

    interface DownloadCallback {
        void onSuccess(File file);

        void onError(Throwable e);
    }
}
