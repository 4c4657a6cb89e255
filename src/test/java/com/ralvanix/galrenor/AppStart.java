/*
 * Runs the launch as a chain of at most five screens. Each hop shows the current activity, waits
 * for the next started activity and builds it from the intent's class name. waitForNextActivity
 * runs the main looper and polls the application for started activities. show runs the looper
 * again, gathers visible texts with collectTexts and draws the decor view into a PNG. The server
 * on port 18080 is stopped in finally, so a failing hop does not leave it running.
 */
package com.ralvanix.galrenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvanix.galrenor.views.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import standin.phone.PlayServicesAvailable;
import standin.server.SurveyServer;

/**
 * The app's start on this machine: Robolectric plays the phone. Starts the survey-service stand-in,
 * launches the manifest's launcher activity with the launcher intent, lets the main looper run,
 * follows the activities it starts, prints the screen that shows with its visible texts and saves
 * a PNG of it under target/. Not a test: run it with
 * {@code mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PlayServicesAvailable.class, instrumentedPackages = "com.google.android.gms.common")
public class AppStart {

    @Test
    public void start() throws Exception {
        SurveyServer.start(18080, Paths.get("stubs/server/data"));
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName("com.ralvanix.galrenor", SplashActivity.class.getName());
            Activity activity = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
            // The first wait allows 20 seconds and later waits 3 seconds; when no activity starts
            // in that time, the loop ends.
            for (int hop = 0; hop < 5; hop++) {
                show(activity);
                Intent next = waitForNextActivity(hop == 0 ? 20_000 : 3_000);
                if (next == null) break;
                // An intent without a component names no class to build here, so the chain stops.
                if (next.getComponent() == null) {
                    System.out.println("Started another app: " + next);
                    break;
                }
                // asSubclass throws ClassCastException if the named class is not an Activity.
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
            }
        } finally {
            SurveyServer.stop();
        }
    }

    private static Intent waitForNextActivity(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Each pass runs the main looper's pending work, checks for a started activity and sleeps
        // 50 ms. Past the deadline it returns null.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    private static void show(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        String name = activity.getClass().getSimpleName();
        System.out.println("Screen: " + activity.getClass().getName());
        System.out.println("Texts: " + texts);
        // A view not yet laid out reports zero size, and createBitmap refuses zero, so 480 by 800
        // is used instead.
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // Named by the simple class name, so a screen shown twice overwrites its PNG.
        // FileOutputStream fails if target/ is missing.
        File png = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved: " + png.getPath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is not VISIBLE is skipped along with its whole subtree. An empty TextView
        // contributes its hint, so a Next button adds " [Next]".
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) texts.append(" [").append(text).append(']');
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
