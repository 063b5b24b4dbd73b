/*
 * Loads images into ImageViews. Local files are decoded at once on the calling thread. Remote head
 * images are fetched with a shared OkHttp client, cropped to a circle off the main thread, then
 * set on the main thread. getMyPicUrl builds a head image URL by appending the given name to a
 * fixed base.
 */
package com.dorberel.xueyue.teacher.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片加载
 */
public class ImageLoader {

    private static final String HEAD_IMG_URL = "http://server.example:50129/xy/userApp/headImg/";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /** 显示本地图片 */
    public static void show(Context context, String filePath, ImageView view) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap != null)
            view.setImageBitmap(bitmap);
    }

    /** 异步加载网络图片并裁成圆形显示；加载失败时不改变原图 */
    public static void showRound(Context context, String url, ImageView view) {
        // A null URL or the literal text "null" is skipped without touching the view.
        if (url == null || url.equals("null"))
            return;
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful())
                        return;
                    // Decoding runs on OkHttp's worker thread; only setting the bitmap moves to
                    // the main thread, as views require.
                    Bitmap bitmap = BitmapFactory.decodeStream(r.body().byteStream());
                    if (bitmap == null)
                        return;
                    Bitmap round = toRound(bitmap);
                    new Handler(Looper.getMainLooper()).post(() -> view.setImageBitmap(round));
                }
            }
        });
    }

    /** 头像地址 */
    public static String getMyPicUrl(String headImg) {
        return HEAD_IMG_URL + headImg;
    }

    // Crops the centre square of the bitmap to a circle
    private static Bitmap toRound(Bitmap src) {
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The circle is drawn first; SRC_IN then keeps source pixels only where the circle is
        // opaque.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The offsets centre the source: a 200 by 100 image gives size 100 and is drawn at x -50,
        // y 0.
        canvas.drawBitmap(src, (size - src.getWidth()) / 2f, (size - src.getHeight()) / 2f, paint);
        return out;
    }
}
