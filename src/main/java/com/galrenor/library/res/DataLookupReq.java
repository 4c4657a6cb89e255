/*
 * Builds the body of a lookup request. Callers fill the device, app, survey and lookup fields
 * through setters, then getRequestBody turns the whole object into JSON with Gson, naming each
 * property by its @SerializedName key. Nothing here checks which fields are set, so the JSON
 * carries whatever state the setters left.
 */
package com.galrenor.library.res;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.galrenor.library.model.QuestionAnswer;

import java.io.Serializable;
import java.util.List;

public class DataLookupReq implements Serializable {

    @SerializedName("Caller")
    private String caller;
    @SerializedName("OSVersion")
    private String OSVersion;
    @SerializedName("GoSurveryAppVersion")
    private String goSurveryAppVersion;
    @SerializedName("PackageId")
    private String packageId;
    /**
     * The field name and the JSON key differ here and on the lookup pair below: deviceUUId goes
     * out as "DeviceId", lookUpId as "LookupFor" and lookUpValue as "LookupForValue".
     */
    @SerializedName("DeviceId")
    private String deviceUUId;
    @SerializedName("ProjectLanguageId")
    private String projectLangId;

    @SerializedName("UserName")
    private String userName;
    @SerializedName("SurveyId")
    private String surveyId;
    @SerializedName("LookupFor")
    private String lookUpId;
    @SerializedName("LookupForValue")
    private String lookUpValue;
    /**
     * The same Gson call writes each QuestionAnswer as a nested JSON object, so that class's own
     * field annotations decide the keys inside this array.
     */
    @SerializedName("AdditionalQuestions")
    private List<QuestionAnswer> additionalQuestions;

    @SerializedName("Version")
    private String version;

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

    public String getOSVersion() {
        return OSVersion;
    }

    public void setOSVersion(String OSVersion) {
        this.OSVersion = OSVersion;
    }

    public String getGoSurveryAppVersion() {
        return goSurveryAppVersion;
    }

    public void setGoSurveryAppVersion(String goSurveryAppVersion) {
        this.goSurveryAppVersion = goSurveryAppVersion;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getDeviceUUId() {
        return deviceUUId;
    }

    public void setDeviceUUId(String deviceUUId) {
        this.deviceUUId = deviceUUId;
    }

    public String getProjectLangId() {
        return projectLangId;
    }

    public void setProjectLangId(String projectLangId) {
        this.projectLangId = projectLangId;
    }


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    public String getLookUpId() {
        return lookUpId;
    }

    public void setLookUpId(String lookUpId) {
        this.lookUpId = lookUpId;
    }

    public String getLookUpValue() {
        return lookUpValue;
    }

    public void setLookUpValue(String lookUpValue) {
        this.lookUpValue = lookUpValue;
    }

    public List<QuestionAnswer> getAdditionalQuestions() {
        return additionalQuestions;
    }

    public void setAdditionalQuestions(List<QuestionAnswer> additionalQuestions) {
        this.additionalQuestions = additionalQuestions;
    }

    /**
     * A fresh default Gson is made on every call, and it writes compact JSON. Default Gson leaves
     * out fields whose value is null, so an unset caller or version has no key at all. For
     * example, setting only surveyId to "12" and lookUpValue to "A" gives an object with just the
     * keys "SurveyId" and "LookupForValue".
     */
    public String getRequestBody() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
