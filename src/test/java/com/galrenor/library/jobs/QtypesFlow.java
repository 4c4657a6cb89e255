/*
 * Starts the app against SurveyServer on port 18080, walks from SplashActivity to the screen it
 * starts, then inserts one seed survey and test-given questions through DatabaseManager, fills
 * SurveySession and opens the question screen chosen by the survey's layout type. The questions
 * are JSON strings laid over question-defaults.json, with FormId, VariableName, TemplateId and
 * TemplateType filled in when missing. The remaining helpers find views by visible id, shown text
 * or grid tags in the live view tree, tap them past the click debounce, page Next or Previous,
 * read and dismiss dialogs, and read stored answers of the open survey.
 */
package com.galrenor.library.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.customcontrols.BaseControl;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.AnswerTable;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SectionsTable;
import com.galrenor.library.manager.daomodels.SurveyAnswerMaster;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.model.Question;
import com.galrenor.library.res.MasterRes;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SurveySession;
import com.galrenor.library.views.QuestionDisplayActivity2;
import com.galrenor.library.views.QuestionDisplayActivity;
import com.galrenor.library.views.QuestionDisplayActivityBase;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ralvanix.galrenor.views.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import standin.server.SurveyServer;

/**
 * Question-type tests' setup: the app's start against the stand-in (locale labels), then one survey of the seed store
 * with the given questions stored the way the sync stores them and opened the way the survey list opens it.
 */
final class QtypesFlow {
    private static final Path STORE = Paths.get("stubs/server/data");

