package com.fenbetor.easydm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbetor.easydm.main.MainActivity;
import com.fenbetor.easydm.splash.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.TestServer;

/**
 * The host's part of the start (README "Start"): opens the launcher with the server stand-in on
 * loopback, follows it to MainActivity, prints the shown screen's texts and writes start.png
 * into the build folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRunner {

    /**
     * The server must be up before SplashActivity starts, or the start's requests fail.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Gives the splash 1 s of looper time to start its next screen.
        settle(1000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // A null intent means the splash opened nothing in that time.
        if (next == null) throw new AssertionError("SplashActivity opened no screen");
        // Built from the splash's intent, so MainActivity gets the extras it was started with.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        settle(1000);
        leaveGuide(main);
        settle(2000);
        View root = main.getWindow().getDecorView();
        System.out.println("== " + main.getClass().getSimpleName() + " (server " + TestServer.baseUrl() + ")");
        printTexts(root);
        // The qualifiers fix the screen at 360x640 dp at xhdpi, 2 px per dp, so the window is
        // about 720x1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // <build dir>/test-classes/com/android/tools/test_config.properties -> <build dir>/start.png
        File png = new File(new File(StartRunner.class.getClassLoader()
                .getResource("com/android/tools/test_config.properties").toURI())
                .getParentFile().getParentFile().getParentFile().getParentFile().getParentFile(), "start.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== screen written to " + png);
        // Tears the activity down so it does not linger into later tests.
        controller.pause().stop().destroy();
    }

    /** First start: the user pages to the end of the guide and taps its enter button. */
    public static void leaveGuide(MainActivity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_guide);
        // The pager is absent once the guide has been left, and then nothing is clicked.
        if (pager != null) {
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            main.findViewById(R.id.btn_enter).performClick();
        }
    }

    /** Lets background work and the requests to the server stand-in finish on the main looper. */
    public static void settle(long millis) throws InterruptedException {
        // Runs in 100 ms steps, rounded up: 250 gives three steps and 300 ms of looper time, while
        // 0 gives none.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Real sleep lets background threads and the server answer. Looper time alone does not
            // move them.
            Thread.sleep(20);
        }
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
