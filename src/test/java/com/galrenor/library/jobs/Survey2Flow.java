/*
 * Drives the app through Robolectric for the kiosk-survey tests. startServer prepares a patched
 * copy of the seed data and starts SurveyServer on it, and login and tapSurvey walk the launcher,
 * login and dashboard screens. The remaining helpers poll, advance the main looper's clock, and
 * read dialogs and the answers the server stored. Screens are followed by polling the
 * application's started-activity intents in next and building each one with Robolectric. The
 * static store is set by startServer and read by uploaded, so startServer must run first in every
 * test.
 */
package com.galrenor.library.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrenor.library.R;
import com.galrenor.library.views.dashboard.DashboardActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvanix.galrenor.views.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import standin.server.SurveyServer;

/**
 * Shared setup of the kiosk-survey jobs: the stand-in on a copy of the seed store in which survey 2
 * has a 1 s thank-you and a required Yes/No question, and no filter
 * hierarchy (the filter choice is another job's); the demo login
 * with the sync the dashboard runs; the survey list's tap on a survey.
 */
final class Survey2Flow {

    /**
     * Root of the current test's data copy; replaced on each startServer call and read by
     * uploaded.
     */
    static Path store;

    static void startServer() throws Exception {
        store = Files.createTempDirectory("survey2-store");
        Path seed = Paths.get("stubs/server/data");
        // Files.walk lists a directory before its contents, so each directory is created before
        // any file is copied into it.
        try (Stream<Path> files = Files.walk(seed)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = store.resolve(seed.relativize(p).toString());
                // Skips the seed's state directory and everything under it, so any
                // state/answers.json that uploaded later reads comes from this run's server and
                // not from the seed.
                if (p.startsWith(seed.resolve("state"))) continue;
                if (Files.isDirectory(p)) Files.createDirectories(to); else Files.copy(p, to);
            }
        }
        // Patches the copy in place: survey 2 gets a ThankYouDuration of 1, question 2003 becomes
        // required, and the project's FilterLabel and FilterValue become empty arrays; all other
        // entries are written back with their values as they were.
        Path surveys = store.resolve("projects/1/surveys.json"), questions = store.resolve("projects/1/questions.json");
        JsonArray all = JsonParser.parseString(Files.readString(surveys)).getAsJsonArray();
        for (JsonElement e : all)
            if (e.getAsJsonObject().get("Id").getAsInt() == 2) {
                e.getAsJsonObject().addProperty("ThankYouDuration", 1);
            }
        Files.writeString(surveys, all.toString());
        JsonArray qs = JsonParser.parseString(Files.readString(questions)).getAsJsonArray();
        for (JsonElement e : qs)
            if (e.getAsJsonObject().get("Id").getAsInt() == 2003) e.getAsJsonObject().addProperty("IsRequired", true);
        Files.writeString(questions, qs.toString());
        Path project = store.resolve("projects/1/project.json");
        JsonObject filters = JsonParser.parseString(Files.readString(project)).getAsJsonObject();
        filters.add("FilterLabel", new JsonArray());
        filters.add("FilterValue", new JsonArray());
        Files.writeString(project, filters.toString());
        // Starts only after every patch has been written.
        SurveyServer.start(18080, store);
    }

    /** Launch, log in as demo, let the sync run and confirm its dialog: the survey list shows. */
    static DashboardActivity login() {
        // Granted before the splash is built, so the app finds this permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.ralvanix.galrenor", SplashActivity.class.getName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // Waits up to 20 s of real time for the splash to start its next screen; that screen must
        // hold the fields and button used below, or the casts and lookups fail.
        Activity login = next(20_000);
        ((TextView) login.findViewById(R.id.etUsername)).setText("demo");
        ((TextView) login.findViewById(R.id.etPassword)).setText("demo1234");
        login.findViewById(R.id.relLogin).performClick();
        // The cast throws ClassCastException if the login leads anywhere but the dashboard.
        DashboardActivity dashboard = (DashboardActivity) next(20_000);
        // Allows up to 60 s for the sync to end in a showing AlertDialog; if the latest dialog is
        // of another type afterwards, the error carries that dialog's visible texts to show how
        // the sync ended.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 60_000);
        if (!(ShadowDialog.getLatestDialog() instanceof AlertDialog))
            throw new AssertionError("sync ended in: " + texts(ShadowDialog.getLatestDialog()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs 300 ms of posted work after OK before the dashboard is returned.
        idle(300);
        return dashboard;
    }

    /** Taps the survey list's row of the survey with this name and returns the screen it opens. */
    static Activity tapSurvey(DashboardActivity dashboard, String name) {
        // Only laid-out rows are children of the RecyclerView, so the survey must be among the
        // rows on screen; every row whose name matches is tapped, not just the first.
        RecyclerView list = dashboard.findViewById(R.id.rvSurveyItems);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.txtSurveyName);
            if (title != null && name.contentEquals(title.getText()))
                list.getChildAt(i).findViewById(R.id.linOpenSurvey).performClick();
        }
        // Null if no screen starts within 5 s.
        return next(5_000);
    }

    /**
     * Polls started intents until one has a component; intents without one are consumed and
     * skipped. Returns null on timeout, and otherwise the activity built with that intent and
     * taken through setup (create, start, resume), so its views can be read at once.
     */
    static Activity next(long millis) {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null) next[0] = started; // not the permission asks
            return next[0] != null;
        }, millis);
        if (next[0] == null) return null;
        try {
            return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName())
                    .asSubclass(Activity.class), next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main looper's clock run on by this much (the survey's own timers), no real waiting. */
    static void elapse(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /**
     * Real-time poll: each round runs the main looper's due tasks, checks done, then sleeps 30 ms.
     * It returns true as soon as done holds and false once millis have passed; with millis of zero
     * or less the condition is never checked.
     */
    static boolean waitFor(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    static void idle(long millis) {
        // The condition never holds, so this always spends the full time running the looper and
        // returns nothing useful.
        waitFor(() -> false, millis);
    }

    /** The answers the stand-in stored for this run (question id to answer), waiting for the upload; null if none came. */
    static JsonObject uploaded(String surveyUUID) {
        // Polls for up to 10 s; an absent file or any read or parse error counts as not found yet.
        // If several entries carry the run's SurveyGUID, the last one in the file wins.
        JsonObject[] found = new JsonObject[1];
        waitFor(() -> {
            try {
                Path answers = store.resolve("state/answers.json");
                if (Files.exists(answers))
                    for (JsonElement e : JsonParser.parseString(Files.readString(answers)).getAsJsonArray())
                        if (surveyUUID.equals(e.getAsJsonObject().get("SurveyGUID").getAsString()))
                            found[0] = e.getAsJsonObject().getAsJsonObject("Answers");
            } catch (Exception e) {
                found[0] = null;
            }
            return found[0] != null;
        }, 10_000);
        return found[0];
    }

    /**
     * The latest dialog only while it is showing, otherwise null, so a dismissed dialog reads as
     * no dialog.
     */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The visible texts under a view, joined by '|'. */
    static String texts(View view) {
        // Views that are GONE or INVISIBLE are skipped together with all their children. TextView
        // subclasses such as Button and EditText count as text, so a layout holding a title Thanks
        // and a button OK gives Thanks|OK|.
        if (view == null || view.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    static String texts(Dialog dialog) {
        // Walks the whole window, so titles, messages and buttons are all included; a null dialog
        // gives an empty string.
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }
}
