/*
 * Robolectric tests for the registration screen: picking an avatar, the birthday picker,
 * submitting the form, the order of its checks and the labels that change with teacher type.
 * registerAndLogIn fills the whole form, then checks the stored user and logs in as them;
 * registerChecksAndLabels fills one field per step and expects the next message each time.
 * pickDate and labels are static helpers that read the screen.
 */
package com.dorberel.xueyue.teacher;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorberel.xueyue.teacher.activity.RegistActivity;
import com.dorberel.xueyue.teacher.app.TeacherApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Map;

import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegistTest extends AppTest {

    @Test
    public void registerAndLogIn() {
        RegistActivity a = start(RegistActivity.class, null).get();
        // Permissions are granted up front, so tapping the avatar goes straight to the image
        // picker.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.iv_head).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT + "image/*", pick.getAction() + pick.getType());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Only the width is checked later, so a blank 4×4 PNG is enough.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/head1");
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(4, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_head)).getDrawable()).getBitmap().getWidth());
        // The activity's headImg field turns non-null once the upload has answered.
        waitFor(() -> ReflectionHelpers.getField(a, "headImg") != null);
        Calendar now = Calendar.getInstance();
        // Both sides use 0-based months, so today's date matches as read; the first open starts on
        // today.
        assertEquals(now.get(Calendar.YEAR) + "-" + now.get(Calendar.MONTH) + "-" + now.get(Calendar.DATE), pickDate(a));
        // The second open starts on the date picked before: 1995, month 0 (January), day 8.
        assertEquals("1995-0-8", pickDate(a));
        int[] ids = {R.id.et_account, R.id.et_pwd, R.id.et_name, R.id.et_school, R.id.et_major, R.id.et_year};
        String[] values = {"13800000099", "secret1", "李华", "第二中学", "物理系", "2018"};
        for (int i = 0; i < ids.length; i++) ((EditText) a.findViewById(ids[i])).setText(values[i]);
        a.findViewById(R.id.rb_fulltime).performClick();
        a.findViewById(R.id.btn_regist).performClick();
        waitForToast("注册成功");
        assertTrue(a.isFinishing());
        Map<String, String> u = Backend.state().user("13800000099");
        String got = "";
        // Values are joined with no separator: 李华, then sex "0", which the form never sets,
        // 1995-01-08, 专职教师, 第二中学, 物理系, 2018 and the uploaded image name.
        for (String k : "realName sex birthday teacherType organization dept tyear headImg".split(" ")) got += u.get(k);
        assertEquals("李华01995-01-08专职教师第二中学物理系2018" + ReflectionHelpers.getField(a, "headImg"), got);
        login("13800000099", "secret1", false);
        // Logging in as the new account makes the app's teacher id the new user's id.
        assertEquals(Integer.parseInt(u.get("id")), TeacherApplication.getInstance().getTeacherId());
    }

    @Test
    public void registerChecksAndLabels() {
        RegistActivity a = start(RegistActivity.class, null).get();
        a.findViewById(R.id.rb_fulltime).performClick();
        // Each school, department and year label is followed by its field's hint; this is the 专职教师
        // wording.
        assertEquals("任职学校您当前任职的学校所在院系您在学校就职的院系/部门任教年份您从哪一年开始任教工作", labels(a));
        int[] ids = {R.id.et_account, R.id.et_account, R.id.et_account, R.id.et_pwd, R.id.et_pwd, R.id.et_name,
                R.id.et_birth, R.id.et_school, R.id.et_major, R.id.et_year};
        // Each step fills one more field and expects the next failing check: "1380000" is too
        // short for a phone number, TEACHER is a valid number so the password is checked next,
        // "12345" is under 6, and the last step passes every local check and is refused by the
        // server because TEACHER already exists.
        String[][] steps = {{"", "手机号码不能为空！"}, {"1380000", "请输入正确的手机号码"}, {TEACHER, "登录密码不能为空！"},
                {"12345", "密码不能小于6位"}, {"123456", "您的姓名不能为空！"}, {"王", "你的出生日期不能为空！"},
                {"1990-01-01", "任职学校不能为空！"}, {"一中", "所在院系不能为空！"}, {"数学", "任教年份不能为空！"}, {"2010", "该用户名已注册"}};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) a.findViewById(ids[i])).setText(steps[i][0]);
            a.findViewById(R.id.btn_regist).performClick();
            waitForToast(steps[i][1]);
        }
        a.findViewById(R.id.rb_student).performClick();
        assertEquals("所在学校您当前就读的大学所学专业您就读哪个专业入学年份您的入学年份", labels(a));
    }

    // Returns where the picker opened, then picks 1995-01-08
    static String pickDate(Activity a) {
        a.findViewById(R.id.et_birth).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker p = dialog.getDatePicker();
        // Read before any change, with the picker's raw 0-based month.
        String at = p.getYear() + "-" + p.getMonth() + "-" + p.getDayOfMonth();
        dialog.updateDate(1995, 0, 8);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted on the main looper so the birthday field is updated before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1995-01-08", ((TextView) a.findViewById(R.id.et_birth)).getText().toString());
        return at;
    }

    static String labels(Activity a) {
        String s = "";
        for (int[] ids : new int[][]{{R.id.tv_school, R.id.et_school}, {R.id.tv_major, R.id.et_major}, {R.id.tv_year, R.id.et_year}}) {
            // Label text and hint are joined directly, with no separator.
            s += ((TextView) a.findViewById(ids[0])).getText() + "" + ((TextView) a.findViewById(ids[1])).getHint();
        }
        return s;
    }
}
