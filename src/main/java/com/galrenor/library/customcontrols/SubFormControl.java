/*
 * Keeps the list of child-form entries for one question and moves the session between the parent
 * form and a child. openSubForm records the entry's form UUID in metaDataClass, builds the child's
 * answer master from the parent's, switches SurveySession to the child, prepares its questions in
 * the database and starts a new QuestionDisplayActivity. renderEntries rebuilds the visible rows
 * from the database. Deleting an entry and clearing both remove child data before the shrunken
 * list is saved again as JSON metadata. The add limit and validation both use getMaxForms.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galrenor.library.R;
import com.galrenor.library.constants.Constants;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.AllQuestionsTable;
import com.galrenor.library.manager.daomodels.AnswerTable;
import com.galrenor.library.manager.daomodels.MediaTable;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SectionsTable;
import com.galrenor.library.manager.daomodels.SurveyAnswerMaster;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.model.GalreNorAlertModel;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SingleClickListener;
import com.galrenor.library.utils.SurveySession;
import com.galrenor.library.views.QuestionDisplayActivity;
import com.galrenor.library.views.QuestionDisplayActivityBase;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Sub-form question (answer type 37, theme 1). Its first option is the sub-form's survey id. Each
 * entry is a filled child form under the parent's survey UUID; the entries' form UUIDs are kept in
 * metaDataClass, stored as this answer's metadata. Add opens a new child form in
 * QuestionDisplayActivity with the parent kept in SurveySession's parent slots; the child returns
 * through QuestionDisplayActivity.revertToMainFormAfterSUbFormClosed. The answer is the number of
 * entries, which must lie between min length and max length (a number or a formula).
 */
public class SubFormControl extends BaseControl {

    /**
     * Holds one row per entry; renderEntries empties and refills it on each call.
     */
    private LinearLayout linSubForms;

    public SubFormControl(QuestionTable question, QuestionHolder holder) {
        super(question, true);
        listener = holder;
        // An empty list is in place before initView and afterInit, so the add button and getAnswer
        // have something to read before a stored list is loaded by setValueFromDatabase.
        metaDataClass = new MetaData();
        setContext(holder.getContext());
        setRow(R.layout.row_question_type_subform);
        initView(holder.getContext());
        afterInit();
    }

