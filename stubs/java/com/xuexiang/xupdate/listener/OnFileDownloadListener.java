// Stand-in for the xupdate app-update library (outside library, not served by any registry): download result.
package com.xuexiang.xupdate.listener;

import java.io.File;

public interface OnFileDownloadListener {
    void onCompleted(File file);

    void onError(Throwable e);
}
