/*
 * Carries one captured media item as a plain bean. It holds its question, its survey and form
 * identifiers, the file path, the user and project language, and a caption. No field is
 * initialised, so each stays null until its setter runs, and nothing here checks that the needed
 * fields are filled.
 */
package com.galrenor.library.model;

/**
 * A captured media answer (image, audio, video, signature) on its way into the media table. type
 * is the media type code (12 = background audio recording).
 */
public class NMedia {

    private Integer questionId;
    /**
     * One class covers every media kind, which are told apart only by this numeric code.
     */
    private Integer type;
    /**
     * The survey and form are identified both by UUID strings and by the numeric surveyFormId and
     * surveyMasterId below.
     */
    private String surveyUUID;
    private String formUUID;
    private String path;
    private String responseString;
    private Integer surveyFormId;
    private Integer surveyMasterId;
    private Integer formNo;
    /**
     * The user is kept both as a numeric id and as a name.
     */
    private Integer userId;
    private String userName;
    /**
     * A boxed Integer, so a missing project language shows up as null rather than 0.
     */
    private Integer projectLanguageId;
    private String caption;

    public Integer getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getResponseString() {
        return responseString;
    }

    public void setResponseString(String responseString) {
        this.responseString = responseString;
    }

    public Integer getSurveyFormId() {
        return surveyFormId;
    }

    public void setSurveyFormId(Integer surveyFormId) {
        this.surveyFormId = surveyFormId;
    }

    public Integer getSurveyMasterId() {
        return surveyMasterId;
    }

    public void setSurveyMasterId(Integer surveyMasterId) {
        this.surveyMasterId = surveyMasterId;
    }

    public Integer getFormNo() {
        return formNo;
    }

    public void setFormNo(Integer formNo) {
        this.formNo = formNo;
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
}
