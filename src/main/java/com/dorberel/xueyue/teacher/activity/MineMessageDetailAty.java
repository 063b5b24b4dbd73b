/*
 * Shows a chat with one contact, whose id, name and avatar come from the intent, backed by a local
 * message store. A timer polls the store every 1.5 seconds on a background thread, replaces the
 * message list when it has grown, and calls readAllMessage for this pair. A main-thread handler
 * then pushes the list to the adapter. Sending stores the message locally first, refreshes the
 * list at once, then sends it to the server. The application's chating flag is set while the
 * screen is resumed and cleared on pause and destroy, where the timer and handler are also torn
 * down.
 */
package com.dorberel.xueyue.teacher.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.SoftKeyboard;
import com.android.utils.StatusBar;
import com.dorberel.xueyue.teacher.R;
import com.dorberel.xueyue.teacher.adapter.MineMessageDetailAdapter;
import com.dorberel.xueyue.teacher.api.SqlLite;
import com.dorberel.xueyue.teacher.app.BaseAty;
import com.dorberel.xueyue.teacher.app.TeacherApplication;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MineMessageDetailAty extends BaseAty {

    @ViewInject(R.id.v_nav)
    private View v_nav;

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.iv_menu)
    private ImageView iv_menu;

    @ViewInject(R.id.lv_content)
    private ListView lv_content;

    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;

    @ViewInject(R.id.et_content)
    private EditText et_content;

    private MineMessageDetailAdapter adapter;

    private com.dorberel.xueyue.teacher.api.Message message;

    private SqlLite lte;

    private String myId;

    private String userId;

    private String userName;

    private String headImg;

    private List<Map<String, String>> list;

    private Timer timer;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_mine_message_detail;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        StatusBar.setFontColor(this, true);
        StatusBar.setTranslucent(this);
        userId = getIntent().getStringExtra("userId");
        userName = getIntent().getStringExtra("userName");
        headImg = getIntent().getStringExtra("headImg");
        tv_title.setText("与" + userName + "的聊天");
        lv_content.setEmptyView(ll_empty);
        iv_menu.setVisibility(View.INVISIBLE);
        adapter = new MineMessageDetailAdapter(this,userName,headImg);
        lv_content.setAdapter(adapter);
        v_nav.setVisibility(View.GONE);
        // lte, myId and userId must all be set before loadMessageData, because its first timer run
        // starts immediately and queries with them.
        myId = getUserInfo().get("id");
        lte = new SqlLite(this);
        message = new com.dorberel.xueyue.teacher.api.Message();
        loadMessageData();
        try {
            // The first timer run works on another thread; after a 100 ms pause, whatever list it
            // has built is handed to the adapter, and that list is still null if the run has not
            // finished.
            Thread.currentThread().sleep(100);
            adapter.notifyDataSetChanged(list);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TeacherApplication.getInstance().setChating(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TeacherApplication.getInstance().setChating(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TeacherApplication.getInstance().setChating(false);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Dropping queued messages keeps a refresh posted just before destroy from reaching the
        // adapter.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @OnClick({R.id.iv_back, R.id.btn_send})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_send:
                String content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("内容为空");
                    return;
                }
                // The message is stored locally before the network call, so the addDataToList call
                // right after sees one more row and redraws at once; the server reply leaves the
                // list alone.
                lte.addMessage("", myId, userId, content, 1, null);
                addDataToList();
                message.sendMessage(myId, userId, content, this);
                SoftKeyboard.hide(this, et_content);
                et_content.setText("");
                break;
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String code = map.get("code");
        String msg = map.get("msg");
        String url = response.url();
        if (code.equals("0")) {
            if (url.contains("/xy/contact/sendMessage")) {

            }
        } else {
            showToast(msg);
        }
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
    }

    private void loadMessageData() {
        if (timer == null) {
            timer = new Timer();
        }
        // A delay of 0 and a period of 1500 ms make the first poll run immediately and then every
        // 1.5 s until onDestroy cancels the timer.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                addDataToList();
                lte.readAllMessage(myId, userId);
            }
        }, 0, 1500);
    }

    // Runs on the timer thread and on send, one at a time. A task still running at destroy finds
    // the handler gone and posts nothing.
    private synchronized void addDataToList() {
        String dataStr = lte.getAllMessByContact(myId, userId).toString();
        List<Map<String, String>> mNewList = JsonParser.parseJSONArray(dataStr);
        // A local copy means the null check and the send below use the same reference, even if
        // onDestroy clears the field between them.
        Handler h = handler;
        // Only a longer result replaces the list: with 5 rows shown and 5 stored, nothing is
        // posted; with 6 stored, the new list is kept and message 0 is sent. While the handler
        // lives, the first load always replaces the null list.
        if ((list == null || mNewList.size() > list.size()) && h != null) {
            list = mNewList;
            h.sendEmptyMessage(0);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread building the activity, the main
     * thread, so the adapter is only updated there; the message content is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged(list);
        }
    };

}
