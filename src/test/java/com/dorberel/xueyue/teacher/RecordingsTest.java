/*
 * Robolectric tests for the 录像 tab, the 我的收藏 list and the player that both open, including paging,
 * refresh and empty lists. main(tab) logs in, waits until the first tab's students are shown, then
 * switches tabs, keeping both the controller and the activity in fields. play() taps a row, starts
 * the activity the tap launched and follows the player through pause, resume, back and destroy.
 * Rows are added to or removed from Backend.state() tables before a screen loads.
 */
package com.dorberel.xueyue.teacher;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorberel.xueyue.teacher.activity.MineCollectionAty;
import com.dorberel.xueyue.teacher.activity.PlayBackVideoAty;
import com.dorberel.xueyue.teacher.frag.VideoPlaybackFgt;
import com.hengyi.fastvideoplayer.library.FastVideoPlayer;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RecordingsTest extends AppTest {

    /**
     * Kept so a test can pause and resume MainActivity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    private MainActivity main(int tab) {
        controller = start(MainActivity.class, nextStarted(login(TEACHER, PASSWORD, false)));
        main = controller.get();
        // the first tab's students are in, so its answer can't close the next tab's loading dialog
        waitFor(() -> ((ViewGroup) main.findViewById(R.id.stu_container)).getChildCount() > 0);
        main.findViewById(tab).performClick();
        return main;
    }

    private VideoPlaybackFgt recordings() {
        main(R.id.rb_record);
        return (VideoPlaybackFgt) main.getFragmentManager().findFragmentByTag(VideoPlaybackFgt.class.getName());
    }

    private static String name(ListView lv, int i) {
        // Builds a fresh row view from the adapter, so the row need not be on screen.
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_name)).getText().toString();
    }

    // Taps the item, opens the player it starts and checks it plays the item's stream, then pause, resume, back
    private void play(Activity from, ListView lv, int i, String title, String url) {
        lv.getAdapter().getView(i, null, lv).performClick();
        ActivityController<PlayBackVideoAty> c = start(PlayBackVideoAty.class, nextStarted(from));
        FastVideoPlayer p = c.get().findViewById(R.id.fastvideo_player);
        // The URL must end in the item's stream path, e.g. "rec23" gives
        // ".../hls/rec23.mp4/master.m3u8"; on failure the message shows the actual URL.
        assertTrue(p.getUrl(), p.getUrl().endsWith("/hls/" + url + ".mp4/master.m3u8"));
        assertEquals(title, p.getTitle());
        // Player state follows the activity lifecycle: playing, paused on pause, playing again on
        // resume, destroyed only after destroy.
        assertEquals(FastVideoPlayer.PLAYING, p.getState());
        c.pause();
        assertEquals(FastVideoPlayer.PAUSED, p.getState());
        c.resume();
        assertEquals(FastVideoPlayer.PLAYING, p.getState());
        c.get().onBackPressed();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
        assertEquals(FastVideoPlayer.DESTROYED, p.getState());
    }

    @Test
    public void listAndOpenRecording() {
        ListView lv = recordings().getView().findViewById(R.id.lv_content);
        // Three seeded recordings are expected.
        waitFor(() -> lv.getAdapter().getCount() == 3);
        assertEquals("几何专题 刘小红", name(lv, 0));
        assertEquals("2024-03-05 19:00:00", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_time)).getText().toString());
        play(main, lv, 0, "几何专题 刘小红", "rec23");
    }

    @Test
    public void listAndOpenCollection() {
        main(R.id.rb_mine).findViewById(R.id.tv_mine_collection).performClick();
        MineCollectionAty aty = start(MineCollectionAty.class, nextStarted(main)).get();
        ListView lv = aty.findViewById(R.id.lv_content);
        waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals("分数的加减法", name(lv, 0));
        play(aty, lv, 0, "分数的加减法", "col31");
    }

    @Test
    public void pagingAppendsAndRefreshReplaces() {
        // 22 extra rows (v10 to v31) for teacher 1 bring the total to 25.
        List<Map<String, String>> rec = Backend.state().table("recording");
        for (int i = 10; i < 32; i++)
            rec.add(Map.of("id", "" + (100 + i), "teacherId", "1", "videoName", "v" + i, "addTime", "2024-01-" + i, "videoUrl", "r" + i));
        // the first load fails: pulling up asks for page 1
        main(R.id.rb_coach);
        // With the server down when the tab opens, the first load fails.
        stopServer();
        main.findViewById(R.id.rb_record).performClick();
        VideoPlaybackFgt f = (VideoPlaybackFgt) main.getFragmentManager().findFragmentByTag(VideoPlaybackFgt.class.getName());
        ListView lv = f.getView().findViewById(R.id.lv_content);
        // The failed request is left to finish before the server comes back.
        waitForRequests();
        Backend.start();
        f.onSwipeLoad();
        // First pull-up fills page 1 with 20 rows, the second adds the remaining 5.
        waitFor(() -> lv.getAdapter().getCount() == 20);
        f.onSwipeLoad();
        waitFor(() -> lv.getAdapter().getCount() == 25);
        // Index 21 is the second row of page 2.
        assertEquals("v13", name(lv, 21));
        // Refresh replaces the list with page 1 rather than adding to it.
        f.onSwipeRefresh();
        waitFor(() -> lv.getAdapter().getCount() == 20);
        assertEquals("几何专题 刘小红", name(lv, 0));
        // back from another screen after paging: page 1 again, no page twice
        f.onSwipeLoad();
        waitFor(() -> lv.getAdapter().getCount() == 25);
        // Resuming after paging reloads page 1 only: 20 rows, not 25 or 45.
        controller.pause().resume();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(20, lv.getAdapter().getCount());
    }

    @Test
    public void emptyLists() {
        // Both tables are emptied before either screen loads.
        Backend.state().table("recording").clear();
        Backend.state().table("collection").clear();
        VideoPlaybackFgt f = recordings();
        View empty = f.getView().findViewById(R.id.ll_empty);
        // The loading dialog closing marks the empty answer as handled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("暂无录像", ((TextView) empty.findViewById(R.id.tv_hint)).getText().toString());
        MineCollectionAty aty = start(MineCollectionAty.class, null).get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, aty.findViewById(R.id.ll_empty).getVisibility());
    }
}
