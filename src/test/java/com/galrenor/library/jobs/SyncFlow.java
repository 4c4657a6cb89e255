package com.galrenor.library.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galrenor.library.R;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.res.Labels;
import com.galrenor.library.views.dashboard.DashboardActivity;
import com.ralvanix.galrenor.views.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import standin.server.SurveyServer;

/** Shared steps of the sync tests: a store copy for the stand-in, launch from the launcher, log in, wait. */
final class SyncFlow {

    /** A fresh copy of the seed store, started at 18080; the database of an earlier test is let go. */
    static Path startServer() throws Exception {
        // Clears the DatabaseManager singleton by reflection, so this test does not reuse the
        // database of an earlier application.
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Path store = Files.createTempDirectory("sync-store");
        Path seed = Paths.get("stubs/server/data");
        // Unlike Survey2Flow, the state directory is copied too.
        try (Stream<Path> files = Files.walk(seed)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = store.resolve(seed.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to);
                else Files.copy(p, to);
            }
        }
        SurveyServer.start(18080, store);
        return store;
    }

    /** Replaces text in a store file (the stand-in reads its files on each request). */
    static void edit(Path store, String file, String from, String to) throws IOException {
        Path path = store.resolve(file);
        String text = Files.readString(path);
        // A missing text fails loudly instead of leaving the file silently unchanged. Every
        // occurrence is replaced.
        if (!text.contains(from)) throw new IllegalStateException(from + " not in " + file);
        Files.writeString(path, text.replace(from, to));
    }

    /** The launcher start: the splash; returns the intent of the screen it goes to. */
    static Intent launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.ralvanix.galrenor", SplashActivity.class.getName());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        return next();
    }

    static Intent next() throws Exception {
        Intent[] next = new Intent[1];
        // Intents with no component, such as permission asks, are taken from the queue and dropped
        // while polling goes on.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        return next[0];
    }

    static Activity start(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
    }

    /** From the launcher: logs in as the seed account; returns the intent of the dashboard that will sync. */
    static Intent logIn() throws Exception {
        // Granted before launch so the app's permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_PHONE_STATE");
        Activity login = start(launch());
        ((TextView) login.findViewById(R.id.etUsername)).setText("demo");
        ((TextView) login.findViewById(R.id.etPassword)).setText("demo1234");
        login.findViewById(R.id.relLogin).performClick();
        return next();
    }

    /** Logs in, waits for the sync's success dialog and taps OK. */
    static DashboardActivity loginAndSync() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) start(logIn());
        // The wait is capped at 30 s and fails with "timed out".
        tap(dialogWith(Labels.instance().getDashboardAlertMessagesyncsuccessfully()));
        return dashboard;
    }

    /** The project's filter hierarchy in the store. */
    static void filters(Path store, String labels, String values) throws IOException {
        // Overwrites the whole project.json. labels and values go in as raw JSON array contents,
        // so strings need their quotes; "" gives empty arrays.
        Files.writeString(store.resolve("projects/1/project.json"), "{\"ProjectId\": 1, \"ProjectName\": \"Customer feedback\","
                + " \"LanguageId\": 1, \"SurveyLanguages\": [{\"Text\": \"English\", \"Value\": 1}],"
                + " \"FilterLabel\": [" + labels + "], \"FilterValue\": [" + values + "]}");
    }

    /** A pull to refresh: SwipeRefreshLayout calls its listener once a pull is released far enough. */
    static void pull(View view) throws Exception {
        // The refresh listener is fetched by its private field name, so no touch gesture has to be
        // simulated.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
        idle();
    }

    /** The showing dialog (the app's own or an AlertDialog) whose message is the given text. */
    static Dialog dialogWith(String message) throws Exception {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // An AlertDialog keeps its message in android.R.id.message, the app's own dialogs
                // in R.id.txtMessage.
                TextView text = d.findViewById(d instanceof AlertDialog ? android.R.id.message : R.id.txtMessage);
                // If several showing dialogs match, the last one listed wins.
                if (d.isShowing() && text != null && message.contentEquals(text.getText())) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the dialog's positive button (OK, Retry). */
    static void tap(Dialog dialog) {
        if (dialog instanceof AlertDialog) ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        else dialog.findViewById(R.id.btnPositive).performClick();
        idle();
    }

    /** Lets more than the click debounce pass. */
    static void later() {
        // 1.1 s of fake clock, with due tasks run along the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Real time (Robolectric fakes System.currentTimeMillis); the fake clock moves along with it.
        Instant end = Instant.now().plusSeconds(30);
        // The condition is checked first, so one that already holds returns without idling.
        while (!done.getAsBoolean()) {
            if (Instant.now().isAfter(end)) throw new AssertionError("timed out");
            // Each round moves the fake clock 50 ms and sleeps 50 ms, so app timers keep pace with
            // the real wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    static void idle() {
        // Runs only tasks already due; the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
