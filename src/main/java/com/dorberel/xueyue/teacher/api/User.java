/*
 * Teacher account calls: registration, loading the current user's details, changing the password,
 * uploading a head image and editing the profile. Each method assembles RequestParams and posts
 * through OkHttp.post, with the reply going to the listener. Registration takes headImg as a
 * string, while uploadHeadImg sends a File in its own request.
 */
package com.dorberel.xueyue.teacher.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;

import java.io.File;

/**
 * 用户
 */
public class User {


    public void teacherRegister(String userName,
                                String pwd,
                                String realName,
                                String sex,
                                String birthday,
                                String teacherType,
                                String organization,
                                String dept,
                                String tyear,
                                String headImg,
                                OnHttpListener listener) {
        // Ten fields, each under its parameter name; birthday and tyear are strings, so the caller
        // formats them.
        String url = "http://server.example:50129/xy/userApp/teacherRegister";
        RequestParams params = new RequestParams();
        params.add("userName", userName);
        params.add("pwd", pwd);
        params.add("realName", realName);
        params.add("sex", sex);
        params.add("birthday", birthday);
        params.add("teacherType", teacherType);
        params.add("organization", organization);
        params.add("dept", dept);
        params.add("tyear", tyear);
        params.add("headImg", headImg);
        OkHttp.post(url, params, listener);

    }

    /**
     * 获取用户信息
     */
    public void getMyDetail(OnHttpListener listener) {
        String url = "http://server.example:50129/xy/userApp/getMyDetail";
        RequestParams params = new RequestParams();
        OkHttp.post(url, params, listener);
    }

    public void modifyUserAppPwd(String pwd, String newPwd, String confirmNewPwd, OnHttpListener listener) {
        String url = "http://server.example:50129/xy/userApp/modifyUserAppPwd";
        RequestParams params = new RequestParams();
        params.add("pwd", pwd);
        params.add("newPwd", newPwd);
        params.add("confirmNewPwd", confirmNewPwd);
        // roleAppId is fixed at "1" for every password change made through this method.
        params.add("roleAppId", "1");
        OkHttp.post(url, params, listener);

    }

    public void uploadHeadImg(File file, OnHttpListener listener) {
        String url = "http://server.example:50129/xy/userApp/uploadHeadImg";
        RequestParams params = new RequestParams();
        // The File object itself goes into RequestParams, unlike the string fields used by every
        // other call here.
        params.add("file", file);
        OkHttp.post(url, params, listener);

    }

    public void modifyTeacherDetail(String id,
                                    String extendid,
                                    String userName,
                                    String realName,
                                    String nickName, String sex,
                                    String addr, String birthday,
                                    String teacherType,
                                    String organization,
                                    String dept,
                                    String tyear,
                                    String putonghuaLevel,
                                    String teacherCertification,
                                    String offlineTeaching,
                                    String onlineTeaching,
                                    String speciality, OnHttpListener listener) {
        // Sends the whole profile in one post: id, an optional extendid and fifteen profile
        // fields, each under its parameter name.
        String url = "http://server.example:50129/xy/userApp/modifyTeacherDetail";
        RequestParams params = new RequestParams();
        params.add("id", id);
        // extendid is added only when non-null and non-empty, so "" leaves the field out. Every
        // other field is added even when null.
        if (extendid != null && !extendid.equals("")) {
            params.add("extendid", extendid);
        }
        params.add("userName", userName);
        params.add("realName", realName);
        params.add("nickName", nickName);
        params.add("sex", sex);
        params.add("addr", addr);
        params.add("birthday", birthday);
        params.add("teacherType", teacherType);
        params.add("organization", organization);
        params.add("dept", dept);
        params.add("tyear", tyear);
        params.add("putonghuaLevel", putonghuaLevel);
        params.add("teacherCertification", teacherCertification);
        params.add("offlineTeaching", offlineTeaching);
        params.add("onlineTeaching", onlineTeaching);
        params.add("speciality", speciality);

        OkHttp.post(url, params, listener);

    }
}
