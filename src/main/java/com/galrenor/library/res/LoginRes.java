/*
 * Holds what a login reply returns: user and account ids, account flags, dates, links, tokens, the
 * project list and the survey language list, each filled by Gson through its @SerializedName key.
 * Some Boolean getters turn a missing value into false while others pass null through, so callers
 * must know which kind they use. Fields with initializers keep those values when the reply omits
 * the key, because Gson builds the object through its no-argument constructor before reading.
 */
package com.galrenor.library.res;

import com.google.gson.annotations.SerializedName;
import com.galrenor.library.model.AccountSurveyLanguage;
import com.galrenor.library.model.Project;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Because the class implements Serializable, writing an instance with Java serialization also
 * needs the Project and AccountSurveyLanguage elements to be serializable.
 */
public class LoginRes implements Serializable {

    @SerializedName("UserName")
    private String userName;
    @SerializedName("UserId")
    private Integer userId;
    @SerializedName("AccountId")
    private Integer accountId;
    @SerializedName("IsDemo")
    private Boolean isDemo;

    @SerializedName("IsOwner")
    private Boolean isOwner;

    @SerializedName("IsDeleteAccountRequested")
    private Boolean isDeleteAccountRequested;

    @SerializedName("IsSendDataFileEnable")
    private Boolean isSendDataFileEnable;

    /**
     * The dates are kept as the strings the server sent; this class does no parsing or format
     * check on them.
     */
    @SerializedName("StartDate")
    private String startDate;
    @SerializedName("EndDate")
    private String endDate;
    @SerializedName("SystemDate")
    private String systemDate;

    @SerializedName("CamCardLicenseKey")
    private String camCardLicenseKey;

    /**
     * The list starts empty, so a reply without "Projects" still yields a usable list, but an
     * explicit null in the JSON replaces it with null.
     */
    @SerializedName("Projects")
    private ArrayList<Project> projects = new ArrayList<>();
    /**
     * The server's error text lands here under the key "Error"; errorCode further down holds the
     * numeric code read from "ErrorCode".
     */
    @SerializedName("Error")
    private String errorMessage;
    @SerializedName("FaqUrl")
    private String FaqUrl;

    @SerializedName("EnableLocation")
    private Boolean enableLocation;
    @SerializedName("UserDisplayName")
    private String userDisplayName;

    @SerializedName("EnableEditableSurveyForm")
    private Boolean enableEditableSurveyForm;

    @SerializedName("HowToCreateSurveyUrl")
    private String howToCreateSurveyUrl;
    @SerializedName("HowToViewResponsesUrl")
    private String howToViewResponsesUrl;

    @SerializedName("EnableOfflineDataExport")
    private Boolean enableOfflineDataExport;

    @SerializedName("ErrorCode")
    private Integer errorCode;

    @SerializedName("EnableAnalytics")
    private Boolean enableAnalytics;

    /**
     * This primitive float starts at 1, and a missing key or a JSON null leaves it at 1, because
     * Gson does not assign null to a primitive field.
     */
    @SerializedName("FontZoomLevel")
    private float fontZoomLevel = 1f;

    /**
     * Defaults to false when the key is absent, but an explicit null in the reply overwrites it
     * with null, and getHasFilter returns that null unchanged.
     */
    @SerializedName("HasFilter")
    private Boolean hasFilter = false;

    /**
     * token and refreshToken come from the reply as plain strings; this class neither checks nor
     * refreshes them.
     */
    @SerializedName("Token")
    private String token;

    @SerializedName("RefreshToken")
    private String refreshToken;

    @SerializedName("SurveyMultilingualLanguage")
    private String surveyMultilingualLanguage;

    /**
     * Like projects, this list starts empty and is replaced by whatever Gson reads, including
     * null.
     */
    @SerializedName("AccountSurveyLanguages")
    private ArrayList<AccountSurveyLanguage> accountSurveyLanguagesList = new ArrayList<>();

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    /**
     * Returns the boxed value as read, so it is null when "IsDemo" was absent.
     */
    public Boolean getIsDemo() {
        return isDemo;
    }

    public void setIsDemo(Boolean isDemo) {
        this.isDemo = isDemo;
    }

    /**
     * Unboxes a null isOwner to false, so this getter never returns null; for example, a reply
     * without "IsOwner" gives false.
     */
    public Boolean getOwner() {
        return isOwner == null ? false : isOwner;
    }

    public void setOwner(Boolean owner) {
        isOwner = owner;
    }

