// Stand-in for the xupdate app-update library (outside library, not served by any registry): error reporting.
package com.xuexiang.xupdate;

import android.util.Log;

import com.xuexiang.xupdate.entity.UpdateError;

public class _XUpdate {

    public static void onUpdateError(int code, String msg) {
        UpdateError error = new UpdateError(code, msg);
        if (XUpdate.get().debug) {
            Log.d("XUpdate", error.toString());
        }
        if (XUpdate.get().failureListener != null) {
            XUpdate.get().failureListener.onFailure(error);
        }
    }
}
