/*
 * Holds one row of the SurveyMasterTable table as an ORMLite-mapped object. Each persisted field
 * carries a @DatabaseField whose column name comes from the matching FIELD_ constant, so code
 * elsewhere can use those constants to name columns. The class has no logic of its own: getters
 * and setters read and write the fields directly, with no validation or defaults. Object-typed
 * fields such as id, layoutType, loopSurvey, the durations and languageId can be null. The
 * primitive boolean flags start as false on a newly constructed object.
 */
package com.galrenor.library.manager.daomodels;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The table name is taken from TABLE_NAME, so the mapping and any query built from the constant
 * always agree; changing the constant's value points the class at a different table.
 */
@DatabaseTable(tableName = SurveyMasterTable.TABLE_NAME)
public class SurveyMasterTable implements Serializable
{

    public static final String TABLE_NAME = "SurveyMasterTable";
    /**
     * These are the column names as stored, and several differ from the Java field names
     * (ThankyouMsg for thankYouMsg, lower-case isSubForm and isEditable, AutoSaveOnTimeout for the
     * upper-case field). ORMLite query builders take column names, so queries should use these
     * constants rather than field names, and editing a value here renames the column the field
     * maps to.
     */
    public static final String FIELD_SURVEY_MASTER_ID = "SurveyMasterId";
    public static final String FIELD_SURVEY_MASTER_NAME = "SurveyMasterName";
    public static final String FIELD_SURVEY_MASTER_TITLE = "SurveyMasterTitle";
    public static final String FIELD_ACCESS_PIN = "AccessPin";
    public static final String FIELD_LAYOUT_TYPE = "LayoutType";
    public static final String FIELD_THANK_YOU_MSG = "ThankyouMsg";
    public static final String FIELD_WELCOME_SCREEN_MSG = "WelcomeScreenMsg";
    public static final String FIELD_LOOP_SURVEY = "LoopSurvey";
    public static final String FIELD_SHOW_HEADER = "ShowHeader";
    public static final String FIELD_HEADER_IMAGE_URL = "HeaderImageURL";
    public static final String FIELD_HEADER_IMAGE_PATH = "HeaderImagePath";
    public static final String FIELD_WELCOME_IMAGE_URL = "WelcomeImageURL";
    public static final String FIELD_WELCOME_IMAGE_PATH = "WelcomeImagePath";
    public static final String FIELD_THANK_YOU_DURATION = "ThankYouDuration";
    public static final String FIELD_THANK_YOU_IMAGE_URL = "ThankYouImageUrl";
    public static final String FIELD_THANK_YOU_IMAGE_PATH = "ThankYouImagePath";
    public static final String FIELD_TIMEOUT_DURATION = "TimeoutDuration";
    public static final String FIELD_IS_TIMEOUT = "IsTimeout";
    public static final String FIELD_IS_AUTO_SAVE_ON_TIME_OUT = "AutoSaveOnTimeout";
    public static final String FIELD_MASTER_HEADER_TEXT = "MasterHeaderText";
    public static final String FIELD_UPDATED_ON = "UpdatedOn";
    public static final String FIELD_BACKGROUND_LOCATION_CAPTURE = "BackgroundLocationCapture";
    public static final String FIELD_IS_CAPTURE_LOCATION_MANDATORY = "IsCaptureLocationMandatory";
    public static final String FIELD_GPS_LOCATION_ALLOW_MANUAL = "GPSLocationAllowManual";
    public static final String FIELD_IS_SUB_FORM = "isSubForm";
    public static final String FIELD_IS_EDITABLE = "isEditable";
    public static final String FIELD_LANGUAGE_ID = "LanguageId";


    /**
     * Integer rather than int, so a missing SurveyMasterId reads back as null; callers that unbox
     * the result of getId must check for null first.
     */
    @DatabaseField(columnName = FIELD_SURVEY_MASTER_ID)
    private Integer id;

    @DatabaseField(columnName = FIELD_SURVEY_MASTER_NAME)
    private String name;

    @DatabaseField(columnName = FIELD_SURVEY_MASTER_TITLE)
    private String title;

    /**
     * Kept as text rather than a number, so the value is compared and stored exactly as given,
     * including any leading zeros.
     */
    @DatabaseField(columnName = FIELD_ACCESS_PIN)
    private String accessPin;

