/*
 * Shows the teacher's contact list. Each time the screen becomes visible, it requests all contacts
 * through the api Message object, and onHttpSucceed parses the JSON reply into list and hands it
 * to MessContactAdapter. While the screen is visible, a Timer posts message 0 every 1500 ms, and
 * the Handler re-notifies the adapter with the same list, so rows are redrawn without a new
 * request. onPause, hiding and onDestroy cancel the timer and clear the application's chatting
 * flag. Swipe refresh and swipe load both re-request the whole list.
 */
package com.dorberel.xueyue.teacher.frag;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.widget.SwipeRequestLayout;
import com.dorberel.xueyue.teacher.R;
import com.dorberel.xueyue.teacher.adapter.MessContactAdapter;
import com.dorberel.xueyue.teacher.api.SqlLite;
import com.dorberel.xueyue.teacher.app.BaseFgt;
import com.dorberel.xueyue.teacher.app.TeacherApplication;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Descrition 通讯录
 */
public class MessFgt extends BaseFgt implements SwipeRequestLayout.OnSwipeRefreshListener,
        SwipeRequestLayout.OnSwipeLoadListener {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.iv_menu)
    private ImageView iv_menu;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.lv_content)
    private ListView lv_content;
    private MessContactAdapter adapter;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;
    @ViewInject(R.id.tv_hint)
    private TextView tv_hint;

    /**
     * Request helper; this fragment is passed as the callback, so replies arrive in onHttpSucceed
     * or onHttpFailure.
     */
    private com.dorberel.xueyue.teacher.api.Message mess;
    /**
     * Contact rows from the last successful reply; null until the first one, and read by the timer
     * task from its own thread.
     */
    private List<Map<String, String>> list;
    /**
     * Null whenever no redraw loop runs; reloadMessage builds a new Timer when this is null,
     * because a cancelled Timer cannot schedule tasks again.
     */
    private Timer timer;   //定时器

    //消息更新的标识
    private Handler handler = new Handler() {
        // Runs on the looper of the thread that created the fragment, not on the Timer thread, so
        // it may touch the adapter; message 0 rebinds the current list.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                adapter.notifyDataSetChanged(list);
            }
        }
    };

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_mess;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("通讯录");
        tv_hint.setText("暂无对应的辅导老师");
        setStatusBarColor(R.color.color_white);
        iv_back.setVisibility(View.INVISIBLE);
        iv_menu.setVisibility(View.INVISIBLE);

        // The empty view shows the hint text while the adapter has no rows, including before the
        // first reply arrives.
        lv_content.setEmptyView(ll_empty);
        adapter = new MessContactAdapter(this);
        lv_content.setAdapter(adapter);
        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
        mess = new com.dorberel.xueyue.teacher.api.Message();

        //初始化本地数据库
        if (!new SqlLite(getContext()).initLocalDataBase()) {
            // A failed local database setup only shows a toast; the contact list still loads.
            showToast("初始化本地存储出现故障，请检查权限！");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The chatting flag stays true only while this screen is resumed and not hidden; onPause,
        // hiding and onDestroy all clear it, showing it again sets it.
        if (isHidden()) return;
        TeacherApplication.getInstance().setChating(true);
        showLoadingDialog(LoadingMode.DIALOG);
        mess.getAllMyContacts(this);  //加载联系人列表
        // Starts the 1.5 s redraw loop, which onPause, hiding or onDestroy stops.
        reloadMessage();
    }

    @Override
    public void onPause() {
        super.onPause();
        TeacherApplication.getInstance().setChating(false);
        // Cancel and null the timer so the next onResume builds a fresh one; otherwise the task
        // would keep firing while the screen is paused.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding does not pause the fragment, so the same teardown as onPause runs here; showing
        // it again reruns onResume to reload contacts and restart the timer.
        if (hidden) {
            TeacherApplication.getInstance().setChating(false);
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } else onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TeacherApplication.getInstance().setChating(false);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Drops any queued message 0 and nulls the handler, so no pending redraw reaches the
        // adapter after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
    }


    @Override
    public void onSwipeLoad() {
        // Loading more and refreshing both refetch the complete list; contacts are not paged.
        mess.getAllMyContacts(this);
    }

    @Override
    public void onSwipeRefresh() {
        mess.getAllMyContacts(this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        // parseJSONObject gives every field as a String, so code is compared with "0"; any other
        // code shows the server's msg and keeps the old list.
        Map<String, String> map = JsonParser.parseJSONObject(response.body());
        String msg = map.get("msg");
        if (map.get("code").equals("0")) { //成功
            list = JsonParser.parseJSONArray(map.get("data"));
            adapter.notifyDataSetChanged(list);
        } else showToast(msg);
        // Clears whichever swipe indicator started the request, on success and on an error code
        // alike.
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        showToast("加载失败，请稍候重试！");
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    /**
     * @Desc 新消息提醒
     */
    private void reloadMessage() {
        if (timer == null) timer = new Timer();
        // Fires at once, then every 1500 ms on the Timer thread. It only posts to the handler, and
        // only once a non-empty list has arrived, so nothing is redrawn before the first reply.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (list != null && list.size() > 0)
                    handler.sendEmptyMessage(0);
            }
        }, 0, 1500);
    }

}
