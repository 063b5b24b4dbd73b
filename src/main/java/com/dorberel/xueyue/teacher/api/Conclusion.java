/*
 * Fetches one page of course summaries. page and limit are sent as the strings given, and the page
 * value is logged at info level before the post.
 */
package com.dorberel.xueyue.teacher.api;

import android.util.Log;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;

/**
 * 课程总结模块
 */
public class Conclusion {
    public void listAll(String page, String limit, OnHttpListener listener){
        String url = "http://server.example:50129/xy/courseSummarize/listAll";
        RequestParams params = new RequestParams();
        params.add("page", page);
        params.add("limit", limit);
        Log.i("xueyueInfo","page:"+page);
        OkHttp.post(url,params,listener);
    }
}
