/*
 * Maps a row of SavedSurveySequence, which records a question's place in a saved survey by survey
 * UUID, form, page, group, template and display sequence, for ORMLite storage. Its column names
 * and field types match QuestionOrderTable one for one, so values move between the two with plain
 * getter-to-setter copies. The class has no behaviour beyond accessors.
 */
package com.galrenor.library.manager.daomodels;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = SavedSurveySequence.TABLE_NAME)
public class SavedSurveySequence {
    public static final String TABLE_NAME="SavedSurveySequence";
    public static final String FIELD_FORM_ID = "FormId";
    public static final String FIELD_PAGE_ID = "PageId";
    public static final String FIELD_GROUP_ID = "GroupId";
    /**
     * The column constants are public, so a query elsewhere can use the same names, for example to
     * select every row whose SurveyUUID equals a given survey and order the result by DisplaySeq.
     */
    public static final String FIELD_DISPLAY_SEQ = "DisplaySeq";
    public static final String FIELD_TEMPLATE_ID = "TemplateId";
    public static final String FIELD_SURVEY_UUID="SurveyUUID";
    public static final String FIELD_QUESTION_ID = "QuestionId";

    /**
     * Integer wrappers keep a missing id as null, so a row without a page or group reads back null
     * rather than zero.
     */
    @DatabaseField(columnName = SavedSurveySequence.FIELD_FORM_ID)
    private Integer formId;

    @DatabaseField(columnName = SavedSurveySequence.FIELD_PAGE_ID)
    private Integer pageId;

    @DatabaseField(columnName = SavedSurveySequence.FIELD_GROUP_ID)
    private Integer groupId;

    @DatabaseField(columnName = SavedSurveySequence.FIELD_DISPLAY_SEQ)
    private Integer displaySeq;

    @DatabaseField(columnName = SavedSurveySequence.FIELD_TEMPLATE_ID)
    private Integer templateId;

    @DatabaseField(columnName = SavedSurveySequence.FIELD_SURVEY_UUID)
    private String surveyUUID;

    /**
     * QuestionId is the only link from a sequence row to its question; nothing here checks that
     * the question exists.
     */
    @DatabaseField(columnName = SavedSurveySequence.FIELD_QUESTION_ID)
    private Integer questionId;

    public Integer getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public String getSurveyUUID() {
        return surveyUUID;
    }

    public void setSurveyUUID(String surveyUUID) {
        this.surveyUUID = surveyUUID;
    }

    public Integer getFormId() {
        return formId;
    }

    public void setFormId(Integer formId) {
        this.formId = formId;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public Integer getDisplaySeq() {
        return displaySeq;
    }

    public void setDisplaySeq(Integer displaySeq) {
        this.displaySeq = displaySeq;
    }

    public Integer getPageId() {
        return pageId;
    }

    public void setPageId(Integer pageId) {
        this.pageId = pageId;
    }

    public Integer getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Integer templateId) {
        this.templateId = templateId;
    }
}