    public Boolean getDeleteAccountRequested() {
        return isDeleteAccountRequested == null ? false : isDeleteAccountRequested;
    }

    public void setDeleteAccountRequested(Boolean deleteAccountRequested) {
        isDeleteAccountRequested = deleteAccountRequested;
    }

    public Boolean getSendDataFileEnable() {
        return isSendDataFileEnable == null ? false : isSendDataFileEnable;
    }

    public void setSendDataFileEnable(Boolean sendDataFileEnable) {
        isSendDataFileEnable = sendDataFileEnable;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getSystemDate() {
        return systemDate;
    }

    public void setSystemDate(String systemDate) {
        this.systemDate = systemDate;
    }

    public String getCamCardLicenseKey() {
        return camCardLicenseKey;
    }

    public void setCamCardLicenseKey(String camCardLicenseKey) {
        this.camCardLicenseKey = camCardLicenseKey;
    }

    /**
     * Returns the list object itself, so adding or removing through the result changes this
     * response's list.
     */
    public ArrayList<Project> getProjects() {
        return projects;
    }

    public void setProjects(ArrayList<Project> projects) {
        this.projects = projects;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getFaqUrl() {
        return FaqUrl;
    }

    public void setFaqUrl(String faqUrl) {
        FaqUrl = faqUrl;
    }

    /**
     * Unlike getOwner, this returns the raw Boolean, which is null when "EnableLocation" was
     * missing.
     */
    public Boolean getEnableLocation() {
        return enableLocation;
    }

    public void setEnableLocation(Boolean enableLocation) {
        this.enableLocation = enableLocation;
    }

    public String getUserDisplayName() {
        return userDisplayName;
    }

    public void setUserDisplayName(String userDisplayName) {
        this.userDisplayName = userDisplayName;
    }

    /**
     * Null maps to false here, as in getOwner.
     */
    public Boolean getEnableEditableSurveyForm() {
        return enableEditableSurveyForm == null ? false : enableEditableSurveyForm;
    }

    public void setEnableEditableSurveyForm(Boolean enableEditableSurveyForm) {
        this.enableEditableSurveyForm = enableEditableSurveyForm;
    }

    public String getHowToCreateSurveyUrl() {
        return howToCreateSurveyUrl;
    }

    public void setHowToCreateSurveyUrl(String howToCreateSurveyUrl) {
        this.howToCreateSurveyUrl = howToCreateSurveyUrl;
    }

    public String getHowToViewResponsesUrl() {
        return howToViewResponsesUrl;
    }

    public void setHowToViewResponsesUrl(String howToViewResponsesUrl) {
        this.howToViewResponsesUrl = howToViewResponsesUrl;
    }

    /**
     * Returns null when the key was missing, because no default is applied.
     */
    public Boolean getEnableOfflineDataExport() {
        return enableOfflineDataExport;
    }

    public void setEnableOfflineDataExport(Boolean enableOfflineDataExport) {
        this.enableOfflineDataExport = enableOfflineDataExport;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * A missing "EnableAnalytics" key reads as false.
     */
    public Boolean getEnableAnalytics() {
        return enableAnalytics == null ? false : enableAnalytics;
    }

    public void setEnableAnalytics(Boolean enableAnalytics) {
        this.enableAnalytics = enableAnalytics;
    }

    public float getFontZoomLevel() {
        return fontZoomLevel;
    }

    public void setFontZoomLevel(float fontZoomLevel) {
        this.fontZoomLevel = fontZoomLevel;
    }

    public Boolean getHasFilter() {
        return hasFilter;
    }

    public void setHasFilter(Boolean hasFilter) {
        this.hasFilter = hasFilter;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * There is no matching setter, so within this class only Gson's read sets refreshToken.
     */
    public String getRefreshToken() {
        return refreshToken;
    }

    public String getSurveyMultilingualLanguage() {
        return surveyMultilingualLanguage;
    }

    public void setSurveyMultilingualLanguage(String surveyMultilingualLanguage) {
        this.surveyMultilingualLanguage = surveyMultilingualLanguage;
    }

    /**
     * Returns the live list, as getProjects does.
     */
    public ArrayList<AccountSurveyLanguage> getAccountSurveyLanguagesList() {
        return accountSurveyLanguagesList;
    }

    public void setAccountSurveyLanguagesList(ArrayList<AccountSurveyLanguage> accountSurveyLanguagesList) {
        this.accountSurveyLanguagesList = accountSurveyLanguagesList;
    }
}
