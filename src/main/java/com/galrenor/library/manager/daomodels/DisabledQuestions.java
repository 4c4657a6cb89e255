/*
 * Stores which questions are disabled for one survey and form. Each question id list is saved as a
 * JSON array string in a text column. A setter serialises a list into its column string and caches
 * the same list, and a getter parses the string lazily when nothing is cached. isRequestSuccess is
 * a transient flag with no column that is held only in memory.
 */
package com.galrenor.library.manager.daomodels;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrenor.library.utils.GalreNorUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = DisabledQuestions.TABLE_NAME)
public class DisabledQuestions {

    public static final String TABLE_NAME = "DisabledQuestions";
    /**
     * This constant holds "QuestionId" and is used for the questionId field. FIELD_QUESTION_IDs
     * holds "DataLookupQuestionId" and is used for the JSON list, so go by the values rather than
     * the constant names.
     */
    public static final String FIELD_DATA_LOOKUP_QUESTION_ID = "QuestionId";
    public static final String FIELD_QUESTION_IDs = "DataLookupQuestionId";
    public static final String FIELD_FILL_ANS_FOR_QUESTION_IDs = "FillAnswerForQuestionIdList";
    public static final String FIELD_SURVEY_UUID = "SurveyUUID";
    public static final String FIELD_FORM_UUID = "FormUUID";

    @DatabaseField(columnName = FIELD_DATA_LOOKUP_QUESTION_ID)
    private Integer questionId;

    @DatabaseField(columnName = FIELD_SURVEY_UUID)
    private String surveyUUID;

    @DatabaseField(columnName = FIELD_FORM_UUID)
    private String formUUID;

    /**
     * JSON array text such as [3,7], which getQuestionIdList parses.
     */
    @DatabaseField(columnName = FIELD_QUESTION_IDs)
    private String questionIds;

    @DatabaseField(columnName = FIELD_FILL_ANS_FOR_QUESTION_IDs)
    private String fillAnswerForQuestionIds;

    private transient List<Integer> questionIdList = null;

    private transient List<Integer> fillAnswerForQuestionIdList = null;

    /**
     * Defaults to true and has no column, so every row loaded from the database reports success
     * until it is set otherwise.
     */
    private transient boolean isRequestSuccess = true;

    public Integer getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public String getFormUUID() {
        return formUUID;
    }

    public void setFormUUID(String formUUID) {
        this.formUUID = formUUID;
    }

    public String getQuestionIds() {
        return questionIds;
    }

    /**
     * Replaces only the raw string. A list already cached by an earlier get or setQuestionIdsList
     * call is not cleared, so getQuestionIdList can still return that older list.
     */
    public void setQuestionIds(String questionIds) {
        this.questionIds = questionIds;
    }

    /**
     * Keeps the column string and the cached list in step. For example, the list [3,7] is stored
     * as "[3,7]".
     */
    public void setQuestionIdsList(List<Integer> questionIdList) {
        this.questionIds = new Gson().toJson(questionIdList);
        this.questionIdList = questionIdList;
    }

    public void setFillAnswerForQuestionIdList(List<Integer> fillAnswerForQuestionIdList) {
        this.fillAnswerForQuestionIds = new Gson().toJson(fillAnswerForQuestionIdList);
        this.fillAnswerForQuestionIdList = fillAnswerForQuestionIdList;
    }

    /**
     * A parse failure is logged and then replaced with an empty list. Because that empty list is
     * cached, later calls do not retry the parse.
     */
    public List<Integer> getQuestionIdList() {
        if (questionIdList == null) {
            try {
                questionIdList = new Gson().fromJson(questionIds, new TypeToken<List<Integer>>() {
                }.getType());
            } catch (Exception e) {
                GalreNorUtil.logE("DisabledQuestions getQuestionIdList: ", e);
            }
        }
        if (questionIdList == null) {
            questionIdList = new ArrayList<>();
        }
        return questionIdList;
    }

    /**
     * Uses the same parse, log and empty-list fallback as getQuestionIdList, applied to
     * fillAnswerForQuestionIds. No setter takes the raw string, so that string changes only
     * through setFillAnswerForQuestionIdList.
     */
    public List<Integer> getFillAnswerForQuestionIdList() {
        if (fillAnswerForQuestionIdList == null) {
            try {
                fillAnswerForQuestionIdList = new Gson().fromJson(fillAnswerForQuestionIds, new TypeToken<List<Integer>>() {
                }.getType());
            } catch (Exception e) {
                GalreNorUtil.logE("DisabledQuestions getFillAnswerForQuestionIdList: ", e);
            }
        }
        if (fillAnswerForQuestionIdList == null) {
            fillAnswerForQuestionIdList = new ArrayList<>();
        }
        return fillAnswerForQuestionIdList;
    }

    public String getSurveyUUID() {
        return surveyUUID;
    }

    public void setSurveyUUID(String surveyUUID) {
        this.surveyUUID = surveyUUID;
    }

    public boolean isRequestSuccess() {
        return isRequestSuccess;
    }

    public void setRequestSuccess(boolean requestSuccess) {
        isRequestSuccess = requestSuccess;
    }
}
