/*
 * Polls for new chat messages every three seconds on the main thread while a user is logged in. It
 * stores unseen messages in the local SqlLite database, tells the server which ones were received,
 * and posts a notification unless the chatting flag is set. The same object is the HTTP listener
 * for both the poll and the receipt request, and it keeps a static instance and a teacher id.
 */
package com.dorberel.xueyue.teacher.app;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.net.OnHttpListener;
import com.android.utils.DataStorage;
import com.dorberel.xueyue.teacher.api.Message;
import com.dorberel.xueyue.teacher.api.SqlLite;
import com.dorberel.xueyue.teacher.utils.NoticeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用：老师ID、聊天状态，以及登录期间定时接收新消息
 */
public class TeacherApplication extends Application implements OnHttpListener {

    private static final long RECEIVE_PERIOD = 3000;

    private static TeacherApplication instance;

    private boolean chating;

    private int teacherId;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Message message = new Message();

    private final Runnable receiver = new Runnable() {
        @Override
        public void run() {
            // The poll needs both the login flag and a stored user id, the same keys BaseAty
            // writes; otherwise this tick only reschedules.
            if (DataStorage.getInstance(TeacherApplication.this).getBoolean("isLogin") && !TextUtils.isEmpty(myId())) {
                message.getMyUnreiveMessage(TeacherApplication.this);
            }
            // Rescheduling always happens, so polling runs for the app's whole life, starting 3000
            // ms after onCreate.
            handler.postDelayed(this, RECEIVE_PERIOD);
        }
    };

    public static TeacherApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler.postDelayed(receiver, RECEIVE_PERIOD);
    }

    public void setChating(boolean chating) {
        this.chating = chating;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    private String myId() {
        return DataStorage.getInstance(this).getString("id");
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        // The URL check drops other responses sent to this listener, including the reply to
        // updateMessageState below.
        if (map == null || !"0".equals(map.get("code")) || !response.url().contains("/contact/getMyUnreiveMessage")) return;
        List<Map<String, String>> list = JsonParser.parseJSONArray(map.get("data"));
        if (list.isEmpty()) return;
        // 新消息存入本地，再向服务器确认全部收到的消息
        String myId = myId();
        SqlLite sqlLite = new SqlLite(this);
        sqlLite.initLocalDataBase();
        List<String> ids = new ArrayList<>();
        boolean added = false;
        for (Map<String, String> mess : list) {
            if (!sqlLite.messExsits(mess.get("id"))) {
                // The |= operator does not short-circuit, so every new message is stored; added
                // records whether at least one insert succeeded.
                added |= sqlLite.addMessage(mess.get("id"), myId, mess.get("fromUser"), mess.get("message"), 0, mess.get("addTime"));
            }
            // Every id returned is acknowledged, including ones already stored, so ids 12 and 15
            // are sent as "12,15".
            ids.add(mess.get("id"));
        }
        message.updateMessageState(TextUtils.join(",", ids), this);
        if (added && !chating) {
            NoticeUtils.notify(this, "新消息", "您有" + sqlLite.getAllMyUnReadNum(myId) + "条未读消息");
        }
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
    }
}
