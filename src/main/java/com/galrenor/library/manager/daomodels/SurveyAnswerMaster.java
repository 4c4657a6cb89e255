/*
 * Maps a row of SurveyAnswerMaster, a record that ties a survey and form, identified by id and by
 * UUID, to the user who filled it, its start and end times, a latitude and longitude, a project
 * language, a locale, and failed and sub-form flags. Every field except answer is a column through
 * ORMLite @DatabaseField annotations, and answer lives only in memory. Besides accessors,
 * getSubForm treats a null flag as false and toString prints a short summary.
 */
package com.galrenor.library.manager.daomodels;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = SurveyAnswerMaster.TABLE_NAME)
public class SurveyAnswerMaster {

    public static final String TABLE_NAME="SurveyAnswerMaster";
    public static final String FIELD_SURVEY_UUID = "SurveyUUID";
    public static final String FIELD_SURVEY_ID = "SurveyId";
    public static final String FIELD_FORM_UUID = "FormUUID";
    public static final String FIELD_SURVEY_STARTED_ON = "SurveyStartedOn";
    public static final String FIELD_SURVEY_ENDED_ON = "SurveyEndedOn";
    public static final String FIELD_USER_ID = "UserId";
    public static final String FIELD_FILTER_COLUMN_ID = "FilterColumnId";
    public static final String FIELD_LATITUDE = "Latitude";
    public static final String FIELD_LONGITUDE = "Longitude";
    public static final String FIELD_USER_NAME = "UserName";
    public static final String FIELD_PROJECT_LANGUAGE_ID = "ProjectLanguageId";
    public static final String FIELD_IS_FAILED = "IsFailed";
    public static final String FIELD_IS_SUB_FORM = "IsSubForm";
    public static final String FIELD_LOCALE_ID="LocaleId";

    @DatabaseField(columnName = SurveyAnswerMaster.FIELD_SURVEY_ID)
    private  Integer surveyId;

    /**
     * Start and end times are plain strings in whatever format the caller writes; nothing here
     * parses or compares them.
     */
    @DatabaseField(columnName = SurveyAnswerMaster.FIELD_SURVEY_STARTED_ON)
    private String surveyStartedOn;

    @DatabaseField(columnName = SurveyAnswerMaster.FIELD_SURVEY_ENDED_ON)
    private String surveyEndedOn;

    @DatabaseField(columnName = SurveyAnswerMaster.FIELD_SURVEY_UUID)
    private String surveyUUID;

    @DatabaseField(columnName = SurveyAnswerMaster.FIELD_USER_ID)
    private Integer userId;

    /**
     * ORMLite uses -1 as the column default when it creates the table, but the Java field itself
     * starts as null.
     */
    @DatabaseField(columnName=SurveyAnswerMaster.FIELD_FILTER_COLUMN_ID,defaultValue = "-1")
    private Integer filterColumnId;

    @DatabaseField(columnName = SurveyAnswerMaster.FIELD_FORM_UUID)
    private String formUUID;

    /**
     * Coordinates are Double wrappers, so a record with no location keeps null rather than 0.0,
     * which would be a real point.
     */
    @DatabaseField(columnName = SurveyAnswerMaster.FIELD_LATITUDE)
    private Double latitude;

    @DatabaseField(columnName = SurveyAnswerMaster.FIELD_LONGITUDE)
    private Double longitude;

    @DatabaseField(columnName=SurveyAnswerMaster.FIELD_LOCALE_ID)
    private Integer localeId;

    @DatabaseField(columnName=SurveyAnswerMaster.FIELD_USER_NAME)
    private String userName;

    @DatabaseField(columnName = SurveyAnswerMaster.FIELD_PROJECT_LANGUAGE_ID)
    private Integer projectLanguageId;

    /**
     * Both flags start false on a new object, but as Boolean wrappers they can still be set to
     * null.
     */
    @DatabaseField(columnName = SurveyAnswerMaster.FIELD_IS_FAILED)
    private Boolean isFailed = false;

    @DatabaseField(columnName = SurveyAnswerMaster.FIELD_IS_SUB_FORM)
    private Boolean isSubForm = false;

    private String answer;

    public Integer getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(Integer surveyId) {
        this.surveyId = surveyId;
    }

    public String getSurveyStartedOn() {
        return surveyStartedOn;
    }

    public void setSurveyStartedOn(String surveyStartedOn) {
        this.surveyStartedOn = surveyStartedOn;
    }

    public String getSurveyEndedOn() {
        return surveyEndedOn;
    }

    public void setSurveyEndedOn(String surveyEndedOn) {
        this.surveyEndedOn = surveyEndedOn;
    }

    public String getSurveyUUID() {
        return surveyUUID;
    }

    public void setSurveyUUID(String surveyUUID) {
        this.surveyUUID = surveyUUID;
    }

    public String getFormUUID() {
        return formUUID;
    }

    public void setFormUUID(String formUUID) {
        this.formUUID = formUUID;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getFilterColumnId() {
        return filterColumnId;
    }

    public void setFilterColumnId(Integer filterColumnId) {
        this.filterColumnId = filterColumnId;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getProjectLanguageId() {
        return projectLanguageId;
    }

    public void setProjectLanguageId(Integer projectLanguageId) {
        this.projectLanguageId = projectLanguageId;
    }

    /**
     * Returns the wrapper as stored, so the result is null if setFailed(null) was called, unlike
     * getSubForm below.
     */
    public Boolean getFailed() {
        return isFailed;
    }

    public void setFailed(Boolean failed) {
        isFailed = failed;
    }

    public Boolean getSubForm() {
        // Maps null to false, so callers can safely unbox the result. For example, after
        // setSubForm(null) this returns false while toString prints isSubForm=null.
        return isSubForm == null ? false : isSubForm;
    }

    public void setSubForm(Boolean subForm) {
        isSubForm = subForm;
    }

    @Override
    public String toString() {

        // Prints only the two UUIDs and the two flags; ids, times, coordinates and user details
        // are left out.
        return "SurveyAnswerMaster{" +
                " surveyUUID='" + surveyUUID + '\'' +
                ", formUUID='" + formUUID + '\'' +
                ", isFailed=" + isFailed +
                ", isSubForm=" + isSubForm +
                '}';
    }

    public Integer getLocaleId() {
        return localeId;
    }

    public void setLocaleId(Integer localeId) {
        this.localeId = localeId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
