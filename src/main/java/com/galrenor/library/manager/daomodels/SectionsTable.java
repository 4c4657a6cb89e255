/*
 * Maps a row of SectionsTable, describing a form within a survey by id, name, display position and
 * minimum and maximum fill counts, through ORMLite annotations. The class implements Serializable,
 * and every field is a String or an Integer, so an instance can pass through Java serialization
 * whole.
 */
package com.galrenor.library.manager.daomodels;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = SectionsTable.TABLE_NAME)
public class SectionsTable implements Serializable {
    public static final String FIELD_SURVEY_MASTER_ID = "SurveyMasterId";
    public static final String FIELD_FORM_ID = "FormId";
    public static final String FIELD_FORM_NAME = "FormName";
    /**
     * MinFill and MaxFill are stored independently; nothing here checks that the minimum does not
     * exceed the maximum or that either value is non-negative.
     */
    public static final String FIELD_MIN_FILL = "MinFill";
    public static final String FIELD_MAX_FILL = "MaxFill";
    public static final String FIELD_DISPLAY_SEQ = "DisplaySeq";
    public static final String TABLE_NAME="SectionsTable";

    @DatabaseField(columnName = SectionsTable.FIELD_FORM_ID)
    private Integer formId;

    @DatabaseField(columnName = SectionsTable.FIELD_FORM_NAME)
    private String formName;

    @DatabaseField(columnName = SectionsTable.FIELD_MIN_FILL)
    private Integer minFill;

    @DatabaseField(columnName = SectionsTable.FIELD_MAX_FILL)
    private Integer maxFill;


    /**
     * DisplaySeq gives the form's position; any ordering is left to the caller's query.
     */
    @DatabaseField(columnName = SectionsTable.FIELD_DISPLAY_SEQ)
    private Integer displaySeq;

    /**
     * Links the form to its survey by a numeric survey master id rather than a UUID.
     */
    @DatabaseField(columnName = SectionsTable.FIELD_SURVEY_MASTER_ID)
    private Integer surveyMasterId;

    public Integer getFormId() {
        return formId;
    }

    public void setFormId(Integer formId) {
        this.formId = formId;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public Integer getMaxFill() {
        return maxFill;
    }

    public void setMaxFill(Integer maxFill) {
        this.maxFill = maxFill;
    }

    public Integer getMinFill() {
        return minFill;
    }

    public void setMinFill(Integer minFill) {
        this.minFill = minFill;
    }

    public Integer getDisplaySeq() {
        return displaySeq;
    }

    public void setDisplaySeq(Integer displaySeq) {
        this.displaySeq = displaySeq;
    }

    public Integer getSurveyMasterId() {
        return surveyMasterId;
    }

    public void setSurveyMasterId(Integer surveyMasterId) {
        this.surveyMasterId = surveyMasterId;
    }
}
