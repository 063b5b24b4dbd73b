package com.dorberel.xueyue.teacher;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dorberel.xueyue.teacher.app.TeacherApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void launcherShowsLoginScreen() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(context instanceof TeacherApplication);
        assertNotNull(TeacherApplication.getInstance());
        Activity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertEquals("老师登录", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.et_account)).getText().toString());
    }
}
