/*
 * Drives each survey answer type through the same user flow under Robolectric. QtypesFlow.open
 * builds a survey from JSON question rows, and its static helpers do the rest: they find a
 * question's control by id, type into it or tap it, move a page forward or back, and read the
 * stored answer for an id. Most tests first enter a bad or missing answer and read the validation
 * dialog through dialogText. They then correct the input, move forward, and assert the stored
 * strings. Many then move back and check that the control shows the same answer again. The first
 * argument of open selects theme 1 or the kiosk theme 2, where many answers move on to the next
 * page by themselves.
 */
package com.galrenor.library.jobs;

import static com.galrenor.library.jobs.QtypesFlow.answer;
import static com.galrenor.library.jobs.QtypesFlow.control;
import static com.galrenor.library.jobs.QtypesFlow.dialogText;
import static com.galrenor.library.jobs.QtypesFlow.page;
import static com.galrenor.library.jobs.QtypesFlow.tap;
import static com.galrenor.library.jobs.QtypesFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.customcontrols.BaseControl;
import com.galrenor.library.customcontrols.ControlFactory;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.utils.ZoomedTextView;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.server.SurveyServer;

/** Each answer type as a user answers it on a survey page: stored answer, one validation message, shown again on return. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTypesTest {
    /**
     * Follow-up question on page 2 that many tests append, so that Next has a page to move to and
     * Back has a page to return from. Its id 99 is checked to tell that page 2 is on screen.
     */
    private static final String PAGE_2 = "{'Id':99,'PageId':2,'MstQuestionTypeId':2,'Question':'Anything else?'}";

    /**
     * Runs after each test, so that SurveyServer does not keep a previous test's state.
     */
    @After
    public void stop() {
        SurveyServer.stop();
    }

    @Test
    public void textNumberEmailPhone() throws Exception {
        // Rows without a PageId are all placed on the first page, which is why all five fields are
        // typed before the single Next.
        Activity a = QtypesFlow.open(1,
                "{'Id':1,'MstQuestionTypeId':1,'Question':'Your name','IsRequired':true}",
                "{'Id':3,'MstQuestionTypeId':3,'Question':'Age','MinLengthOrValue':'0','MaxLengthOrValue':'120','ErrorMessageCode':'textnumeric.error.message-1001'}",
                "{'Id':4,'MstQuestionTypeId':4,'Question':'Height','NoOfDecimal':2}",
                "{'Id':5,'MstQuestionTypeId':24,'Question':'E-mail'}",
                "{'Id':6,'MstQuestionTypeId':27,'Question':'Phone'}", PAGE_2);
        type(control(a, 1), R.id.et, "Ann");
        // 150 lies outside the configured range 0 to 120, so the first Next must stop with the
        // numeric range message instead of moving on.
        type(control(a, 3), R.id.et, "150");
        type(control(a, 4), R.id.et, "1.75");
        type(control(a, 5), R.id.etEmail, "ann@example.com");
        type(control(a, 6), R.id.etPhoneNo, "5551234");
        // page(a, true) presses Next; page(a, false) presses Back.
        page(a, true);
        assertTrue(dialogText().contains("Enter a number between 0 and 120."));
        type(control(a, 3), R.id.et, "42");
        // With 42 inside the range, validation passes, and the stored answers can be read after
        // this Next.
        page(a, true);
        assertEquals("Ann|42|1.75|ann@example.com|5551234",
                answer(1) + "|" + answer(3) + "|" + answer(4) + "|" + answer(5) + "|" + answer(6));
        // Going back rebuilds page 1, so this check proves the corrected value 42 is reloaded into
        // the field, not only stored.
        page(a, false);
        assertEquals("42", ((TextView) control(a, 3).findViewById(R.id.et)).getText().toString());
    }

    @Test
    public void singleChoice() throws Exception {
        Activity a = QtypesFlow.open(1,
                "{'Id':11,'MstQuestionTypeId':5,'Question':'Visited?','Options':['Yes','No'],'IsRequired':true}",
                "{'Id':12,'MstQuestionTypeId':8,'Question':'Heard from','Options':['TV','Radio','Other']}", PAGE_2);
        // Nothing is chosen yet and question 11 is required, so Next must fail with the mandatory
        // message.
        page(a, true);
        assertTrue(dialogText().contains("Please answer the mandatory questions."));
        tap(control(a, 11), "No");
        tap(control(a, 12), "Other");
        // After choosing "Other", its text field is filled in. The control's answer then becomes
        // label, "<OTH>" and the typed text, as asserted next.
        QtypesFlow.typeOther(control(a, 12), "Other", "A friend");
        assertEquals("Other<OTH>A friend", control(a, 12).getAnswer());
        page(a, true);
        assertEquals("No", answer(11));
        assertEquals("Other<OTH>A friend", answer(12));
        page(a, false);
        assertEquals("No", control(a, 11).getAnswer());
    }

    @Test
    public void multipleChoiceWithOtherAndMinMax() throws Exception {
        Activity a = QtypesFlow.open(1,
                "{'Id':21,'MstQuestionTypeId':6,'Question':'Products','Options':['Bread','Milk','Cheese'],'MinLengthOrValue':'2','MaxLengthOrValue':'2'}",
                "{'Id':22,'MstQuestionTypeId':10,'Question':'Departments','Options':['Food','Toys','Other']}", PAGE_2);
        // Only one option is chosen while the minimum and maximum are both 2, which yields the "at
        // least 2" message.
        tap(control(a, 21), "Milk");
        page(a, true);
        assertTrue(dialogText().contains("Select at least 2 options for: Products"));
        // A second tap adds Bread after Milk. Selections are joined by "|@*" in tap order, so the
        // stored value reads "Milk|@*Bread", not in option order.
        tap(control(a, 21), "Bread");
        tap(control(a, 22), "Other");
        QtypesFlow.typeOther(control(a, 22), "Other", "Garden");
        assertEquals("Other<OTH>Garden", control(a, 22).getAnswer());
        page(a, true);
        assertEquals("Milk|@*Bread", answer(21));
        assertEquals("Other<OTH>Garden", answer(22));
        page(a, false);
        assertEquals("Milk|@*Bread", control(a, 21).getAnswer());
        // find returns the view showing the label, which may be a child of the clickable row. The
        // loop climbs parents until it reaches the view with a click listener, whose enabled state
        // is what the maximum rule changes.
        View cheese = QtypesFlow.find(control(a, 21), "Cheese");
        while (!cheese.hasOnClickListeners()) cheese = (View) cheese.getParent();
        assertFalse(cheese.isEnabled());                     // the maximum of 2 is reached
        control(a, 21).clear();                              // as a data lookup cancel clears it
        assertTrue(cheese.isEnabled());
    }

    @Test
    public void dropdown() throws Exception {
        Activity a = QtypesFlow.open(1,
                "{'Id':31,'MstQuestionTypeId':7,'Question':'Drink','Options':['Tea','Coffee'],'IsRequired':true}", PAGE_2);
        // Asserts the mandatory message before the dropdown has any selection.
        page(a, true);
        assertTrue(dialogText().contains("Please answer the mandatory questions."));
        // The dropdown opens as a dialog, so idle lets it show before dialogView is searched for
        // the option and the OK button.
        control(a, 31).findViewById(R.id.txt_drop_down).performClick();
        QtypesFlow.idle();
        tap(QtypesFlow.dialogView(), "Coffee");
        tap(QtypesFlow.dialogView(), "OK");
        page(a, true);
        assertEquals("Coffee", answer(31));
        page(a, false);
        // After Back, the chosen value must appear again as the dropdown's visible text.
        assertEquals("Coffee", ((TextView) control(a, 31).findViewById(R.id.txt_drop_down)).getText().toString());
    }

    @Test
    public void scales() throws Exception {
        Activity a = QtypesFlow.open(1,
                "{'Id':41,'MstQuestionTypeId':22,'Question':'Rate','MaxLengthOrValue':'5','Options':['1','2','3','4','5'],'IsRequired':true}",
                "{'Id':42,'MstQuestionTypeId':36,'Question':'NPS','MinLengthOrValue':'0','MaxLengthOrValue':'10'}",
                "{'Id':43,'MstQuestionTypeId':23,'Question':'Crowded','MinLengthOrValue':'1','MaxLengthOrValue':'10'}",
                "{'Id':44,'MstQuestionTypeId':23,'Question':'Slider','MinLengthOrValue':'1','MaxLengthOrValue':'10','DisplayNumbersForNumberPoint':false}",
                PAGE_2);
        // Question 41 is required and still unrated, so the first Next shows the mandatory
        // message.
        page(a, true);
        assertTrue(dialogText().contains("Please answer the mandatory questions."));
        // Children of linRating are the stars in order, so child index 3 is the fourth star and
        // stores "4".
        View star4 = ((android.view.ViewGroup) control(a, 41).findViewById(R.id.linRating)).getChildAt(3);
        star4.performClick();
        tap(control(a, 42), "9");
        // Questions 42 and 43 expose tappable number labels, so tapping "9" and "7" stores those
        // numbers.
        tap(control(a, 43), "7");
        ((SeekBar) control(a, 44).findViewById(R.id.seekBarNumberPoint)).setProgress(5);
        QtypesFlow.idle();
        // Read before any Next, this shows the slider value is saved on change rather than on page
        // validation.
        assertEquals("6", answer(44));   // saved as the slider moves
        page(a, true);
        // Question 44 is left out because its value was already checked before the Next.
        assertEquals("4|9|7", answer(41) + "|" + answer(42) + "|" + answer(43));
        page(a, false);
        assertEquals("4|9|7|6", control(a, 41).getAnswer() + "|" + control(a, 42).getAnswer() + "|"
                + control(a, 43).getAnswer() + "|" + control(a, 44).getAnswer());
    }

    @Test
    public void dateAndTime() throws Exception {
        Activity a = QtypesFlow.open(1,
                "{'Id':51,'MstQuestionTypeId':17,'Question':'Date','MinLengthOrValue':'2026-01-01','ErrorMessageCode':'date.error.message-1002'}",
                "{'Id':52,'MstQuestionTypeId':42,'Question':'Time','IsRequired':true}", PAGE_2);
        // Months count from 0, so 11 is December and the date is 2025-12-24. That is before the
        // minimum 2026-01-01, so Next must fail.
        pickDate(control(a, 51), 2025, 11, 24);
        page(a, true);
        // The message is passed to assertTrue so that a failure prints the actual dialog text.
        String message = dialogText();
        assertTrue(message, message.contains("Select a date on or after"));
        pickDate(control(a, 51), 2026, 11, 24);   // the picker opens again after validation
        // Tapping the time field opens the time picker dialog, which setTime then fills once idle
        // has let it appear.
        control(a, 52).findViewById(R.id.txt_date).performClick();
        QtypesFlow.idle();
        setTime(14, 30);
        page(a, true);
        // The stored date uses year-month-day with the 0-based month 11 turned into 12.
        assertEquals("2026-12-24", answer(51));
        assertEquals("14:30", answer(52));
        page(a, false);
        assertEquals("2026-12-24|14:30", control(a, 51).getAnswer() + "|" + control(a, 52).getAnswer());
    }

    @Test
    public void gridOnPhone() throws Exception {
        // Both rows share TemplateId 60 and TemplateType 3, so they are shown as one grid with a
        // shared title. DisplaySequence 2 orders Shelves after Staff.
        Activity a = QtypesFlow.open(1,
                "{'Id':61,'TemplateId':60,'TemplateType':3,'TemplateTitle':'How were they?','Orientation':'top','MstQuestionTypeId':5,'Question':'Staff','Options':['Good','Bad'],'IsRequired':true}",
                "{'Id':62,'TemplateId':60,'TemplateType':3,'TemplateTitle':'How were they?','Orientation':'top','MstQuestionTypeId':5,'Question':'Shelves','Options':['Good','Bad'],'DisplaySequence':2,'IsRequired':true}",
                PAGE_2);
        tap(control(a, 61), "Bad");
        // Only the Staff row is answered and both rows are required, so Next must fail on the
        // empty Shelves row.
        page(a, true);
        assertTrue(dialogText().contains("Please answer the mandatory questions."));
        tap(control(a, 62), "Good");
        page(a, true);
        assertEquals("Bad|Good", answer(61) + "|" + answer(62));
    }

    @Test
    @Config(qualifiers = "large")
    public void gridOnTablet() throws Exception {
        Activity a = QtypesFlow.open(1,
                "{'Id':61,'TemplateId':60,'TemplateType':3,'TemplateTitle':'How were they?','Orientation':'top','MstQuestionTypeId':5,'Question':'Staff','Options':['Good','Bad'],'IsRequired':true}",
                "{'Id':62,'TemplateId':60,'TemplateType':3,'TemplateTitle':'How were they?','Orientation':'top','MstQuestionTypeId':5,'Question':'Shelves','Options':['Good','Bad'],'DisplaySequence':2,'IsRequired':true}",
                PAGE_2);
        QtypesFlow.tapCell(a, 61, "Bad");
        page(a, true);
        assertTrue(dialogText().contains("Please answer the mandatory questions."));
        QtypesFlow.tapCell(a, 62, "Good");
        page(a, true);
        assertEquals("Bad|Good", answer(61) + "|" + answer(62));
    }

    @Test
    public void rank() throws Exception {
        Activity a = QtypesFlow.open(1,
                "{'Id':91,'TemplateId':90,'TemplateType':12,'TemplateTitle':'Rank these','MstQuestionTypeId':5,'Question':'Price'}",
                "{'Id':92,'TemplateId':90,'TemplateType':12,'TemplateTitle':'Rank these','MstQuestionTypeId':5,'Question':'Quality','DisplaySequence':2}",
                PAGE_2);
        // Both rows share rank template 90. Price comes first and Quality second, by
        // DisplaySequence.
        BaseControl quality = control(a, 92);
        // Three parents up from the control is the layout that receives drag events for the rank
        // rows.
        ViewGroup layout = (ViewGroup) quality.getParent().getParent().getParent();
        // A drag start followed by a drop, both carrying the Quality control as local state,
        // simulates the user dragging that row.
        layout.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DRAG_STARTED, 0, 0, 0, 0, 0, quality, null, null, null, null, false));
        // The drop is at y = -1, above every row, so Quality moves to the top. Quality is then
        // ranked 1 and Price 2, giving "2|1".
        layout.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DROP, 0, -1, 0, 0, 0, quality, null, null, null, null, false));
        QtypesFlow.idle();
        // Ranks are stored as soon as the drop is handled, before any Next.
        assertEquals("2|1", answer(91) + "|" + answer(92));
        page(a, true);
        page(a, false);
        assertEquals("2|1", control(a, 91).getAnswer() + "|" + control(a, 92).getAnswer());
    }

    @Test
    public void kioskChoices() throws Exception {
        // Theme 2 is the kiosk theme. Each later row has its own PageId, so each page holds one
        // question and a choice moves to the next page.
        Activity a = QtypesFlow.open(2,
                "{'Id':74,'MstQuestionTypeId':1,'Question':'First name','IsRequired':true}",
                "{'Id':71,'MstQuestionTypeId':32,'Question':'You are','DisplaySequence':2}",
                "{'Id':72,'PageId':2,'MstQuestionTypeId':18,'Question':'First visit?'}",
                "{'Id':73,'PageId':3,'MstQuestionTypeId':22,'Question':'Rate staff','MaxLengthOrValue':'5'}");
        type(control(a, 74), R.id.et, "Ann");
        // Tapping the choice is the whole action, with no Next. The test then waits for question
        // 72 to appear on the following page.
        tap(control(a, 71), "Female");   // a choice moves on by itself
        // waitFor repeats the check until the next page's control exists, because the kiosk moves
        // on asynchronously.
        QtypesFlow.waitFor(() -> control(a, 72) != null);
        tap(control(a, 72), "Yes");        // yes/no without options answers with its labels
        QtypesFlow.waitFor(() -> control(a, 73) != null);
        // Question 73 is only waited for, to show that the yes/no tap also moved on. Its answer is
        // not checked.
        assertEquals("Ann|Female|Yes", answer(74) + "|" + answer(71) + "|" + answer(72));
    }

    @Test
    public void kioskListsScalesAndDates() throws Exception {
        Activity a = QtypesFlow.open(2,
                "{'Id':75,'MstQuestionTypeId':6,'Question':'Products','Options':['Bread','Milk','Cheese'],'MaxLengthOrValue':'2'}",
                "{'Id':76,'PageId':2,'MstQuestionTypeId':36,'Question':'Recommend us?','MinLengthOrValue':'0','MaxLengthOrValue':'10'}",
                "{'Id':77,'PageId':3,'MstQuestionTypeId':7,'Question':'Drink','Options':['Tea','Coffee']}",
                "{'Id':78,'PageId':4,'MstQuestionTypeId':17,'Question':'Visit date'}",
                "{'Id':79,'PageId':5,'MstQuestionTypeId':1,'Question':'Anything else?'}");
        // All three options are tapped although the maximum is 2. In this flow the third tap is
        // accepted, and the rule is only enforced by the "at most 2" message on Next.
        for (String option : new String[]{"Bread", "Milk", "Cheese"}) tap(control(a, 75), option);
        page(a, true);
        assertTrue(dialogText().contains("Select at most 2 options for: Products"));
        // A second tap on Cheese deselects it, which leaves "Bread|@*Milk" within the maximum.
        tap(control(a, 75), "Cheese");
        page(a, true);
        tap(control(a, 76), "8");                       // a choice moves on by itself
        QtypesFlow.waitFor(() -> control(a, 77) != null);
        control(a, 77).findViewById(R.id.txt_drop_down).performClick();
        QtypesFlow.idle();
        tap(QtypesFlow.dialogView(), "Coffee");
        // OK is tapped only if the dialog is still open. Otherwise choosing the item alone has
        // already closed it.
        if (ShadowDialog.getLatestDialog().isShowing()) tap(QtypesFlow.dialogView(), "OK");
        QtypesFlow.waitFor(() -> control(a, 78) != null);
        // In the kiosk, picking the date moves on by itself, so the test waits for question 79
        // rather than pressing Next.
        pickDate(control(a, 78), 2026, 11, 24);
        QtypesFlow.waitFor(() -> control(a, 79) != null);
        // Question 79 is only the landing page after the date and has no answer to check.
        assertEquals("Bread|@*Milk|8|Coffee|2026-12-24", answer(75) + "|" + answer(76) + "|" + answer(77) + "|" + answer(78));
    }

    @Test
    public void contactFieldsFromTheFactory() throws Exception {
        // Question 81 gives the test a live page and a question to copy; the extra controls are
        // added to it below.
        Activity a = QtypesFlow.open(1, "{'Id':81,'MstQuestionTypeId':1,'Question':'Company'}", PAGE_2);
        Gson gson = new Gson();
        android.widget.LinearLayout page = a.findViewById(R.id.linQuestion);
        // Each pair holds an answer type code and the edit field to type into. Code 130 has 0 and
        // a null value because it is filled through the date picker, not typing.
        int[][] kinds = {{103, R.id.et}, {108, R.id.etEmail}, {113, R.id.etPhoneNo}, {130, 0}};
        String[] values = {"Ann", "ann@example", "5551234", null};
        BaseControl[] built = new BaseControl[kinds.length];
        for (int i = 0; i < kinds.length; i++) {
            // Serializing question 81 to JSON and reading it back gives a separate QuestionTable
            // for each built control. Changing the id and type then does not alter the shown
            // question or the earlier copies.
            QuestionTable q = gson.fromJson(gson.toJson(control(a, 81).getQuestion()), QuestionTable.class);
            q.setQuestionId(kinds[i][0]);
            q.setAnswerTypeCodeId(kinds[i][0]);
            // The activity is passed as the QuestionHolder that the built control reports to. The
            // controls are then added to the page's linQuestion layout so they are attached to the
            // window.
            built[i] = new ControlFactory().getControl(q, (QuestionHolder) a, true);
            page.addView(built[i]);
            if (values[i] != null) type(built[i], kinds[i][1], values[i]);
        }
        // "ann@example" has no domain ending such as ".com", so the e-mail control must reject it
        // before it is corrected.
        assertEquals(false, built[1].validate());      // e-mail without a domain ending
        type(built[1], R.id.etEmail, "ann@example.com");
        // Month 5 from 0 is June, so the stored date is "2020-06-01".
        pickDate(built[3], 2020, 5, 1);
        // Focus is moved to question 81's field and the looper drained before the stored answers
        // of the built controls are read.
        control(a, 81).findViewById(R.id.et).requestFocus();
        QtypesFlow.idle();
        assertEquals("Ann|ann@example.com|5551234|2020-06-01",
                answer(103) + "|" + answer(108) + "|" + answer(113) + "|" + answer(130));
    }

    // Theme 1: grid templates 4-7 and 16-20 (GridBase1 on a tablet) and answer types 9, 20, 40, 41.

    @Test
    @Config(qualifiers = "large")
    public void gridTemplatesOnTablet() throws Exception {
        // A shared fragment that sets DisplayAsGridInTabletIPad and opens the Question value. Each
        // row closes that value with its own text, e.g. g + "Mon'" gives 'Question':'Mon'.
        String g = "'DisplayAsGridInTabletIPad':true,'Question':'";
        Activity a = QtypesFlow.open(1,
                "{'Id':101,'TemplateId':100,'TemplateType':4,'MstQuestionTypeId':8,'Question':'Staff','Options':['Good','Bad','Other']}",
                "{'Id':102,'TemplateId':100,'TemplateType':4,'MstQuestionTypeId':8,'Question':'Shelves','Options':['Good','Bad','Other'],'DisplaySequence':2}",
                "{'Id':111,'TemplateId':110,'TemplateType':5,'MstQuestionTypeId':6,'Question':'Shop','Options':['Clean','Tidy']}",
                "{'Id':121,'TemplateId':120,'TemplateType':6,'MstQuestionTypeId':10,'Question':'Food','Options':['Fresh','Cheap','Other']}",
                "{'Id':131,'TemplateId':130,'TemplateType':7,'MstQuestionTypeId':23," + g + "Mon','MinLengthOrValue':'1','MaxLengthOrValue':'5','Options':['Speed^@^Mon|@*Tue']}",
                "{'Id':132,'TemplateId':130,'TemplateType':7,'MstQuestionTypeId':23," + g + "Tue','MinLengthOrValue':'1','MaxLengthOrValue':'5','Options':['Speed^@^Mon|@*Tue'],'DisplaySequence':2}",
                "{'Id':161,'PageId':2,'TemplateId':160,'TemplateType':16,'MstQuestionTypeId':7," + g + "Drink','Options':['Drink^@^Mon^@^Tea|@*Coffee']}",
                "{'Id':171,'PageId':2,'TemplateId':170,'TemplateType':17,'MstQuestionTypeId':9," + g + "Snack','Options':['Snack^@^Mon^@^Cake|@*Other']}",
                "{'Id':181,'PageId':2,'TemplateId':180,'TemplateType':18,'MstQuestionTypeId':1," + g + "Name','Options':['Name^@^Mon']}",
                "{'Id':191,'PageId':2,'TemplateId':190,'TemplateType':19,'MstQuestionTypeId':3," + g + "Count','MinLengthOrValue':'0','MaxLengthOrValue':'10','ErrorMessageCode':'textnumeric.error.message-1001','Options':['Count^@^Mon']}",
                "{'Id':201,'PageId':2,'TemplateId':200,'TemplateType':20,'MstQuestionTypeId':4," + g + "Weight','NoOfDecimal':1,'Options':['Weight^@^Mon']}",
                PAGE_2.replace("'PageId':2", "'PageId':3"));
        QtypesFlow.tapCell(a, 101, "Good");
        // cellWith finds the grid cell for question 102 that holds an etOther field. Typing there
        // stores "Other<OTH>Dusty" without a separate tap on Other.
        type(QtypesFlow.cellWith(a, 102, R.id.etOther), R.id.etOther, "Dusty");
        QtypesFlow.tapCell(a, 111, "Clean");
        QtypesFlow.tapCell(a, 111, "Tidy");
        QtypesFlow.tapCell(a, 121, "Fresh");
        type(QtypesFlow.cellWith(a, 121, R.id.etOther), R.id.etOther, "Local");
        // Rows 131 and 132 are one template-7 grid scored from 1 to 5. Cell "4" in the first row
        // and "2" in the second are stored as plain numbers.
        QtypesFlow.tapCell(a, 131, "4");
        QtypesFlow.tapCell(a, 132, "2");
        page(a, true);
        // Question 121 stores both the ticked option and the Other text, joined as
        // "Fresh|@*Other<OTH>Local".
        assertEquals("Good|Other<OTH>Dusty|Clean|@*Tidy|Fresh|@*Other<OTH>Local|4|2", answer(101) + "|" + answer(102) + "|"
                + answer(111) + "|" + answer(121) + "|" + answer(131) + "|" + answer(132));
        control(a, 161).findViewById(R.id.txt_drop_down).performClick();
        QtypesFlow.idle();
        tap(QtypesFlow.dialogView(), "Coffee");
        tap(QtypesFlow.dialogView(), "OK");
        control(a, 171).findViewById(R.id.txt_drop_down).performClick();
        QtypesFlow.idle();
        tap(QtypesFlow.dialogView(), "Other");
        tap(QtypesFlow.dialogView(), "OK");
        type(control(a, 171), R.id.etOther, "Fruit");
        type(control(a, 181), R.id.et, "Ann");
        // 50 is outside the range 0 to 10 of question 191, so the Next after this must fail.
        type(control(a, 191), R.id.et, "50");
        type(control(a, 201), R.id.et, "2.5");
        page(a, true);
        String message = dialogText();
        assertTrue(message, message.contains("Enter a number between 0 and 10."));
        // 5 lies in range, so the second Next passes and page 2's answers are stored.
        type(control(a, 191), R.id.et, "5");
        page(a, true);
        assertEquals("Coffee|Other<OTH>Fruit|Ann|5|2.5",
                answer(161) + "|" + answer(171) + "|" + answer(181) + "|" + answer(191) + "|" + answer(201));
        // The first Back returns to page 2. There the dropdowns and the number field must show
        // their stored values again.
        page(a, false);
        assertEquals("Coffee|Other<OTH>Fruit|5", control(a, 161).getAnswer() + "|" + control(a, 171).getAnswer() + "|"
                + ((TextView) control(a, 191).findViewById(R.id.et)).getText());
        // The second Back returns to page 1, where the grid answers with Other text and the second
        // scale row must come back.
        page(a, false);
        assertEquals("Other<OTH>Dusty|Fresh|@*Other<OTH>Local|2", control(a, 102).getAnswer() + "|"
                + control(a, 121).getAnswer() + "|" + control(a, 132).getAnswer());
    }

    @Test
    public void dropdownWithTextTwoColumnsAndMultipleTexts() throws Exception {
        Activity a = QtypesFlow.open(1,
                "{'Id':301,'MstQuestionTypeId':9,'Question':'Drink','Options':['Tea','Coffee','Other']}",
                "{'Id':302,'MstQuestionTypeId':20,'Question':'Products','Options':['Bread','Milk','Cheese','Eggs']}",
                "{'Id':303,'MstQuestionTypeId':40,'Question':'Came by','Options':['Car','Bus'],'IsRequired':true}",
                "{'Id':304,'MstQuestionTypeId':41,'Question':'Reach me by','Options':['Email','Phone']}", PAGE_2);
        // For type 9 the dropdown holds an Other option whose text is typed into the control's
        // etOther after the dialog closes.
        control(a, 301).findViewById(R.id.txt_drop_down).performClick();
        QtypesFlow.idle();
        tap(QtypesFlow.dialogView(), "Other");
        tap(QtypesFlow.dialogView(), "OK");
        type(control(a, 301), R.id.etOther, "Juice");
        // Three taps on the type 20 list store the options in tap order, Milk then Eggs then
        // Cheese, not their order in the list.
        tap(control(a, 302), "Milk");
        tap(control(a, 302), "Eggs");
        tap(control(a, 302), "Cheese");
        // Bus is chosen on the required type 40 question, but its text line is left empty for now.
        tap(control(a, 303), "Bus");
        tap(control(a, 304), "Email");
        tap(control(a, 304), "Phone");
        // Type 41 keeps one text per chosen option. Both texts are typed, and each is stored as
        // its label, "<OTH>" and the text, joined by "|@*".
        QtypesFlow.typeOther(control(a, 304), "Email", "ann@example.com");
        QtypesFlow.typeOther(control(a, 304), "Phone", "5551234");
        page(a, true);
        String message = dialogText();
        assertTrue(message, message.contains("Came by"));     // the bus line left empty
        // Filling the Bus line clears the error, so the next Next stores all four answers.
        QtypesFlow.typeOther(control(a, 303), "Bus", "Line 5");
        page(a, true);
        assertEquals("Other<OTH>Juice|Milk|@*Eggs|@*Cheese|Bus<OTH>Line 5|Email<OTH>ann@example.com|@*Phone<OTH>5551234",
                answer(301) + "|" + answer(302) + "|" + answer(303) + "|" + answer(304));
        page(a, false);
        // After Back, every control must rebuild the same strings, including the per-option texts.
        assertEquals("Other<OTH>Juice|Milk|@*Eggs|@*Cheese|Bus<OTH>Line 5|Email<OTH>ann@example.com|@*Phone<OTH>5551234",
                control(a, 301).getAnswer() + "|" + control(a, 302).getAnswer() + "|" + control(a, 303).getAnswer() + "|"
                        + control(a, 304).getAnswer());
    }

    @Test
    public void kioskScalesTimeAndTrueFalse() throws Exception {
        Activity a = QtypesFlow.open(2,
                "{'Id':201,'MstQuestionTypeId':42,'Question':'Arrival time','IsRequired':true}",
                "{'Id':202,'PageId':2,'MstQuestionTypeId':23,'Question':'Crowded','MinLengthOrValue':'1','MaxLengthOrValue':'5'}",
                "{'Id':203,'PageId':3,'MstQuestionTypeId':23,'Question':'Noise','MinLengthOrValue':'1','MaxLengthOrValue':'10','DisplayNumbersForNumberPoint':false}",
                "{'Id':204,'PageId':4,'MstQuestionTypeId':19,'Question':'Was it clean?'}",
                "{'Id':205,'PageId':5,'MstQuestionTypeId':1,'Question':'Anything else?'}");
        // The required time is still empty, so the kiosk Next shows a time-specific message
        // instead of the generic mandatory one.
        page(a, true);
        assertTrue(dialogText().contains("Please select a time."));
        control(a, 201).findViewById(R.id.txt_date).performClick();
        QtypesFlow.idle();
        setTime(14, 30);
        moveOn(a, 202);                                   // each answer moves on by itself
        tap(control(a, 202), "4");
        moveOn(a, 203);
        SeekBar bar = control(a, 203).findViewById(R.id.seekBarNumberPoint);
        // The slider spans 1 to 10, or 9 steps, across the track between the paddings. An x at 5/9
        // of that track lands on step 5 above 1, which is the value 6.
        float x = bar.getPaddingLeft() + 5f / 9 * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // A down and an up at the same spot form a tap, so the seek bar jumps to the tapped value
        // instead of being dragged.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP})   // a tap on the slider at 6
            bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
        moveOn(a, 204);
        tap(control(a, 204), "True");
        moveOn(a, 205);
        // Question 205 is only the landing page after the last auto-move.
        assertEquals("14:30|4|6|True", answer(201) + "|" + answer(202) + "|" + answer(203) + "|" + answer(204));
        StringBuilder shown = new StringBuilder();
        // Each pass goes back one kiosk page, from page 5 to page 1, and reads that page's single
        // control. A null control would be recorded as "page left".
        for (int id = 204; id >= 201; id--) {
            page(a, false);
            shown.append(control(a, id) == null ? "page left" : control(a, id).getAnswer()).append('|');
        }
        // Every page shows its stored answer again in reverse order, and none is skipped or left.
        assertEquals("True|6|4|14:30|", shown.toString());
    }

    @Test
    public void kioskRank() throws Exception {
        Activity a = QtypesFlow.open(2,
                "{'Id':211,'TemplateId':210,'TemplateType':12,'TemplateTitle':'Rank these','MstQuestionTypeId':5,'Question':'Price'}",
                "{'Id':212,'TemplateId':210,'TemplateType':12,'TemplateTitle':'Rank these','MstQuestionTypeId':5,'Question':'Quality','DisplaySequence':2}",
                "{'Id':213,'PageId':2,'MstQuestionTypeId':6,'InfoFieldType':16,'Question':'Order them','Options':['Bread','Milk','Cheese'],'IsRequired':true}",
                "{'Id':214,'PageId':3,'MstQuestionTypeId':1,'Question':'Anything else?'}");
        BaseControl quality = control(a, 212);
        ViewGroup layout = (ViewGroup) quality.getParent().getParent().getParent();
        // The drop y is one pixel below the top of Price's row, so Quality is dropped onto Price's
        // place and takes rank 1.
        float priceRowY = ((View) control(a, 211).getParent().getParent()).getY();
        layout.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DRAG_STARTED, 0, 0, 0, 0, 0, quality, null, null, null, null, false));
        layout.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DROP, 0, priceRowY + 1, 0, 0, 0, quality, null, null, null, null, false));
        page(a, true);
        // Question 213 has InfoFieldType 16 and ranks options by tap order. Two of three taps are
        // not enough, so this Next must fail.
        tap(control(a, 213), "Cheese");
        tap(control(a, 213), "Bread");
        page(a, true);
        String message = dialogText();                     // a ranking needs every option ranked
        assertTrue(message, message.contains("Please select an option."));
        tap(control(a, 213), "Milk");
        page(a, true);
        // The option ranking is stored in tap order, Cheese, Bread, Milk, joined by "|@*".
        assertEquals("2|1|Cheese|@*Bread|@*Milk", answer(211) + "|" + answer(212) + "|" + answer(213));
        page(a, false);
        assertEquals("Cheese|@*Bread|@*Milk", control(a, 213).getAnswer());
        page(a, false);
        // The drag ranking on page 1 survives two Back steps.
        assertEquals("2|1", control(a, 211).getAnswer() + "|" + control(a, 212).getAnswer());
    }

    @Test
    public void kioskGrids() throws Exception {
        // Questions on one kiosk page share a TemplateId and form a single grid. Question 224
        // joins the page-1 grid as its third row, while 223 has its own page.
        Activity a = QtypesFlow.open(2,
                "{'Id':221,'TemplateId':220,'TemplateType':3,'MstQuestionTypeId':5,'Question':'Staff','Options':['Good','Bad'],'IsRequired':true}",
                "{'Id':222,'TemplateId':220,'TemplateType':3,'MstQuestionTypeId':5,'Question':'Shelves','Options':['Good','Bad'],'DisplaySequence':2,'IsRequired':true}",
                "{'Id':224,'TemplateId':220,'TemplateType':3,'MstQuestionTypeId':36,'Question':'Recommend us?','MinLengthOrValue':'0','MaxLengthOrValue':'10','DisplaySequence':3}",
                "{'Id':223,'PageId':2,'TemplateId':223,'TemplateType':3,'MstQuestionTypeId':36,'Question':'Recommend us?','MinLengthOrValue':'0','MaxLengthOrValue':'10'}",
                "{'Id':231,'PageId':3,'TemplateId':230,'TemplateType':5,'MstQuestionTypeId':6,'Question':'Monday','Options':['Bread','Milk']}",
                "{'Id':232,'PageId':3,'TemplateId':230,'TemplateType':5,'MstQuestionTypeId':6,'Question':'Friday','Options':['Bread','Milk'],'DisplaySequence':2}",
                "{'Id':241,'PageId':4,'TemplateId':240,'TemplateType':7,'MstQuestionTypeId':23,'Question':'Staff','Options':['Staff|@*Shelves^@^Score'],'MinLengthOrValue':'1','MaxLengthOrValue':'5'}",
                "{'Id':242,'PageId':4,'TemplateId':240,'TemplateType':7,'MstQuestionTypeId':23,'Question':'Shelves','Options':['Staff|@*Shelves^@^Score'],'MinLengthOrValue':'1','MaxLengthOrValue':'5','DisplaySequence':2}",
                "{'Id':251,'PageId':5,'TemplateId':250,'TemplateType':19,'MstQuestionTypeId':3,'Question':'Adults','Options':['Adults|@*Children^@^Count']}",
                "{'Id':252,'PageId':5,'TemplateId':250,'TemplateType':19,'MstQuestionTypeId':3,'Question':'Children','Options':['Adults|@*Children^@^Count'],'DisplaySequence':2}",
                "{'Id':253,'PageId':6,'TemplateId':253,'TemplateType':18,'MstQuestionTypeId':1,'Question':'Name','Options':['Visitor^@^Name']}",
                "{'Id':254,'PageId':7,'TemplateId':254,'TemplateType':20,'MstQuestionTypeId':4,'Question':'Height','Options':['Visitor^@^Height']}",
                "{'Id':261,'PageId':8,'TemplateId':260,'TemplateType':16,'MstQuestionTypeId':7,'Question':'Staff','Options':['Staff^@^Mood^@^Good|@*Bad']}",
                "{'Id':262,'PageId':9,'TemplateId':262,'TemplateType':17,'MstQuestionTypeId':9,'Question':'Shelves','Options':['Shelves^@^State^@^Full|@*Empty|@*Other']}",
                "{'Id':271,'PageId':10,'MstQuestionTypeId':1,'Question':'Anything else?'}");
        // In the kiosk grid, the option label "Good" is found first as a column header, which is a
        // ZoomedTextView.
        assertTrue(QtypesFlow.find(a.findViewById(android.R.id.content), "Good") instanceof ZoomedTextView);   // the column header
        QtypesFlow.tapCell(a, 221, "Bad");
        // Staff is answered but required Shelves is not, so the kiosk grid rejects Next with its
        // own message.
        page(a, true);
        assertTrue(dialogText().contains("Please select an option."));
        QtypesFlow.tapCell(a, 222, "Good");
        page(a, true);
        QtypesFlow.tapCell(a, 223, "9");
        page(a, true);
        QtypesFlow.tapCell(a, 231, "Milk");
        QtypesFlow.tapCell(a, 232, "Bread");
        QtypesFlow.tapCell(a, 232, "Milk");
        page(a, true);
        // Rows 241 and 242 are scored 1 to 5 in one template-7 grid on page 4.
        QtypesFlow.tapCell(a, 241, "4");
        QtypesFlow.tapCell(a, 242, "2");
        page(a, true);
        type(control(a, 251), R.id.et, "2");
        type(control(a, 252), R.id.et, "3");
        page(a, true);
        type(control(a, 253), R.id.et, "Ann");
        page(a, true);
        type(control(a, 254), R.id.et, "1.75");
        page(a, true);
        // The type 7 dropdown opens from txt_drop_down and the type 9 one from relDropdown. OK is
        // tapped only when the dialog is still open, and each answer is followed by Next.
        for (int id : new int[]{261, 262}) {
            control(a, id).findViewById(id == 261 ? R.id.txt_drop_down : R.id.relDropdown).performClick();
            QtypesFlow.idle();
            tap(QtypesFlow.dialogView(), id == 261 ? "Good" : "Full");
            if (ShadowDialog.getLatestDialog().isShowing()) tap(QtypesFlow.dialogView(), "OK");
            page(a, true);
        }
        int[] ids = {221, 222, 223, 231, 232, 241, 242, 251, 252, 253, 254, 261, 262};
        StringBuilder stored = new StringBuilder(), shown = new StringBuilder();
        // Questions 224 and 271 are left out. The expected string is all stored answers separated
        // by spaces, in id order.
        for (int id : ids) stored.append(answer(id)).append(' ');
        assertEquals("Bad Good 9 Milk Bread|@*Milk 4 2 2 3 Ann 1.75 Good Full ", stored.toString());
        // One id per page, from page 9 back to page 1. Second rows on a page (252, 242, 232, 222)
        // are skipped because one Back shows their whole page, whose first row is checked.
        for (int id : new int[]{262, 261, 254, 253, 251, 241, 231, 223, 221}) {
            page(a, false);
            shown.append(control(a, id) == null ? "page left" : control(a, id).getAnswer()).append(' ');
        }
        assertEquals("Full Good 1.75 Ann 2 4 Milk 9 Bad ", shown.toString());
    }

    /** Taps the control's date field and sets the date picker that opens (month from 0). */
    private static void pickDate(View control, int year, int month, int day) throws InterruptedException {
        // Opening the date field shows a DatePickerDialog, which idle lets appear before it is
        // read as the latest dialog.
        control.findViewById(R.id.txt_date).performClick();
        QtypesFlow.idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a 0-based month. Pressing the positive button delivers the date to the
        // control, and idle then runs any work this posts.
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        QtypesFlow.idle();
    }

    /** Sets the time picker on screen. */
    private static void setTime(int hour, int minute) throws InterruptedException {
        // Expects the latest dialog to be a TimePickerDialog already on screen, opened by a tap or
        // by picking a date on a date-time question.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        QtypesFlow.idle();
    }

    /** Lets a kiosk page's auto-next run until the question is on screen. */
    private static void moveOn(Activity a, int questionId) throws InterruptedException {
        // Advances the main looper clock by 1100 ms so the delayed automatic move on a kiosk page
        // can run. waitFor then blocks until the target question has been built.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        QtypesFlow.waitFor(() -> control(a, questionId) != null);
    }

    // Theme 2 (kiosk): text fields, radios right/top, rating, choices with text, template-4 grid, text block, date-time.

    @Test
    public void kioskTextFields() throws Exception {
        Activity a = QtypesFlow.open(2,
                "{'Id':401,'MstQuestionTypeId':2,'Question':'Comments'}",
                "{'Id':402,'MstQuestionTypeId':3,'Question':'Age','MinLengthOrValue':'0','MaxLengthOrValue':'120','ErrorMessageCode':'textnumeric.error.message-1001'}",
                "{'Id':403,'MstQuestionTypeId':4,'Question':'Height','NoOfDecimal':2}",
                "{'Id':404,'MstQuestionTypeId':24,'Question':'E-mail'}",
                "{'Id':405,'MstQuestionTypeId':27,'Question':'Phone'}",
                "{'Id':406,'PageId':2,'MstQuestionTypeId':1,'Question':'Anything else?'}");
        // The first text contains a line break, to check that a multi-line comment is stored and
        // shown unchanged.
        String[] typed = {"Clean\nand quiet", "150", "1.75", "ann@example.com", "5551234"};
        // Ids 401 to 405 follow the order of typed, so index i goes to question 401 + i.
        for (int i = 0; i < typed.length; i++) type(control(a, 401 + i), R.id.et, typed[i]);
        page(a, true);
        assertTrue(dialogText().contains("Enter a number between 0 and 120."));
        type(control(a, 402), R.id.et, "42");
        page(a, true);
        StringBuilder stored = new StringBuilder(), shown = new StringBuilder();
        for (int id = 401; id <= 405; id++) stored.append(answer(id)).append('|');
        page(a, false);
        // After one Back, all five fields of the kiosk page are read from their edit text.
        for (int id = 401; id <= 405; id++) shown.append(((TextView) control(a, id).findViewById(R.id.et)).getText()).append('|');
        assertEquals("Clean\nand quiet|42|1.75|ann@example.com|5551234|", stored.toString());
        // The shown texts must equal the stored answers exactly, including the line break.
        assertEquals(stored.toString(), shown.toString());
    }

    @Test
    public void kioskRadiosRatingAndGrid() throws Exception {
        Activity a = QtypesFlow.open(2,
                "{'Id':411,'MstQuestionTypeId':5,'Orientation':'right','Question':'Visited before?','Options':['Yes','No'],'IsRequired':true}",
                "{'Id':412,'PageId':2,'MstQuestionTypeId':5,'Orientation':'top','Question':'Size','Options':['Small','Large']}",
                "{'Id':413,'PageId':3,'MstQuestionTypeId':22,'Question':'Rate staff','MaxLengthOrValue':'5','Options':['1','2','3','4','5']}",
                "{'Id':414,'PageId':4,'TemplateType':4,'MstQuestionTypeId':8,'Question':'Staff','Options':['Good','Bad','Other']}",
                "{'Id':415,'PageId':4,'TemplateId':414,'TemplateType':4,'MstQuestionTypeId':8,'Question':'Shelves','Options':['Good','Bad','Other'],'DisplaySequence':2}",
                "{'Id':416,'PageId':5,'MstQuestionTypeId':1,'Question':'Anything else?'}");
        // The first Next on the empty required radio gives the kiosk message "Please select an
        // option."
        page(a, true);
        assertTrue(dialogText().contains("Please select an option."));
        tap(control(a, 411), "No");                       // each choice moves on by itself
        moveOn(a, 412);
        tap(control(a, 412), "Large");
        moveOn(a, 413);
        ((ViewGroup) control(a, 413).findViewById(R.id.linRating)).getChildAt(3).performClick();
        moveOn(a, 414);
        QtypesFlow.tapCell(a, 414, "Good");
        // Question 415 names 414 as its TemplateId, so both rows form one template-4 grid on page
        // 4.
        type(QtypesFlow.cellWith(a, 415, R.id.etOther), R.id.etOther, "Dusty");
        page(a, true);
        StringBuilder stored = new StringBuilder(), shown = new StringBuilder();
        for (int id = 411; id <= 415; id++) stored.append(answer(id)).append('|');
        assertEquals("No|Large|4|Good|Other<OTH>Dusty|", stored.toString());
        // Question 414 is skipped because 415 is on the same page, so one Back covers both.
        for (int id : new int[]{415, 413, 412, 411}) {
            page(a, false);
            shown.append(control(a, id) == null ? "page left" : control(a, id).getAnswer()).append('|');
        }
        assertEquals("Other<OTH>Dusty|4|Large|No|", shown.toString());
    }

    @Test
    public void kioskChoicesWithText() throws Exception {
        Activity a = QtypesFlow.open(2,
                "{'Id':421,'MstQuestionTypeId':8,'Question':'Heard from','Options':['TV','Radio','Other'],'IsRequired':true}",
                "{'Id':422,'PageId':2,'MstQuestionTypeId':9,'Question':'Drink','Options':['Tea','Coffee','Other']}",
                "{'Id':423,'PageId':3,'MstQuestionTypeId':10,'Question':'Departments','Options':['Food','Toys','Other']}",
                "{'Id':424,'PageId':4,'MstQuestionTypeId':20,'Question':'Products','Options':['Bread','Milk','Cheese','Eggs']}",
                "{'Id':425,'PageId':5,'MstQuestionTypeId':1,'Question':'Anything else?'}");
        // Choosing Other without typing its text must fail with the "enter information" message.
        tap(control(a, 421), "Other");
        page(a, true);
        assertTrue(dialogText().contains("Please enter information to continue."));   // "Other" without its text
        QtypesFlow.typeOther(control(a, 421), "Other", "A friend");
        page(a, true);
        // In the kiosk, this dropdown opens from relDropdown instead of txt_drop_down.
        control(a, 422).findViewById(R.id.relDropdown).performClick();
        QtypesFlow.idle();
        tap(QtypesFlow.dialogView(), "Other");
        if (ShadowDialog.getLatestDialog().isShowing()) tap(QtypesFlow.dialogView(), "OK");
        type(control(a, 422), R.id.etOther, "Juice");
        page(a, true);
        tap(control(a, 423), "Food");
        tap(control(a, 423), "Other");
        QtypesFlow.typeOther(control(a, 423), "Other", "Garden");
        page(a, true);
        tap(control(a, 424), "Milk");
        tap(control(a, 424), "Eggs");
        page(a, true);
        StringBuilder stored = new StringBuilder(), shown = new StringBuilder();
        // Each pass reads the stored answer of the current id, then goes back one page and checks
        // that the same id shows the same answer.
        for (int id = 424; id >= 421; id--) {
            stored.append(answer(id)).append('|');
            page(a, false);
            shown.append(control(a, id) == null ? "page left" : control(a, id).getAnswer()).append('|');
        }
        assertEquals("Milk|@*Eggs|Food|@*Other<OTH>Garden|Other<OTH>Juice|Other<OTH>A friend|", stored.toString());
        assertEquals(stored.toString(), shown.toString());
    }

    @Test
    public void kioskTextBlockAndDateTime() throws Exception {
        Activity a = QtypesFlow.open(2,
                "{'Id':431,'MstQuestionTypeId':33,'Question':'Thank you for visiting us.'}",
                "{'Id':432,'MstQuestionTypeId':35,'Question':'When did you arrive?','IsRequired':true,'DisplaySequence':2}",
                "{'Id':433,'PageId':2,'MstQuestionTypeId':1,'Question':'Anything else?'}");
        // The type 33 text block is only displayed; its text must appear inside the control.
        assertTrue(QtypesFlow.find(control(a, 431), "Thank you for visiting us.") != null);
        page(a, true);
        // Question 432 is a required date-time, so Next before any pick shows its kiosk message.
        assertTrue(dialogText().contains("Please select a date and time."));
        pickDate(control(a, 432), 2026, 11, 24);
        setTime(14, 30);   // the time picker follows the date
        moveOn(a, 433);                                   // the text block does not hold the page
        // The text block stores an empty answer, hence the leading "|". The date-time is stored as
        // "2026-12-24 14:30", with month 11 becoming 12.
        assertEquals("|2026-12-24 14:30", answer(431) + "|" + answer(432));
        page(a, false);
        // Stored and displayed forms differ: the field shows the day, a month abbreviation and the
        // year, e.g. "24-Dec-2026 14:30".
        assertEquals("24-Dec-2026 14:30", ((TextView) control(a, 432).findViewById(R.id.txt_date)).getText().toString());
    }

    // Theme 1: code 5 with orientation top (RadioTT) and bottom (RadioBT), 21 (radio grid), 33 (text block), 35 (date-time).

    @Test
    public void radioTopBottomAndGrid() throws Exception {
        Activity a = QtypesFlow.open(1,
                "{'Id':401,'MstQuestionTypeId':5,'Orientation':'top','Question':'Visited?','Options':['Yes','No'],'IsRequired':true}",
                "{'Id':402,'MstQuestionTypeId':5,'Orientation':'bottom','Question':'Again?','Options':['Soon','Later'],'DisplaySequence':2}",
                "{'Id':403,'MstQuestionTypeId':21,'Question':'Staff','Options':['Good','Bad'],'DisplaySequence':3,'IsRequired':true}", PAGE_2);
        // Both radios sit in the same page group but with top and bottom orientation, and each
        // stores its chosen label.
        tap(control(a, 401), "No");
        tap(control(a, 402), "Later");
        page(a, true);
        String message = dialogText();                     // the radio-grid row left empty
        // The radio-grid question is required and empty, so the dialog holds the general message
        // and also the line naming Staff.
        assertTrue(message, message.contains("Please answer the mandatory questions.") && message.contains("Please check Staff"));
        tap(control(a, 403), "Good");
        page(a, true);
        assertEquals("No|Later|Good", answer(401) + "|" + answer(402) + "|" + answer(403));
        page(a, false);
        assertEquals("No|Later|Good", control(a, 401).getAnswer() + "|" + control(a, 402).getAnswer() + "|" + control(a, 403).getAnswer());
    }

    @Test
    public void textBlockAndDateTime() throws Exception {
        Activity a = QtypesFlow.open(1,
                "{'Id':411,'MstQuestionTypeId':33,'Question':'Thank you for shopping with us.'}",
                "{'Id':412,'MstQuestionTypeId':35,'Question':'Visited at','IsRequired':true,'DisplaySequence':2}", PAGE_2);
        assertTrue(QtypesFlow.find(control(a, 411), "Thank you for shopping with us.") != null);
        // Only the empty date-time is required, so the message names "Visited at" alone.
        page(a, true);                                     // the text block does not block Next; the empty date-time does
        String message = dialogText();
        assertTrue(message, message.contains("Please answer the mandatory questions.") && message.contains("Please check Visited at"));
        pickDate(control(a, 412), 2026, 11, 24);
        // After the date picker closes, the time picker follows on the same question, so setTime
        // finishes the date-time answer.
        setTime(14, 30);   // the time follows the date
        page(a, true);
        // The text block's control is gone and question 99 exists, proving Next moved to page 2.
        assertTrue(control(a, 411) == null && control(a, 99) != null);   // page 2 on screen
        assertEquals("|2026-12-24 14:30", answer(411) + "|" + answer(412));
        page(a, false);
        assertEquals("24-Dec-2026 14:30", ((TextView) control(a, 412).findViewById(R.id.txt_date)).getText().toString());
    }
}