    /** Launches the app; survey 1 (portrait) or 2 (kiosk) of the store then holds the questions (JSON, store format). */
    static Activity open(int surveyId, String... questions) throws Exception {
        // The seed directory is served in place, not a copy.
        SurveyServer.start(18080, STORE);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.ralvanix.galrenor", SplashActivity.class.getName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // Waits up to 20 s for the first activity the splash starts and builds it so the app's
        // start-up continues; if nothing starts, login is null and the next line throws.
        Intent login = next(20_000);
        Robolectric.buildActivity(Class.forName(login.getComponent().getClassName()).asSubclass(Activity.class), login).setup();
        // Waits, up to 10 s and without failing, until the start-up has stored this preference
        // before anything is inserted.
        waitFor(() -> GalreNorSharedPreferences.isBackgroundInflationSupported() != null);
        // The Bitmap fields of MasterRes are not in the payload; the JVM here refuses Gson's reflection into them.
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            public boolean shouldSkipField(FieldAttributes f) { return f.getDeclaredClass() == Bitmap.class; }
            public boolean shouldSkipClass(Class<?> c) { return false; }
        }).create();
        JsonArray masters = new JsonArray(), list = new JsonArray();
        int formId = 0;
        // Every seed survey with the requested Id is kept; with none, masters stays empty, formId
        // stays 0 and get(0) below throws.
        for (JsonElement m : read("projects/1/surveys.json").getAsJsonArray())
            if (m.getAsJsonObject().get("Id").getAsInt() == surveyId) {
                masters.add(m);
                formId = m.getAsJsonObject().getAsJsonArray("SurveyForms").get(0).getAsJsonObject().get("FormId").getAsInt();
            }
        for (String q : questions) {
            // The defaults file is read again for each question, so no two questions share JSON
            // objects, and the question's own keys then replace the defaults'.
            JsonObject merged = read("question-defaults.json").getAsJsonObject();
            JsonParser.parseString(q).getAsJsonObject().entrySet().forEach(e -> merged.add(e.getKey(), e.getValue()));
            merged.addProperty("FormId", formId);
            if (!merged.has("VariableName") || merged.get("VariableName").getAsString().isEmpty())
                merged.addProperty("VariableName", "Q" + merged.get("Id").getAsInt());
            if (!merged.has("TemplateId")) merged.add("TemplateId", merged.get("Id"));
            // Checked on the caller's JSON, not on merged: TemplateType is forced to 0 unless the
            // test set it, even when the defaults hold one.
            if (!JsonParser.parseString(q).getAsJsonObject().has("TemplateType")) merged.addProperty("TemplateType", 0);
            list.add(merged);
        }
        DatabaseManager db = DatabaseManager.getInstance();
        List<MasterRes> masterRes = gson.fromJson(masters, new TypeToken<List<MasterRes>>() {}.getType());
        db.insertSurveyMasterTable(masterRes);
        db.insertThemeOne(masterRes);
        db.insertThemeTwo(masterRes);
        db.insertSectionTable(masterRes);
        db.insertIntoAllQuestionsTable(gson.fromJson(list, new TypeToken<List<Question>>() {}.getType()));
        // The stored master and the first stored section of the survey drive the session; their
        // ids come from the database, not from the JSON.
        SurveyMasterTable master = db.getSurveyMasterData(surveyId).get(0);
        SectionsTable section = db.getSectionsTable(surveyId).get(0);
        SurveyAnswerMaster answerMaster = new SurveyAnswerMaster();
        answerMaster.setSurveyUUID(GalreNorUtil.getRandomUUID());
        answerMaster.setFormUUID(GalreNorUtil.getRandomUUID());
        answerMaster.setSurveyStartedOn(GalreNorUtil.currentDateTime());
        answerMaster.setSurveyId(master.getId());
        answerMaster.setLocaleId(master.getLanguageId());
        SurveySession.instance().setSurveyMasterTable(master);
        SurveySession.instance().setSurveyAnswerMaster(answerMaster);
        SurveySession.instance().setFormNo(1);
        // Fresh survey and form UUIDs per open keep answer lookups to this run.
        db.insertMasterForUpload(answerMaster);
        ThemeManager.getInstance().setTheme1(master.getId());
        SurveySession.instance().setSectionsTable(section);
        // Questions are moved for the first section's form id.
        db.transferQuestions(section.getFormId());
        // Layout type 2 opens the kiosk screen QuestionDisplayActivity2; any other value opens the
        // portrait one.
        Class<? extends Activity> cls = master.getLayoutType() == 2 ? QuestionDisplayActivity2.class : QuestionDisplayActivity.class;
        Activity activity = Robolectric.buildActivity(cls, new Intent()).setup().get();
        // The page counts as ready once the button bar is visible, or at once when the layout has
        // no btnContainer.
        waitFor(() -> activity.findViewById(R.id.btnContainer) == null || activity.findViewById(R.id.btnContainer).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** The stored answer of a question of the open survey, null when none is stored. */
    static String answer(int questionId) throws Exception {
        // Looks up by the session's survey and form UUIDs, form number and form id, so only
        // answers of the survey open now are found.
        AnswerTable row = DatabaseManager.getInstance().getAnswerForQuestionId(questionId,
                SurveySession.instance().getSurveyUUID(), SurveySession.instance().getFormUUID(), SurveySession.instance().getFormNo(),
                SurveySession.instance().getFormId());
        return row == null ? null : row.getAnswer();
    }

    static JsonElement read(String file) throws Exception {
        return JsonParser.parseString(Files.readString(STORE.resolve(file)));
    }

    static void idle() throws InterruptedException {
        // Three passes with short sleeps let work posted from background threads during one pass
        // run in the next.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // do-while: the looper runs at least once even when done already holds; after 10 s it
        // returns without failing.
        do idle(); while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    static Intent next(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Any started intent counts, including one without a component.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(30);
        }
        return null;
    }

    static BaseControl control(Activity activity, int questionId) {
        // Works only on QuestionDisplayActivityBase screens; any other activity throws
        // ClassCastException.
        return ((QuestionDisplayActivityBase) activity).getControl(questionId);
    }

    /** Types into the control's text field as a user does: focus, text, focus moves on. */
    static void type(View control, int id, String text) throws InterruptedException {
        // Only a view visible along its whole path from control is found; a hidden field gives
        // null and a NullPointerException at requestFocus.
        EditText et = (EditText) visible(control, id);
        // Focus first, as a user does, so any focus listener of the field runs before the text
        // changes.
        et.requestFocus();
        et.setText(text);
        idle();
    }

    /** Taps the view showing this text (its clickable row or button), inside root. */
    static void tap(View root, String text) throws InterruptedException {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view shows " + text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        // Advancing the looper clock 1.1 s after each click keeps the next tap past the app's
        // click debounce.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        idle();
    }

    /** Types into the text box of the option showing this text. */
    static void typeOther(View control, String option, String text) throws InterruptedException {
        View row = find(control, option);
        while (row.findViewById(R.id.etOther) == null) row = (View) row.getParent();
        type(row, R.id.etOther, text);
    }

    /** Taps a grid cell: the cell of this question whose option tag is this text (cells show no text). */
    static void tapCell(Activity activity, int questionId, String option) throws InterruptedException {
        // Searches the whole window from the decor view, since grid cells carry tags but no text.
        View v = cell(activity.getWindow().getDecorView(), questionId, option);
        if (v == null) throw new AssertionError("no cell for " + option);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        idle();
    }

    /** The grid cell of this question that holds a view with this id (e.g. its "other" box). */
    static View cellWith(Activity activity, int questionId, int id) {
        return cellWith(activity.getWindow().getDecorView(), questionId, id);
    }

    private static View cellWith(View view, int questionId, int id) {
        Object q = view.getTag(R.string.tag_question_model);
        // A view matches when its question tag is this question and a visible view with the id
        // lies inside it.
        if (q instanceof QuestionTable && ((QuestionTable) q).getQuestionId() == questionId && visible(view, id) != null) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = cellWith(((ViewGroup) view).getChildAt(i), questionId, id);
                if (found != null) return found;
            }
        return null;
    }

    private static View cell(View view, int questionId, String option) {
        Object q = view.getTag(R.string.tag_question_model);
        // Pre-order search: the outermost clickable view tagged with the question and holding the
        // option tag anywhere below it is returned.
        if (q instanceof QuestionTable && ((QuestionTable) q).getQuestionId() == questionId
                && view.hasOnClickListeners() && tagged(view, option)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = cell(((ViewGroup) view).getChildAt(i), questionId, option);
                if (found != null) return found;
            }
        return null;
    }

    private static boolean tagged(View view, String option) {
        // Compared with equals on the tag, so untagged views, whose tag is null, never match.
        if (option.equals(view.getTag(R.string.tag_option_text))) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (tagged(((ViewGroup) view).getChildAt(i), option)) return true;
        return false;
    }

    static View visible(View view, int id) {
        // Any view that is not VISIBLE, whether INVISIBLE or GONE, hides its whole subtree from
        // the search.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = visible(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        return null;
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // Exact match on the whole shown text; the first match in pre-order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    static View dialogView() {
        // Takes the latest dialog whether or not it is still showing.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The texts of the dialog on screen, which is then closed as the user closes it. */
    static String dialogText() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return "";
        StringBuilder texts = new StringBuilder();
        // Each visible TextView adds its text and a newline, e.g. a title A and a message B give
        // "A\nB\n".
        collect(dialog.getWindow().getDecorView(), texts);
        // Dismissed so a later dialogText or getLatestDialog check does not find the same dialog
        // still showing.
        dialog.dismiss();
        idle();
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /** Next (or Previous) on the page, then waits for the page it leads to. */
    static void page(Activity activity, boolean next) throws InterruptedException {
        // The kiosk screen QuestionDisplayActivity2 uses relNext_ and relPrevious_, the portrait
        // screen btnNext and btnPrevious.
        int id = activity instanceof QuestionDisplayActivity2 ? (next ? R.id.relNext_ : R.id.relPrevious_)
                : (next ? R.id.btnNext : R.id.btnPrevious);
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Same readiness test as open: a visible button bar, or none in the layout.
        waitFor(() -> activity.findViewById(R.id.btnContainer) == null || activity.findViewById(R.id.btnContainer).getVisibility() == View.VISIBLE);
    }
}
