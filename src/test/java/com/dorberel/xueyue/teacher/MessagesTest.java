/*
 * Exercises the teacher's messages: the app pulling new messages from the backend, the notice it
 * posts, the contact list's unread count, and the chat screen with sending. It also checks that a
 * message is stored only once in the local SQLite store. Every started screen is recorded in open
 * and torn down after each test. The tests move between tabs and pause or resume screens to decide
 * whether a new message should bring a notice.
 */
package com.dorberel.xueyue.teacher;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorberel.xueyue.teacher.activity.MineMessageDetailAty;
import com.dorberel.xueyue.teacher.api.SqlLite;
import com.dorberel.xueyue.teacher.frag.MessFgt;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.Backend;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends AppTest {

    /**
     * main is the current test's MainActivity, set by contacts(); chat() pauses it.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();
    private ActivityController<MainActivity> main;

    @After
    public void close() {
        // Tears down every screen the test opened, in the order they were started.
        for (ActivityController<?> c : open) c.pause().stop().destroy();
    }

    private <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        ActivityController<T> c = start(cls, intent);
        open.add(c);
        return c;
    }

    // Logs in and shows the 通讯录 tab; returns its contact list once loaded
    private ListView contacts() {
        main = open(MainActivity.class, nextStarted(login(TEACHER, PASSWORD, false)));
        main.get().findViewById(R.id.rb_mess).performClick();
        // MainActivity tags the messages fragment with its class name, which is how it is looked
        // up here.
        ListView lv = main.get().getFragmentManager().findFragmentByTag(MessFgt.class.getName()).getView().findViewById(R.id.lv_content);
        // The list holds three contacts once the contact request has answered.
        waitFor(() -> lv.getAdapter().getCount() == 3);
        return lv;
    }

    // Lets the app's receiver run once and waits until the server holds all the teacher's messages as confirmed
    private static void receive() {
        // idleFor moves the main looper's clock 3 s ahead and runs whatever the app scheduled in
        // that span; waitFor then waits for the server to mark the messages confirmed. With no
        // messages for teacher "1", allMatch is true at once.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> Backend.state().messagesFor("1").stream().allMatch(m -> "1".equals(m.get("state"))));
    }

    private List<Notification> notices() {
        // NoticeUtils posts every notice under one id, so this list holds at most one entry.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String text(View v, int id) {
        TextView t = v.findViewById(id);
        // A hidden view reads as "", so a hidden unread badge compares equal to empty.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    // Taps the first contact: the list screen pauses and the chat opens
    private ActivityController<MineMessageDetailAty> chat(ListView contacts) {
        // getView builds a fresh row for position 0, and clicking it runs that row's click
        // handler.
        contacts.getAdapter().getView(0, null, contacts).performClick();
        // Pausing main mirrors the chat covering the list, which is the state the notice checks
        // depend on.
        main.pause();
        return open(MineMessageDetailAty.class, nextStarted(main.get()));
    }

    @Test
    public void receiveReadAndReply() {
        ListView lv = contacts();
        // The coach tab is in front while the message arrives, so it brings a notice.
        main.get().findViewById(R.id.rb_coach).performClick();
        receive();
        assertEquals("您有1条未读消息", shadowOf(notices().get(0)).getContentText());
        main.get().findViewById(R.id.rb_mess).performClick();
        // A freshly built row shows the sender, the last message and an unread count of 1.
        View item = lv.getAdapter().getView(0, null, lv);
        assertEquals("张小明", text(item, R.id.tv_name));
        assertEquals("王老师，今天的作业我做完了", text(item, R.id.tv_message));
        assertEquals("1", text(item, R.id.tv_num));

        MineMessageDetailAty chat = chat(lv).get();
        assertEquals("与张小明的聊天", text(chat.getWindow().getDecorView(), R.id.tv_title));
        ListView msgs = chat.findViewById(R.id.lv_content);
        waitFor(() -> msgs.getAdapter().getCount() == 1);
        assertEquals("王老师，今天的作业我做完了", text(msgs.getAdapter().getView(0, null, msgs), R.id.tv_left));
        // Opening the chat clears the unread badge; the row is rebuilt on each check, so the
        // change shows as soon as the adapter has it.
        waitFor(() -> text(lv.getAdapter().getView(0, null, lv), R.id.tv_num).isEmpty());

        EditText et = chat.findViewById(R.id.et_content);
        et.setText("好的，明天讲");
        chat.findViewById(R.id.btn_send).performClick();
        // The input field empties at once, before the server answers.
        assertEquals("", et.getText().toString());
        waitFor(() -> msgs.getAdapter().getCount() == 2);
        View mine = msgs.getAdapter().getView(1, null, msgs);
        assertEquals("好的，明天讲", text(mine, R.id.tv_right));
        assertEquals("", text(mine, R.id.tv_left));
        // The reply reaches the server as one message to student 11, sent from teacher "1".
        waitFor(() -> Backend.state().messagesFor("11").size() == 1);
        Map<String, String> sent = Backend.state().messagesFor("11").get(0);
        assertEquals("1", sent.get("fromUser"));
        assertEquals("好的，明天讲", sent.get("message"));
    }

    @Test
    public void messageReceivedTwiceIsStoredOnce() {
        contacts();
        receive();
        // Marking the message unconfirmed again makes the next receive deliver it a second time.
        Backend.state().messagesFor("1").get(0).put("state", "0");
        receive();
        // Only one local copy of the message is kept.
        assertEquals(1, new SqlLite(context).getAllMessByContact("1", "11").length());
    }

    @Test
    public void emptySendAndNoticeOnlyOffChatScreens() {
        ActivityController<MineMessageDetailAty> chat = chat(contacts());
        chat.get().findViewById(R.id.btn_send).performClick();
        // An empty send only toasts; nothing is sent, as the later check on student 11's messages
        // confirms.
        waitForToast("内容为空");
        receive();
        ListView msgs = chat.get().findViewById(R.id.lv_content);
        // A message that arrives while the chat is open shows in the chat and posts no notice.
        waitFor(() -> msgs.getAdapter().getCount() == 1);
        assertTrue(notices().isEmpty());
        assertTrue(Backend.state().messagesFor("11").isEmpty());
        // back to the list, to another tab, and back from another screen: not chatting any more
        chat.pause();
        main.resume();
        main.get().findViewById(R.id.rb_record).performClick();
        main.pause().resume();
        // Map.of is immutable, so it is copied into a HashMap; the server sets the state field on
        // the map when the message is confirmed.
        Backend.state().table("message").add(new HashMap<>(Map.of("id", "52", "fromUser", "12", "toUser", "1", "message", "老师好", "state", "0")));
        receive();
        // Off the messages tab and back from another screen, message 52 brings a notice.
        assertEquals("您有1条未读消息", shadowOf(notices().get(0)).getContentText());
        // shown again by its tab: chatting again, so the next message brings no notice
        main.get().findViewById(R.id.rb_mess).performClick();
        Backend.state().table("message").add(new HashMap<>(Map.of("id", "53", "fromUser", "12", "toUser", "1", "message", "在吗", "state", "0")));
        receive();
        // No new notice replaced the one from message 52, so the single notice still shows the
        // same text.
        assertEquals("您有1条未读消息", shadowOf(notices().get(0)).getContentText());
    }
}
