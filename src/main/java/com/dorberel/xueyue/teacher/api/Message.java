/*
 * Contact and chat calls: fetching all contacts, sending a message from one user to another,
 * fetching messages not yet received, and updating the state of messages by id. Each call builds
 * RequestParams and posts with OkHttp.post; replies reach only the listener.
 */
package com.dorberel.xueyue.teacher.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;

/**
 * 消息
 */
public class Message {

    public void getAllMyContacts(OnHttpListener listener){
        String url = "http://server.example:50129/xy/contact/getAllMyContacts";
        RequestParams params = new RequestParams();
        OkHttp.post(url,params,listener);
    }

    /**
     * fromUser and toUser are both passed by the caller; this method fills in neither of them.
     */
    public void sendMessage(String fromUser, String toUser, String message, OnHttpListener listener) {
        String url = "http://server.example:50129/xy/contact/sendMessage";
        RequestParams params = new RequestParams();
        params.add("fromUser", fromUser);
        params.add("toUser", toUser);
        params.add("message", message);
        OkHttp.post(url, params, listener);
    }



    public void getMyUnreiveMessage(OnHttpListener listener){
        String url = "http://server.example:50129/xy/contact/getMyUnreiveMessage";
        RequestParams params = new RequestParams();
        OkHttp.post(url,params,listener);
    }


    /**
     * mesIds is sent as a single field exactly as passed, so several ids must already be combined
     * by the caller.
     */
    public void updateMessageState(String mesIds,OnHttpListener listener){
        String url = "http://server.example:50129/xy/contact/updateMessageState";
        RequestParams params = new RequestParams();
        params.add("mesIds",mesIds);
        OkHttp.post(url,params,listener);
    }
}
