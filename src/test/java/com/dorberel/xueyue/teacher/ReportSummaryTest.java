/*
 * Robolectric tests for the study report and class summary screens reached from the 我的 tab. Before
 * each test a class with student 11 is run through the app's Live api, which gives teacher 1 one
 * open report and one summary. open() follows a 我的 row to its list, tap() opens the first row's
 * dialog, and call() turns an api callback into a parsed reply. Tests edit in the dialogs, page
 * and refresh the lists, and compare with Backend.state().
 */
package com.dorberel.xueyue.teacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.net.OnHttpListener;
import com.android.widget.SwipeRequestLayout;
import com.dorberel.xueyue.teacher.activity.ClassSummaryAty;
import com.dorberel.xueyue.teacher.activity.StudyReportAty;
import com.dorberel.xueyue.teacher.api.Live;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ReportSummaryTest extends AppTest {

    /**
     * Ordered as the empty-field messages in emptyFieldChecks.
     */
    static final int[] REPORT = {R.id.et_reportTitle, R.id.et_leaveReason, R.id.et_equitmentUseage, R.id.et_primaryContent,
            R.id.et_homeworkCompletion, R.id.et_tutoringProblem, R.id.et_solvedProblem, R.id.et_studyStatus,
            R.id.et_studyEfficiency, R.id.et_interaction, R.id.et_overallEvaluation};
    static final int[] SUMMARY = {R.id.et_equitmentUseage, R.id.et_tutoringSubject, R.id.et_primaryContent,
            R.id.et_problemSolve, R.id.et_overallConditon, R.id.et_goodPerformance, R.id.et_aspectImprove,
            R.id.et_overallEvaluation};
    /**
     * SPINNERS and RATINGS pair by index: the class is ended with RATINGS in this order, and
     * editSummary expects spinner i to show RATINGS[i].
     */
    static final int[] SPINNERS = {R.id.sp_selfEvaluation, R.id.sp_knowHomework, R.id.sp_studyStatus, R.id.sp_studyEffect,
            R.id.sp_sittingPosture, R.id.sp_writtingCondition, R.id.sp_interaction, R.id.sp_homeworkCompletion};
    static final String[] RATINGS = {"良好", "比较清楚", "一般", "很不好", "非常好", "不怎么好", "良好", "一般"};

    Activity main;
    /**
     * Null until a callback answers; call() resets it first so an earlier reply can't end the
     * wait.
     */
    String reply;

    // Logs in and ends a class with student 11 through the app's api: it makes a summary and an open report.
    @Before
    public void endClass() {
        main = start(MainActivity.class, nextStarted(login(TEACHER, PASSWORD, false))).get();
        Backend.state().setOnline("11", true);
        Live live = new Live();
        // The room id is inside the reply's data value, which is parsed as JSON a second time.
        String room = JsonParser.parseJSONObject(call(l -> live.teacherIntoRoom("11", l)).get("data")).get("id");
        call(l -> live.startClass(room, l));
        // "正常", "数学" and "不错" passed here are the equipment, subject and overall values that tests
        // read back from the summary.
        assertEquals("下课成功", call(l -> live.teacherEndClass(room, "11", "正常", "数学", "分数", RATINGS[0], RATINGS[1],
                RATINGS[2], RATINGS[3], RATINGS[4], RATINGS[5], RATINGS[6], RATINGS[7], "已解决", "掌握", "认真", "计算", "不错", l))
                .get("msg"));
        main.findViewById(R.id.rb_mine).performClick();
    }

    ListView open(int row, Class<? extends Activity> cls) {
        main.findViewById(row).performClick();
        Intent next = nextStarted(main);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        ListView lv = start(cls, next).get().findViewById(R.id.lv_content);
        // Exactly one row, the one made by endClass.
        waitFor(() -> lv.getAdapter().getCount() == 1);
        return lv;
    }

    Map<String, String> call(Consumer<OnHttpListener> request) {
        reply = null;
        request.accept(new OnHttpListener() {
            public void onHttpSucceed(HttpResponse r) {
                reply = r.body();
            }

            public void onHttpFailure(HttpResponse r) {
                // A failure stores "{}", so the wait ends and an empty object is parsed instead of
                // the wait running out.
                reply = "{}";
            }
        });
        waitFor(() -> reply != null);
        return JsonParser.parseJSONObject(reply);
    }

    static Dialog tap(ListView lv) {
        lv.getAdapter().getView(0, null, lv).performClick();
        return ShadowDialog.getLatestDialog();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    // Empties each field in turn, checks its message, then refills it.
    static void checkEmptyFields(Dialog d, int[] ids, String... messages) {
        for (int i = 0; i < ids.length; i++) {
            EditText et = d.findViewById(ids[i]);
            String was = et.getText().toString();
            et.setText("");
            d.findViewById(R.id.btn_submit).performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            // A failed check must leave the dialog open.
            assertTrue(d.isShowing());
            et.setText(was);
        }
    }

    @Test
    public void writeReport() {
        ListView lv = open(R.id.tv_study_report, StudyReportAty.class);
        assertEquals("待填写", text(lv.getAdapter().getView(0, null, lv), R.id.tv_state));
        Dialog d = tap(lv);
        // Each field gets its own resource id in its text, so the saved values show which field
        // went where.
        for (int id : REPORT) ((EditText) d.findViewById(id)).setText("内容" + id);
        ((EditText) d.findViewById(R.id.et_reportTitle)).setText("三月报告");
        d.findViewById(R.id.btn_submit).performClick();
        waitForToast("提交成功");
        waitFor(() -> "已填写".equals(text(lv.getAdapter().getView(0, null, lv), R.id.tv_state)));
        // After saving, the row shows the student name and the new title.
        assertEquals("张小明 三月报告", text(lv.getAdapter().getView(0, null, lv), R.id.tv_name));
        Map<String, String> saved = Backend.state().reports("1").get(0);
        assertEquals("内容" + R.id.et_leaveReason, saved.get("leaveReason"));
        assertEquals("内容" + R.id.et_overallEvaluation, saved.get("overallEvaluation"));
    }

    @Test
    public void editSummary() {
        ListView lv = open(R.id.tv_class_summary, ClassSummaryAty.class);
        Dialog d = tap(lv);
        assertEquals("张小明课堂总结", text(d, R.id.tv_dialog_title));
        assertEquals("数学", text(d, R.id.et_tutoringSubject));
        for (int i = 0; i < SPINNERS.length; i++)
            assertEquals(RATINGS[i], ((Spinner) d.findViewById(SPINNERS[i])).getSelectedItem());
        ((EditText) d.findViewById(R.id.et_overallEvaluation)).setText("进步很大");
        ((Spinner) d.findViewById(R.id.sp_knowHomework)).setSelection(4);
        d.findViewById(R.id.btn_submit).performClick();
        waitForToast("保存成功");
        assertFalse(d.isShowing());
        // The list item's map updating shows the list reloaded after the save.
        waitFor(() -> "进步很大".equals(((Map<?, ?>) lv.getAdapter().getItem(0)).get("overallEvaluation")));
        Dialog again = tap(lv);
        assertEquals("进步很大", text(again, R.id.et_overallEvaluation));
        assertEquals("非常清楚", ((Spinner) again.findViewById(R.id.sp_knowHomework)).getSelectedItem());
        // Saving leaves untouched fields as endClass set them.
        assertEquals("正常", Backend.state().summaries("1").get(0).get("equitmentUseage"));
    }

    @Test
    public void emptyFieldChecks() {
        Dialog report = tap(open(R.id.tv_study_report, StudyReportAty.class));
        for (int id : REPORT) ((EditText) report.findViewById(id)).setText("x");
        checkEmptyFields(report, REPORT, "请填写报告名称", "请填写请假情况及请假原因", "请填写设备使用情况", "请填写主要学习内容",
                "请填写作业完成情况", "请填写辅导存在的问题", "请填写目前已解决问题", "请填写整体学习状态", "请填写整体学习效率",
                "请填写师生互动情况", "请填写教师寄语");
        checkEmptyFields(tap(open(R.id.tv_class_summary, ClassSummaryAty.class)), SUMMARY, "请填写设备使用情况", "请填写辅导科目",
                "请填写主要辅导内容", "请填写学习问题解决情况", "请填写整体掌握情况", "请填写表现好的方面", "请填写需提升的方面",
                "请填写总体评价");
        // Nothing was submitted, so the report stays status "0" and the summary keeps "不错".
        assertEquals("0", Backend.state().reports("1").get(0).get("status"));
        assertEquals("不错", Backend.state().summaries("1").get(0).get("overallEvaluation"));
    }

    // Pulls on the list screen and waits for the answer: the last row is a new one.
    static void pull(Runnable swipe, ListView lv) {
        int n = lv.getAdapter().getCount();
        // null when the list is empty; the wait below then ends on the first row that appears.
        Object last = n == 0 ? null : lv.getAdapter().getItem(n - 1);
        swipe.run();
        // The wait ends when the last row is a different object, not just when the count changes.
        waitFor(() -> lv.getAdapter().getCount() > 0 && lv.getAdapter().getItem(lv.getAdapter().getCount() - 1) != last);
    }

    // 24 of each: after a failed first load pulling up asks for page 1, the short page 2 reloads in place,
    // and pulling down shows page 1 again with the newest row on top
    @Test
    public void pagingAndRefresh() {
        int[] rows = {R.id.tv_study_report, R.id.tv_class_summary};
        Class<?>[] screens = {StudyReportAty.class, ClassSummaryAty.class};
        String[] kinds = {"report", "summary"};
        for (int i = 0; i < 2; i++) {
            List<Map<String, String>> table = Backend.state().table(kinds[i]);
            Map<String, String> row = (i == 0 ? Backend.state().reports("1") : Backend.state().summaries("1")).get(0);
            // 23 copies plus the original make 24 rows, with ids 900 to 922 on the copies.
            for (int j = 0; j < 23; j++) {
                Map<String, String> copy = new HashMap<>(row);
                copy.put("id", "" + (900 + j));
                table.add(copy);
            }
            // With the server down, the screen's first load fails.
            stopServer();
            main.findViewById(rows[i]).performClick();
            Activity a = start(screens[i].asSubclass(Activity.class), nextStarted(main)).get();
            ListView lv = a.findViewById(R.id.lv_content);
            waitForRequests();
            Backend.start();
            // The first pull loads page 1 (20), the second the 4-row page 2 (24), and the third
            // reloads that short page in place, leaving 24.
            for (int n : new int[]{20, 24, 24}) {
                pull(((SwipeRequestLayout.OnSwipeLoadListener) a)::onSwipeLoad, lv);
                assertEquals(n, lv.getAdapter().getCount());
            }
            Map<String, String> newest = new HashMap<>(row);
            newest.put("id", "999");
            // The latest addTime must put this row at the top after refresh.
            newest.put("addTime", "2099-01-01 00:00:00");
            table.add(newest);
            pull(((SwipeRequestLayout.OnSwipeRefreshListener) a)::onSwipeRefresh, lv);
            // Refresh shows only page 1 again, with id 999 first.
            assertEquals(20, lv.getAdapter().getCount());
            assertEquals("999", ((Map<?, ?>) lv.getAdapter().getItem(0)).get("id"));
        }
    }

    @Test
    public void writtenReportIsReadOnly() {
        Map<String, String> r = Backend.state().reports("1").get(0);
        // Status "1" marks the report as written, so its dialog opens read-only.
        r.put("status", "1");
        r.put("reportTitle", "三月报告");
        Dialog d = tap(open(R.id.tv_study_report, StudyReportAty.class));
        assertEquals("关闭", text(d, R.id.btn_cancel));
        assertEquals(View.GONE, d.findViewById(R.id.btn_submit).getVisibility());
        assertEquals("三月报告", text(d, R.id.et_reportTitle));
        for (int id : REPORT) assertFalse(d.findViewById(id).isEnabled());
        d.findViewById(R.id.btn_cancel).performClick();
        assertFalse(d.isShowing());
    }
}
