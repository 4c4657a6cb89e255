/*
 * Drives the "Shop visit" survey end to end under Robolectric, clicking through its screens as a
 * user would. Every test starts the survey server, either with a store directory it may first
 * rewrite to switch a feature on or with null. It then moves through welcome, question pages,
 * dialogs and the survey list, reaching each new screen with follow(). The tests check page ids,
 * control answers, dialog text and the count of answer masters pending upload. The private helpers
 * chain: saveHalfway calls saveAndOpenIncompleteList, which calls tapIncomplete. The @After method
 * stops the server and resets singletons so no test inherits another's state.
 */
package com.galrenor.library.views;

import static com.galrenor.library.views.SurveyFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.galrenor.library.R;
import com.galrenor.library.customcontrols.BaseControl;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.views.dashboard.DashboardActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.SurveyServer;

/** Taking the portrait "Shop visit" survey from the survey list, as a user does. */
@RunWith(RobolectricTestRunner.class)
public class SurveyJobsTest {
    /**
     * Runs after every test, whether it passed or failed, so a failing assertion still leaves the
     * server stopped for the next test.
     */
    @After
    public void stop() throws Exception {
        SurveyServer.stop();
        resetSingletons();
    }

    /** Welcome image -> WelcomeType1 -> Start -> page 1 built in the survey's theme. */
    @Test
    public void startShowsWelcomeThenFirstPage() throws Exception {
        startServer(editableStore());
        Activity welcome = openSurvey(loginAndSync(), "Shop visit");
        assertTrue(welcome instanceof WelcomeType1);
        clickText(welcome.getWindow().getDecorView(), "Start here");
        QuestionDisplayActivity qda = (QuestionDisplayActivity) follow();
        waitPage(qda);
        // mPageId is an Integer; the int cast unboxes it so the call resolves to
        // assertEquals(long, long), since (int, Integer) would be ambiguous between the long and
        // Object overloads.
        assertEquals(1, (int) qda.mPageId);
        // controls is a list of lists of BaseControl (see questionOrder), so 7 counts the inner
        // lists, not the individual questions.
        assertEquals(7, qda.controls.size());
        // The toolbar background must be a ColorDrawable for this cast, and its colour must equal
        // the parsed theme colour exactly.
        assertEquals(Color.parseColor("#1565C0"), ((ColorDrawable) qda.findViewById(R.id.toolbar).getBackground()).getColor());
    }

    /** Next refuses a missing, out-of-range or malformed answer, then moves; Previous keeps the answers. */
    @Test
    public void nextValidatesAndPreviousKeepsAnswers() throws Exception {
        startServer(null);
        QuestionDisplayActivity qda = startFromWelcome();
        View screen = qda.getWindow().getDecorView();
        // Nothing is typed yet, so the first check to fail is the required name.
        clickText(screen, "Next");
        assertTrue(dialogText(), dialogText().contains("Please check Your name"));
        // getCreatedFromResId reports which drawable resource the name control's background came
        // from, proving the failed control is marked with the error background.
        assertEquals(R.drawable.background_error, shadowOf(control(qda, 1002).getBackground()).getCreatedFromResId());
        type(qda, 1002, "Ann");
        // 150 is out of range for Age while 30 passes. The name is now filled, so the next failure
        // moves on to the age check.
        type(qda, 1005, "150");
        clickText(screen, "Next");
        assertTrue(dialogText(), dialogText().contains("Please check Age"));
        type(qda, 1005, "30");
        // With name and age valid, the e-mail format check is reached; "ann@" lacks a domain.
        type(qda, 1003, "ann@");
        clickText(screen, "Next");
        assertTrue(dialogText(), dialogText().contains("Invalid e-mail address."));
        type(qda, 1003, "ann@example.com");
        clickText(screen, "Next");
        waitPage(qda);
        assertEquals(2, (int) qda.mPageId);
        clickText(screen, "Previous");
        waitPage(qda);
        assertEquals(1, (int) qda.mPageId);
        // Going back to page 1 must show the earlier answer rather than an empty control.
        assertEquals("Ann", control(qda, 1002).getAnswer());
    }

