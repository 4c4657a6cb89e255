/*
 * Prepares a QuestionDisplayActivity, or its kiosk counterpart, on one survey of the JSON seed
 * under stubs/server/data without any network. It feeds the English locale to LocaleHelper, layers
 * defaults, seed and a test patch into the survey and question JSON, inserts them through
 * DatabaseManager, fills SurveySession with a fresh answer master and section, then builds the
 * activity. The static controller and first question id kept by open are what recreate and shown
 * use afterwards, so open must run first. The remaining helpers drive the main looper, tap past
 * the click debounce and read back the answer and media rows stored for the running survey.
 */
package com.galrenor.library.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.galrenor.library.R;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.AnswerTable;
import com.galrenor.library.manager.daomodels.MediaTable;
import com.galrenor.library.manager.daomodels.SurveyAnswerMaster;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.model.Question;
import com.galrenor.library.res.MasterRes;
import com.galrenor.library.res.SupportLanguageRes;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.LocaleHelper;
import com.galrenor.library.utils.SurveySession;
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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Shared setup of the media tests: the stand-in's locale and survey 1 of its seed store, with only the questions asked
 * for, stored through DatabaseManager as the sync stores them, then opened as the dashboard opens a new survey
 * (session master, answer master, sections, questions transferred) in QuestionDisplayActivity.
 */
final class MediaFlow {
    private static final String STORE = "stubs/server/data/";
    /**
     * Controller of the activity built by the last open; recreate and shown both work on it.
     */
    private static ActivityController<? extends QuestionDisplayActivityBase> screen;
    private static int firstQuestion;

    /** patchJson: {"survey":{..}, "<question id>":{..}} values laid over the seed's. */
    static QuestionDisplayActivity open(String patchJson, Integer... questionIds) throws Exception {
        return open(QuestionDisplayActivity.class, patchJson, questionIds);
    }

