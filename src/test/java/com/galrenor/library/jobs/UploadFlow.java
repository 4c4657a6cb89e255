/*
 * Drives the upload tests through the app as a user would under Robolectric. startServer resets
 * UploadDataProcess's static run state, copies the seed data into a temp store and starts
 * SurveyServer on it. login goes from the splash screen through sign-in and confirms the sync
 * dialog. finishSurvey writes a finished survey 1 straight into the database, taking user and
 * project ids from what that sync stored, so it runs after login. The static store field is shared
 * with the tests, which edit its JSON before an upload or read the state files the server writes
 * there.
 */
package com.galrenor.library.jobs;

import static com.galrenor.library.jobs.Survey2Flow.idle;
import static com.galrenor.library.jobs.Survey2Flow.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.galrenor.library.R;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.daomodels.SurveyAnswerMaster;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.model.NMedia;
import com.galrenor.library.service.UploadDataProcess;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.views.dashboard.DashboardActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvanix.galrenor.views.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Consumer;
import java.util.stream.Stream;

import standin.server.SurveyServer;

/** Shared setup of the upload jobs: the stand-in on a store copy, the demo login with its sync, a finished survey 1. */
final class UploadFlow {
    /**
     * Root of the temp copy made by the last startServer call; tests resolve state/media.json,
     * state/answers.json and projects/1/surveys.json against it.
     */
    static Path store;