    /** Finish on the last page saves the survey for upload, shows the thank-you screen, then the list. */
    @Test
    public void finishSavesForUploadAndThanks() throws Exception {
        startServer(editableStore());
        Activity welcome = openSurvey(loginAndSync(), "Shop visit");
        // Counted before the survey starts, so the later assertion measures this survey alone, not
        // entries left by login or sync.
        long pending = DatabaseManager.getInstance().getPendingAnswerMastersForUploadCount();
        clickText(welcome.getWindow().getDecorView(), "Start here");
        QuestionDisplayActivity qda = (QuestionDisplayActivity) follow();
        waitPage(qda);
        branchToPage4(qda);
        assertEquals(4, (int) qda.mPageId);
        clickText(qda.getWindow().getDecorView(), "Finish");
        // Finish must add exactly one pending answer master, before the thank-you screen is
        // followed.
        assertEquals(pending + 1, DatabaseManager.getInstance().getPendingAnswerMastersForUploadCount());
        Activity thanks = follow();
        assertTrue(thanks instanceof ThankYouType1);
        clickText(thanks.getWindow().getDecorView(), "Start again");
        assertTrue(follow() instanceof DashboardActivity);
    }

    /** Auto upload: with it on, Finish sends the survey without the Upload screen. */
    @Test
    public void finishWithAutoUploadSendsTheSurvey() throws Exception {
        Path store = editableStore();
        startServer(store);
        Activity welcome = openSurvey(loginAndSync(), "Shop visit");
        // Set after login and sync but before Finish, which is when the upload decision is taken.
        GalreNorSharedPreferences.storeAutoUpload(true);
        clickText(welcome.getWindow().getDecorView(), "Start here");
        QuestionDisplayActivity qda = (QuestionDisplayActivity) follow();
        waitPage(qda);
        branchToPage4(qda);
        clickText(qda.getWindow().getDecorView(), "Finish");
        // The server writes received answers into the store, so the file's content shows what
        // actually arrived.
        Path answers = store.resolve("state/answers.json");
        // Polls for up to 20 seconds of wall time, idling the looper each pass. It stops once the
        // file exists, contains the page-1 name and no upload is still running.
        long end = System.currentTimeMillis() + 20_000;
        while ((!Files.exists(answers) || !new String(Files.readAllBytes(answers), StandardCharsets.UTF_8).contains("Ann")
                || com.galrenor.library.service.UploadDataProcess.getInstance().isUploading()) && System.currentTimeMillis() < end) idle();
        // Reached either on success or when the deadline ran out, so this assertion is what fails
        // if the answers never arrived.
        assertTrue(new String(Files.readAllBytes(answers), StandardCharsets.UTF_8).contains("Ann"));
    }

    /** Save on page 1 -> incomplete list -> tap -> reopened with its answers -> Finish. */
    @Test
    public void savePartiallyAndResume() throws Exception {
        startServer(editableStore());
        Activity dashboard = saveHalfway();
        // linearMain is the incomplete entry's row in the opened list; tapping it reopens the
        // saved survey.
        click(dashboard.findViewById(R.id.linearMain));
        Activity reopened = follow();
        QuestionDisplayActivity qda = (QuestionDisplayActivity) reopened;
        waitPage(qda);
        assertEquals("Ann", control(qda, 1002).getAnswer());
        // Page 1 is already answered, so Next goes to page 2. There "No" on control 1010 branches
        // to page 4, the last one, where Finish is available.
        clickText(qda.getWindow().getDecorView(), "Next");
        waitPage(qda);
        clickText(control(qda, 1010), "No");
        clickText(qda.getWindow().getDecorView(), "Next");
        waitPage(qda);
        clickText(qda.getWindow().getDecorView(), "Finish");
        // An absolute 1 holds here only because the store is fresh and nothing else was finished
        // in this test.
        assertEquals(1, DatabaseManager.getInstance().getPendingAnswerMastersForUploadCount());
    }

    /** Save with the naming question empty alerts that it must be answered first. */
    @Test
    public void saveWithoutTheNameIsRefused() throws Exception {
        startServer(editableStore());
        QuestionDisplayActivity qda = startFromWelcome();
        // relSave is the partial-save button, pressed while the name control is still empty.
        click(qda.findViewById(R.id.relSave));
        assertTrue(dialogText(), dialogText().contains("\"Your name\" must be answered before the survey can be saved."));
    }