    /**
     * Nullable Integer; nothing in this class limits which layout values are allowed.
     */
    @DatabaseField(columnName = FIELD_LAYOUT_TYPE)
    private Integer layoutType;

    @DatabaseField(columnName = FIELD_THANK_YOU_MSG)
    private String thankYouMsg;

    @DatabaseField(columnName = FIELD_WELCOME_SCREEN_MSG)
    private String welcomeScreenMsg;

    /**
     * A three-state Boolean (null, true or false); unboxing a null from getLoopSurvey into a
     * boolean throws NullPointerException.
     */
    @DatabaseField(columnName = FIELD_LOOP_SURVEY)
    private Boolean loopSurvey;

    /**
     * A primitive, so this flag reads false until set and can never be null, unlike loopSurvey.
     */
    @DatabaseField(columnName = FIELD_SHOW_HEADER)
    private boolean showHeader;

    /**
     * The header, welcome and thank-you images each have a separate URL column and path column;
     * this class never copies or checks one against the other.
     */
    @DatabaseField(columnName = FIELD_HEADER_IMAGE_URL)
    private String headerImageURL;

    @DatabaseField(columnName = FIELD_HEADER_IMAGE_PATH)
    private String headerImagePath;

    @DatabaseField(columnName = FIELD_WELCOME_IMAGE_URL)
    private String welcomeImageURL;

    @DatabaseField(columnName = FIELD_WELCOME_IMAGE_PATH)
    private String welcomeImagePath;

    /**
     * Nullable Integer, like timeoutDuration; no unit or range is enforced here.
     */
    @DatabaseField(columnName = FIELD_THANK_YOU_DURATION)
    private Integer thankYouDuration;

    @DatabaseField(columnName = FIELD_THANK_YOU_IMAGE_URL)
    private String thankYouImageUrl;

    @DatabaseField(columnName = FIELD_THANK_YOU_IMAGE_PATH)
    private String thankYouImagePath;

    @DatabaseField(columnName = FIELD_TIMEOUT_DURATION)
    private Integer timeoutDuration;

    @DatabaseField(columnName = FIELD_IS_TIMEOUT)
    private boolean isTimeout;

    /**
     * The field name starts with an upper-case letter, and its accessors are isAutoSaveOnTimeout
     * and setAutoSaveOnTimeout.
     */
    @DatabaseField(columnName = FIELD_IS_AUTO_SAVE_ON_TIME_OUT)
    private boolean AutoSaveOnTimeout;

    @DatabaseField(columnName = FIELD_MASTER_HEADER_TEXT)
    private String masterHeaderText;

    /**
     * Stored as a plain String with no parsing or format check, so any ordering on this column is
     * textual.
     */
    @DatabaseField(columnName = FIELD_UPDATED_ON)
    private String updatedOn;

    @DatabaseField(columnName = FIELD_BACKGROUND_LOCATION_CAPTURE)
    private boolean backgroundLocationCapture;

    @DatabaseField(columnName = FIELD_IS_CAPTURE_LOCATION_MANDATORY)
    private boolean isCaptureLocationMandatory;


    @DatabaseField(columnName = FIELD_GPS_LOCATION_ALLOW_MANUAL)
    private boolean isGPSLocationAllowManual;

    @DatabaseField(columnName = FIELD_IS_SUB_FORM)
    private boolean isSubForm;

    @DatabaseField(columnName = FIELD_IS_EDITABLE)
    private boolean isEditable;



    @DatabaseField(columnName = FIELD_LANGUAGE_ID)
    private Integer languageId;

