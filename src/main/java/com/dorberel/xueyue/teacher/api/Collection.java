/*
 * Two calls for edited videos: one fetches a page for the teacher, the other fetches a single
 * video by its editingVideoId. Both post through OkHttp.post and pass the reply to the listener.
 */
package com.dorberel.xueyue.teacher.api;

import android.util.Log;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;

public class Collection {
    public void listByTeacherId(String page, String limit, OnHttpListener listener) {
        String url = "http://server.example:50129/xy/editingVideo/listByTeacherId";
        RequestParams params = new RequestParams();
        params.add("page", page);
        params.add("limit", limit);
        // Logs the encoded parameters at error level under the tag "RRL" before the request is
        // posted.
        Log.e("RRL", "=======[listByTeacherId]========>" + params.getStringParams());
        OkHttp.post(url, params, listener);
    }

    public void findByEditingVideoId(String editingVideoId, OnHttpListener listener) {
        String url = "http://server.example:50129/xy/editingVideo/findByEditingVideoId";
        RequestParams params = new RequestParams();
        params.add("editingVideoId", editingVideoId);
        OkHttp.post(url, params, listener);
    }

}