    /** The delete icon asks for the access PIN; a wrong PIN keeps the survey, the right one deletes it. */
    @Test
    public void deleteIncompleteNeedsPin() throws Exception {
        startServer(editableStore());
        Activity dashboard = saveHalfway();
        // "0000" is refused, so the saved survey stays in the incomplete list (still 1). "4321" is
        // accepted, the list empties, and the row view disappears from the dashboard.
        deleteWithPin(dashboard, "0000");
        assertEquals(1, DatabaseManager.getInstance().getAnswerMastersForIncompleteUpload().size());
        deleteWithPin(dashboard, "4321");
        assertEquals(0, DatabaseManager.getInstance().getAnswerMastersForIncompleteUpload().size());
        assertNull(dashboard.findViewById(R.id.linearMain));
    }

    /** A recommendation below 7 on page 3 asks the stand-in's data limit, which says Terminate for a score of 5; OK ends and saves the survey. */
    @Test
    public void dataLimitStopsTheSurvey() throws Exception {
        startServer(null);
        QuestionDisplayActivity qda = startFromWelcome();
        answerPage1(qda);
        clickText(control(qda, 1010), "Yes");
        clickText(qda.getWindow().getDecorView(), "Next");
        waitPage(qda);
        assertEquals(3, (int) qda.mPageId);
        // linRating holds one child per rating step. Tapping the child at index 3 gives the answer
        // "4", so the stored value is index + 1.
        click(((android.view.ViewGroup) control(qda, 1020).findViewById(R.id.linRating)).getChildAt(3));
        assertEquals("4", control(qda, 1020).getAnswer());
        // A score of 5 on control 1021 is below 7, which triggers the data-limit request on Next.
        clickText(control(qda, 1021), "5");
        clickText(qda.getWindow().getDecorView(), "Next");
        // The limit answer arrives asynchronously, so the loop idles for up to 10 seconds until
        // its dialog text shows.
        long end = System.currentTimeMillis() + 10_000;
        while (!dialogText().contains("We already have enough answers like yours.") && System.currentTimeMillis() < end) idle();
        assertTrue(dialogText(), dialogText().contains("We already have enough answers like yours."));
        // The survey stays on page 3 while the dialog is open; nothing is saved until OK is
        // pressed.
        assertEquals(3, (int) qda.mPageId);
        long pending = DatabaseManager.getInstance().getPendingAnswerMastersForUploadCount();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        assertEquals(pending + 1, DatabaseManager.getInstance().getPendingAnswerMastersForUploadCount());
        assertTrue(follow() instanceof DashboardActivity);
    }