    @Override
    void initView(Context context) {
        super.initView(context);
        linSubForms = view.findViewById(R.id.linSubForms);
        Button btnAdd = view.findViewById(R.id.btnAdd);
        btnAdd.setText(Labels.instance().getAdd());
        setTypeOneButtonTheme(btnAdd);
        btnAdd.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                // The limit comes from getMaxForms: an empty max length allows any number of
                // entries, while a formula that fails to evaluate gives 0 and blocks every add.
                if (metaDataClass.getFormUUIDs().size() >= getMaxForms()) {
                    activity.showAlertDialog(new GalreNorAlertModel(true, Labels.instance().getAlert(), Labels.instance().getSubformMax(), Labels.instance().getOk()));
                } else {
                    // A new entry gets a fresh random UUID, and a null form number so openSubForm
                    // asks the database for the next one.
                    openSubForm(GalreNorUtil.getRandomUUID(), null);
                }
            }
        });
    }

    /**
     * Opens the child form formUUID (a new one when formNo is null) after saving the parent's
     * answers, with the parent moved to SurveySession's parent slots.
     */
    private void openSubForm(String formUUID, Integer formNo) {
        try {
            DatabaseManager dm = DatabaseManager.getInstance();
            // A first option that is not a number, or an empty result list below, throws; the
            // catch at the end logs it and no child form opens.
            Integer surveyId = Integer.valueOf(question.getOptions().get(0));
            SurveyMasterTable subForm = dm.getSurveyMasterData(surveyId).get(0);
            SectionsTable section = dm.getSectionsTable(surveyId).get(0);
            Integer formId = section.getFormId();
            AllQuestionsTable displayQuestion = dm.getQuestionToBeDisplayed(formId);
            // With no display question the ids stored earlier in metaDataClass are kept as they
            // are.
            if (displayQuestion != null) {
                metaDataClass.childQuestionId = String.valueOf(displayQuestion.getQuestionId());
                metaDataClass.childQuestionType = displayQuestion.getAnswerTypeCodeId();
            }
            metaDataClass.addFormUUID(formUUID);
            ((QuestionDisplayActivity) activity).onSubFormOpened();

            SurveySession session = SurveySession.instance();
            SurveyAnswerMaster parent = session.getSurveyAnswerMaster();
            // Only new entries need a number; reopened entries pass the number their start-time
            // answer holds.
            if (formNo == null)
                formNo = dm.getNextFormNo(parent.getSurveyUUID(), parent.getFormUUID(), question.getQuestionId());
            // The child shares the parent's survey UUID and user and locale fields but has its own
            // form UUID and is marked as a sub-form.
            SurveyAnswerMaster child = new SurveyAnswerMaster();
            child.setSurveyUUID(parent.getSurveyUUID());
            child.setFormUUID(formUUID);
            child.setSubForm(true);
            child.setFailed(false);
            child.setSurveyId(surveyId);
            child.setSurveyStartedOn(GalreNorUtil.currentDateTime());
            child.setUserId(parent.getUserId());
            child.setUserName(parent.getUserName());
            child.setProjectLanguageId(parent.getProjectLanguageId());
            child.setLocaleId(parent.getLocaleId());
            child.setFilterColumnId(parent.getFilterColumnId());

            // The parent slots are filled from the current slots before those are overwritten;
            // switching the order would store the child's data as the parent's.
            session.setParentSurveyMasterTable(session.getSurveyMasterTable());
            session.setParentSectionsTable(session.getSectionsTable());
            session.setParentFormNo(session.getFormNo());
            session.setParentSurveyAnswerMaster(parent);
            session.setSurveyMasterTable(subForm);
            session.setSectionsTable(section);
            session.setFormNo(formNo);
            session.setSurveyAnswerMaster(child);
            session.setSubformUUID(formUUID);

            // The child's start time is logged here; renderEntries later orders and numbers
            // entries by these start-time answers.
            dm.logSubFormStartTime(child, formNo, formId);
            dm.insertParentQuestionAsSubFormAnswer(question.getQuestionId(), child, formNo, formId);
            // The theme is switched to the child survey before its screen starts.
            ThemeManager.getInstance().setTheme1(subForm.getId());
            dm.transferQuestions(formId);
            dm.randomizeQuestions(formId);

            Bundle bundle = new Bundle();
            // The new screen receives this activity code and the parent question's id in its
            // extras.
            bundle.putInt(context.getString(R.string.tag_activity_code), 901);
            bundle.putInt(Constants.DATA_PARENT_QUESTION_ID, question.getQuestionId());
            // Not GalreNorUtil.startActivity: its CLEAR_TOP would close the parent form's screen.
            activity.startActivity(new Intent(activity, QuestionDisplayActivity.class).putExtras(bundle));
        } catch (Exception e) {
            GalreNorUtil.logE("SubFormControl openSubForm: ", e);
        }
    }

    /**
     * Lists the entries in creation order (by the start time each child form logs), labelled with
     * the child's display-on-main-form answer, or its image, when there is one.
     */
    private void renderEntries() {
        // Old rows are removed first so repeated calls do not stack duplicates.
        linSubForms.removeAllViews();
        Set<String> formUUIDs = metaDataClass.getFormUUIDs();
        if (formUUIDs.isEmpty())
            return;
        String surveyUUID = SurveySession.instance().getSurveyUUID();
        Map<String, String> labels = new HashMap<>();
        Map<String, String> images = new HashMap<>();
        try {
            DatabaseManager dm = DatabaseManager.getInstance();
            // Labels and images are looked up only when a child display question is known, and
            // images only when its type is 13.
            if (GalreNorUtil.hasValue(metaDataClass.childQuestionId)) {
                for (AnswerTable answer : dm.getSubFormDisplayAnswersForQuestionId(metaDataClass.childQuestionId, formUUIDs, surveyUUID))
                    labels.put(answer.getFormUUID(), answer.getAnswer());
                if (metaDataClass.childQuestionType == 13)
                    for (MediaTable media : dm.getSubFormDisplayImagesForQuestionId(metaDataClass.childQuestionId, formUUIDs, surveyUUID))
                        images.put(media.getFormUUID(), media.getMediaPath());
            }
            int number = 0;
            // Rows follow the start-time answers, so an entry without one gets no row. Rows are
            // numbered from 1: the second gives "2. " plus its label, or its start-time answer
            // when it has no label.
            for (final AnswerTable start : dm.getSubFormDisplayAnswersForQuestionId(String.valueOf(Constants.START_TIME_QUESTION_ID), formUUIDs, surveyUUID)) {
                final String formUUID = start.getFormUUID();
                View row = View.inflate(context, R.layout.row_subform_entry, null);
                String label = labels.get(formUUID);
                ((TextView) row.findViewById(R.id.txtLabel)).setText(++number + ". " + (GalreNorUtil.hasValue(label) ? label : start.getAnswer()));
                if (images.containsKey(formUUID)) {
                    ImageView img = row.findViewById(R.id.img);
                    img.setVisibility(View.VISIBLE);
                    GalreNorUtil.loadImage(context, images.get(formUUID), img);
                }
                ImageView delete = row.findViewById(R.id.imageViewDelete);
                delete.setBackground(GalreNorUtil.getDrawableFromColor(getTheme().getBodyIconColor(), R.drawable.ic_delete_white));
                delete.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void performClick(View v) {
                        activity.showAlertDialogWithYesNo(true, Labels.instance().getSubformDelete(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The entry is removed from the list before saving, so the stored
                                // metadata matches; the rows are then rebuilt and the change is
                                // reported.
                                deleteEntries(Collections.singleton(formUUID));
                                saveToDatabase();
                                renderEntries();
                                onValueChanged();
                            }
                        }, null);
                    }
                });
                row.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void performClick(View v) {
                        // Reopening passes the entry's own form number, so openSubForm does not
                        // assign a new one.
                        openSubForm(formUUID, start.getFormNo());
                    }
                });
                linSubForms.addView(row);
            }
        } catch (SQLException e) {
            GalreNorUtil.logE("SubFormControl renderEntries: ", e);
        }
    }

    /**
     * Deletes the answers and upload rows of the given child forms and drops them from the list.
     */
    private void deleteEntries(Set<String> formUUIDs) {
        SurveyAnswerMaster master = SurveySession.instance().getSurveyAnswerMaster();
        try {
            DatabaseManager.getInstance().deleteAnswerTableForAllSubFormsOfMasterForm(master.getSurveyUUID(), master.getFormUUID(), formUUIDs);
            for (String formUUID : formUUIDs)
                DatabaseManager.getInstance().deleteSurveyAnswerMasterTable(master.getSurveyUUID(), formUUID, true);
        } catch (SQLException e) {
            GalreNorUtil.logE("SubFormControl deleteEntries: ", e);
        }
        // Runs even when the deletes above threw, so the entries leave the list either way.
        metaDataClass.getFormUUIDs().removeAll(formUUIDs);
    }

    /**
     * The maximum number of entries: max length as a number or a formula; unlimited when empty.
     */
    private long getMaxForms() {
        // For example, a max length of "2*3" evaluates to 6; "4.7" becomes 4, since the cast to
        // long drops the fraction.
        String max = question.getMaxLength();
        if (!GalreNorUtil.hasValue(max))
            return Long.MAX_VALUE;
        try {
            // Placeholders in the formula are replaced only when the host screen is a
            // QuestionDisplayActivityBase.
            if (activity instanceof QuestionDisplayActivityBase)
                max = ((QuestionDisplayActivityBase) activity).replacePlaceholdersForFormula(max, true);
            return (long) Double.parseDouble(String.valueOf(GalreNorUtil.eval(max)));
        } catch (Exception e) {
            GalreNorUtil.logE("SubFormControl getMaxForms: ", e);
            return 0;
        }
    }

    @Override
    public void setValueFromDatabase() {
        AnswerTable answer = getValueFromDatabase();
        MetaData stored = null;
        try {
            // Metadata that fails to parse is logged and treated as missing, which gives an empty
            // entry list.
            if (answer != null && GalreNorUtil.hasValue(answer.getMetaData()))
                stored = new Gson().fromJson(answer.getMetaData(), MetaData.class);
        } catch (Exception e) {
            GalreNorUtil.logE("SubFormControl setValueFromDatabase: ", e);
        }
        metaDataClass = stored != null ? stored : new MetaData();
        // The rows are rebuilt from whichever list was chosen, stored or empty.
        renderEntries();
    }

    /**
     * The extraData argument is not used: the JSON of metaDataClass takes its place in every save.
     */
    @Override
    public void saveToDatabase(String extraData) {
        // The entry list is this answer's metadata, so it is written with every save.
        super.saveToDatabase(new Gson().toJson(metaDataClass));
    }

    @Override
    public void clear() {
        // A copy is passed because deleteEntries calls removeAll on the live set with the set it
        // was given.
        if (!metaDataClass.getFormUUIDs().isEmpty())
            deleteEntries(new TreeSet<>(metaDataClass.getFormUUIDs()));
        super.clear();
    }

    @Override
    public String getAnswer() {
        int count = metaDataClass.getFormUUIDs().size();
        return count == 0 ? "" : String.valueOf(count);
    }

    @Override
    public Boolean validate() {
        // For example, with min 2: no entries and not required passes; 1 entry fails with the min
        // message where {0} is 2; no entries and required with min 0 fails as mandatory; 5 entries
        // against a max of 4 fails with the max message.
        int count = metaDataClass.getFormUUIDs().size();
        // The minimum comes from the base class's getMinValue.
        long min = getMinValue();
        if (count == 0 && !question.getRequired())
            return true;
        if (count < min) {
            setError(Labels.instance().getSubformMin().replace("{0}", String.valueOf(min))
                    .replace("{1}", GalreNorUtil.replacePlaceholders(question.getQuestionText())));
            return false;
        }
        if (count == 0) {
            setError(getMandatoryQstnErrMsg());
            return false;
        }
        if (count > getMaxForms()) {
            setError(Labels.instance().getSubformMax());
            return false;
        }
        return true;
    }

    @Override
    public void showError() {
    }
}