    /** Starts the stand-in on a copy of the seed store whose settings.json the caller may change. */
    static void startServer(Consumer<JsonObject> settings) throws Exception {
        // The app's statics outlive a test in Robolectric's sandbox: no run left over from an earlier test.
        for (String name : new String[]{"instance", "isUploading"}) {
            // Passing null as the target works because both fields are static; instance becomes
            // null and isUploading false, so getInstance in this test starts from a new process.
            Field field = UploadDataProcess.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("instance") ? null : false);
        }
        // A new temp directory on every call, so the server state one test writes is not seen by
        // the next.
        store = Files.createTempDirectory("upload-store");
        Path seed = Paths.get("stubs/server/data");
        try (Stream<Path> files = Files.walk(seed)) {
            // Files.walk lists a directory before its contents, so each folder is created before
            // the files inside it are copied.
            for (Path p : (Iterable<Path>) files::iterator)
                if (!p.startsWith(seed.resolve("state"))) {
                    Path to = store.resolve(seed.relativize(p).toString());
                    if (Files.isDirectory(p)) Files.createDirectories(to); else Files.copy(p, to);
                }
        }
        // settings.json is parsed with Gson, changed in place by the caller (the mandatory update
        // test adds two version codes) and written back before the server is started on the store.
        JsonObject json = JsonParser.parseString(Files.readString(store.resolve("settings.json"))).getAsJsonObject();
        settings.accept(json);
        Files.writeString(store.resolve("settings.json"), json.toString());
        // Started only once the store is complete; each test class stops it in its @After.
        SurveyServer.start(18080, store);
    }

    /** The launcher start: splash with the launcher intent, then the screen it opens. */
    static Activity launch() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // The loop above drains intents already in the started-activity queue so that next returns
        // the one this launch starts. The intent mirrors a home-screen launch: ACTION_MAIN with
        // CATEGORY_LAUNCHER, aimed at SplashActivity by class name.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.ralvanix.galrenor", SplashActivity.class.getName());
        // setup takes the splash through create, start and resume; the screen it starts is then
        // taken from the queue and built by next, waiting up to 20 s.
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        return next(20_000);
    }

    /** Logs in as demo on the login screen and confirms the sync that follows. */
    static DashboardActivity login() {
        // Here the launch is expected to reach the login screen, whose fields are filled before
        // the login button is tapped.
        Activity login = launch();
        ((TextView) login.findViewById(R.id.etUsername)).setText("demo");
        ((TextView) login.findViewById(R.id.etPassword)).setText("demo1234");
        login.findViewById(R.id.relLogin).performClick();
        // The cast fails if the login starts any screen other than DashboardActivity.
        DashboardActivity dashboard = (DashboardActivity) next(20_000);
        // Polls up to 60 s for dialog() to find the showing AlertDialog the sync ends with.
        AlertDialog ok = waitFor(() -> dialog() != null, 60_000) ? dialog() : null;
        // The positive button dismisses the dialog; idle then lets the main looper run what the
        // tap posted.
        ok.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);
        // Clears collected data so each test's counts cover only the survey it finishes;
        // SQLException is rethrown unchecked because login declares no exceptions.
        try {
            DatabaseManager.getInstance().deleteAllCollectedData(); // left by an earlier test in this sandbox
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
        return dashboard;
    }

    /** The forced filter screen: the first value of each level, then Apply. */
    static void pickFilter(DashboardActivity dashboard) {
        // Each laid-out child of lvFilter is one filter level.
        ListView levels = dashboard.findViewById(R.id.lvFilter);
        for (int level = 0; level < levels.getChildCount(); level++) {
            // Tapping a level opens a single-selection dialog; once idle it is the latest dialog,
            // and its first value is picked through performItemClick with a row view built by the
            // adapter for position 0.
            levels.getChildAt(level).performClick();
            idle(200);
            ListView values = ShadowDialog.getLatestDialog().findViewById(R.id.lvSingleSelection);
            values.performItemClick(values.getAdapter().getView(0, null, values), 0, 0);
            idle(200);
        }
        // Apply is tapped only after every level has been given a value.
        dashboard.findViewById(R.id.btnApply).performClick();
        idle(500);
    }

    /**
     * Polls through Survey2Flow.waitFor for a started intent that names a component, then builds
     * that activity from it. The one-element array lets the lambda hand back the intent it found.
     * Each poll takes an intent off the queue, so one without a component is dropped and polling
     * goes on.
     */
    static Activity next(long millis) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null, millis);
        try {
            // Class.forName on the component's class name is narrowed to Activity; setup and get
            // return the activity once it is resumed.
            return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName())
                    .asSubclass(Activity.class), next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A survey 1 run as finishing it leaves it: its master, answers and a photo row with a real file, then saveSurveyForUpload's insert. */
    static SurveyAnswerMaster finishSurvey(String customer, byte[] photo, boolean member) throws Exception {
        DatabaseManager db = DatabaseManager.getInstance();
        // Survey 1's first master row supplies the survey id and language for both the answer
        // master and the media row.
        SurveyMasterTable survey = db.getSurveyMasterData(1).get(0);
        SurveyAnswerMaster master = new SurveyAnswerMaster();
        master.setUserId(db.getUserInfo().getUserId());
        master.setUserName(db.getUserInfo().getLoginName());
        master.setProjectLanguageId(db.getProjectInfo().getProjectId());
        master.setSurveyUUID(GalreNorUtil.getRandomUUID());
        master.setFormUUID(GalreNorUtil.getRandomUUID());
        master.setSurveyStartedOn(GalreNorUtil.currentDateTime());
        master.setSurveyId(survey.getId());
        master.setLocaleId(survey.getLanguageId());
        // The master is inserted here with only its start time, as a running survey is, and again
        // below once its end time is set.
        db.insertMasterForUpload(master);
        // Form number 1 and form id 101 on every main answer; 1001 carries the customer value the
        // tests look for in answers.json and the CSV.
        db.insertAnswerIntoDatabase(1001, customer, null, master, 1, 101);
        db.insertAnswerIntoDatabase(1002, "Ann", null, master, 1, 101);
        // The photo file is named after the survey UUID in the app's files dir. The export test
        // looks for that name, an empty array leaves a zero-byte file the Retry test expects to
        // fail, and that test later rewrites the same file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), master.getSurveyUUID() + ".jpg");
        Files.write(file.toPath(), photo);
        // The media row ties the file to question 1040 of form 101 with the caption receipt; the
        // upload test finds both in media.json.
        NMedia media = new NMedia();
        media.setSurveyUUID(master.getSurveyUUID());
        media.setFormUUID(master.getFormUUID());
        media.setPath(file.getPath());
        media.setCaption("receipt");
        media.setQuestionId(1040);
        media.setResponseString("");
        media.setSurveyFormId(101);
        media.setSurveyMasterId(survey.getId());
        media.setType(13);
        media.setFormNo(1);
        media.setUserId(master.getUserId());
        media.setUserName(master.getUserName());
        media.setProjectLanguageId(master.getProjectLanguageId());
        db.insertInMediaTable(media);
        // The answer to 1040 holds the local path; after upload answers.json must hold the
        // server's url in its place.
        db.insertAnswerIntoDatabase(1040, file.getPath(), null, master, 1, 101);
        // With member set, one sub-form entry for form id 301 is logged with a start time, two
        // answers and an end time. It shares the master's survey UUID but has its own form UUID,
        // and the sub-form export test expects it in a CSV of its own.
        if (member) {
            SurveyAnswerMaster entry = new SurveyAnswerMaster();
            entry.setSurveyUUID(master.getSurveyUUID());
            entry.setFormUUID(GalreNorUtil.getRandomUUID());
            entry.setUserId(master.getUserId());
            entry.setUserName(master.getUserName());
            entry.setProjectLanguageId(master.getProjectLanguageId());
            db.logSubFormStartTime(entry, 1, 301);
            db.insertAnswerIntoDatabase(3001, "Bob", null, entry, 1, 301);
            db.insertAnswerIntoDatabase(3002, "12", null, entry, 1, 301);
            db.logSubFormEndTime(entry, 1, 301);
        }
        // Setting the end time and inserting the master again marks it finished; the two calls
        // after it record the sub-form entries on the master and set their end dates.
        master.setSurveyEndedOn(GalreNorUtil.currentDateTime());
        db.insertMasterForUpload(master);
        db.insertSubFormEntriesInSurveyAnswerMaster(master);
        db.setEndDateToSubForms(master);
        return master;
    }

    /** Picks a drawer entry as the user does: open the drawer, tap the entry, let it close. */
    static void drawer(DashboardActivity dashboard, int itemId) {
        // Opening and closing without animation means no animation frames have to run;
        // performIdentifierAction runs the menu item's action as a tap on it would.
        DrawerLayout drawer = dashboard.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        idle(100);
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        drawer.closeDrawer(Gravity.START, false);
        idle(300);
    }

    /**
     * Returns the latest dialog only while it is an AlertDialog still showing, otherwise null, so
     * callers polling on it treat a dismissed or non-alert dialog as none.
     */
    static AlertDialog dialog() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    /** Opens Upload Data from the drawer and waits until the run it starts has ended. */
    static View upload(DashboardActivity dashboard) {
        // After the drawer tap, polls up to 30 s until isUploading is false, then idles so the
        // screen's updates land before the fragment container R.id.frame is returned for text
        // lookups.
        drawer(dashboard, R.id.nav_upload);
        waitFor(() -> !UploadDataProcess.getInstance().isUploading(), 30_000);
        idle(500);
        return dashboard.findViewById(R.id.frame);
    }

    /**
     * The cast fails if the id names a view that is not a TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
