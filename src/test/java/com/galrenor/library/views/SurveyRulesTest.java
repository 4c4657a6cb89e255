/*
 * Drives the QuestionDisplayActivity survey screen through SurveyFlow's helpers against a local
 * SurveyServer, and checks skip rules, branching, required and range checks, answer filters,
 * forwarded options, a cascading dropdown, a formula and piped text. Five of the tests reach page
 * 2 through page2, which starts the server with its default data. The tests that need other
 * questions or filters instead copy the store with editableStore, patch its JSON with edit and
 * pass that path to startServer. After every test the server is stopped and the singletons are
 * reset, so the next test starts its own server from fresh state.
 */
package com.galrenor.library.views;

import static com.galrenor.library.views.SurveyFlow.*;
import static org.junit.Assert.*;


import com.galrenor.library.constants.Constants;
import com.galrenor.library.constants.Constants.Operators;
import com.galrenor.library.manager.daomodels.SkipQuestionTable;
import com.ralvanix.application.TGSharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.server.SurveyServer;

/** The rules the portrait survey rests on, met on its pages 1 and 2. */
@RunWith(RobolectricTestRunner.class)
public class SurveyRulesTest {
    @After
    public void stop() throws Exception {
        SurveyServer.stop();
        resetSingletons();
    }

    /**
     * Passes null to startServer to get the default store, types a name into 1002 and the given
     * age into 1005, then presses Next. The age matters because page 2's drinks are filtered by
     * it: 15 narrows them and 30 does not. The final assert makes a refused Next fail here instead
     * of in the caller.
     */
    private static QuestionDisplayActivity page2(String age) throws Exception {
        startServer(null);
        QuestionDisplayActivity qda = startFromWelcome();
        type(qda, 1002, "Ann");
        type(qda, 1005, age);
        clickText(qda.getWindow().getDecorView(), "Next");
        waitPage(qda);
        assertEquals(2, (int) qda.mPageId);
        return qda;
    }

    /** A page built on the UI thread applies its skip rules; the visit's date shows only while the visit is Yes. */
    @Test
    public void skipRuleFollowsTheDrivingAnswer() throws Exception {
        // Background inflation is switched off before the page is built, so page 2 is built on the
        // UI thread.
        TGSharedPreferences.putObject(Constants.PREFS_BACKGROUND_INFLATE_SUPPORTED, false);
        QuestionDisplayActivity qda = page2("30");
        // Before any answer, 1011 starts hidden and 1012 shown. Each click on 1010 then shows or
        // hides 1011 at once, without leaving the page.
        assertFalse(control(qda, 1011).isVisible());
        assertTrue(control(qda, 1012).isVisible());
        clickText(control(qda, 1010), "Yes");
        assertTrue(control(qda, 1011).isVisible());
        clickText(control(qda, 1010), "No");
        assertFalse(control(qda, 1011).isVisible());
    }

    /** Operators on single and multiple answers; rules of one AND block must all hold, any block will do. */
    @Test
    public void skipConditionsOperatorsAndBlocks() throws Exception {
        QuestionDisplayActivity qda = page2("30");
        // A multiple answer joins its options with |@*. EQUALS finds "milk" among them despite the
        // capital M, and COUNT_EQUALS counts 2 options. Numbers compare by value: "10" beats "9"
        // even though it sorts first as text.
        assertTrue(qda.checkAnswer("Bread|@*Milk", Operators.EQUALS, "milk"));
        assertTrue(qda.checkAnswer("Bread|@*Milk", Operators.COUNT_EQUALS, "2"));
        assertFalse(qda.checkAnswer("8", Operators.LESS_THAN, "7"));
        assertTrue(qda.checkAnswer("10", Operators.GREATER_THAN, "9"));
        assertTrue(qda.checkAnswer("", Operators.NOT_ANSWERED, ""));
        // Dates use their own method, which orders a date as greater than the day before it.
        assertTrue(qda.checkAnswerForDateControl("2026-01-02", Operators.GREATER_THAN, "2026-01-01"));
        clickText(control(qda, 1010), "Yes");
        // Rules sharing a block label must all hold, and one whole block is enough. With 1010 at
        // Yes and no drink chosen, block 1 (Yes, Tea) fails, so the list is false. Adding block 2
        // with the age 30 that page2 typed makes it true. Once Tea is clicked, block 1 holds, so
        // the list is true although block 2's No is false.
        SkipQuestionTable yes = rule(1010, "Yes", "1"), tea = rule(1017, "Tea", "1"), no = rule(1010, "No", "2");
        assertFalse(qda.checkAllConditionsOfSingleQuestion(Arrays.asList(yes, tea)));
        assertTrue(qda.checkAllConditionsOfSingleQuestion(Arrays.asList(yes, tea, rule(1005, "30", "2"))));
        clickText(control(qda, 1017), "Tea");
        assertTrue(qda.checkAllConditionsOfSingleQuestion(Arrays.asList(yes, tea, no)));
    }

