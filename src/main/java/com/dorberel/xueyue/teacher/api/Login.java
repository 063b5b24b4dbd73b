/*
 * Sends the teacher's user name and password to the login endpoint, and separately asks for
 * logout. Both go through OkHttp.post, with the outcome delivered to the listener.
 */
package com.dorberel.xueyue.teacher.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;

/**
 * 登录
 */
public class Login {

    /**
     * 登录
     *
     * @param userName 帐号
     * @param pwd      密码
     */
    public void login(String userName, String pwd, OnHttpListener listener) {
        String url = "http://server.example:50129/xy/userApp/teacherLogin";
        RequestParams params = new RequestParams();
        params.add("userName", userName);
        params.add("pwd", pwd);
        OkHttp.post(url, params, listener);
    }

    /**
     * Logout posts an empty parameter set.
     */
    public void logout(OnHttpListener listener) {
        String url = "http://server.example:50129/xy/userApp/logout";
        RequestParams params = new RequestParams();
        OkHttp.post(url, params, listener);
    }
}
