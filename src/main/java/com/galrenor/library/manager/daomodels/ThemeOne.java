/*
 * Maps one row of themeTable through ORMLite and supplies colours for its GalreNorTheme parent,
 * overriding the body, body-icon, input-text and question-text colour getters. Colours are stored
 * as strings. Several getters substitute a fixed hex default only when the stored value is null,
 * so an empty string passes through unchanged. Other getters, such as the description and
 * group-text ones, return the stored value as is, null included. Defaults live only in the getters
 * and setters store values unchecked, so saving an object that was just read writes its nulls back
 * rather than the defaults.
 */
package com.galrenor.library.manager.daomodels;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = ThemeOne.TABLE_NAME)
public class ThemeOne extends GalreNorTheme implements Serializable
{

    /**
     * Fixes the serialization version, so serialized instances stay readable only while the field
     * layout stays compatible.
     */
    static final long serialVersionUID = 0L;
    public static final String FIELD_SURVEY_ID = "SurveyId";
    public static final String TABLE_NAME = "themeTable";
    public static final String FIELD_IS_DEFAULT_THEME = "DefaultTheme";
    public static final String FIELD_TITLE_BG_COLOR = "TitleBgColor";
    public static final String FIELD_TITLE_TXT_COLOR = "TitleTxtColor";
    public static final String FIELD_GROUP_BG_COLOR = "GroupBgColor";
    public static final String FIELD_GROUP_TXT_COLOR = "GroupTxtColor";
    public static final String FIELD_DESC_BG_COLOR = "DescBgColor";
    public static final String FIELD_DESC_TXT_COLOR = "DescTxtColor";
    public static final String FIELD_QUESTION_TXT_COLOR = "QuestionTxtColor";
    public static final String FIELD_ANSWER_TXT_COLOR = "AnswerTxtColor";
    public static final String FIELD_FORM_BG_IMAGE_URL = "FormBgImageUrl";
    public static final String FIELD_BODY_COLOR = "BodyColor";
    public static final String FIELD_INPUT_TEXT_COLOR = "InputTextColor";
    public static final String FIELD_FROM_BG_IMAGE_URL_PATH = "FromBgImageUrlPath";

    /**
     * Hex colour defaults used only inside getters when a field is null; DEFAULT_WHITE_COLOR is
     * public, the others private.
     */
    private static final String DEFAULT_BLACK_COLOR = "#000000";
    private static final String DEFAULT_LIGHT_GREY_COLOR = "#7d7d7d";

    public static final String DEFAULT_WHITE_COLOR = "#ffffff";
    private static final String DEFAULT_PRIMARY_COLOR = "#009e9e";



    @DatabaseField(columnName = FIELD_SURVEY_ID)
    private Integer surveyId;

    /**
     * Nullable Boolean; getDefaultTheme turns null into false.
     */
    @DatabaseField(columnName = FIELD_IS_DEFAULT_THEME)
    private Boolean isDefaultTheme;

    @DatabaseField(columnName = FIELD_TITLE_BG_COLOR)
    private String titleBgColor;

    @DatabaseField(columnName = FIELD_TITLE_TXT_COLOR)
    private String titleTxtColor;

    @DatabaseField(columnName = FIELD_GROUP_BG_COLOR)
    private String groupBgColor;

    @DatabaseField(columnName = FIELD_GROUP_TXT_COLOR)
    private String groupTxtColor;

    @DatabaseField(columnName = FIELD_DESC_BG_COLOR)
    private String descBgColor;

    @DatabaseField(columnName = FIELD_DESC_TXT_COLOR)
    private String descTxtColor;

    @DatabaseField(columnName = FIELD_QUESTION_TXT_COLOR)
    private String questionTxtColor;

    /**
     * The field bodyIconColor is stored in the AnswerTxtColor column through
     * FIELD_ANSWER_TXT_COLOR, so renaming the field leaves the column as it is.
     */
    @DatabaseField(columnName = FIELD_ANSWER_TXT_COLOR)
    private String bodyIconColor;

    @DatabaseField(columnName = FIELD_FORM_BG_IMAGE_URL)
    private String formBgImageUrl;


    @DatabaseField(columnName = FIELD_BODY_COLOR)
    private String bodyColor;

    @DatabaseField(columnName = FIELD_INPUT_TEXT_COLOR)
    private String inputTextColor;

