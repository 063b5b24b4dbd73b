// Stand-in for the xupdate app-update library (outside library, not served by any registry): failure callback.
package com.xuexiang.xupdate.listener;

import com.xuexiang.xupdate.entity.UpdateError;

public interface OnUpdateFailureListener {
    void onFailure(UpdateError error);
}
