/*
 * Checks the login screen against the seeded teacher: a successful login with the password
 * remembered, then each input check and server error in turn. It also covers the register link, a
 * stopped server and the back button. type fills both fields and taps login, leaving the remember
 * box as it was.
 */
package com.dorberel.xueyue.teacher;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.utils.DataStorage;
import com.dorberel.xueyue.teacher.activity.RegistActivity;
import com.dorberel.xueyue.teacher.app.TeacherApplication;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {

    @Before
    public void quiet() {
        StartTest.allowVibrate();
    }

    @Test
    public void seededTeacherLogsIn() {
        LoginActivity a = start(LoginActivity.class, null).get();
        ((CheckBox) a.findViewById(R.id.cb_pwd)).setChecked(true);
        type(a, TEACHER, PASSWORD);
        // Right after the tap, the latest dialog is the loading dialog, and it must be closed once
        // the screen finishes.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(a::isFinishing);
        assertFalse(loading.isShowing());
        StartTest.opensMain(a);
        String stored = "";
        // The five stored values are joined in key order: id "1", then account and password under
        // both the user_ and login_ keys.
        for (String k : "id user_account user_pwd login_account login_pwd".split(" ")) stored += DataStorage.getInstance(context).getString(k);
        assertEquals("1" + TEACHER + PASSWORD + TEACHER + PASSWORD, stored);
        // The application's teacher id matches the stored id of 1.
        assertEquals(1, TeacherApplication.getInstance().getTeacherId());
    }

    @Test
    public void loginChecksAndErrors() {
        LoginActivity a = start(LoginActivity.class, null).get();
        // Each row is account, password and expected toast. The local checks come first: empty
        // account, empty password, an account under 4 characters and a password under 6. The last
        // two rows are server answers, one for a wrong password and one for an account other than
        // the seeded teacher's.
        String[][] cases = {{"", "", "用户名为空"}, {"abc", "", "密码为空"}, {"abc", "12345", "用户名小于4位"},
                {"abcd", "12345", "密码小于6位"}, {TEACHER, "wrong12", "账号或密码不正确"}, {"13900000002", "parent123", "用户名或密码错误"}};
        for (String[] c : cases) {
            // Cleared so that waitForToast only matches a toast raised by this case.
            ShadowToast.reset();
            type(a, c[0], c[1]);
            waitForToast(c[2]);
        }
        a.findViewById(R.id.iv_clear).performClick();
        // The clear icon empties the password field.
        assertEquals("", ((EditText) a.findViewById(R.id.et_pwd)).getText().toString());
        a.findViewById(R.id.tv_login_reister).performClick();
        assertEquals(RegistActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // With the server stopped, login fails with a connection toast and the loading dialog is
        // dismissed.
        stopServer();
        type(a, TEACHER, PASSWORD);
        waitForToast("服务器连接失败,请稍候重试！");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }

    /**
     * Sets both fields and taps login; any wait for the result is left to the caller.
     */
    static void type(LoginActivity a, String account, String pwd) {
        ((EditText) a.findViewById(R.id.et_account)).setText(account);
        ((EditText) a.findViewById(R.id.et_pwd)).setText(pwd);
        a.findViewById(R.id.btn_login).performClick();
    }
}
