/*
 * Carries one survey's form theme as colour strings and a background image reference, filled by
 * Gson from JSON whose capitalised keys are bound through @SerializedName. Getters and setters
 * pass values through unchanged, except getDefaultTheme, which turns a missing flag into false.
 * Every field is a String, Integer or Boolean, so the object can travel wherever Java
 * serialization is used.
 */
package com.galrenor.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Theme1 implements Serializable {
    private Integer surveyId;

    @SerializedName("TitleBackgroundColor")
    private String titleBgColor;

    @SerializedName("DescriptionBackgroundColor")
    private String descBgColor;

    @SerializedName("TitleTextColor")
    private String titleTextColor;

    @SerializedName("DescriptionTextColor")
    private String descTextColor;

    @SerializedName("GroupTextColor")
    private String groupTextColor;

    @SerializedName("QuestionTextColor")
    private String questionTextColor;

    /**
     * The JSON key AnswerTextColor fills this field, so getBodyIconColor returns the value sent
     * under that key.
     */
    @SerializedName("AnswerTextColor")
    private String bodyIconColor;

    @SerializedName("GroupBackgroundColor")
    private String groupBgColor;

    @SerializedName("FormBackgroundImage")
    private String formBgImgUrl;

    @SerializedName("InputTextColor")
    private String inputTextColor;

    @SerializedName("BodyColor")
    private String bodyColor;

    @SerializedName("IsDefaultTheme")
    private Boolean isDefaultTheme;

    private String formBgImageUrlPath;


    public Integer getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(Integer surveyId) {
        this.surveyId = surveyId;
    }

    public String getTitleBgColor() {
        return titleBgColor;
    }

    public void setTitleBgColor(String titleBgColor) {
        this.titleBgColor = titleBgColor;
    }

    public String getDescBgColor() {
        return descBgColor;
    }

    public void setDescBgColor(String descBgColor) {
        this.descBgColor = descBgColor;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public void setTitleTextColor(String titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public String getDescTextColor() {
        return descTextColor;
    }

    public void setDescTextColor(String descTextColor) {
        this.descTextColor = descTextColor;
    }

    public String getGroupTextColor() {
        return groupTextColor;
    }

    public void setGroupTextColor(String groupTextColor) {
        this.groupTextColor = groupTextColor;
    }

    public String getQuestionTextColor() {
        return questionTextColor;
    }

    public void setQuestionTextColor(String questionTextColor) {
        this.questionTextColor = questionTextColor;
    }

    public String getBodyIconColor() {
        return bodyIconColor;
    }

    public void setBodyIconColor(String bodyIconColor) {
        this.bodyIconColor = bodyIconColor;
    }

    public String getGroupBgColor() {
        return groupBgColor;
    }

    public void setGroupBgColor(String groupBgColor) {
        this.groupBgColor = groupBgColor;
    }

    public String getFormBgImgUrl() {
        return formBgImgUrl;
    }

    public void setFormBgImgUrl(String formBgImgUrl) {
        this.formBgImgUrl = formBgImgUrl;
    }

    public String getFormBgImageUrlPath() {
        return formBgImageUrlPath;
    }

    public void setFormBgImageUrlPath(String formBgImageUrlPath) {
        this.formBgImageUrlPath = formBgImageUrlPath;
    }

    public String getInputTextColor() {
        return inputTextColor;
    }

    public void setInputTextColor(String inputTextColor) {
        this.inputTextColor = inputTextColor;
    }

    public String getBodyColor() {
        return bodyColor;
    }

    public void setBodyColor(String bodyColor) {
        this.bodyColor = bodyColor;
    }

    /**
     * Gson leaves the Boolean null when IsDefaultTheme is absent, and this getter returns false in
     * that case, so callers can unbox the result without a null check. Example: JSON without the
     * key gives false, while "IsDefaultTheme": true gives true.
     */
    public Boolean getDefaultTheme() {
        return isDefaultTheme != null ? isDefaultTheme : false;
    }

    public void setDefaultTheme(Boolean defaultTheme) {
        isDefaultTheme = defaultTheme;
    }
}