    /** Yes goes on to page 3 in order, No branches to page 4; a required choice left empty stays. */
    @Test
    public void branchingAndRequiredChoice() throws Exception {
        QuestionDisplayActivity qda = page2("30");
        // Next with 1010 still empty only brings up a dialog naming that question.
        clickText(qda.getWindow().getDecorView(), "Next");
        assertTrue(dialogText(), dialogText().contains("Did you visit our shop this month?"));
        clickText(control(qda, 1010), "Yes");
        clickText(qda.getWindow().getDecorView(), "Next");
        waitPage(qda);
        assertEquals(3, (int) qda.mPageId);
        // Previous goes back to page 2, where changing the answer to No makes the same Next skip
        // page 3.
        clickText(qda.getWindow().getDecorView(), "Previous");
        waitPage(qda);
        clickText(control(qda, 1010), "No");
        clickText(qda.getWindow().getDecorView(), "Next");
        waitPage(qda);
        assertEquals(4, (int) qda.mPageId);
    }

    /** An answer filter driven by page 1's age narrows page 2's drinks: under 18 only Juice and Tea. */
    @Test
    public void answerFilterFromEarlierPage() throws Exception {
        // With 15 as the age, Juice and Tea sit next to each other in 1017's texts and Beer is
        // gone.
        QuestionDisplayActivity qda = page2("15");
        String drinks = texts(control(qda, 1017));
        assertTrue(drinks, drinks.contains("[Juice][Tea]"));
        assertFalse(drinks, drinks.contains("Beer"));
    }

    /** A decimal outside its range is refused with the control's message. */
    @Test
    public void decimalOutOfRangeIsRefused() throws Exception {
        // Page 1 is filled by hand because page2 asserts that page 2 was reached. A height of 3.10
        // must keep page 1 and raise a dialog carrying the control's label.
        startServer(null);
        QuestionDisplayActivity qda = startFromWelcome();
        type(qda, 1002, "Ann");
        type(qda, 1005, "30");
        type(qda, 1006, "3.10");
        clickText(qda.getWindow().getDecorView(), "Next");
        assertTrue(dialogText(), dialogText().contains("Height in metres"));
        assertEquals(1, (int) qda.mPageId);
    }

    /**
     * Builds one EQUALS condition on a question's answer, tagged with its AND block label.
     */
    private static SkipQuestionTable rule(int questionId, String answer, String block) {
        SkipQuestionTable rule = new SkipQuestionTable();
        rule.setQuestionId(questionId);
        rule.setOperatorSign(Operators.EQUALS);
        rule.setAnswer(answer);
        rule.setAndConditionBlock(block);
        return rule;
    }

    // --- forwarding and cascade ---

