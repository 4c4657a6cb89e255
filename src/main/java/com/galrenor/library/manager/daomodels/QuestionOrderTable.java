/*
 * Maps a row of QuestionOrderTable, which places a question within a survey by form, page, group,
 * template and a display sequence number, for storage through ORMLite. It has the same seven
 * column names and field types as SavedSurveySequence, so a row of one can be copied field by
 * field into the other. The class itself has only accessors and no ordering logic.
 */
package com.galrenor.library.manager.daomodels;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = QuestionOrderTable.TABLE_NAME)
public class QuestionOrderTable {
    public static final String TABLE_NAME="QuestionOrderTable";
    public static final String FIELD_SURVEY_UUID="SurveyUUID";
    public static final String FIELD_FORM_ID = "FormId";
    public static final String FIELD_PAGE_ID = "PageId";
    public static final String FIELD_GROUP_ID = "GroupId";
    public static final String FIELD_TEMPLATE_ID = "TemplateId";
    /**
     * DisplaySeq holds the position value. Nothing in this class sorts by it or checks it for gaps
     * or duplicates, so any ordering must come from the query, for example an ORMLite orderBy on
     * this column.
     */
    public static final String FIELD_DISPLAY_SEQ = "DisplaySeq";
    public static final String FIELD_QUESTION_ID = "QuestionId";

    /**
     * The survey is identified here only by its UUID string, not by a numeric survey id.
     */
    @DatabaseField(columnName = QuestionOrderTable.FIELD_SURVEY_UUID)
    private String surveyUUID;

    @DatabaseField(columnName = QuestionOrderTable.FIELD_FORM_ID)
    private Integer formId;

    @DatabaseField(columnName = QuestionOrderTable.FIELD_PAGE_ID)
    private Integer pageId;

    @DatabaseField(columnName = QuestionOrderTable.FIELD_GROUP_ID)
    private Integer groupId;

    @DatabaseField(columnName = QuestionOrderTable.FIELD_TEMPLATE_ID)
    private Integer templateId;

    @DatabaseField(columnName = QuestionOrderTable.FIELD_DISPLAY_SEQ)
    private Integer displaySeq;

    @DatabaseField(columnName = QuestionOrderTable.FIELD_QUESTION_ID)
    private Integer questionId;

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

    public Integer getPageId() {
        return pageId;
    }

    public void setPageId(Integer pageId) {
        this.pageId = pageId;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public Integer getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Integer templateId) {
        this.templateId = templateId;
    }

    public Integer getDisplaySeq() {
        return displaySeq;
    }

    public void setDisplaySeq(Integer displaySeq) {
        this.displaySeq = displaySeq;
    }

    public Integer getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }
}
