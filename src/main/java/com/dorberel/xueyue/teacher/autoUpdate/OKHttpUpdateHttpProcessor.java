/*
 * Carries XUpdate's network calls over OkHttp: GET with query parameters, POST with a form body,
 * and file downloads. All calls are asynchronous, and results are posted to the main thread.
 * Downloads are tracked by URL so cancelDownload can stop them.
 */
package com.dorberel.xueyue.teacher.autoUpdate;

import android.os.Handler;
import android.os.Looper;

import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 版本更新的网络请求（OkHttp），回调在主线程
 */
public class OKHttpUpdateHttpProcessor implements IUpdateHttpService {

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps each URL to its running download call, and the entry is removed when the call ends
     * either way. A second download of the same URL replaces the first entry.
     */
    private final Map<String, Call> downloads = new ConcurrentHashMap<>();

    @Override
    public void asyncGet(String url, Map<String, Object> params, final Callback callback) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // Values become text through String.valueOf, so a null value is sent as "null".
            builder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        }
        request(new Request.Builder().url(builder.build()).build(), callback);
    }

    @Override
    public void asyncPost(String url, Map<String, Object> params, final Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            body.add(e.getKey(), String.valueOf(e.getValue()));
        }
        request(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    /**
     * Shared by GET and POST. The body is read on OkHttp's thread, and only the result or the
     * error is posted to the main thread.
     */
    private void request(Request request, final Callback callback) {
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path, including the error thrown
                // for a non-2xx status.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        // A non-2xx status becomes an error, so a 404 reaches callback.onError as
                        // "HTTP 404".
                        throw new IOException("HTTP " + r.code());
                    }
                    String text = r.body().string();
                    mainHandler.post(() -> callback.onSuccess(text));
                } catch (IOException e) {
                    mainHandler.post(() -> callback.onError(e));
                }
            }
        });
    }

    @Override
    public void download(final String url, String dir, String fileName, final DownloadCallback callback) {
        final File file = new File(dir, fileName);
        Call call = client.newCall(new Request.Builder().url(url).build());
        downloads.put(url, call);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The entry is removed before the callback, so a finished or failed URL can no
                // longer be cancelled.
                downloads.remove(url);
                mainHandler.post(() -> callback.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                downloads.remove(url);
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    // The target directory is created if it is missing, before the file is opened
                    // for writing.
                    file.getParentFile().mkdirs();
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        // Copies the body in 8 KB chunks until read returns -1, overwriting any
                        // existing file of the same name.
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    }
                    mainHandler.post(() -> callback.onSuccess(file));
                } catch (IOException e) {
                    mainHandler.post(() -> callback.onError(e));
                }
            }
        });
    }

    @Override
    public void cancelDownload(String url) {
        Call call = downloads.remove(url);
        if (call != null) {
            // OkHttp reports a cancelled call to onFailure, so the download callback still
            // receives an error.
            call.cancel();
        }
    }
}
