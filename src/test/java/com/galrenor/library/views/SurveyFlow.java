/*
 * Helps the survey job tests drive the app under Robolectric as a user would. startServer clears
 * the app's singletons and starts SurveyServer on the seed or an edited copy, loginAndSync logs
 * in, waits out the sync and sets the filter, and openSurvey, follow and startFromWelcome build
 * each screen a tap starts. find, first and texts walk a view tree depth-first by text or type,
 * and click, clickText and type act on what they find. Every wait idles the main looper and polls
 * against a wall-clock deadline.
 */
package com.galrenor.library.views;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.customcontrols.BaseControl;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.utils.SurveySession;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.ralvanix.session.TGSession;
import com.galrenor.library.views.dashboard.DashboardActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.stream.Stream;

import standin.server.SurveyServer;

/** Shared setup of the survey job tests: the stand-in, the seed account's login and sync, and a user's taps. */
final class SurveyFlow {

    /**
     * A null store serves the seed data itself; both storage permissions are granted to the app.
     */
    static void startServer(Path store) throws Exception {
        resetSingletons();
        SurveyServer.start(18080, store == null ? Paths.get("stubs/server/data") : store);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The app's singletons outlive Robolectric's reset between tests: each test starts with a new database and session. */
    static void resetSingletons() throws Exception {
        // Dropping OrmLite's cached helper and each class's static instance makes the next
        // getInstance build a new database helper and session.
        OpenHelperManager.setHelper(null);
        for (Class<?> cls : new Class<?>[]{DatabaseManager.class, SurveySession.class, TGSession.class}) {
            Field instance = cls.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** A copy of the seed store, which a test may change ("Shop visit" is editable, with the access PIN 4321). */
    static Path editableStore() throws Exception {
        // Only files are copied, each after its parent folders are made, so empty seed folders are
        // not reproduced; unlike UploadFlow's copy, the state folder is included.
        Path from = Paths.get("stubs/server/data"), to = Files.createTempDirectory("survey-store");
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator)
                if (!Files.isDirectory(path)) {
                    Files.createDirectories(to.resolve(from.relativize(path)).getParent());
                    Files.copy(path, to.resolve(from.relativize(path)));
                }
        }
        return to;
    }

    /**
     * Replaces only the first literal match; Pattern.quote keeps regex characters in from literal,
     * but to is a replacement string, so a $ or backslash in it is read specially. A from that is
     * absent fails the test.
     */
    static void edit(Path file, String from, String to) throws Exception {
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        if (!text.contains(from)) throw new AssertionError(from + " not in " + file);
        Files.write(file, text.replaceFirst(java.util.regex.Pattern.quote(from), to).getBytes(StandardCharsets.UTF_8));
    }

    /** Logs in as demo on LoginActivity, lets the dashboard's sync run and confirms its dialog. */
    static DashboardActivity loginAndSync() throws Exception {
        // Credentials travel as intent extras here; the dashboard is built from whatever intent
        // the login starts within 20 s.
        Intent login = new Intent().putExtra("UserName", "demo").putExtra("Password", "demo1234");
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next(20_000)).setup().get();
        // Idles for up to 30 s while not all data is synced, ending early once isSyncSuccess turns
        // false.
        long end = System.currentTimeMillis() + 30_000;
        while (!Boolean.TRUE.equals(GalreNorSharedPreferences.isAllDataSynced()) && GalreNorSharedPreferences.isSyncSuccess()
                && System.currentTimeMillis() < end) idle();
        System.out.println("sync " + GalreNorSharedPreferences.isAllDataSynced() + " " + texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        // The sync ends in a dialog whose OK is tapped; the filter is then set to North and
        // Harbour Street and confirmed with Continue.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        pick(dashboard, "Region", "North");
        pick(dashboard, "Shop", "Harbour Street");
        clickText(dashboard.getWindow().getDecorView(), "Continue");
        return dashboard;
    }

    /** A filter level's row opens its value list; tapping a value fills the row. */
    static void pick(Activity dashboard, String level, String value) throws Exception {
        View row;
        // Polls for up to 10 s, advancing the looper 100 ms at a time, for a view showing the
        // level's name.
        long end = System.currentTimeMillis() + 10_000;
        while ((row = find(dashboard.getWindow().getDecorView(), level)) == null && System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        click(row);
        // The value list is the first ListView in the dialog the tap opened; each item whose
        // FilterTable name equals value is clicked, with its position also passed as the id.
        ListView list = (ListView) first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (value.equals(((com.galrenor.library.manager.daomodels.FilterTable) list.getAdapter().getItem(i)).getName())) list.performItemClick(null, i, i);
        idle();
    }

    /** Taps the survey's row in the dashboard's list and builds the screen it starts. */
    static Activity openSurvey(Activity dashboard, String name) throws Exception {
        // Half a second of looper time lets the dashboard's list fill before its text is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View row = find(dashboard.getWindow().getDecorView(), name);
        View parent = row;
        while (parent.findViewById(R.id.linOpenSurvey) == null) parent = (View) parent.getParent();
        // The loop above climbs from the survey's name until an ancestor contains linOpenSurvey,
        // which is then tapped.
        click(parent.findViewById(R.id.linOpenSurvey));
        return follow();
    }

    /** Logs in, taps "Shop visit", Start on its welcome screen: page 1 once built. */
    static QuestionDisplayActivity startFromWelcome() throws Exception {
        Activity welcome = openSurvey(loginAndSync(), "Shop visit");
        clickText(welcome.getWindow().getDecorView(), "Start here");
        // The cast expects Start here to open QuestionDisplayActivity; waitPage then waits for
        // page 1 to load.
        QuestionDisplayActivity qda = (QuestionDisplayActivity) follow();
        waitPage(qda);
        return qda;
    }

    /**
     * Waits up to 5 s for a started intent, builds the activity it names, and idles once so its
     * first posted work runs.
     */
    static Activity follow() throws Exception {
        Intent next = next(5_000);
        Activity activity = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        idle();
        return activity;
    }

    static void waitPage(QuestionDisplayActivity qda) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        // The do-while idles at least once even if loading has already finished, and stops when
        // isLoadingQuestions clears or 10 s pass.
        do idle(); while (qda.isLoadingQuestions && System.currentTimeMillis() < end);
    }

    /**
     * Scans each list in qda.controls in order and returns the first control whose question has
     * the given id.
     */
    static BaseControl control(QuestionDisplayActivity qda, int questionId) {
        for (List<BaseControl> list : qda.controls)
            for (BaseControl control : list)
                if (control.getQuestion().getQuestionId() == questionId) return control;
        throw new AssertionError("no control " + questionId);
    }

    /**
     * Sets the text of the first EditText found inside that control.
     */
    static void type(QuestionDisplayActivity qda, int questionId, String text) {
        ((EditText) first(control(qda, questionId), EditText.class)).setText(text);
    }

    /** Page 1's required answers, then Next. */
    static void answerPage1(QuestionDisplayActivity qda) throws Exception {
        type(qda, 1002, "Ann");
        type(qda, 1005, "30");
        clickText(qda.getWindow().getDecorView(), "Next");
        waitPage(qda);
    }

    static void click(View view) throws Exception {
        // Advances the main looper's clock 1100 ms before each tap, so taps in a row are over a
        // second apart in the app's time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.performClick();
        idle();
    }

    /** Taps the text's nearest view that listens to clicks (an option's row, a button). */
    static void clickText(View root, String text) throws Exception {
        // find returns the view that shows the text; the loop below climbs parents until one has a
        // click listener.
        View view = find(root, text);
        if (view == null) throw new AssertionError("no " + text + " in " + texts(root));
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        click(view);
    }

    /**
     * Depth-first with children in index order; the first TextView whose text equals text exactly
     * wins, hidden views included.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Same walk as find, matching the first view that is an instance of cls.
     */
    static View first(View root, Class<?> cls) {
        if (cls.isInstance(root)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = first(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) return found;
            }
        return null;
    }

    static String texts(View view) {
        StringBuilder b = new StringBuilder();
        // A view that is not visible adds nothing, nor do its children; each non-empty TextView
        // adds its text in brackets, e.g. [Next][Back].
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            b.append('[').append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) b.append(texts(((ViewGroup) view).getChildAt(i)));
        return b.toString();
    }

    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Empty when no dialog was shown or the latest one is dismissed.
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    /**
     * Runs the main looper, sleeps 20 ms of real time so other threads can post, then runs it
     * again to handle what they posted.
     */
    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every 30 ms idles the main looper and takes the next queued started intent; unlike
     * UploadFlow.next it returns one even without a component, and fails the test if none comes
     * within millis.
     */
    static Intent next(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(30);
        }
        throw new AssertionError("no activity started");
    }
}
