/*
 * Holds one answer row for the AnswerTable table together with upload-related data that is never
 * stored. Only fields annotated with @DatabaseField map to columns: form, question, survey and
 * user identifiers, the language id, the answer text and a JSON metadata string. The plain fields
 * are filled in memory, and because they are not transient Gson will include them when the object
 * is serialised. Metadata is read through getMetaDataMap, which parses the JSON string once and
 * caches the result as a map.
 */
package com.galrenor.library.manager.daomodels;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrenor.library.req.AnswerUploadReq;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@DatabaseTable(tableName = AnswerTable.TABLE_NAME)
public class AnswerTable {

    public static final String TABLE_NAME = "AnswerTable";
    public static final String FIELD_FORM_ID = "FormID";
    public static final String FIELD_QUESTION_ID = "QuestionId";
    public static final String FIELD_FORM_UUID = "FormUUID";
    public static final String FIELD_FORM_NO = "FormNo";
    public static final String FIELD_SURVEY_UUID = "SurveyUUID";
    public static final String FIELD_USER_ID = "UserId";
    public static final String FIELD_USER_NAME = "UserName";
    public static final String FIELD_PROJECT_LANGUAGE_ID = "ProjectLanguageId";
    public static final String FIELD_ANSWER = "Answer";

    /**
     * Names the column holding metadata as a JSON object of string keys to string values, which
     * getMetaDataMap parses.
     */
    public static final String FIELD_META_DATA = "MetaData";

    @DatabaseField(columnName = FIELD_FORM_ID)
    private Integer formId;

    @DatabaseField(columnName = FIELD_QUESTION_ID)
    private Integer questionId;

    @DatabaseField(columnName = FIELD_FORM_UUID)
    private String formUUID;

    @DatabaseField(columnName = FIELD_FORM_NO)
    private Integer formNo;

    @DatabaseField(columnName = FIELD_SURVEY_UUID)
    private String surveyUUID;

    @DatabaseField(columnName = FIELD_USER_ID)
    private Integer userId;

    @DatabaseField(columnName = FIELD_USER_NAME)
    private String userName;

    @DatabaseField(columnName = FIELD_PROJECT_LANGUAGE_ID)
    private Integer projectLanguageId;

    @DatabaseField(columnName = FIELD_ANSWER)
    private String answer;

    private Integer surveyId;

    private Integer filterColumnId;

    private String surveyStartedOn;

    private String surveyEndedOn;

    private String deviceId;

    private Double latitude;

    private Double longitude;

    private String version;

    private String caller;

    private String projectLangId;

    /**
     * Because this field is transient, Gson leaves it out of JSON, while the column annotation
     * still maps it to the MetaData column.
     */
    @DatabaseField(columnName = FIELD_META_DATA)
    private transient String metaData;

    /**
     * Lazily built cache of metaData. It is transient, so Gson skips it, and it has no column.
     */
    private transient HashMap<String, String> metaDataMap;

    /**
     * Starts as an empty list, so the getter returns null only if the setter was given null.
     */
    private List<AnswerUploadReq.SurveyAnswerRawApiModel> surveyAnswerRawApiModels = new ArrayList<>();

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

    public String getFormUUID() {
        return formUUID;
    }

    public void setFormUUID(String formUUID) {
        this.formUUID = formUUID;
    }

    public Integer getFormNo() {
        return formNo;
    }

    public void setFormNo(Integer formNo) {
        this.formNo = formNo;
    }

    public String getSurveyUUID() {
        return surveyUUID;
    }

    public void setSurveyUUID(String surveyUUID) {
        this.surveyUUID = surveyUUID;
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

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public Integer getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(Integer surveyId) {
        this.surveyId = surveyId;
    }

    public Integer getFilterColumnId() {
        return filterColumnId;
    }

    public void setFilterColumnId(Integer filterColumnId) {
        this.filterColumnId = filterColumnId;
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

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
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

    public String getProjectLangId() {
        return projectLangId;
    }

    public void setProjectLangId(String projectLangId) {
        this.projectLangId = projectLangId;
    }

    public List<AnswerUploadReq.SurveyAnswerRawApiModel> getSurveyAnswerRawApiModels() {
        return surveyAnswerRawApiModels;
    }

    public void setSurveyAnswerRawApiModels(List<AnswerUploadReq.SurveyAnswerRawApiModel> surveyAnswerRawApiModels) {
        this.surveyAnswerRawApiModels = surveyAnswerRawApiModels;
    }

    public String getMetaData() {
        return metaData;
    }

    /**
     * Parses metaData only on the first call that finds no cached map. For example, {"k":"v"}
     * gives a map with k mapped to v. Later setMetaData calls do not rebuild the cached map, and
     * edits to the returned map are not written back into metaData. Malformed JSON lets Gson's
     * parse exception escape, because nothing here catches it.
     */
    public HashMap<String, String> getMetaDataMap() {
        if (metaDataMap == null && metaData != null) {
            metaDataMap = new Gson().fromJson(metaData, new TypeToken<HashMap<String, String>>() {
            }.getType());
        }
        // Covers both a null metaData and a parse that yields null, so callers always get a
        // mutable map rather than null.
        if (metaDataMap == null) {
            metaDataMap = new HashMap<>();
        }
        return metaDataMap;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    @Override
    public String toString() {
        // Prints only the form id, form UUID, answer and survey UUID. The other fields are left
        // out of logs.
        return "AnswerTable{" +
                "formId=" + formId +
                ", formUUID='" + formUUID + '\'' +
                ", answer='" + answer + '\'' +
                ", surveyUUID='" + surveyUUID + '\'' +
                '}';
    }
}
