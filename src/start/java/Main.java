/*
 * Runs one Robolectric test as a plain program. main hands Host to JUnitCore, prints each
 * failure's stack trace and exits with 0 on success and 1 otherwise. Host brings the backend up
 * and marks the device as connected over Wi-Fi. It then gives the launched activity three seconds
 * of main-looper time before rendering its window at a fixed pixel size. printTexts then walks the
 * view tree depth-first.
 */
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.FileOutputStream;

import server.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app with Robolectric as its host: TeacherApplication, then the manifest's launcher
 * activity, against the backend server replacement; saves target/screen.png and prints the screen's texts.
 */
public class Main {

    public static void main(String[] args) {
        // Running through JUnitCore lets the Robolectric runner set up the Android environment
        // that a bare main could not.
        Result result = new JUnitCore().run(Host.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * xhdpi means density 2, so 360×640 dp is the 720×1280 px size measured and drawn below.
     * NATIVE graphics makes draw produce real pixels.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Host {
        @Test
        public void start() throws Exception {
            Backend.start();
            Context context = RuntimeEnvironment.getApplication();
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // The launcher intent comes from the manifest, and its component class is loaded by
            // name, so whichever activity is marked as launcher is the one opened.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
            // let the update check answer
            for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
                // Idling runs the tasks posted to the main thread, including answers handed over
                // from network threads. The short sleep lets those threads progress, for up to
                // three seconds in all.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            View root = activity.getWindow().getDecorView();
            // Measured and laid out explicitly at the screen's pixel size so the decor view has
            // bounds before it is drawn into a bitmap of the same size.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + activity.getClass().getName() + " (picture: target/screen.png)");
            printTexts(root);
        }

        private static void printTexts(View view) {
            // A view that is not VISIBLE is skipped together with its whole subtree.
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                String text = tv.getText().length() > 0 ? tv.getText().toString() : "";
                // An empty field prints its hint in parentheses; for example, a hint "name" prints
                // as "(name)".
                if (text.isEmpty() && tv.getHint() != null) text = "(" + tv.getHint() + ")";
                if (!text.isEmpty()) System.out.println("  " + text);
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                // Children are visited in index order, so texts print top of the tree first,
                // depth-first.
                for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
            }
        }
    }
}
