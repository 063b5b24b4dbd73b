// Stand-in for the com.android toolkit's HTTP client (outside library, not served): asynchronous form/multipart POST on OkHttp, answered on the main thread.
package com.android.net;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttp {

    // Keeps the server's cookies (the login session) in memory for later calls.
    private static final CookieJar COOKIES = new CookieJar() {
        private final List<Cookie> store = new ArrayList<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            for (Cookie c : cookies) {
                store.removeIf(old -> old.name().equals(c.name()) && old.domain().equals(c.domain())
                        && old.path().equals(c.path()));
                store.add(c);
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> out = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (Cookie c : store) {
                if (c.expiresAt() > now && c.matches(url)) out.add(c);
            }
            return out;
        }
    };

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().cookieJar(COOKIES).build();
    private static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");

    public static void post(final String url, RequestParams params, final OnHttpListener listener) {
        Request request = new Request.Builder().url(url).post(body(params)).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(listener, new HttpResponse(url, null), false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text = null;
                try (ResponseBody body = response.body()) {
                    if (body != null) text = body.string();
                } catch (IOException e) {
                    deliver(listener, new HttpResponse(url, null), false);
                    return;
                }
                deliver(listener, new HttpResponse(url, text), response.isSuccessful());
            }
        });
    }

    // Form body, or multipart when a file was added. A null value is sent as an empty string.
    private static RequestBody body(RequestParams params) {
        if (params.getFiles().isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.getStrings().entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.getStrings().entrySet()) {
            multipart.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        for (Map.Entry<String, File> e : params.getFiles().entrySet()) {
            File file = e.getValue();
            multipart.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(file, OCTET_STREAM));
        }
        return multipart.build();
    }

    private static void deliver(final OnHttpListener listener, final HttpResponse response, final boolean ok) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) listener.onHttpSucceed(response);
            else listener.onHttpFailure(response);
        });
    }
}
