/*
 * Runs the kiosk survey end to end in Robolectric. Before each test a fresh, patched copy of the
 * data is served and the demo account is logged in and synced; after each test the server stops.
 * Each test taps the Kiosk feedback row and moves through pages with Next, Previous and answers,
 * while elapse advances the survey's timers. It then checks page counts, dialogs found by their
 * label texts, and the answers the server received. Questions are found by an Integer view tag
 * equal to their id.
 */
package com.galrenor.library.jobs;

import static com.galrenor.library.jobs.Survey2Flow.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.SurveySession;
import com.galrenor.library.views.QuestionDisplayActivity2;
import com.galrenor.library.views.WelcomeType2;
import com.galrenor.library.views.dashboard.DashboardActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.server.SurveyServer;

/** The landscape (type 2, kiosk) survey "Kiosk feedback" taken from the survey list against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Survey2JobsTest {

    /**
     * Set fresh by setUp for each test.
     */
    private DashboardActivity dashboard;

    @Before
    public void setUp() throws Exception {
        // Must come before login, which syncs against this server.
        startServer();
        dashboard = login();
    }

    @After
    public void tearDown() {
        SurveyServer.stop();
    }

    /** Start: the row opens the immersive welcome screen, Start opens the themed survey on page 1 of 7 (one question a page). */
    @Test
    public void start() {
        Activity welcome = tapSurvey(dashboard, "Kiosk feedback");
        assertTrue(welcome instanceof WelcomeType2);
        // The immersive-sticky bit is tested with a mask, so other UI flags set alongside it do
        // not affect the check.
        assertNotEquals(0, welcome.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        welcome.findViewById(R.id.btn_start_here).performClick();
        Activity survey = next(5_000);
        assertTrue(survey instanceof QuestionDisplayActivity2);
        assertEquals("How was your visit today?", text(survey, R.id.txtTitle));
        assertEquals("1 of 7", text(survey, R.id.txtPageCount));
        // A single child under the centre area means one question per page.
        assertEquals(1, ((ViewGroup) survey.findViewById(R.id.relCenter)).getChildCount());
        View next = survey.findViewById(R.id.relNext_), save = survey.findViewById(R.id.relSave);
        // Next ends at the footer's right edge, Save ends exactly where Next starts, and the two
        // are equally wide.
        assertEquals(survey.findViewById(R.id.relFooter).getWidth(), next.getRight());
        assertEquals(next.getLeft(), save.getRight());
        assertEquals(next.getWidth(), save.getWidth());
        assertEquals(View.VISIBLE, survey.findViewById(R.id.linHeader).getVisibility());
        // An ARGB colour with full alpha; both backgrounds must be ColorDrawable or the cast
        // fails.
        assertEquals(0xFF2E7D32, ((ColorDrawable) survey.findViewById(R.id.linHeader).getBackground()).getColor());
        assertEquals(0xFF2E7D32, ((ColorDrawable) survey.findViewById(R.id.relFooter).getBackground()).getColor());
    }

    /** Next with the required Yes/No empty alerts and stays; Yes moves on by itself; Previous goes back with the answers kept. */
    @Test
    public void answerAndMove() {
        Activity survey = openSurvey();
        // Pages 1 and 2 hold no required question, so two Next taps, each with 1 s elapsed, reach
        // page 3, where question 2003 sits.
        answerName(survey, "Ann");
        nextPage(survey);
        nextPage(survey);
        assertEquals("3 of 7", text(survey, R.id.txtPageCount));
        // Next while required question 2003 is unanswered: an alert with the incomplete label must
        // show and the page count must stay at 3.
        survey.findViewById(R.id.relNext_).performClick();
        idle(100);
        assertTrue(texts(dialog()).contains(Labels.instance().getQuestionariesAlertMessageoptionincomplete()));
        assertEquals("3 of 7", text(survey, R.id.txtPageCount));
        // Dismissed so the following steps act on the page and not on the alert.
        dialog().dismiss();
        // Tapping Yes alone moves the survey to page 4 once 1 s has run on the looper clock.
        question(survey, 2003).findViewById(R.id.relPositive).performClick();
        elapse(Duration.ofSeconds(1));
        assertEquals("4 of 7", text(survey, R.id.txtPageCount));
        // Three Previous taps from page 4 land on page 1, each given 1 s for its page change.
        for (int i = 0; i < 3; i++) {
            survey.findViewById(R.id.relPrevious_).performClick();
            elapse(Duration.ofSeconds(1));
        }
        assertEquals("1 of 7", text(survey, R.id.txtPageCount));
        // The name typed on page 1 survives the trip forward and back.
        assertEquals("Ann", name(survey).getText().toString());
    }

    /** No touch for the timeout: "are you still there" counts down; Yes continues; the end saves (and uploads) and shows the welcome. */
    @Test
    public void idleTimeout() {
        Activity survey = openSurvey();
        // The run id is read right after opening and is used later to find this run's upload.
        String run = SurveySession.instance().getSurveyUUID();
        answerName(survey, "Ann");
        // 61 s with no touch is enough for the still-there prompt to appear.
        elapse(Duration.ofSeconds(61));
        assertTrue(texts(dialog()).contains(Labels.instance().getQuestionariesAlertMessagetitalareyoustillthere()));
        elapse(Duration.ofSeconds(2));
        // Two seconds into the countdown, the number of seconds left must be below 7.
        assertTrue(Integer.parseInt(((TextView) dialog().findViewById(R.id.txtSecondsLeft)).getText().toString()) < 7);
        dialog().findViewById(R.id.btnYes).performClick();
        idle(100);
        // Yes closes the prompt; dialog() returns null for a dismissed dialog.
        assertNull(dialog());
        // A second idle period brings the prompt back, and 9 more seconds let its countdown run
        // out. That ends the run: the welcome shows again and the partial answers reach the
        // server.
        elapse(Duration.ofSeconds(61));
        elapse(Duration.ofSeconds(9));
        assertTrue(texts(dialog()).contains(Labels.instance().getStarthere()));
        assertEquals("Ann", uploaded(run).get("2001").getAsString());
    }

    /** Finish saves the run for upload (auto upload sends it), the thank-you shows for its second, then the welcome of a new run. */
    @Test
    public void finish() {
        Activity survey = openSurvey();
        String run = SurveySession.instance().getSurveyUUID();
        answerName(survey, "Ann");
        nextPage(survey);
        nextPage(survey);
        // Yes on 2003 moves from page 3 to 4 by itself, and one more Next reaches page 5.
        question(survey, 2003).findViewById(R.id.relPositive).performClick();
        elapse(Duration.ofSeconds(1));
        nextPage(survey);
        assertEquals("5 of 7", text(survey, R.id.txtPageCount));
        ((ViewGroup) question(survey, 2005).findViewById(R.id.linRating)).getChildAt(3).performClick();
        elapse(Duration.ofSeconds(1));
        // The loop makes up to two Next taps and stops as soon as 7 of 7 shows, so the test passes
        // whether or not the rating tap already advanced to page 6.
        for (int page = 0; page < 2 && !"7 of 7".equals(text(survey, R.id.txtPageCount)); page++) nextPage(survey);
        assertEquals("7 of 7", text(survey, R.id.txtPageCount));
        survey.findViewById(R.id.relFinish_).performClick();
        idle(100);
        // The dialog right after Finish holds the start-again label.
        assertTrue(texts(dialog()).contains(Labels.instance().getStartagain()));
        // Answers 2001, 2003 and 2005 are stored as text: the name, Yes, and 4.
        JsonObject answers = uploaded(run);
        assertEquals("Ann", answers.get("2001").getAsString());
        assertEquals("Yes", answers.get("2003").getAsString());
        assertEquals("4", answers.get("2005").getAsString());
        // The thank-you lasts the 1 s set in the data copy, so the welcome's start-here label is
        // expected within 5 s.
        assertTrue(waitFor(() -> texts(dialog()).contains(Labels.instance().getStarthere()), 5_000));
        dialog().findViewById(R.id.btn_start_here).performClick();
        idle(100);
        // Starting again puts the same activity back on page 1 under a new run id.
        assertEquals("1 of 7", text(survey, R.id.txtPageCount));
        assertNotEquals(run, SurveySession.instance().getSurveyUUID());
    }

    /** Back is refused; a long press asks the access PIN: a wrong one is refused with its alert, 1234 returns to the dashboard. */
    @Test
    public void leave() {
        Activity welcome = tapSurvey(dashboard, "Kiosk feedback");
        // Back must not finish the welcome screen.
        welcome.onBackPressed();
        assertFalse(welcome.isFinishing());
        // A wrong PIN shows the incorrect-PIN alert and leaves the screen open.
        askPin(welcome, "0000");
        assertTrue(texts(dialog()).contains(Labels.instance().getQuestionariesAlertMessageincorrectpin()));
        assertFalse(welcome.isFinishing());
        dialog().dismiss();
        // The accepted PIN finishes the welcome and starts the dashboard within 1 s.
        askPin(welcome, "1234");
        assertTrue(welcome.isFinishing());
        assertTrue(next(1_000) instanceof DashboardActivity);
    }

    /** A saved incomplete run reopens from InCompleteSurveyFragment through the welcome with its answers, editable. */
    @Test
    public void resumeIncomplete() {
        Activity survey = openSurvey();
        answerName(survey, "Ann");
        // Save finishes the survey screen with the run left incomplete.
        survey.findViewById(R.id.relSave).performClick();
        assertTrue(survey.isFinishing());
        // Shows the incomplete-runs list for the session's survey; the 300 ms idle lets the list
        // fill.
        dashboard.incompleteSurveyFragment(SurveySession.instance().getSurveyMasterTable());
        idle(300);
        ListView list = dashboard.findViewById(R.id.lvSurveyItems);
        // Exactly one saved run is listed.
        assertEquals(1, list.getAdapter().getCount());
        list.getChildAt(0).findViewById(R.id.linearMain).performClick();
        Activity welcome = next(5_000);
        assertTrue(welcome instanceof WelcomeType2);
        welcome.findViewById(R.id.btn_start_here).performClick();
        Activity resumed = next(5_000);
        // The resumed screen receives the editable-mode flag and activity code 901 as intent
        // extras keyed by string resources.
        assertTrue(resumed.getIntent().getBooleanExtra(welcome.getString(R.string.str_is_editable_mode), false));
        assertEquals(901, resumed.getIntent().getIntExtra(welcome.getString(R.string.tag_activity_code), 0));
        // The saved name is shown again in the resumed run.
        assertEquals("Ann", name(resumed).getText().toString());
    }

    /**
     * Row tap, then Start, then 100 ms so the first page's question views exist before the caller
     * looks them up.
     */
    private Activity openSurvey() {
        tapSurvey(dashboard, "Kiosk feedback").findViewById(R.id.btn_start_here).performClick();
        Activity survey = next(5_000);
        idle(100);
        return survey;
    }

    /**
     * The 1 s of looper time covers the page change.
     */
    private static void nextPage(Activity survey) {
        survey.findViewById(R.id.relNext_).performClick();
        elapse(Duration.ofSeconds(1));
    }

    /**
     * A long press on Start opens the PIN dialog; 100 ms runs after each tap so the dialog, and
     * then the response to the PIN, appear before the next step.
     */
    private static void askPin(Activity welcome, String pin) {
        welcome.findViewById(R.id.btn_start_here).performLongClick();
        idle(100);
        ((EditText) dialog().findViewById(R.id.etPin)).setText(pin);
        dialog().findViewById(R.id.btnLogin).performClick();
        idle(100);
    }

    /**
     * findViewWithTag compares tags with equals, so the int is boxed to an Integer and only views
     * tagged with that Integer match.
     */
    private static View question(Activity survey, int questionId) {
        return survey.getWindow().getDecorView().findViewWithTag(questionId);
    }

    private static EditText name(Activity survey) {
        // Depth-first search for the first EditText under question 2001's view, or null if there
        // is none.
        return firstEditText(question(survey, 2001));
    }

    private static void answerName(Activity survey, String name) {
        name(survey).setText(name);
    }

    private static EditText firstEditText(View view) {
        // Children are visited in order and the first hit returns at once; null means the subtree
        // holds no EditText.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    private static String text(Activity activity, int id) {
        // The view must be a TextView, or the cast fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
