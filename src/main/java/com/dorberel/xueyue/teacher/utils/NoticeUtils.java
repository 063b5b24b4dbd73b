/*
 * Posts the app's one message notification and reports whether the user allows notifications. On
 * Android 8 and later, notify registers the "message" channel again before every post. Tapping the
 * notification opens MainActivity with the extra "index" = "2", which LiveClassTest shows selects
 * the MessFgt tab. Every post uses the fixed NOTICE_ID, so at most one of these notices is ever
 * listed.
 */
package com.dorberel.xueyue.teacher.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dorberel.xueyue.teacher.MainActivity;

/**
 * 系统通知
 */
public class NoticeUtils {

    private static final String CHANNEL_ID = "message";
    private static final int NOTICE_ID = 1; // 同一个ID，新通知替换旧通知

    /** 是否有通知权限 */
    public static boolean havePermission(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm.areNotificationsEnabled();
    }

    /** 显示通知，点击打开消息页 */
    public static void notify(Context context, String title, String text) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id also serves as the channel's visible name.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = new Intent(context, MainActivity.class).putExtra("index", "2");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on each call. FLAG_IMMUTABLE states its mutability, which Android 12 and later
        // require.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setSmallIcon(android.R.drawable.sym_action_chat)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pi);
        nm.notify(NOTICE_ID, builder.build());
    }
}
