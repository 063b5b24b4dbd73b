/*
 * Robolectric tests of the start-up path: the launcher intent resolves to LoginActivity, a login
 * remembers the account and password only when login's third argument is true, and a login screen
 * opened after a remembered login finishes by itself and opens MainActivity. The update tests set
 * versionCode to 2 in the shared Backend state so that a prompt titled "发现新版本" appears. Accepting
 * the prompt hands an APK to the installer. Declining it, or a download whose MD5 check fails,
 * leads on to MainActivity. prompt, fields and opensMain are shared static helpers.
 */
package com.dorberel.xueyue.teacher;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorberel.xueyue.teacher.app.TeacherApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void launcherShowsLoginScreen() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(context instanceof TeacherApplication);
        assertNotNull(TeacherApplication.getInstance());
        Activity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertEquals("老师登录", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // no new version: the check ends, asking for VIBRATE
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // fields joins the account and password texts, so an empty result means both boxes are
        // empty.
        assertEquals("", fields(activity));
        login(TEACHER, PASSWORD, false);
        Activity unsaved = start(LoginActivity.class, launch).get();
        waitFor(() -> shadowOf(unsaved).getLastRequestedPermission() != null);
        assertEquals("", fields(unsaved));
        // VIBRATE is granted before the saving login so that later login screens find the
        // permission already allowed.
        allowVibrate();
        login(TEACHER, PASSWORD, true);
        while (nextStarted(activity) != null) ;
        Activity saved = start(LoginActivity.class, launch).get();
        // A screen opened after a saved login finishes by itself without user input, and the boxes
        // still show the saved values.
        waitFor(saved::isFinishing);
        assertEquals(TEACHER + PASSWORD, fields(saved));
        opensMain(saved);
    }

    @Test
    public void updateHandsApkToInstaller() {
        // A server version above the app's makes the login screen show the update prompt instead
        // of going on.
        Backend.state().versionCode = 2;
        Activity a = start(LoginActivity.class, null).get();
        prompt(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent install = nextStarted(a);
        // Action and MIME type are joined to compare both in one assert:
        // "android.intent.action.VIEW" + "application/vnd.android.package-archive".
        assertEquals(Intent.ACTION_VIEW + "application/vnd.android.package-archive", install.getAction() + install.getType());
        // The file name carries the server's version code, so versionCode 2 gives update_2.apk.
        assertTrue(install.getData().getPath().endsWith("/update_2.apk"));
    }

    @Test
    public void updatePromptIgnoreAndBadMd5() {
        allowVibrate();
        // A saved login first, so that each later login screen can open MainActivity directly once
        // the prompt is dealt with.
        Activity first = login(TEACHER, PASSWORD, true);
        while (nextStarted(first) != null) ;
        Backend.state().versionCode = 2;
        Activity a = start(LoginActivity.class, null).get();
        // The negative button ignores the update, so the screen finishes and opens MainActivity
        // without downloading.
        prompt(AlertDialog.BUTTON_NEGATIVE);
        waitFor(a::isFinishing);
        opensMain(a);
        // With a bad MD5 the download is refused: a toast is shown and MainActivity still opens.
        Backend.state().badMd5 = true;
        Activity b = start(LoginActivity.class, null).get();
        prompt(AlertDialog.BUTTON_POSITIVE);
        waitForToast("下载文件MD5校验不通过！放弃本次升级！");
        waitFor(b::isFinishing);
        opensMain(b);
        // Waits 300 ms of wall-clock time, then checks that nothing more, such as an installer
        // intent, was started after MainActivity.
        long t = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > t);
        assertNull(nextStarted(b));
    }

    static void allowVibrate() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.VIBRATE);
    }

    static void opensMain(Activity a) {
        assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    static String fields(Activity a) {
        // The "" turns the + into string concatenation; two Editable values alone cannot be added.
        return ((EditText) a.findViewById(R.id.et_account)).getText() + "" + ((EditText) a.findViewById(R.id.et_pwd)).getText();
    }

    static void prompt(int button) {
        // Waits until the dialog is actually showing, because AlertDialog.getButton gives null
        // until the dialog has been created.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(d).getTitle().toString().startsWith("发现新版本"));
        d.getButton(button).performClick();
    }
}
