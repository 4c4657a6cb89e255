/*
 * Collects one finished survey response for upload: survey and user ids, start and end timestamps
 * as strings, language and locale ids, device details, and a list of per-question answers in
 * SurveyAnswerRawApiModel. Callers fill it through setters and append answers to the list from
 * getSurveyAnswerRawApiModels, then call getRequestBody for the JSON text. That method uses a
 * plain Gson instance, which ignores @Expose, so every non-transient field with a non-null value
 * is written, exposed or not.
 */
package com.galrenor.library.req;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("SpellCheckingInspection")
public class AnswerUploadReq implements Serializable {

    @Expose
    @SerializedName("SurveyStartedOn")
    private String surveyStartedOn;
    @Expose
    @SerializedName("SurveyGUID")
    private String surveyGUID;
    @Expose
    @SerializedName("SurveyEndedOn")
    private String surveyEndedOn;
    @Expose
    @SerializedName("ProjectLanguageId")
    private String projectLanguageId;
    @Expose
    @SerializedName("UserId")
    private Integer userId;
    @Expose
    private String userName;

    @Expose
    @SerializedName("FilterColumnId")
    private Integer filterColumnId;

    @Expose
    @SerializedName("SurveyId")
    private Integer surveyId;

    @Expose
    @SerializedName("SurveyAnswerRawApiModels")
    private List<SurveyAnswerRawApiModel> surveyAnswerRawApiModels = new ArrayList<>();

    @Expose
    private String deviceId;
    private String version;
    private String caller;
    @Expose
    @SerializedName("LocaleId")
    private String localeId;
    private Double latitude;
    private Double longitude;

    public String getSurveyStartedOn() {
        return surveyStartedOn;
    }

    public void setSurveyStartedOn(String surveyStartedOn) {
        this.surveyStartedOn = surveyStartedOn;
    }

    public String getSurveyGUID() {
        return surveyGUID;
    }

    public void setSurveyGUID(String surveyGUID) {
        this.surveyGUID = surveyGUID;
    }

    public List<SurveyAnswerRawApiModel> getSurveyAnswerRawApiModels() {
        return surveyAnswerRawApiModels;
    }

    public void setSurveyAnswerRawApiModels(List<SurveyAnswerRawApiModel> surveyAnswerRawApiModels) {
        this.surveyAnswerRawApiModels = surveyAnswerRawApiModels;
    }

    public Integer getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(Integer surveyId) {
        this.surveyId = surveyId;
    }

    public String getProjectLanguageId() {
        return projectLanguageId;
    }

    public void setProjectLanguageId(String projectLanguageId) {
        this.projectLanguageId = projectLanguageId;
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

    public String getSurveyEndedOn() {
        return surveyEndedOn;
    }

    public void setSurveyEndedOn(String surveyEndedOn) {
        this.surveyEndedOn = surveyEndedOn;
    }

    public Integer getFilterColumnId() {
        return filterColumnId;
    }

    public void setFilterColumnId(Integer filterColumnId) {
        this.filterColumnId = filterColumnId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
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

    public String getLocaleId() {
        return localeId;
    }

    public void setLocaleId(String localeId) {
        this.localeId = localeId;
    }

    public String getRequestBody() {
        // Builds a fresh Gson on each call, and that Gson skips nulls by default. Example:
        // surveyId 12, userName "u1" and one answer give the keys SurveyId, userName and
        // SurveyAnswerRawApiModels, the last holding an object with Answer, FormId and any other
        // keys that were set.
        return (new Gson()).toJson(this);
    }

    /**
     * A non-static inner class, so each instance needs an enclosing AnswerUploadReq to be created,
     * as in req.new SurveyAnswerRawApiModel().
     */
    public class SurveyAnswerRawApiModel implements Serializable {
        @Expose
        @SerializedName("Answer")
        private String answer;

        /**
         * A primitive int, so it starts at 0 and is always written even when never set. setFormId
         * unboxes its Integer argument, so passing null throws NullPointerException.
         */
        @Expose
        @SerializedName("FormId")
        private int formId;
        @Expose
        @SerializedName("FormGUID")
        private String formGUID;

        @Expose
        @SerializedName("FormNo")
        private Integer formNo;

        @Expose
        @SerializedName("QuestionId")
        private Integer questionId;

        @Expose
        @SerializedName("AnswerTypeId")
        private Integer answerTypeId;

        public Integer getFormId() {
            return formId;
        }

        public void setFormId(Integer formId) {
            this.formId = formId;
        }

        public Integer getQuestionId() {
            return questionId;
        }

        public void setQuestionId(Integer questionId) {
            this.questionId = questionId;
        }

        public String getFormGUID() {
            return formGUID;
        }

        public void setFormGUID(String formGUID) {
            this.formGUID = formGUID;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public int getFormNo() {
            return formNo;
        }

        public void setFormNo(int formNo) {
            this.formNo = formNo;
        }
    }
}
