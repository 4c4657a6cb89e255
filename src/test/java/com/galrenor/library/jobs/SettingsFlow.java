package com.galrenor.library.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.views.dashboard.DashboardActivity;
import com.google.android.material.navigation.NavigationView;
import com.ralvanix.galrenor.views.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import standin.server.SurveyServer;

/** Shared steps of the settings jobs: the stand-in on a store copy, launch, login and sync, taps, alerts. */
final class SettingsFlow {
    /**
     * Every controller started through open() or next(). toBackground() and stop() empty it, so
     * each test begins with none.
     */
    static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Starts the stand-in on a copy of the seed store, which the test may change first. */
    static Path startServer() throws Exception {
        // The seed tree is copied into a fresh temp directory, so a test's edits to its store
        // never reach the seed files or another test.
        Path seed = Paths.get("stubs/server/data"), store = Files.createTempDirectory("settings-store");
        try (Stream<Path> files = Files.walk(seed)) {
            // Files.walk visits a directory before its contents, so each target directory exists
            // before files are copied into it.
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = store.resolve(seed.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target);
            }
        }
        return store;
    }

    static void stop() {
        SurveyServer.stop();
        OPENED.clear();
    }

    static Activity open(Intent intent) throws Exception {
        // The activity class comes from the intent's component, so the intent must name one.
        // next() only returns intents that have a component.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        OPENED.add(c);
        // Runs the posted main-looper work so the returned activity has finished its first frames
        // of setup.
        idle();
        return c.get();
    }

    /** The user leaves the app (home): every screen opened so far stops. */
    static void toBackground() {
        // Destroyed screens are skipped. Clearing the list means a later leaveAndReturn() finds
        // none of these controllers.
        for (ActivityController<?> c : OPENED) if (!c.get().isDestroyed()) c.pause().stop();
        OPENED.clear();
        idle();
    }

    /** The user leaves the screen and comes back to it. */
    static void leaveAndReturn(Activity activity) {
        // Runs the full stop, restart and resume cycle on the matching controller, so onStop,
        // onRestart and onResume all run in that order.
        for (ActivityController<?> c : OPENED) if (c.get() == activity) c.pause().stop().restart().resume();
        idle();
    }

    /** Taps the app's notification in the tray; returns the dashboard the splash opens. */
    static DashboardActivity tapNotification() throws Exception {
        android.app.NotificationManager manager = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // The content intent starts the splash, which then starts the dashboard. That is why there
        // are two next() calls.
        shadowOf(manager).getNotification(1).contentIntent.send();
        open(next(null, 5_000));
        return (DashboardActivity) open(next(null, 10_000));
    }

    /** From the launcher: the login screen, demo / demo1234, the dashboard's sync and its dialog confirmed. */
    static DashboardActivity loginAndSync(Path store) throws Exception {
        // The server is up before launch, so the splash and the login screen can reach it.
        SurveyServer.start(18080, store);
        // next() builds SplashActivity for any start intent. The intent returned here is the
        // screen the splash starts.
        Activity login = open(next(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.ralvanix.galrenor", SplashActivity.class.getName()), 20_000));
        ((TextView) login.findViewById(R.id.etUsername)).setText("demo");
        ((TextView) login.findViewById(R.id.etPassword)).setText("demo1234");
        tap(login.findViewById(R.id.relLogin));
        DashboardActivity dash = (DashboardActivity) open(next(null, 10_000));
        // Boolean.TRUE.equals counts a null flag as not yet synced.
        waitFor(() -> Boolean.TRUE.equals(GalreNorSharedPreferences.isAllDataSynced()), 30_000);
        confirmSync();
        return dash;
    }

    /** Waits for the dialog that ends a successful sync and presses OK. */
    static void confirmSync() throws Exception {
        // Only a showing AlertDialog counts, because an earlier dialog may still be the latest
        // one.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 30_000);
        tap(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE));
    }

    /** Starts the activity (if given), then returns the next one the app starts. */
    static Intent next(Intent start, long millis) throws Exception {
        // The started splash goes into OPENED so that toBackground() stops it too.
        if (start != null) OPENED.add(Robolectric.buildActivity(SplashActivity.class, start).setup());
        // The deadline is wall-clock time because the server answers on other threads. The sleep
        // gives them time between looper runs.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents without a component are skipped, because open() needs a class name.
            if (next != null && next.getComponent() != null) return next;
            Thread.sleep(40);
        }
        throw new AssertionError("no screen started");
    }

    /** The filter screen after the first sync: the first value of each level, then Apply. */
    static void pickFilter(DashboardActivity dash) throws Exception {
        ListView levels = dash.findViewById(R.id.lvFilter);
        // getChildCount() counts only rows that are laid out, so levels below the visible rows are
        // not picked.
        for (int i = 0; i < levels.getChildCount(); i++) {
            tap(levels.getChildAt(i));
            // Each level tap opens a single-choice dialog, and its first value is picked.
            ListView values = ShadowDialog.getLatestDialog().findViewById(R.id.lvSingleSelection);
            shadowOf(values).performItemClick(0);
            idle();
        }
        tap(dash.findViewById(R.id.btnApply));
    }

    /** Phone drawer: opened as the toolbar's menu icon does; the drawer's texts are set when it has opened. */
    static NavigationView openDrawer(DashboardActivity dash) throws Exception {
        ((androidx.drawerlayout.widget.DrawerLayout) dash.findViewById(R.id.drawer_layout))
                .openDrawer(androidx.core.view.GravityCompat.START);
        settle(dash);
        return dash.findViewById(R.id.nav_view);
    }

    /** Picks a drawer item; the screen changes once the drawer has closed. */
    static void drawer(DashboardActivity dash, int item) throws Exception {
        openDrawer(dash).getMenu().performIdentifierAction(item, 0);
        settle(dash);
    }

    /** Lets the drawer's slide run to its end (the host draws no frames, so its scroll is driven here). */
    private static void settle(DashboardActivity dash) {
        androidx.drawerlayout.widget.DrawerLayout drawer = dash.findViewById(R.id.drawer_layout);
        // 40 steps of 25 ms make 1 s of looper time. Each computeScroll() moves the drawer's
        // scroller one step.
        for (int i = 0; i < 40; i++) {
            idleFor(25);
            drawer.computeScroll();
        }
        idle();
    }

    /** A tap: the app's click listeners drop taps closer than a second to the last one. */
    static void tap(View view) throws Exception {
        // 1100 ms is more than the one-second gap the listeners require, so even back-to-back taps
        // are all accepted.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        view.performClick();
        idle();
    }

    /** Message of the app's alert on top (GalreNorAlertDialog), waiting for it. */
    static String alert() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage) != null, 10_000);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage)).getText().toString();
    }

    static void answerAlert(boolean yes) throws Exception {
        tap(ShadowDialog.getLatestDialog().findViewById(yes ? R.id.btnPositive : R.id.btnNegative));
    }

    static void waitFor(BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // A condition that is already true returns at once, without idling the looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(40);
            idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