    public Integer getId()
    {
        return id;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getAccessPin()
    {
        return accessPin;
    }

    public void setAccessPin(String accessPin)
    {
        this.accessPin = accessPin;
    }

    public Integer getLayoutType()
    {
        return layoutType;
    }

    public void setLayoutType(Integer layoutType)
    {
        this.layoutType = layoutType;
    }

    public String getThankYouMsg()
    {
        return thankYouMsg;
    }

    public void setThankYouMsg(String thankYouMsg)
    {
        this.thankYouMsg = thankYouMsg;
    }

    public String getWelcomeScreenMsg()
    {
        return welcomeScreenMsg;
    }

    public void setWelcomeScreenMsg(String welcomeScreenMsg)
    {
        this.welcomeScreenMsg = welcomeScreenMsg;
    }

    public Boolean getLoopSurvey()
    {
        return loopSurvey;
    }

    public void setLoopSurvey(Boolean loopSurvey)
    {
        this.loopSurvey = loopSurvey;
    }

    public boolean isShowHeader()
    {
        return showHeader;
    }

    public void setShowHeader(boolean showHeader)
    {
        this.showHeader = showHeader;
    }

    public String getHeaderImageURL()
    {
        return headerImageURL;
    }

    public void setHeaderImageURL(String headerImageURL)
    {
        this.headerImageURL = headerImageURL;
    }

    public String getWelcomeImageURL()
    {
        return welcomeImageURL;
    }

    public void setWelcomeImageURL(String welcomeImageURL)
    {
        this.welcomeImageURL = welcomeImageURL;
    }

    public Integer getThankYouDuration()
    {
        return thankYouDuration;
    }

    public void setThankYouDuration(Integer thankYouDuration)
    {
        this.thankYouDuration = thankYouDuration;
    }

    public String getThankYouImageUrl()
    {
        return thankYouImageUrl;
    }

    public void setThankYouImageUrl(String thankYouImageUrl)
    {
        this.thankYouImageUrl = thankYouImageUrl;
    }

    public Integer getTimeoutDuration()
    {
        return timeoutDuration;
    }

    public void setTimeoutDuration(Integer timeoutDuration)
    {
        this.timeoutDuration = timeoutDuration;
    }

    /**
     * Reads the field isTimeout; the matching setter is setTimeout, not setIsTimeout.
     */
    public boolean isTimeout()
    {
        return isTimeout;
    }

    public void setTimeout(boolean timeout)
    {
        isTimeout = timeout;
    }

    public String getMasterHeaderText()
    {
        return masterHeaderText;
    }

    public void setMasterHeaderText(String masterHeaderText)
    {
        this.masterHeaderText = masterHeaderText;
    }

    public String getUpdatedOn()
    {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn)
    {
        this.updatedOn = updatedOn;
    }

    public boolean isBackgroundLocationCapture() {
        return backgroundLocationCapture;
    }

    public void setBackgroundLocationCapture(boolean backgroundLocationCapture) {
        this.backgroundLocationCapture = backgroundLocationCapture;
    }

    public boolean isCaptureLocationMandatory() {
        return isCaptureLocationMandatory;
    }

    public void setCaptureLocationMandatory(boolean captureLocationMandatory) {
        isCaptureLocationMandatory = captureLocationMandatory;
    }

    public String getThankYouImagePath()
    {
        return thankYouImagePath;
    }

    public void setThankYouImagePath(String thankYouImagePath)
    {
        this.thankYouImagePath = thankYouImagePath;
    }

    public String getHeaderImagePath()
    {
        return headerImagePath;
    }

    public void setHeaderImagePath(String headerImagePath)
    {
        this.headerImagePath = headerImagePath;
    }

    public String getWelcomeImagePath()
    {
        return welcomeImagePath;
    }

    public void setWelcomeImagePath(String welcomeImagePath)
    {
        this.welcomeImagePath = welcomeImagePath;
    }

    /**
     * The accessor names drop the field's "is" prefix, so the boolean property is seen as
     * GPSLocationAllowManual.
     */
    public boolean isGPSLocationAllowManual() {
        return isGPSLocationAllowManual;
    }

    public void setGPSLocationAllowManual(boolean GPSLocationAllowManual) {
        isGPSLocationAllowManual = GPSLocationAllowManual;
    }

    public boolean isSubForm()
    {
        return isSubForm;
    }

    public void setSubForm(boolean subForm)
    {
        isSubForm = subForm;
    }

    /**
     * Sets only id and name; every other object field stays null and every boolean stays false
     * until its setter is called.
     */
    public SurveyMasterTable(Integer id, String name)
    {
        this.id = id;
        this.name = name;
    }

    /**
     * ORMLite needs a no-argument constructor to create instances when it reads rows, so removing
     * this constructor breaks queries on this table.
     */
    public SurveyMasterTable() {
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    public boolean isAutoSaveOnTimeout() {
        return AutoSaveOnTimeout;
    }

    public void setAutoSaveOnTimeout(boolean autoSaveOnTimeout) {
        AutoSaveOnTimeout = autoSaveOnTimeout;
    }

    /**
     * Nullable Integer; a row with no LanguageId gives null here.
     */
    public Integer getLanguageId() {
        return languageId;
    }

    public void setLanguageId(Integer languageId) {
        this.languageId = languageId;
    }
}
