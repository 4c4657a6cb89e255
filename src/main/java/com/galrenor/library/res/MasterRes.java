/*
 * Holds one survey project's settings as Gson decodes them from a JSON response. Each annotated
 * field is bound to the PascalCase key named in its @SerializedName. Next to the server-supplied
 * image addresses, it keeps path and Bitmap fields that carry no annotation, and Gson matches
 * those by their Java field names instead. Every method is a plain getter or setter with no
 * checks, so values pass in and out unchanged, including null.
 */
package com.galrenor.library.res;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;
import com.galrenor.library.model.SurveyForm;
import com.galrenor.library.model.Theme1;
import com.galrenor.library.model.Theme2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MasterRes implements Serializable {
	
	/**
	 * The boxed Integer and Boolean fields stay null when the JSON leaves out their key, while the
	 * primitive booleans default to false; callers that unbox a boxed field must check it for null
	 * first.
	 */
	@SerializedName("Id")
	private Integer id;
	@SerializedName("Name")
	private String name;
	private String headerImagePath;
	private Bitmap headerImg;
	@SerializedName("HeaderText")
	private String headerText;
	private String welcomeImagePath;
	private Bitmap welcomeImg;
	private String thankYouPath;
	private Bitmap thankYouImg;
	/**
	 * Primitive, so a missing "ShowHeader" key leaves it false.
	 */
	@SerializedName("ShowHeader")
    private boolean showHeader;
	@SerializedName("HeaderImage")
	private String headerImage;
	@SerializedName("Title")
	private String title;
	/**
	 * Starts as an empty list; because Gson builds the object through the default constructor, the
	 * list stays empty rather than null when the JSON has no "SurveyForms" key.
	 */
	@SerializedName("SurveyForms")
	private List<SurveyForm> surveyForms = new ArrayList<SurveyForm>();
	@SerializedName("Type1Theme")
	private Theme1 theme1;
	@SerializedName("Type2Theme")
	private Theme2 theme2;
	@SerializedName("AccessPin")
	private String accessPin;
	@SerializedName("LayoutType")
	private Integer layoutType;
	/**
	 * Boxed, so getLoopSurvey can return null; auto-unboxing that value into a boolean throws
	 * NullPointerException.
	 */
	@SerializedName("LoopSurvey")
	private Boolean loopSurvey;
	@SerializedName("WelcomeScreenMessage")
	private String welcomeScreenMsg;
	@SerializedName("ThankyouMessage")
	private String thankyouMessage;
	@SerializedName("ThankYouImage")
	private String thankYouImageUrl;
	@SerializedName("ThankYouDuration")
    private Integer thankYouScreenDuration;
	@SerializedName("WelcomeImage")
	private String welcomeImgUrl;
	@SerializedName("IsCaptureLocationMandatory")
	private boolean isCaptureLocationMandatory;
	@SerializedName("GPSLocationAllowManual")
	private boolean isGPSLocationAllowManual;
	/**
	 * isSubForm, IsEditable and autoSaveOnTimeout start as false, the same value a primitive gets
	 * anyway, and a key present in the JSON overrides them.
	 */
	@SerializedName("IsSubForm")
	private boolean isSubForm = false;
	/**
	 * The capitalised field name does not affect the JSON, which uses "IsEditable"; code reads and
	 * writes it through isEditable and setEditable.
	 */
	@SerializedName("IsEditable")
	private boolean IsEditable = false;
	@SerializedName("AutoSaveOnTimeout")
	private boolean autoSaveOnTimeout = false;
	/**
	 * Read through isTimeout and written through setTimeout; timeoutDuration is separate and
	 * boxed, so it can be null even when this flag is true.
	 */
	@SerializedName("IsTimeout")
	private boolean isTimeout;
	@SerializedName("TimeoutDuration")
	private Integer timeoutDuration;
    @SerializedName("LanguageId")
    private Integer languageId;
	@SerializedName("BackgroundLocationCapture")
    private boolean backgroundLocationCapture;
	/**
	 * Kept as the raw JSON string; no date parsing happens in this class.
	 */
	@SerializedName("UpdatedOn")
	private String updatedOn;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return showHeader
	 */
	public boolean isShowHeader() {
		return showHeader;
	}

	public void setShowHeader(boolean showHeader) {
		this.showHeader = showHeader;
	}

	public String getHeaderImage() {
		return headerImage;
	}

	public void setHeaderImage(String headerImage) {
		this.headerImage = headerImage;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return surveyForms　初期値はnew ArrayList<SurveyForm>()
	 */
	public List<SurveyForm> getSurveyForms() {
		// Returns the live list, not a copy, so adding or removing forms through it changes this
		// object.
		return surveyForms;
	}

	/**
	 * @param surveyForms 初期値はnew ArrayList<SurveyForm>()
	 */
	public void setSurveyForms(List<SurveyForm> surveyForms) {
		// Stores the given reference as is; passing null replaces the initial empty list, and
		// later getSurveyForms calls then return null.
		this.surveyForms = surveyForms;
	}

	public Theme1 getTheme1() {
		return theme1;
	}

	public void setTheme1(Theme1 theme1) {
		this.theme1 = theme1;
	}

	public Theme2 getTheme2() {
		return theme2;
	}

	public void setTheme2(Theme2 theme2) {
		this.theme2 = theme2;
	}

	public String getAccessPin() {
		return accessPin;
	}

	public void setAccessPin(String accessPin) {
		this.accessPin = accessPin;
	}

	/**
	 * @return layoutType
	 */
	public Integer getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(Integer layoutType) {
		this.layoutType = layoutType;
	}

	public Boolean getLoopSurvey() {
		return loopSurvey;
	}

	public void setLoopSurvey(Boolean loopSurvey) {
		this.loopSurvey = loopSurvey;
	}

	public String getWelcomeScreenMsg() {
		return welcomeScreenMsg;
	}

	public void setWelcomeScreenMsg(String welcomeScreenMsg) {
		this.welcomeScreenMsg = welcomeScreenMsg;
	}

	public String getThankyouMessage() {
		return thankyouMessage;
	}

	public void setThankyouMessage(String thankyouMessage) {
		this.thankyouMessage = thankyouMessage;
	}

	/**
	 * @return headerImg
	 */
	public Bitmap getHeaderImg() {
		return headerImg;
	}

	public void setHeaderImg(Bitmap headerImg) {
		// Keeps the Bitmap reference itself; this class neither copies nor recycles it.
		this.headerImg = headerImg;
	}

	public String getWelcomeImgUrl() {
		return welcomeImgUrl;
	}

	public void setWelcomeImgUrl(String welcomeImgUrl) {
		this.welcomeImgUrl = welcomeImgUrl;
	}

	public Bitmap getWelcomeImg() {
		return welcomeImg;
	}

	public void setWelcomeImg(Bitmap welcomeImg) {
		this.welcomeImg = welcomeImg;
	}

	public String getThankYouImageUrl() {
		return thankYouImageUrl;
	}

	public void setThankYouImageUrl(String thankYouImageUrl) {
		this.thankYouImageUrl = thankYouImageUrl;
	}

	public Bitmap getThankYouImg() {
		return thankYouImg;
	}

	public void setThankYouImg(Bitmap thankYouImg) {
		this.thankYouImg = thankYouImg;
	}

	public Integer getThankYouScreenDuration() {
		return thankYouScreenDuration;
	}

	public void setThankYouScreenDuration(Integer thankYouScreenDuration) {
		this.thankYouScreenDuration = thankYouScreenDuration;
	}

	public String getWelcomeImagePath() {
		return welcomeImagePath;
	}

	public void setWelcomeImagePath(String welcomeImagePath) {
		this.welcomeImagePath = welcomeImagePath;
	}

	public String getThankYouPath() {
		return thankYouPath;
	}

	public void setThankYouPath(String thankYouPath) {
		this.thankYouPath = thankYouPath;
	}

	public String getHeaderImagePath() {
		return headerImagePath;
	}

	public void setHeaderImagePath(String headerImagePath) {
		this.headerImagePath = headerImagePath;
	}

	public boolean isTimeout() {
		return isTimeout;
	}

	public void setTimeout(boolean isTimeout) {
		this.isTimeout = isTimeout;
	}

	public Integer getTimeoutDuration() {
		return timeoutDuration;
	}

	public void setTimeoutDuration(Integer timeoutDuration) {
		this.timeoutDuration = timeoutDuration;
	}

	public String getHeaderText() {
		return headerText;
	}

	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}

	public String getUpdatedOn() {
		return updatedOn;
	}

	public void setUpdatedOn(String updatedOn) {
		this.updatedOn = updatedOn;
	}

	/**
	 * @return backgroundLocationCapture
	 */
	public boolean isBackgroundLocationCapture() {
		return backgroundLocationCapture;
	}

	public void setBackgroundLocationCapture(boolean backgroundLocationCapture) {
		this.backgroundLocationCapture = backgroundLocationCapture;
	}

	public boolean isCaptureLocationMandatory() {
		return isCaptureLocationMandatory;
	}

	public void setCaptureLocationMandatory(boolean isCaptureLocationMandatory) {
		this.isCaptureLocationMandatory = isCaptureLocationMandatory;
	}

	public boolean isGPSLocationAllowManual() {
		return isGPSLocationAllowManual;
	}

	public void setGPSLocationAllowManual(boolean isGPSLocationAllowManual) {
		this.isGPSLocationAllowManual = isGPSLocationAllowManual;
	}

	public boolean isSubForm() {
		return isSubForm;
	}

	public void setSubForm(boolean isSubForm) {
		this.isSubForm = isSubForm;
	}

	public boolean isEditable() {
		return IsEditable;
	}

	public void setEditable(boolean isEditable) {
		// Assigns the capitalised IsEditable field; the parameter's name differs only in case, so
		// no "this." is needed.
		IsEditable = isEditable;
	}

	/**
	 * @return autoSaveOnTimeout
	 */
	public boolean isAutoSaveOnTimeout() {
		return autoSaveOnTimeout;
	}

	public void setAutoSaveOnTimeout(boolean autoSaveOnTimeout) {
		this.autoSaveOnTimeout = autoSaveOnTimeout;
	}

	
	public Integer getLanguageId() {
		return languageId;
	}

	public void setLanguageId(Integer languageId) {
		this.languageId = languageId;
	}

}
