/*
 * Maps one row of the ORMLite table MediaTable to a plain object, binding each field to a column
 * through @DatabaseField annotations that reuse the class's own name constants. Each row ties a
 * stored media item (a path, a type code, a caption and a response string) to a survey, form,
 * question, user and project language, identified by numeric ids and by UUID strings. The class
 * has only getters and setters, so rows are read and written by ORMLite through these constants
 * and accessors.
 */
package com.galrenor.library.manager.daomodels;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = MediaTable.TABLE_NAME)
public class MediaTable {
    /**
     * The table and column names are public constants, so the annotations below and any code
     * outside the class that builds ORMLite queries spell the same names. Changing a value here
     * changes which column the field is read from and written to.
     */
    public static final String TABLE_NAME="MediaTable";
    public static final String FIELD_SURVEY_ID="SurveyId";
    public static final String FIELD_SURVEY_UUID="SurveyUUID";
    public static final String FIELD_NO_OF_FORMS="NoOfForms";
    public static final String FIELD_USER_ID = "UserId";
    public static final String FIELD_USER_NAME = "UserName";
    public static final String FIELD_QUESTION_ID="QuestionId";
    public static final String FIELD_FORM_ID="FormId";
    public static final String FIELD_FORM_UUID="FormUUID";
    public static final String FIELD_PROJECT_LANGUAGE_ID="ProjectLanguageId";
    public static final String FIELD_CAPTION="Caption";
    public static final String FIELD_RESPONSE_STRING="ResponseString";
    public static final String FIELD_MEDIA_PATH="MediaPath";
    public static final String FIELD_MEDIA_TYPE="MediaType";

    /**
     * Every numeric column uses a wrapper type, so a column with no value maps to null rather than
     * zero, and callers that unbox these getters must handle null.
     */
    @DatabaseField(columnName = MediaTable.FIELD_SURVEY_ID)
    private  Integer surveyId;

    @DatabaseField(columnName = MediaTable.FIELD_NO_OF_FORMS)
    private  Integer numOfForms;

    @DatabaseField(columnName = MediaTable.FIELD_USER_ID)
    private Integer userId;

    @DatabaseField(columnName=MediaTable.FIELD_USER_NAME)
    private String userName;


    @DatabaseField(columnName = MediaTable.FIELD_QUESTION_ID)
    private Integer questionId;

    @DatabaseField(columnName = MediaTable.FIELD_FORM_ID)
    private Integer formId;

    @DatabaseField(columnName = MediaTable.FIELD_PROJECT_LANGUAGE_ID)
    private Integer projectLanguageId;


    /**
     * These annotations use the short constant names, which resolve to the same MediaTable
     * constants as the qualified ones above.
     */
    @DatabaseField(columnName = FIELD_MEDIA_PATH)
    private String mediaPath;

    @DatabaseField(columnName = FIELD_SURVEY_UUID)
    private String surveyUUID;

    /**
     * Kept as a raw integer code; this class defines no mapping from the code to a kind of media.
     */
    @DatabaseField(columnName = FIELD_MEDIA_TYPE)
    private Integer mediaType;

    @DatabaseField(columnName = FIELD_RESPONSE_STRING)
    private String responseString;

    @DatabaseField(columnName = FIELD_CAPTION)
    private String caption;

    @DatabaseField(columnName = FIELD_FORM_UUID)
    private String formUUID;

    public Integer getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public Integer getMediaType() {
        return mediaType;
    }

    public void setMediaType(Integer mediaType) {
        this.mediaType = mediaType;
    }

    public String getSurveyUUID() {
        return surveyUUID;
    }

    public void setSurveyUUID(String surveyUUID) {
        this.surveyUUID = surveyUUID;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public Integer getFormId() {
        return formId;
    }

    public void setFormId(Integer formId) {
        this.formId = formId;
    }

    public String getResponseString() {
        return responseString;
    }

    /**
     * The parameter is named questionText, but the value is stored as the response string and read
     * back by getResponseString.
     */
    public void setResponseString(String questionText) {
        this.responseString = questionText;
    }

    public Integer getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(Integer surveyId) {
        this.surveyId = surveyId;
    }

    public Integer getNumOfForms() {
        return numOfForms;
    }

    public void setNumOfForms(Integer numOfForms) {
        this.numOfForms = numOfForms;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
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

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getFormUUID() {
        return formUUID;
    }

    public void setFormUUID(String formUUID) {
        this.formUUID = formUUID;
    }
}
