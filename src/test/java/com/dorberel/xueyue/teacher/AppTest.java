package com.dorberel.xueyue.teacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.android.net.OkHttp;
import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import server.Backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend server replacement in-process, reset before each test, the device on Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String TEACHER = "13800000001", PASSWORD = "teacher123";

    protected Context context;

    @Before
    public void startServer() {
        Backend.start();
        Backend.reset();
        context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until the condition holds (answers from the server arrive there). */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Logs the seeded teacher in on the login screen, as a user would; returns once the screen has closed. */
    protected static LoginActivity login(String account, String pwd, boolean remember) {
        LoginActivity activity = start(LoginActivity.class, null).get();
        ((EditText) activity.findViewById(R.id.et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(pwd);
        ((CheckBox) activity.findViewById(R.id.cb_pwd)).setChecked(remember);
        activity.findViewById(R.id.btn_login).performClick();
        waitFor(activity::isFinishing);
        return activity;
    }

    /** Stops the backend server replacement, so requests fail; Backend.start() brings it back with its state. */
    protected static void stopServer() {
        ReflectionHelpers.<HttpServer>getStaticField(Backend.class, "server").stop(0);
        ReflectionHelpers.setStaticField(Backend.class, "server", null);
    }

    /** Runs the main looper until no request is left in flight and its answer has arrived. */
    protected static void waitForRequests() {
        OkHttpClient client = ReflectionHelpers.getStaticField(OkHttp.class, "CLIENT");
        waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the given one started last, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