    /** The same with the seed's portrait (QuestionDisplayActivity) or kiosk (QuestionDisplayActivity2) survey. */
    static <A extends QuestionDisplayActivityBase> A open(Class<A> type, String patchJson, Integer... questionIds)
            throws Exception {
        // FileProvider keeps its roots in a static cache that would outlive this test's files folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so reflection must open it before the cache can be cleared.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The locale file is split into the two lists of a SupportLanguageRes reply: Languages
        // gets a copy without Labels, KeyLocales gets only Locale and Labels.
        JsonObject locale = read("locales/en_US.json").getAsJsonObject(), language = locale.deepCopy(), reply = new JsonObject();
        language.remove("Labels");
        reply.add("Languages", array(language));
        JsonObject keyLocale = new JsonObject();
        keyLocale.add("Locale", locale.get("Locale"));
        keyLocale.add("Labels", locale.get("Labels"));
        reply.add("KeyLocales", array(keyLocale));
        LocaleHelper.updateAPIResponse(new Gson().fromJson(reply, SupportLanguageRes.class));

        JsonObject patch = JsonParser.parseString(patchJson).getAsJsonObject();
        // Index 0 of the seed's survey list is taken for QuestionDisplayActivity and index 1 for
        // any other type.
        JsonObject survey = read("projects/1/surveys.json").getAsJsonArray()
                .get(type == QuestionDisplayActivity.class ? 0 : 1).getAsJsonObject();
        merge(survey, patch.getAsJsonObject("survey"));
        // The first form's id is stamped onto each question below and is also the argument of
        // transferQuestions.
        JsonElement formId = survey.getAsJsonArray("SurveyForms").get(0).getAsJsonObject().get("FormId");
        JsonObject defaults = read("question-defaults.json").getAsJsonObject();
        Set<Integer> ids = new HashSet<>(Arrays.asList(questionIds));
        JsonArray questions = new JsonArray();
        for (JsonElement e : read("projects/1/questions.json").getAsJsonArray()) {
            // Seed questions whose Id was not asked for are dropped; asked ids with no seed entry
            // simply add nothing.
            if (!ids.contains(e.getAsJsonObject().get("Id").getAsInt())) continue;
            // Layers in order: defaults, the seed question, FormId, then the patch under the
            // question's id; later layers replace earlier keys, so a patch can even override
            // FormId.
            JsonObject q = defaults.deepCopy();
            merge(q, e.getAsJsonObject());
            q.add("FormId", formId);
            merge(q, patch.getAsJsonObject(q.get("Id").getAsString()));
            questions.add(q);
        }
        // MasterRes' in-memory bitmaps are skipped: Gson cannot reflect into Bitmap on JDK 17.
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            public boolean shouldSkipField(FieldAttributes f) { return f.getDeclaredClass() == Bitmap.class; }
            public boolean shouldSkipClass(Class<?> c) { return false; }
        }).create();
        // The survey text is wrapped as a one-element JSON array so it parses as List<MasterRes>.
        List<MasterRes> masters = gson.fromJson("[" + survey + "]", new TypeToken<List<MasterRes>>() { }.getType());
        DatabaseManager db = DatabaseManager.getInstance();
        db.insertSurveyMasterTable(masters);
        db.insertThemeOne(masters);
        db.insertThemeTwo(masters);
        db.insertSectionTable(masters);
        db.insertIntoAllQuestionsTable(gson.fromJson(questions, new TypeToken<List<Question>>() { }.getType()));

        // The stored master is read back by the survey's Id; session and theme are set from this
        // row, not from the JSON.
        SurveyMasterTable master = db.getSurveyMasterData(survey.get("Id").getAsInt()).get(0);
        SurveySession.instance().setSurveyMasterTable(master);
        ThemeManager.getInstance().setTheme1(master.getId());
        SurveyAnswerMaster answerMaster = new SurveyAnswerMaster();
        answerMaster.setSurveyUUID(GalreNorUtil.getRandomUUID());
        answerMaster.setFormUUID(GalreNorUtil.getRandomUUID());
        answerMaster.setSurveyStartedOn(GalreNorUtil.currentDateTime());
        answerMaster.setSurveyId(master.getId());
        answerMaster.setLocaleId(master.getLanguageId());
        SurveySession.instance().setSurveyAnswerMaster(answerMaster);
        SurveySession.instance().setFormNo(1);
        // The answer master gets new UUIDs on every open, so answer and media lookups keyed on
        // them see only rows of this run.
        db.insertMasterForUpload(answerMaster);
        SurveySession.instance().setSectionsTable(db.getSectionsTable(master.getId()).get(0));
        db.transferQuestions(formId.getAsInt());
        Bundle bundle = new Bundle();
        bundle.putInt(RuntimeEnvironment.getApplication().getString(R.string.tag_activity_code), 901);
        screen = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtras(bundle)).setup();
        // questionIds must hold at least one id: the first is what shown waits for, and an empty
        // list throws here.
        firstQuestion = questionIds[0];
        return type.cast(shown());
    }

    /** The screen rebuilt by the system (e.g. while the camera app has the foreground). */
    static QuestionDisplayActivity recreate() throws InterruptedException {
        screen.recreate();
        return (QuestionDisplayActivity) shown();
    }

    /** Waits until the page's (first) question is built and on the screen. */
    private static QuestionDisplayActivityBase shown() throws InterruptedException {
        // The control is fetched twice so a page still being built, where it is null, just keeps
        // the wait going.
        waitFor(() -> screen.get().getControl(firstQuestion) != null && screen.get().getControl(firstQuestion).isAttachedToWindow());
        return screen.get();
    }

    /** Lets the main looper run, with short sleeps while background work (SetQuestionsAsync) finishes. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 600 rounds of about 50 ms, roughly 30 s; on timeout it returns quietly, so the
        // caller's next assertion is what fails.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
    }

    /** The media row of a question in the running survey, or null. */
    static MediaTable media(int questionId) throws Exception {
        // Only media rows of the current survey and form UUIDs are searched; the first row of the
        // question wins.
        for (MediaTable m : DatabaseManager.getInstance().getMediaForUpload(SurveySession.instance().getSurveyUUID(),
                SurveySession.instance().getFormUUID()))
            if (m.getQuestionId() == questionId) return m;
        return null;
    }

    /** The saved answer of a question in the running survey, or null. */
    static String answer(int questionId) throws Exception {
        SurveySession session = SurveySession.instance();
        AnswerTable row = DatabaseManager.getInstance().getAnswerForQuestionId(questionId, session.getSurveyUUID(),
                session.getFormUUID(), session.getFormNo(), session.getFormId());
        return row == null ? null : row.getAnswer();
    }

    /** Taps a view of the latest dialog (past the click debounce). */
    static Dialog tapInDialog(int viewId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(viewId));
        return dialog;
    }

    static void tap(View view) {
        // Advancing the main looper clock by 2 s before the click lets it pass the app's click
        // debounce.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void merge(JsonObject into, JsonObject from) {
        // Shallow merge: each top-level key of from replaces the whole value in into, nested
        // objects included; a missing patch section (null) changes nothing.
        if (from != null) from.entrySet().forEach(en -> into.add(en.getKey(), en.getValue()));
    }

    private static JsonArray array(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static JsonElement read(String file) throws Exception {
        // The path is relative to the working directory the tests run in.
        try (FileReader reader = new FileReader(STORE + file)) {
            return JsonParser.parseReader(reader);
        }
    }
}