    /** One match fills the named answers, cancel clears them; several open the chooser; none shows the message. */
    @Test
    public void dataLookupFillsChoosesAndClears() throws Exception {
        startServer(null);
        QuestionDisplayActivity qda = startFromWelcome();
        lookup(qda, "C-100");
        assertEquals("Alex Archer", control(qda, 1002).getAnswer());
        assertEquals("alex@example.com", control(qda, 1003).getAnswer());
        click(control(qda, 1001).findViewById(R.id.btnCancelLookup));
        // Cancel clears every answer the lookup filled, leaving the name control empty for the
        // next lookup's wait condition.
        assertEquals("", control(qda, 1002).getAnswer());
        lookup(qda, "C-200");
        android.widget.ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lvDataLookup);
        assertEquals(2, list.getAdapter().getCount());
        // getView(1) builds the second row of the chooser; clicking its ll_select fills the
        // answers from that record.
        click(list.getAdapter().getView(1, null, list).findViewById(R.id.ll_select));
        assertEquals("Bea Baker", control(qda, 1002).getAnswer());
        // Clearing again is needed because lookup() stops waiting as soon as control 1002 has any
        // answer; a leftover name would end the wait at once.
        click(control(qda, 1001).findViewById(R.id.btnCancelLookup));
        lookup(qda, "C-999");
        assertTrue(dialogText(), dialogText().contains("No record of Shop visit has C-999."));
    }

    /** Add opens the household form, Save lists its entry under the question, the maximum refuses a second, delete removes it, the survey finishes. */
    @Test
    public void subFormEntryListedLimitedAndDeleted() throws Exception {
        java.nio.file.Path store = editableStore();
        // Adds a maximum of 1 next to the Options entry ["3"], the sub-form question used below as
        // control 1046, so a second Add is refused.
        edit(store.resolve("projects/1/questions.json"), "\"Options\": [\"3\"]", "\"Options\": [\"3\"], \"MaxLengthOrValue\": \"1\"");
        startServer(store);
        QuestionDisplayActivity qda = startFromWelcome();
        branchToPage4(qda);
        BaseControl members = control(qda, 1046);
        click(members.findViewById(R.id.btnAdd));
        QuestionDisplayActivity child = (QuestionDisplayActivity) follow();
        waitPage(child);
        type(child, 3001, "Kim");
        // btnFinish in the child form saves the entry and finishes the child activity, as the next
        // assertion checks.
        click(child.findViewById(R.id.btnFinish));
        assertTrue(child.isFinishing());
        // Under Robolectric nothing restarts the parent when the child finishes, so its onStart is
        // invoked by hand. This is where the entry list under the question is refreshed.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnStart(qda);
        idle();
        // Entries are listed numbered from 1, followed by the value typed in the child form.
        assertTrue(texts(members), texts(members).contains("1. Kim"));
        click(members.findViewById(R.id.btnAdd));
        assertTrue(dialogText(), dialogText().contains("The maximum number of entries has been reached."));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        // Deleting asks for confirmation first; "Yes" removes the entry from the list.
        click(members.findViewById(R.id.imageViewDelete));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        assertFalse(texts(members), texts(members).contains("Kim"));
        long pending = DatabaseManager.getInstance().getPendingAnswerMastersForUploadCount();
        // No minimum is set in this test, so Finish succeeds with zero entries.
        clickText(qda.getWindow().getDecorView(), "Finish");
        assertEquals(pending + 1, DatabaseManager.getInstance().getPendingAnswerMastersForUploadCount());
    }

    /**
     * Precondition: control 1002 must be empty, because the wait below also stops when it has an
     * answer.
     */
    private static void lookup(QuestionDisplayActivity qda, String customer) throws Exception {
        type(qda, 1001, customer);
        // The newest dialog is remembered so a chooser or message opened by this lookup can be
        // told apart from an older one.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        clickText(control(qda, 1001), "Look up");
        long end = System.currentTimeMillis() + 10_000;
        while (ShadowDialog.getLatestDialog() == before && control(qda, 1002).getAnswer().isEmpty() && System.currentTimeMillis() < end) idle();
        // One more idle lets the UI settle after the condition is met.
        idle();
    }

    private static void deleteWithPin(Activity dashboard, String pin) throws Exception {
        // The trash icon first asks to confirm, then shows a PIN dialog, which becomes the newest
        // dialog.
        click(dashboard.findViewById(R.id.imgDeleteIncomplete));
        clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        View pinDialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((android.widget.EditText) pinDialog.findViewById(R.id.etPin)).setText(pin);
        // btnLogin submits the PIN; whether the survey is deleted depends only on the PIN typed.
        click(pinDialog.findViewById(R.id.btnLogin));
    }

    /** Starts the survey, answers page 1, saves it partially and opens the survey's incomplete list. */
    private static Activity saveHalfway() throws Exception {
        // Only name and age are filled: the name meets the save rule that
        // saveWithoutTheNameIsRefused checks, and e-mail is not needed to save.
        QuestionDisplayActivity qda = startFromWelcome();
        type(qda, 1002, "Ann");
        type(qda, 1005, "30");
        return saveAndOpenIncompleteList(qda);
    }

    /** Save (without ending the survey), then the survey list's incomplete entry of "Shop visit". */
    private static Activity saveAndOpenIncompleteList(QuestionDisplayActivity qda) throws Exception {
        click(qda.findViewById(R.id.relSave));
        // "No" keeps the survey open for later, and follow() then yields the dashboard shown after
        // saving.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "No");
        Activity dashboard = follow();
        tapIncomplete(dashboard);
        // Lets the incomplete list finish loading before callers look up its rows.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        return dashboard;
    }

    /** The survey list's incomplete entry of "Shop visit", once the list has settled. */
    private static void tapIncomplete(Activity dashboard) throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // Finds the view showing the survey title. It then walks up through parents until one
        // contains the editable-survey button, so the title must sit inside such a row.
        View row = find(dashboard.getWindow().getDecorView(), "Shop visit");
        while (row.findViewById(R.id.linEditableSurvey) == null) row = (View) row.getParent();
        click(row.findViewById(R.id.linEditableSurvey));
    }

    /** With the account's stored end date past (as login or sync stores it), Finish of a looped survey saves it and alerts. */
    @Test
    public void finishWithExpiredAccountAlertsAndSaves() throws Exception {
        Path store = editableStore();
        // Turns looping on, so finishing would normally start the survey again rather than stop.
        edit(store.resolve("projects/1/surveys.json"), "\"LoopSurvey\": false", "\"LoopSurvey\": true");
        startServer(store);
        Activity welcome = openSurvey(loginAndSync(), "Shop visit");
        com.galrenor.library.res.LoginRes account = GalreNorSharedPreferences.getLoginRes();
        // An end date already past marks the account as expired, stored back the way login or sync
        // stores it.
        account.setEndDate("2020-01-31T23:59:59");
        GalreNorSharedPreferences.storeLoginRes(account);
        long pending = DatabaseManager.getInstance().getPendingAnswerMastersForUploadCount();
        clickText(welcome.getWindow().getDecorView(), "Start here");
        QuestionDisplayActivity qda = (QuestionDisplayActivity) follow();
        waitPage(qda);
        branchToPage4(qda);
        clickText(qda.getWindow().getDecorView(), "Finish");
        assertEquals(pending + 1, DatabaseManager.getInstance().getPendingAnswerMastersForUploadCount());
        // The survey is saved first (checked above) and the thank-you screen still opens; the
        // expiry alert follows after a short idle.
        assertTrue(follow() instanceof ThankYouType1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertTrue(dialogText(), dialogText().contains("Your account has expired."));
    }

    /** A sub-form with a minimum of 2 entries refuses Finish with one entry and finishes with two. */
    @Test
    public void subFormMinimumRefusesFinishUntilReached() throws Exception {
        Path store = editableStore();
        // Adds a minimum of 2 entries to the sub-form question, so Finish is refused until two
        // members exist.
        edit(store.resolve("projects/1/questions.json"), "\"Options\": [\"3\"]", "\"Options\": [\"3\"], \"MinLengthOrValue\": \"2\"");
        startServer(store);
        QuestionDisplayActivity qda = startFromWelcome();
        branchToPage4(qda);
        addMember(qda, "Kim");
        long pending = DatabaseManager.getInstance().getPendingAnswerMastersForUploadCount();
        clickText(qda.getWindow().getDecorView(), "Finish");
        assertTrue(dialogText(), dialogText().contains("Please fill at least 2 forms in Household members"));
        // The refused Finish must not save anything.
        assertEquals(pending, DatabaseManager.getInstance().getPendingAnswerMastersForUploadCount());
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        addMember(qda, "Lee");
        pending = DatabaseManager.getInstance().getPendingAnswerMastersForUploadCount();
        clickText(qda.getWindow().getDecorView(), "Finish");
        assertEquals(pending + 1, DatabaseManager.getInstance().getPendingAnswerMastersForUploadCount());
    }

    /**
     * Repeats the add, type and save steps of the sub-form test, then restarts the parent by hand
     * so the new entry is listed.
     */
    private static void addMember(QuestionDisplayActivity qda, String name) throws Exception {
        click(control(qda, 1046).findViewById(R.id.btnAdd));
        QuestionDisplayActivity child = (QuestionDisplayActivity) follow();
        waitPage(child);
        type(child, 3001, name);
        click(child.findViewById(R.id.btnFinish));
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnStart(qda);
        idle();
    }

    // ---- randomized sections, branch to the end
    /** Page 3's templates share a randomization section: they come out shuffled, and Save + reopen keeps that order. */
    @Test
    public void randomizedSectionKeptOnResume() throws Exception {
        Path store = editableStore();
        // Each question from 1020 to 1030 gets the same section name "T", by rewriting the opening
        // text of its JSON object.
        for (int id = 1020; id <= 1030; id++)
            edit(store.resolve("projects/1/questions.json"), "{\"Id\": " + id + ",", "{\"Id\": " + id + ", \"TemplateRandomizationSection\": \"T\",");
        startServer(store);
        QuestionDisplayActivity qda = startFromWelcome();
        answerPage1(qda);
        clickText(control(qda, 1010), "Yes");
        clickText(qda.getWindow().getDecorView(), "Next");
        waitPage(qda);
        java.util.List<Integer> shuffled = questionOrder(qda);
        // An unshuffled order is possible, with a chance of 1 in 11! = 39,916,800, so this check
        // can fail by chance only very rarely.
        assertNotEquals(java.util.Arrays.asList(1020, 1021, 1022, 1023, 1024, 1025, 1026, 1027, 1028, 1029, 1030), shuffled);
        Activity dashboard = saveAndOpenIncompleteList(qda);
        click(dashboard.findViewById(R.id.linearMain));
        qda = (QuestionDisplayActivity) follow();
        // The resumed survey opens at page 1. Two Nexts pass pages 1 and 2, where the saved "Yes"
        // on control 1010 leads to page 3.
        for (int page = 1; page <= 2; page++) {
            waitPage(qda);
            clickText(qda.getWindow().getDecorView(), "Next");
        }
        waitPage(qda);
        assertEquals(3, (int) qda.mPageId);
        // The reopened page must show the same shuffled order, not a new shuffle.
        assertEquals(shuffled, questionOrder(qda));
    }

    /** A page branch to the end (-1) asks to leave: No stays on the page, Yes saves the survey for upload and returns to the list. */
    @Test
    public void branchToEndOffersToEndTheSurvey() throws Exception {
        Path store = editableStore();
        // Changes the page-2 branch target from page 4 to -1, the end of the survey.
        edit(store.resolve("projects/1/branching.json"), "\"BranchPageNumber\": 4", "\"BranchPageNumber\": -1");
        startServer(store);
        QuestionDisplayActivity qda = startFromWelcome();
        long pending = DatabaseManager.getInstance().getPendingAnswerMastersForUploadCount();
        answerPage1(qda);
        clickText(control(qda, 1010), "No");
        clickText(qda.getWindow().getDecorView(), "Next");
        assertTrue(dialogText(), dialogText().contains("Do you want to leave this survey?"));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "No");
        // After "No" the page does not change and the pending count stays the same.
        assertEquals(2, (int) qda.mPageId);
        assertEquals(pending, DatabaseManager.getInstance().getPendingAnswerMastersForUploadCount());
        // Next on page 2 raises the same leave dialog again; "Yes" this time saves the survey for
        // upload.
        clickText(qda.getWindow().getDecorView(), "Next");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        assertEquals(pending + 1, DatabaseManager.getInstance().getPendingAnswerMastersForUploadCount());
        assertTrue(follow() instanceof DashboardActivity);
    }

    /** Page 1 answered, then "No" on page 2: its branch leads to page 4, the last. */
    private static void branchToPage4(QuestionDisplayActivity qda) throws Exception {
        answerPage1(qda);
        clickText(control(qda, 1010), "No");
        clickText(qda.getWindow().getDecorView(), "Next");
        waitPage(qda);
    }

    private static java.util.List<Integer> questionOrder(QuestionDisplayActivity qda) {
        // Flattens the page's lists of controls in display order into their question ids.
        java.util.List<Integer> ids = new java.util.ArrayList<>();
        for (java.util.List<BaseControl> list : qda.controls)
            for (BaseControl control : list) ids.add(control.getQuestion().getQuestionId());
        return ids;
    }

    // ---- the incomplete list's search, resuming an interrupted survey
    /** 19 surveys saved on page 1 and one whose app was killed at the welcome screen: the list shows its search, typing narrows it. */
    @Test
    public void incompleteSearchNarrowsTheList() throws Exception {
        startServer(editableStore());
        Activity dashboard = loginAndSync();
        // For i from 0 to 18, i % 4 == 0 holds at 0, 4, 8, 12 and 16. That gives five names
        // starting "Bea " and fourteen starting "Ann ".
        for (int i = 0; i < 19; i++) {
            Activity welcome = openSurvey(dashboard, "Shop visit");
            clickText(welcome.getWindow().getDecorView(), "Start here");
            QuestionDisplayActivity qda = (QuestionDisplayActivity) follow();
            waitPage(qda);
            type(qda, 1002, (i % 4 == 0 ? "Bea " : "Ann ") + i);
            type(qda, 1005, "30");
            click(qda.findViewById(R.id.relSave));
            clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "No");
            dashboard = follow();
        }
        // A 20th survey is left at its welcome screen, then relaunch() simulates the process being
        // killed there.
        openSurvey(dashboard, "Shop visit");
        dashboard = relaunch();
        tapIncomplete(dashboard);
        // "Continue" answers the dialog raised by the interrupted survey, so the incomplete list
        // stays on screen.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Continue");
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.linSearch).getVisibility());
        android.widget.ListView list = dashboard.findViewById(R.id.lvSurveyItems);
        // 20 entries: the 19 saved surveys plus the interrupted one.
        assertEquals(20, list.getAdapter().getCount());
        ((android.widget.EditText) dashboard.findViewById(R.id.editTextSearch)).setText("bea");
        idle();
        // 5 entries remain, matching the five names beginning with "Bea ".
        assertEquals(5, list.getAdapter().getCount());
        for (int i = 0; i < 5; i++) assertTrue(texts(list.getAdapter().getView(i, null, list)).contains("[Bea "));
    }

    /** A survey that can't be saved partially, answered page 1, went to the background and was killed: the next survey list reopens it with its answers. */
    @Test
    public void interruptedSurveyReopensWhenTheListShows() throws Exception {
        Path store = editableStore();
        // Turns off partial saving, so the survey can only come back through the
        // interrupted-survey path.
        edit(store.resolve("projects/1/surveys.json"), "\"IsEditable\": true", "\"IsEditable\": false");
        startServer(store);
        Activity dashboard = loginAndSync();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        clickText(openSurvey(dashboard, "Shop visit").getWindow().getDecorView(), "Start here");
        // The activity is built from the intent directly rather than with follow(), so the test
        // holds its controller and can drive its lifecycle by hand.
        org.robolectric.android.controller.ActivityController<QuestionDisplayActivity> app =
                org.robolectric.Robolectric.buildActivity(QuestionDisplayActivity.class, next(5_000)).setup();
        waitPage(app.get());
        type(app.get(), 1002, "Ann");
        type(app.get(), 1005, "30");
        // Pause, save state and stop mimic the app going to the background; the activity is never
        // destroyed, as when the process is killed.
        app.pause().saveInstanceState(new android.os.Bundle()).stop();
        // The relaunch ends at the dashboard, which starts the interrupted survey again; follow()
        // then yields it.
        relaunch();
        QuestionDisplayActivity qda = (QuestionDisplayActivity) follow();
        waitPage(qda);
        assertEquals("Ann", control(qda, 1002).getAnswer());
        assertEquals("30", control(qda, 1005).getAnswer());
    }

    /** The process is gone (singletons reset, database and preferences kept); the launcher starts the app again up to its dashboard. */
    private static Activity relaunch() throws Exception {
        // Clears in-memory singletons only; the database and preferences stay, as after a process
        // kill.
        resetSingletons();
        // Starts the splash screen with the same action and category the home launcher uses.
        org.robolectric.Robolectric.buildActivity(com.ralvanix.galrenor.views.SplashActivity.class, new android.content.Intent(
                android.content.Intent.ACTION_MAIN).addCategory(android.content.Intent.CATEGORY_LAUNCHER)).setup();
        android.content.Intent next;
        // Each wait is bounded by 5 seconds. Intents without a component are skipped, and the
        // first one with a component is taken as the dashboard's.
        do next = next(5_000); while (next.getComponent() == null); // the location permission requests
        Activity dashboard = org.robolectric.Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        // Lets the dashboard finish loading its list before it is returned.
        idle();
        return dashboard;
    }
}
