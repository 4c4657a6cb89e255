package com.galrenor.library.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.ralvanix.galrenor.views.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import standin.server.SurveyServer;

/** Shared steps of the login jobs: the stand-in, the launch from the splash, typing, clicking, alerts. */
public final class LoginFlow {
    private static final ByteArrayOutputStream SERVER_LOG = new ByteArrayOutputStream();
    private static PrintStream console;

    private LoginFlow() {
    }

    /** Starts the stand-in on a copy of the seed store (tests may change it) and records its console. */
    public static Path startServer() throws IOException {
        // Each test works on its own temporary copy, so edits to the store never reach the seed
        // files.
        Path store = Files.createTempDirectory("login-store");
        // Files.walk lists a directory before its contents, so createDirectories runs before any
        // copy into it. The root itself resolves to the store, which already exists.
        try (Stream<Path> files = Files.walk(Paths.get("stubs/server/data"))) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = store.resolve(Paths.get("stubs/server/data").relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target);
            }
        }
        // Kept so stopServer can put the real console back.
        console = System.out;
        // The buffer is static and outlives a test; reset so the log holds only this test's
        // output.
        SERVER_LOG.reset();
        // Each byte goes to the real console and to the log. The lock matters because server
        // threads write while the test reads serverLog.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                synchronized (SERVER_LOG) {
                    SERVER_LOG.write(b);
                }
            }
        }, true));
        // Tests that edit the store restart the service on this same port.
        SurveyServer.start(18080, store);
        return store;
    }

    public static void stopServer() {
        SurveyServer.stop();
        if (console != null) System.setOut(console);
    }

    public static String serverLog() {
        synchronized (SERVER_LOG) {
            return SERVER_LOG.toString();
        }
    }

    /** The one-time code the stand-in wrote to its console for that user. */
    public static String oneTimeCode(String user) {
        Matcher m = Pattern.compile("one-time code for new account '" + user + "' .*: (\\d+)").matcher(serverLog());
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    /** Launches SplashActivity as the launcher does and returns the screen it opens. */
    public static Activity launch() throws InterruptedException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.ralvanix.galrenor", SplashActivity.class.getName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // The splash gets up to 20 seconds to move on.
        return follow(20_000);
    }

    /** Builds the next activity the app started, waiting up to millis for it; null when none. */
    public static Activity follow(long millis) throws InterruptedException {
        return open(nextStarted(millis));
    }

    public static Activity open(Intent next) {
        if (next == null) return null;
        try {
            // setup runs the activity through create, start and resume. The intent is passed on,
            // so its extras reach the screen.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Intent nextStarted(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            // Runs queued main-looper work each round, so the started-activity request has a
            // chance to be recorded.
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The login screen's permission request goes to the system's permission screen.
            if (next != null && next.getComponent() != null) return next;
            // Background threads, such as network calls, run while this thread sleeps.
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            // The condition is always checked at least once, even with millis 0, and false comes
            // back only once the deadline has passed.
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(50);
            // Posts from background threads land on the main looper and run only when it is idled.
            idle();
        }
        return true;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** A tap: the app's click listeners drop taps closer than a second to the last one. */
    public static void tap(android.view.View view) {
        // 1100 ms keeps every tap more than a second after the one before it on the app's clock.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        view.performClick();
        // Lets the work the click posted run before the next step.
        idle();
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Message of the app's alert that shows last (GalreNorAlertDialog), waiting for it. */
    public static String alert(long millis) throws InterruptedException {
        // An array so the lambda can keep the dialog it last saw.
        Dialog[] dialog = new Dialog[1];
        waitFor(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != null && dialog[0].isShowing()
                && dialog[0].findViewById(R.id.txtMessage) != null, millis);
        // The result of waitFor is not checked; a timeout shows up here as null.
        if (dialog[0] == null || !dialog[0].isShowing()) return null;
        TextView message = dialog[0].findViewById(R.id.txtMessage);
        return message == null ? null : message.getText().toString();
    }

    /** Presses the positive (or negative) button of the alert on top and clears it. */
    public static void answerAlert(boolean positive) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(positive ? R.id.btnPositive : R.id.btnNegative));
        // Cleared so the next alert call cannot find this dialog again as the latest.
        ShadowDialog.reset();
    }

    public static void goOffline() {
        // A null active network is read as no network at all.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** From the launcher: the login screen, the user's name and password, Login; returns the screen started next. */
    public static Intent logIn(String user, String password) throws InterruptedException {
        return logIn(launch(), user, password);
    }

    public static Intent logIn(Activity login, String user, String password) throws InterruptedException {
        type(login, R.id.etUsername, user);
        type(login, R.id.etPassword, password);
        tap(login, R.id.relLogin);
        return nextStarted(10_000);
    }

    /** Waits for the sync that the dashboard starts after login to finish. */
    public static boolean synced() throws InterruptedException {
        // Boolean.TRUE.equals lets a flag that was never stored (null) count as not synced.
        return waitFor(() -> Boolean.TRUE.equals(GalreNorSharedPreferences.isAllDataSynced()), 30_000);
    }
}