    @DatabaseField(columnName = FIELD_FROM_BG_IMAGE_URL_PATH)
    private String fromBgImageUrlPath;

    public String getFormBgImageUrl()
    {
        return formBgImageUrl;
    }

    public void setFormBgImageUrl(String formBgImageUrl)
    {
        this.formBgImageUrl = formBgImageUrl;
    }

    public Integer getSurveyId()
    {
        return surveyId;
    }

    public void setSurveyId(Integer surveyId)
    {
        this.surveyId = surveyId;
    }

    /**
     * The fallback applies only on null: null gives "#009e9e", while "" or any other string is
     * returned unchanged.
     */
    public String getTitleBgColor()
    {
        if (titleBgColor == null) {
            return DEFAULT_PRIMARY_COLOR;
        }
        return titleBgColor;
    }

    public void setTitleBgColor(String titleBgColor)
    {
        this.titleBgColor = titleBgColor;
    }

    /**
     * No default, so this returns null when the column is empty.
     */
    public String getDescBgColor()
    {
        return descBgColor;
    }

    public void setDescBgColor(String descBgColor)
    {
        this.descBgColor = descBgColor;
    }

    public String getGroupBgColor()
    {
        if (groupBgColor == null) {
            return DEFAULT_PRIMARY_COLOR;
        }
        return groupBgColor;
    }

    public void setGroupBgColor(String groupBgColor)
    {
        this.groupBgColor = groupBgColor;
    }

    /**
     * The getter and setter are named TitleTextColor although the field and column use Txt; null
     * falls back to white "#ffffff".
     */
    public String getTitleTextColor() {
        if (titleTxtColor == null) {
            return DEFAULT_WHITE_COLOR;
        }
        return titleTxtColor;
    }

    public void setTitleTextColor(String titleTxtColor)
    {
        this.titleTxtColor = titleTxtColor;
    }

    /**
     * This getter uses "Txt" while its setter is setDescTextColor, so the two do not form a single
     * bean property name.
     */
    public String getDescTxtColor()
    {
        return descTxtColor;
    }

    public void setDescTextColor(String descTxtColor)
    {
        this.descTxtColor = descTxtColor;
    }

    /**
     * No default, so this can return null.
     */
    public String getGroupTextColor()
    {
        return groupTxtColor;
    }

    public void setGroupTextColor(String groupTxtColor)
    {
        this.groupTxtColor = groupTxtColor;
    }

    /**
     * No fallback, unlike the other overridden getters, so callers of this override can receive
     * null.
     */
    @Override
    public String getQuestionTextColor()
    {
        return questionTxtColor;
    }

    public void setQuestionTextColor(String questionTxtColor)
    {
        this.questionTxtColor = questionTxtColor;
    }

    /**
     * A null value falls back to light grey "#7d7d7d".
     */
    @Override
    public String getBodyIconColor()
    {
        if (bodyIconColor == null) {
            return DEFAULT_LIGHT_GREY_COLOR;
        }
        return bodyIconColor;
    }

    public void setBodyIconColor(String bodyIconColor)
    {
        this.bodyIconColor = bodyIconColor;
    }

    public String getFromBgImageUrlPath()
    {
        return fromBgImageUrlPath;
    }

    public void setFromBgImageUrlPath(String fromBgImageUrlPath)
    {
        this.fromBgImageUrlPath = fromBgImageUrlPath;
    }

    /**
     * A null value falls back to black "#000000".
     */
    @Override
    public String getInputTextColor() {

        if (inputTextColor == null) {
            return DEFAULT_BLACK_COLOR;
        }
        return inputTextColor;
    }

    public void setInputTextColor(String inputTextColor)
    {
        this.inputTextColor = inputTextColor;
    }
    /**
     * A null value falls back to white "#ffffff".
     */
    @Override
    public String getBodyColor()
    {
        if (bodyColor == null) {
            return DEFAULT_WHITE_COLOR;
        }
        return bodyColor;
    }

    public void setBodyColor(String bodyColor)
    {
        this.bodyColor = bodyColor;
    }


    /**
     * Null-safe unboxing: null and false both give false, so the Boolean returned here is never
     * null.
     */
    public Boolean getDefaultTheme() {
        return isDefaultTheme != null && isDefaultTheme;
    }

    public void setDefaultTheme(Boolean defaultTheme) {
        isDefaultTheme = defaultTheme;
    }
}
