/*
 * Robolectric tests for the teacher's 我的 tab and the screens it opens: the profile summary,
 * personal data editing and its checks, avatar upload, password change and logout. Tests that need
 * the tab call mine(), which keeps the MainActivity controller in the main field so later steps
 * can read the activities it starts and pause or resume it. Other tests only log in, then start
 * PersonalDataAty or ModifyPwdAty directly. Backend.state() seeds server data before a screen
 * opens and is read back afterwards to check what a save sent.
 */
package com.dorberel.xueyue.teacher;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.image.ImageSelector;
import com.android.utils.DataStorage;
import com.dorberel.xueyue.teacher.activity.ClassSummaryAty;
import com.dorberel.xueyue.teacher.activity.MineCollectionAty;
import com.dorberel.xueyue.teacher.activity.MineWalletAty;
import com.dorberel.xueyue.teacher.activity.ModifyPwdAty;
import com.dorberel.xueyue.teacher.activity.PersonalDataAty;
import com.dorberel.xueyue.teacher.activity.StudyReportAty;
import com.dorberel.xueyue.teacher.frag.MineFgt;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTest {

    /**
     * Set only by mine(); tests that skip mine() leave it null and must not use it.
     */
    private ActivityController<MainActivity> main;

    // Logs in and opens the 我的 tab; returns the tab's view
    private View mine() {
        // The true flag is what the logout test relies on later: the login screen it returns to
        // shows PASSWORD in et_pwd.
        main = start(MainActivity.class, nextStarted(login(TEACHER, PASSWORD, true)));
        main.get().findViewById(R.id.rb_mine).performClick();
        return main.get().getFragmentManager().findFragmentByTag(MineFgt.class.getName()).getView();
    }

    private static String text(Activity a, int... ids) {
        StringBuilder b = new StringBuilder();
        // Joins the texts with one space between them and none before the first, so nickname 王老师
        // and name 王芳 give "王老师 王芳"; an empty first text adds no separator.
        for (int id : ids) b.append(b.length() > 0 ? " " : "").append(((TextView) a.findViewById(id)).getText());
        return b.toString();
    }

    private static <T extends View> T in(int id) {
        // Always reads the most recently shown dialog, so call it only after the click that opens
        // the wanted dialog; the view type comes from the caller's assignment or cast.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static PersonalDataAty personal(Intent intent) {
        PersonalDataAty a = start(PersonalDataAty.class, intent).get();
        // A non-empty phone field is taken as the sign that the user info has loaded; a null
        // intent starts the screen with no extras.
        waitFor(() -> !text(a, R.id.tv_tel).isEmpty());
        return a;
    }

    // Waits until the image's middle pixel has the colour
    private static void waitForColor(ImageView iv, int rgb) {
        // getPixel returns ARGB, so OR-ing 0xff000000 adds full alpha: 0x3366cc is compared as
        // 0xff3366cc. The instanceof check keeps the cast from failing while the drawable is of
        // another type.
        waitFor(() -> iv.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(2, 2) == (0xff000000 | rgb));
    }

    // Fills old, new and confirm password, then submits
    private static void pwd(Activity a, String... s) {
        int[] ids = {R.id.et_old, R.id.et_new, R.id.et_confirm};
        // s needs at least three entries; passwordChecks passes four, and the fourth (the expected
        // toast) is ignored here.
        for (int i = 0; i < 3; i++) ((EditText) a.findViewById(ids[i])).setText(s[i]);
        a.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void minePageShowsUserOpensRowsAndLogsOut() {
        View v = mine();
        assertEquals("王芳", ((TextView) v.findViewById(R.id.tv_nickname)).getText().toString());
        // The sex icon is checked by the drawable resource it was built from.
        assertEquals(R.drawable.ic_women, shadowOf(((ImageView) v.findViewById(R.id.iv_sex)).getDrawable()).getCreatedFromResId());
        waitForColor(v.findViewById(R.id.iv_head), 0x3366cc);
        int[] rows = {R.id.iv_head, R.id.tv_personal_msg, R.id.tv_modify_pwd, R.id.tv_study_report, R.id.tv_class_summary,
                R.id.tv_mine_collection, R.id.tv_mine_wallet};
        Class<?>[] screens = {PersonalDataAty.class, PersonalDataAty.class, ModifyPwdAty.class, StudyReportAty.class,
                ClassSummaryAty.class, MineCollectionAty.class, MineWalletAty.class};
        // The avatar and the 个人资料 row both lead to PersonalDataAty; each click must start exactly
        // the screen at the same index.
        for (int i = 0; i < rows.length; i++) {
            v.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(main.get()).getComponent().getClassName());
        }
        // A second open screen lets the logout be seen finishing more than the main activity.
        PersonalDataAty open = start(PersonalDataAty.class, null).get();
        v.findViewById(R.id.btn_out).performClick();
        assertTrue(main.get().isFinishing() && open.isFinishing());
        Intent next = nextStarted(main.get());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity again = start(LoginActivity.class, next).get();
        waitFor(() -> text(again, R.id.et_pwd).equals(PASSWORD));
        // Gives the login screen half a second; the wait ends early if it finishes, and the assert
        // below then fails, so the filled-in saved password must not close it.
        long t = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > t || again.isFinishing());
        assertFalse(again.isFinishing());
    }

    @Test
    public void editNicknameAndSave() {
        View v = mine();
        v.findViewById(R.id.tv_personal_msg).performClick();
        PersonalDataAty a = personal(nextStarted(main.get()));
        // The labels lb_school, lb_major and lb_tyear are included because their text follows the
        // teacher type, here 专职教师.
        assertEquals("王老师 王芳 女 13800000001 1990-05-20 北京市海淀区学院路1号 正常 专职教师 任职学校 第一中学 所在院系 数学系 "
                + "任教年份 2012 二级甲等 有 有 无 数学", text(a, R.id.tv_nickname, R.id.tv_name, R.id.tv_sex, R.id.tv_tel,
                R.id.tv_birthday, R.id.tv_address, R.id.tv_status, R.id.tv_type, R.id.lb_school, R.id.tv_school, R.id.lb_major,
                R.id.tv_major, R.id.lb_tyear, R.id.tv_tyear, R.id.tv_putonghua, R.id.tv_certification, R.id.tv_offline,
                R.id.tv_online, R.id.tv_speciality));
        // Save stays hidden until something has been edited.
        assertEquals(View.GONE, a.findViewById(R.id.tv_save).getVisibility());
        a.findViewById(R.id.tv_nickname).performClick();
        // The edit dialog opens prefilled with the current nickname.
        assertEquals("王老师", ((EditText) in(R.id.et_input)).getText().toString());
        ((EditText) in(R.id.et_input)).setText("芳老师");
        in(R.id.btn_submit).performClick();
        a.findViewById(R.id.tv_save).performClick();
        waitForToast("保存成功");
        assertTrue(a.isFinishing());
        // Reopening the screen reloads from the server, so this proves the new nickname was
        // stored, not just shown.
        assertEquals("芳老师", text(personal(null), R.id.tv_nickname));
    }

    @Test
    public void saveChecksAndConversions() {
        login(TEACHER, PASSWORD, false);
        // Set before the screen opens so the status line reads 待审批 below.
        Backend.state().user(TEACHER).put("status", "0");
        PersonalDataAty a = personal(null);
        // radio dialogs start on the current value
        int[][] radios = {{R.id.tv_sex, R.id.rb_woman, R.id.rb_man}, {R.id.tv_type, R.id.rb_fulltime, R.id.rb_student},
                {R.id.tv_certification, R.id.rb_you, R.id.rb_wu}};
        // Each row's dialog must start on the stored value (r[1]); the test then picks the other
        // option (r[2]) and submits.
        for (int[] r : radios) {
            a.findViewById(r[0]).performClick();
            assertTrue(((RadioButton) in(r[1])).isChecked());
            ((RadioButton) in(r[2])).setChecked(true);
            in(R.id.btn_submit).performClick();
        }
        // Submitting leaves the certification dialog as the latest dialog, so its title can still
        // be read.
        assertEquals("教师资格证", ((TextView) in(R.id.tv_dialog_title)).getText().toString());
        // Switching the type to 在校大学生 also changes the school label to 所在学校.
        assertEquals("男 在校大学生 所在学校 待审批", text(a, R.id.tv_sex, R.id.tv_type, R.id.lb_school, R.id.tv_status));
        a.findViewById(R.id.tv_tel).performClick();
        EditText input = in(R.id.et_input);
        // Thirteen digits typed, eleven kept: "1380000000123" becomes "13800000001", and the field
        // accepts numbers only.
        input.setText("1380000000123");
        assertEquals(InputType.TYPE_CLASS_NUMBER, input.getInputType());
        assertEquals("13800000001", input.getText().toString());
        // Cancel so the phone number stays unchanged.
        in(R.id.btn_cancel).performClick();
        a.findViewById(R.id.tv_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are 0-based, hence the +1; the picker opens on the stored 1990-05-20.
        assertEquals("1990-5-20", picker.getDatePicker().getYear() + "-" + (picker.getDatePicker().getMonth() + 1) + "-"
                + picker.getDatePicker().getDayOfMonth());
        // Month 0 is January, so the field should show the zero-padded "1991-01-02".
        picker.updateDate(1991, 0, 2);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(a, R.id.tv_birthday).equals("1991-01-02"));
        assertEquals("1991-01-02", a.getUserInfo().get("birthday"));
        int[] fields = {R.id.tv_nickname, R.id.tv_name, R.id.tv_sex, R.id.tv_tel, R.id.tv_birthday, R.id.tv_address,
                R.id.tv_type, R.id.tv_school, R.id.tv_major, R.id.tv_tyear};
        String[] msgs = {"昵称不能为空", "姓名不能为空", "请选择您的性别", "电话不能为空", "生日不能为空", "地址不能为空",
                "请选择您的教师类型", "所在学校不能为空", "所学专业不能为空", "入学年份不能为空"};
        // Only one field is blank at a time and is restored after, so each save can fail only on
        // that field's rule, whatever order the screen checks in.
        for (int i = 0; i < fields.length; i++) {
            TextView tv = a.findViewById(fields[i]);
            CharSequence old = tv.getText();
            tv.setText("");
            a.findViewById(R.id.tv_save).performClick();
            assertEquals(msgs[i], ShadowToast.getTextOfLatestToast());
            tv.setText(old);
        }
        a.findViewById(R.id.tv_save).performClick();
        waitForToast("保存成功");
        Map<String, String> u = Backend.state().user(TEACHER);
        // The edits above are saved in converted form: 男 as "0", certification 无 as "false", and
        // the untouched offline 有 as "true".
        assertEquals("0 在校大学生 1991-01-02 false true", u.get("sex") + " " + u.get("teacherType") + " "
                + u.get("birthday") + " " + u.get("teacherCertification") + " " + u.get("offlineTeaching"));
    }

    @Test
    public void avatarUpload() throws Exception {
        View v = mine();
        v.findViewById(R.id.iv_head).performClick();
        PersonalDataAty a = personal(nextStarted(main.get()));
        ImageView head = a.findViewById(R.id.iv_head);
        waitForColor(head, 0x3366cc);
        head.performClick();
        // Tapping the avatar first asks for camera and storage; the grant is delivered by hand,
        // and new int[2] is two zeros, which equal PackageManager.PERMISSION_GRANTED.
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(String.join(",", perms), String.join(",", req.requestedPermissions));
        shadowOf(a.getApplication()).grantPermissions(perms);
        a.onRequestPermissionsResult(req.requestCode, perms, new int[2]);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT + " image/* " + ImageSelector.REQUEST_CODE,
                pick.intent.getAction() + " " + pick.intent.getType() + " " + pick.requestCode);
        // A 4×4 bitmap filled with one colour, so pixel (2,2) read by waitForColor has that
        // colour.
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xffcc3333);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://pics/1");
        // The content resolver hands these PNG bytes back when the picked URI is opened.
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        waitForColor(head, 0xcc3333);
        // A headImg value other than the seeded one shows the upload reached the user info.
        waitFor(() -> !"teacher1.png".equals(a.getUserInfo().get("headImg")));
        a.finish();
        // Pausing and resuming MainActivity makes the 我的 tab show the new avatar.
        main.pause().resume();
        waitForColor(v.findViewById(R.id.iv_head), 0xcc3333);
    }

    @Test
    public void changePasswordThenLogIn() {
        // without 记住密码 no password is kept, at login or after the change
        login(TEACHER, PASSWORD, false);
        // An empty stored password means none was kept.
        assertEquals("", DataStorage.getInstance(context).getString("user_pwd"));
        ModifyPwdAty a = start(ModifyPwdAty.class, null).get();
        pwd(a, PASSWORD, "newpass1", "newpass1");
        waitForToast("修改成功");
        assertTrue(a.isFinishing());
        assertEquals("", DataStorage.getInstance(context).getString("user_pwd"));
        // The last step is logging in with the new password.
        login(TEACHER, "newpass1", false);
    }

    @Test
    public void passwordChecks() {
        login(TEACHER, PASSWORD, false);
        ModifyPwdAty a = start(ModifyPwdAty.class, null).get();
        // Each case breaks one rule: "abcde" is 5 characters, under 6, and the 21-character
        // "abcdefghij0123456789x" is over 20.
        String[][] cases = {{"", "a", "a", "旧密码为空"}, {"x", "", "a", "新密码为空"}, {"x", "a", "", "确认密码为空"},
                {"x", "abcdef", "abcdeg", "两次密码不一致"}, {"x", "abcde", "abcde", "密码小于6位"},
                {"x", "abcdefghij0123456789x", "abcdefghij0123456789x", "密码大于20位"}};
        for (String[] c : cases) {
            pwd(a, c);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // "wrong12" passes every local check, so only the server's answer can produce 原密码错误, and
        // the screen stays open.
        pwd(a, "wrong12", "newpass1", "newpass1");
        waitForToast("原密码错误");
        assertFalse(a.isFinishing());
    }
}
