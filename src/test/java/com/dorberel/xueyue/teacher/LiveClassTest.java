/*
 * Drives the main screen's tabs, the hall of student boxes and the live class screen against the
 * in-process backend. The tests check views, dialogs, toasts, the server's room state and the
 * RtcEngine a class creates. Helpers first log the seeded teacher in through the login screen,
 * then start MainActivity or PlayLiveVideoAty with the intent or extras a test needs. Server
 * answers arrive on the main looper, so waits go through waitFor, and room polls through
 * awaitPoll. Most tests destroy their own controllers, waiting for in-flight requests where a late
 * reply could reach a torn-down screen.
 */
package com.dorberel.xueyue.teacher;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorberel.xueyue.teacher.activity.PlayLiveVideoAty;
import com.dorberel.xueyue.teacher.frag.MessFgt;
import com.dorberel.xueyue.teacher.frag.MineFgt;
import com.dorberel.xueyue.teacher.frag.VideoPlaybackFgt;
import com.dorberel.xueyue.teacher.frag.coahFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

import io.agora.rtc.RtcEngine;
import server.Backend;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LiveClassTest extends AppTest {

    // A poll of the room comes 5 s after the last one: wait up to two deadlines.
    private static void awaitPoll(BooleanSupplier c) {
        // waitFor gives up after about 5 s with an AssertionError. Catching it once and waiting
        // again stretches the limit to about 10 s, enough for a full poll interval plus the
        // request.
        try {
            waitFor(c);
        } catch (AssertionError e) {
            waitFor(c);
        }
    }

    /**
     * The resource id the view's image came from: an ImageView's own drawable, or any other view's
     * background. For example, a hall box's icon child gives R.mipmap.boy_on.
     */
    private static int res(View v) {
        return shadowOf(v instanceof ImageView ? ((ImageView) v).getDrawable() : v.getBackground()).getCreatedFromResId();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private ActivityController<MainActivity> main(String index) {
        // Logs in without remembering the password and reuses the intent the login screen started,
        // adding the tab index. A null index leaves the extra null, which opens the coach tab.
        Intent i = nextStarted(login(TEACHER, PASSWORD, false));
        return start(MainActivity.class, i.putExtra("index", index));
    }

    private static Fragment shown(MainActivity a) {
        // Tabs that are not shown stay in getFragments() as hidden fragments, so the one visible
        // fragment is the current tab. get() throws if none is visible.
        return a.getFragmentManager().getFragments().stream().filter(f -> !f.isHidden()).findFirst().get();
    }

    // The hall's student boxes, row by row
    private static ViewGroup box(MainActivity a, int i) {
        ViewGroup c = a.findViewById(R.id.stu_container);
        // The hall fills only after the student list comes back from the server.
        waitFor(() -> c.getChildCount() > 0);
        // Rows hold three boxes each, so box 4 sits in row 4/3 = 1, column 4%3 = 1.
        return (ViewGroup) ((ViewGroup) c.getChildAt(i / 3)).getChildAt(i % 3);
    }

    private ActivityController<PlayLiveVideoAty> live(Intent i) {
        ActivityController<PlayLiveVideoAty> c = start(PlayLiveVideoAty.class, i);
        // The screen is ready once the student's name has come back from the server and filled
        // tv_name.
        waitFor(() -> text(c.get(), R.id.tv_name).length() > 0);
        return c;
    }

    private ActivityController<PlayLiveVideoAty> live(int studentId) {
        // Logs in only to leave a teacher session behind; the intent the login screen started is
        // ignored and the live screen is opened directly.
        login(TEACHER, PASSWORD, false);
        return live(new Intent(context, PlayLiveVideoAty.class).putExtra("studentId", studentId));
    }

    // 开始上课, 确定, then the next poll brings the token and the engine joins
    private static RtcEngine startClass(PlayLiveVideoAty p) {
        // Kept so that a new engine can be told apart from one left by an earlier step or test.
        RtcEngine before = RtcEngine.getLast();
        View btn = p.findViewById(R.id.btn_start);
        btn.performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("上课确认", shadowOf(d).getTitle());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The start button hides once the class is accepted, before any engine exists; the engine
        // comes with a later room poll.
        waitFor(() -> btn.getVisibility() == View.GONE);
        awaitPoll(() -> RtcEngine.getLast() != before);
        return RtcEngine.getLast();
    }

    @Test
    public void tabsShowTheirFragments() {
        ActivityController<MainActivity> c = main(null);
        MainActivity a = c.get();
        // With no index, the coach radio button is checked and its fragment is shown.
        assertTrue(((RadioButton) a.findViewById(R.id.rb_coach)).isChecked());
        assertTrue(shown(a) instanceof coahFragment);
        // tabs and fgts are parallel: tabs[i] shows an instance of fgts[i].
        int[] tabs = {R.id.rb_record, R.id.rb_mess, R.id.rb_mine};
        Class<?>[] fgts = {VideoPlaybackFgt.class, MessFgt.class, MineFgt.class};
        for (int i = 0; i < 3; i++) {
            a.findViewById(tabs[i]).performClick();
            assertEquals(fgts[i], shown(a).getClass());
        }
        Fragment mine = shown(a);
        // Returning to a tab reuses its fragment rather than adding another, so after visiting all
        // four tabs there are exactly four fragments.
        a.findViewById(R.id.rb_coach).performClick();
        a.findViewById(R.id.rb_mine).performClick();
        assertSame(mine, shown(a));
        assertEquals(4, a.getFragmentManager().getFragments().size());
        waitForRequests(); // a reply to a closed screen's tab would reach a fragment with no context
        c.pause().stop().destroy();
        for (int i = 0; i < 3; i++) {
            // Indexes "1" to "3" open the matching tab directly: i = 0 sends "1" and expects
            // VideoPlaybackFgt, and i = 2 sends "3" and expects MineFgt.
            c = start(MainActivity.class, new Intent(context, MainActivity.class).putExtra("index", "" + (i + 1)));
            assertEquals(fgts[i], shown(c.get()).getClass());
            assertTrue(((RadioButton) c.get().findViewById(tabs[i])).isChecked());
            waitForRequests();
            c.pause().stop().destroy();
        }
    }

    @Test
    public void hallOpensLiveClassForSelectedStudent() {
        ActivityController<MainActivity> c = main(null);
        MainActivity a = c.get();
        // The hall asks for both permissions, in this order, as soon as it starts.
        assertArrayEquals(new String[]{RECORD_AUDIO, WRITE_EXTERNAL_STORAGE},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        ViewGroup first = box(a, 0), second = box(a, 1);
        assertEquals(3, ((ViewGroup) first.getParent()).getChildCount());
        // The seeded students give an online boy, an offline boy and an offline girl in the first
        // row.
        int[] icons = {R.mipmap.boy_on, R.mipmap.boy_off, R.mipmap.girl_off};
        for (int i = 0; i < 3; i++) assertEquals(icons[i], res(box(a, i).getChildAt(0)));
        TextView name = (TextView) first.getChildAt(1);
        assertEquals("张小明", name.getText().toString());
        // The first box's name is blue, while the second student's name uses another colour.
        assertEquals(context.getColor(R.color.colorBlue), name.getCurrentTextColor());
        assertNotEquals(context.getColor(R.color.colorBlue), ((TextView) second.getChildAt(1)).getCurrentTextColor());
        // The preselected first box has a third child, the check mark, and the area_border
        // background.
        assertEquals(3, first.getChildCount());
        assertEquals(R.mipmap.check, res(first.getChildAt(2)));
        assertEquals(R.drawable.area_border, res(first));
        // Selecting another box moves the selection: the first box drops its check mark and gets
        // area_uncheck, while the second gets area_border.
        second.performClick();
        assertEquals(2, first.getChildCount());
        assertEquals(R.drawable.area_uncheck, res(first));
        assertEquals(R.drawable.area_border, res(second));
        a.findViewById(R.id.btn_start).performClick();
        // The start button passes the selected student's id to the live screen, which is 12 for
        // the second box.
        Intent i = nextStarted(a);
        assertEquals(12, i.getIntExtra("studentId", 0));
        c.pause().stop().destroy();

        ActivityController<PlayLiveVideoAty> l = live(i);
        PlayLiveVideoAty p = l.get();
        // The live screen runs landscape and full screen and keeps the display on; only these two
        // flag bits are compared.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.getRequestedOrientation());
        int flags = p.getWindow().getAttributes().flags;
        assertEquals(FLAG_FULLSCREEN | FLAG_KEEP_SCREEN_ON, flags & (FLAG_FULLSCREEN | FLAG_KEEP_SCREEN_ON));
        assertEquals("李强", text(p, R.id.tv_name));
        assertEquals("男", text(p, R.id.tv_sex));
        // Student 12 is offline, so the name shows in grey, no class is running, and the close
        // icon stays disabled until a class starts.
        assertEquals(context.getColor(R.color.colorGray), ((TextView) p.findViewById(R.id.tv_name)).getCurrentTextColor());
        assertEquals("未上课", text(p, R.id.tv_class_info));
        assertEquals(View.VISIBLE, p.findViewById(R.id.btn_start).getVisibility());
        assertFalse(p.findViewById(R.id.iv_close).isEnabled());
        l.pause().stop().destroy();
    }

    @Test
    public void classFromStartToEnd() {
        ActivityController<PlayLiveVideoAty> l = live(11);
        PlayLiveVideoAty p = l.get();
        // Student 11 is online, so the name shows in green.
        assertEquals(context.getColor(R.color.colorGreen), ((TextView) p.findViewById(R.id.tv_name)).getCurrentTextColor());
        RtcEngine e = startClass(p);
        // The map is the server's live room state, so each later read sees the changes the
        // screen's requests made.
        Map<String, String> room = Backend.state().roomOf("11");
        assertTrue(e.videoEnabled && e.previewStarted && e.joined);
        assertEquals(1, e.channelProfile);
        assertEquals(room.get("channel"), e.channel);
        assertEquals(room.get("tokenTeacher"), e.token);
        assertEquals(1, e.uid);
        assertEquals("连接视频中...", text(p, R.id.tv_class_info));
        // A like sets the room action to "1" and toasts on success, while continue sets it to "2"
        // with no toast to wait on.
        p.findViewById(R.id.iv_dianzan).performClick();
        waitForToast("发送成功");
        assertEquals("1", room.get("action"));
        p.findViewById(R.id.iv_keep_on_going).performClick();
        waitFor(() -> "2".equals(room.get("action")));
        // Switching the camera sets cameraId "1" and resets rotation to "0" on the server.
        p.findViewById(R.id.iv_switch_camera).performClick();
        waitForToast("切换成功，请稍后");
        assertEquals("1", room.get("cameraId"));
        assertEquals("0", room.get("rotation"));

        p.findViewById(R.id.iv_close).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("下课确认", shadowOf(d).getTitle());
        // Confirming 下课 leaves the channel, closes the room with status "1" and stores a class
        // summary for teacher "1" that names the student.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(p::isFinishing);
        assertTrue(e.left);
        assertEquals("下课成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", room.get("roomStatus"));
        assertEquals("11", Backend.state().summaries("1").get(0).get("studentId"));
        // No more polls once closed: the student going offline no longer greys the name
        l.pause().stop().destroy();
        Backend.state().setOnline("11", false);
        // The expected outcome is waitFor's own AssertionError after about 5 s: with the screen
        // destroyed, the name never turns grey.
        assertThrows(AssertionError.class, () -> waitFor(
                () -> context.getColor(R.color.colorGray) == ((TextView) p.findViewById(R.id.tv_name)).getCurrentTextColor()));
    }

    @Test
    public void hallIconsAndEmptyHall() {
        // Student 13 is set online before the hall loads, so the girl's box shows girl_on with a
        // blue name.
        Backend.state().setOnline("13", true);
        ActivityController<MainActivity> c = main(null);
        ViewGroup girl = box(c.get(), 2);
        assertEquals(R.mipmap.girl_on, res(girl.getChildAt(0)));
        assertEquals(context.getColor(R.color.colorBlue), ((TextView) girl.getChildAt(1)).getCurrentTextColor());
        c.pause().stop().destroy();
        // With every student removed, the hall shows a single message row instead of boxes.
        Backend.state().clearStudents("1");
        MainActivity a = start(MainActivity.class, new Intent(context, MainActivity.class)).get();
        ViewGroup list = a.findViewById(R.id.stu_container);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals("您还没有学生，请联系管理员！", ((TextView) list.getChildAt(0)).getText().toString());
        // Starting with no student selected only raises a toast.
        a.findViewById(R.id.btn_start).performClick();
        assertEquals("请选择您要上课的学生", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineStudentCannotStart() {
        ActivityController<PlayLiveVideoAty> l = live(12);
        PlayLiveVideoAty p = l.get();
        // Student 12 is offline, so start raises a toast instead of the confirmation dialog; the
        // latest dialog is not owned by this screen.
        p.findViewById(R.id.btn_start).performClick();
        assertEquals("学生上线后才能开始上课", ShadowToast.getTextOfLatestToast());
        assertNotSame(p, ShadowAlertDialog.getLatestAlertDialog().getOwnerActivity());
        // The pause icon leaves the screen even before any class has started.
        p.findViewById(R.id.iv_pause).performClick();
        assertTrue(p.isFinishing());
        l.pause().stop().destroy();
    }

    @Test
    public void rotationVoiceAndDoubleBack() {
        ActivityController<PlayLiveVideoAty> l = live(11);
        PlayLiveVideoAty p = l.get();
        View remote = p.findViewById(R.id.remoteVideo);
        // Each tap adds 90 degrees, and 270 wraps to 0, so five taps read 90, 180, 270, 0, 90.
        for (int deg : new int[]{90, 180, 270, 0, 90}) {
            p.findViewById(R.id.iv_rota_bottom).performClick();
            assertEquals(deg, remote.getRotation(), 0);
        }
        // switched off before the class has an engine: the class starts with it off
        p.findViewById(R.id.cb_voice).performClick();
        RtcEngine e = startClass(p);
        assertFalse(e.localAudioEnabled);
        p.findViewById(R.id.cb_voice).performClick();
        assertTrue(e.localAudioEnabled);
        // The first back press only warns. The second one finishes the screen and leaves the
        // channel.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        p.dispatchKeyEvent(back);
        assertEquals("再按一次离开课堂", ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing() || e.left);
        p.dispatchKeyEvent(back);
        assertTrue(p.isFinishing() && e.left);
        l.pause().stop().destroy();
    }
}
