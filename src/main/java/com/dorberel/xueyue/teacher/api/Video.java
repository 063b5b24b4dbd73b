/*
 * Recorded-video calls: a paged list of a teacher's recordings, a request to cut a clip from a
 * media item, and the user's collection list. Each call is posted through OkHttp.post with the
 * reply going to the listener.
 */
package com.dorberel.xueyue.teacher.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;

public class Video {

    public void listTeacherRecording(String page, String limit, String teacherId, OnHttpListener listener) {

        String url = "http://server.example:50129/xy/recording/listTeacherRecording";
        RequestParams params = new RequestParams();
        params.add("page", page);
        params.add("limit", limit);
        params.add("teacherId",teacherId);
        OkHttp.post(url, params, listener);
    }

    /**
     * start and end are sent as caller-formatted strings; this method neither parses them nor
     * compares them.
     */
    public void videoCut(String userId, String mediaId, String videoName, String start, String end, OnHttpListener listener) {
        String url = "http://server.example:50129/xy/pvideo/videoCut";
        RequestParams params = new RequestParams();
        params.add("userId", userId);
        params.add("mediaId", mediaId);
        params.add("videoName", videoName);
        params.add("start", start);
        params.add("end", end);
        OkHttp.post(url, params, listener);
    }


    /**
     * Posts an empty parameter set.
     */
    public void listCollectionByUserId(OnHttpListener listener) {
        String url = "http://server.example:50129/xy/pvideo/myCollection";
        RequestParams params = new RequestParams();
        OkHttp.post(url, params, listener);
    }

}