    /** Products ticked on page 2 are forwarded as the options of a page-3 question. */
    @Test
    public void forwardedOptionsAreTheOnesSelectedEarlier() throws Exception {
        // The first edit appends question 1031 on page 3, with four fixed options, after the entry
        // ending in the logo media URL. The second edit puts a FilterType 1 row first in the
        // filter list; it names 1016 as the forwarding question and leaves its operator and answer
        // lists empty.
        java.nio.file.Path store = editableStore();
        edit(store.resolve("projects/1/questions.json"), "\"QuestionMediaUrl\": \"files/media/logo.png\"}", "\"QuestionMediaUrl\": \"files/media/logo.png\"},"
                + " {\"Id\": 1031, \"FormId\": 101, \"PageId\": 3, \"PageTitle\": \"Your opinion\", \"GroupId\": 3, \"Group\": \"Your opinion\", \"TemplateId\": 1031,"
                + " \"DisplaySequence\": 12, \"MstQuestionTypeId\": 5, \"Question\": \"Which product did you like most?\", \"Options\": [\"Bread\", \"Milk\", \"Cheese\", \"Fruit\"]}");
        edit(store.resolve("projects/1/answer-filtering.json"), "[", "[ { \"FormId\": \"101\", \"QuestionId\": 1031, \"ForwardingQuestionId\": 1016,"
                + " \"Operator\": \"\", \"Answer\": \"\", \"FilteredAnswers\": \"\", \"AlwaysDisplayAnswers\": \"\", \"AndConditionBlock\": \"\", \"FilterType\": 1 },");
        // The edited store goes to startServer, and the survey is opened by hand because page2
        // would restart the server with the default data.
        startServer(store);
        clickText(openSurvey(loginAndSync(), "Shop visit").getWindow().getDecorView(), "Start here");
        QuestionDisplayActivity qda = (QuestionDisplayActivity) follow();
        waitPage(qda);
        answerPage1(qda);
        clickText(control(qda, 1010), "Yes");
        clickText(control(qda, 1016), "Bread");
        clickText(control(qda, 1016), "Cheese");
        clickText(qda.getWindow().getDecorView(), "Next");
        waitPage(qda);
        String options = texts(control(qda, 1031));
        assertTrue(options, options.contains("[Bread][Cheese]"));
        assertFalse(options, options.contains("Milk"));
    }

    /** The City dropdown offers only the chosen Country's cities and follows a change of country. */
    @Test
    public void cascadingDropdownFollowsItsParent() throws Exception {
        QuestionDisplayActivity qda = page2("30");
        // Each call returns the City rows offered for the country picked. Germany after France
        // replaces Paris and Lyon. Because every call clicks the first row, the city answer ends
        // as Berlin.
        assertEquals("[Paris][Lyon]", pickThenList(qda, "France"));
        assertEquals("[Berlin][Hamburg]", pickThenList(qda, "Germany"));
        assertEquals("Berlin", control(qda, 1015).getAnswer());
    }

    /** Picks the country in its dropdown's dialog, then opens the City dropdown and picks its first row; returns the rows. */
    private static String pickThenList(QuestionDisplayActivity qda, String country) throws Exception {
        click(first(control(qda, 1014), android.widget.AutoCompleteTextView.class));
        clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), country);
        click(first(control(qda, 1015), android.widget.AutoCompleteTextView.class));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        String rows = texts(dialog.findViewById(com.galrenor.library.R.id.linDropdown));
        // rows holds bracketed texts, so the text from index 1 up to the first ']' is the first
        // row: Paris for [Paris][Lyon].
        clickText(dialog.getWindow().getDecorView(), rows.substring(1, rows.indexOf(']')));
        return rows;
    }

    // ---- formula and piped text
    /** A formula follows the age as it is typed; a later page's question text shows the name given on page 1. */
    @Test
    public void formulaAndPipedTextShowComputedValues() throws Exception {
        // Inserts question 1008, with the formula {{age}}+1, ahead of 1007 on page 1. It also
        // makes the visit question's text start with {{name}}.
        java.nio.file.Path store = editableStore(), questions = store.resolve("projects/1/questions.json");
        edit(questions, "{\"Id\": 1007,", "{\"Id\": 1008, \"FormId\": 101, \"PageId\": 1, \"PageTitle\": \"About you\", \"GroupId\": 1,"
                + " \"Group\": \"About you\", \"TemplateId\": 1008, \"DisplaySequence\": 8, \"MstQuestionTypeId\": 3,"
                + " \"Question\": \"Age next year\", \"InfoFieldType\": 12, \"Formula\": \"{{age}}+1\"},\n  {\"Id\": 1007,");
        edit(questions, "\"Did you visit", "\"{{name}}, did you visit");
        startServer(store);
        android.app.Activity welcome = openSurvey(loginAndSync(), "Shop visit");
        clickText(welcome.getWindow().getDecorView(), "Start here");
        QuestionDisplayActivity qda = (QuestionDisplayActivity) follow();
        waitPage(qda);
        // The formula updates as soon as 30 is typed and reads 31 without a page change. The name
        // only shows on page 2, behind the * of the required question.
        type(qda, 1005, "30");
        assertEquals("[Age next year][31]", texts(control(qda, 1008)));
        type(qda, 1002, "Ann");
        clickText(qda.getWindow().getDecorView(), "Next");
        waitPage(qda);
        assertEquals("[* Ann, did you visit our shop this month?][Yes][No]", texts(control(qda, 1010)));
    }
}
