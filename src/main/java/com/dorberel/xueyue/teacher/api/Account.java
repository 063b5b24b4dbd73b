/*
 * Calls for the teacher's account. Each method packs its arguments into a new RequestParams, posts
 * them with OkHttp.post and leaves the reply to the caller's OnHttpListener. myAccountTeacher adds
 * no fields. The other methods send a price, an order id, a user id with a new account, or paging
 * values.
 */
package com.dorberel.xueyue.teacher.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;

/**
 * 账户
 */
public class Account {

    public void myAccountTeacher(OnHttpListener listener) {
        String url = "http://server.example:50129/xy/userApp/myAccountTeacher";
        RequestParams params = new RequestParams();
        OkHttp.post(url, params, listener);
    }

    public void saveOrderForAlipay3(String price, OnHttpListener listener) {
        String url = "http://server.example:50129/xy/api/v1/alipay/saveOrderForAlipay3";
        RequestParams params = new RequestParams();
        // price is sent exactly as the caller formatted it; no check or conversion is done here.
        params.add("price", price);
        OkHttp.post(url, params, listener);
    }

    public void alipayWithdraw(String orderId, OnHttpListener listener) {
        String url = "http://server.example:50129/xy/api/v1/alipay/alipayWithdraw";
        RequestParams params = new RequestParams();
        params.add("orderId", orderId);
        OkHttp.post(url, params, listener);
    }

    public void modiAlipayAccount(String userId, String newAccount, OnHttpListener listener){
        String url = "http://server.example:50129/xy/userApp/modiAlipayAccount";
        RequestParams params = new RequestParams();
        params.add("userId",userId);
        params.add("newAccount",newAccount);
        OkHttp.post(url,params,listener);
    }
    public void tradeRecord(Integer page, Integer limit, OnHttpListener listener){
        String url = "http://server.example:50129/xy/teacherBill/tradeRecord";
        RequestParams params = new RequestParams();
        // page and limit are boxed Integers turned into text by concatenation. For example, page 2
        // with limit 10 goes out as "2" and "10", and a null Integer goes out as "null".
        params.add("page",page + "");
        params.add("limit",limit + "");
        OkHttp.post(url,params,listener);
    }
}
