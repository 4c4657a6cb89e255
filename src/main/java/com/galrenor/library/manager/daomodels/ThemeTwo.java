/*
 * Maps one row of the ThemeTwo table through ORMLite and resolves the header, footer, body and
 * input colours for its GalreNorTheme parent. Each colour getter chooses between the stored string
 * and a fixed hex default. Where the default-theme flag is checked, it comes first in an || test,
 * so when it is true GalreNorUtil.hasValue is not called and the stored colour is ignored. Setters
 * only store values, so defaults are never written back into the fields. The flag is a Boolean
 * that those tests unbox, so it must be non-null before any flag-checking getter runs.
 */
package com.galrenor.library.manager.daomodels;

import android.util.Log;

import com.galrenor.library.constants.Constants;
import com.galrenor.library.utils.GalreNorUtil;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Colours fall back to defaults when the stored value has no value according to
 * GalreNorUtil.hasValue, or, for most getters, when the default-theme flag is set.
 */
@DatabaseTable(tableName = ThemeTwo.TABLE_NAME)
public class ThemeTwo extends GalreNorTheme
{

    /**
     * Column names as stored; FIELD_FORM_INPUT_COLOR maps to InputTextColor and
     * FIELD_FORM_BG_IMAGE_URL to BackgroundImageURL, so use the constants rather than guessing
     * names from the fields.
     */
    public static final String FIELD_SURVEY_ID = "SurveyId";
    public static final String FIELD_BODY_COLOR = "BodyColor";
    public static final String FIELD_BODY_TEXT_COLOR = "BodyTextColor";
    public static final String FIELD_BODY_ICON_COLOR = "BodyIconColor";
    public static final String FIELD_FORM_INPUT_COLOR = "InputTextColor";
    public static final String FIELD_HEADER_COLOR = "HeaderColor";
    public static final String FIELD_HEADER_TEXT_COLOR = "HeaderTextColor";
    public static final String FIELD_FOOTER_COLOR = "FooterColor";
    public static final String FIELD_FOOTER_TEXT_COLOR = "FooterTextColor";
    public static final String FIELD_FOOTER_ICON_COLOR = "FooterIconColor";
    public static final String FIELD_FORM_BG_IMAGE_URL = "BackgroundImageURL";
    public static final String FIELD_FORM_BG_IMAGE_PATH = "BackgroundImagePath";
    public static final String FIELD_FORM_HEADER_IMG = "FormHeaderImg";
    private static final String DEFAULT_PRIMARY_COLOR = "#009e9e";
    private static final String DEFAULT_WHITE_COLOR = "#ffffff";
    private static final String DEFAULT_LIGHT_GREY_COLOR = "#7d7d7d";
    private static final String DEFAULT_BLACK_COLOR = "#000000";

    public static final String TABLE_NAME = "ThemeTwo";
    public static final String FIELD_IS_DEFAULT_THEME = "DefaultTheme";

    /**
     * A primitive int, so a new object reports 0 until setSurveyId is called, and getSurveyId can
     * never return null.
     */
    @DatabaseField(columnName = FIELD_SURVEY_ID)
    private int surveyId;

    @DatabaseField(columnName = FIELD_BODY_COLOR)
    private String bodyColor;

    @DatabaseField(columnName = FIELD_BODY_TEXT_COLOR)
    private String bodyTextColor;

    @DatabaseField(columnName = FIELD_BODY_ICON_COLOR)
    private String bodyIconColor;

    @DatabaseField(columnName = FIELD_HEADER_COLOR)
    private String headerColor;

    @DatabaseField(columnName = FIELD_HEADER_TEXT_COLOR)
    private String headerTextColor;

    @DatabaseField(columnName = FIELD_FOOTER_COLOR)
    private String footerColor;

    /**
     * Unboxed by the || checks in most colour getters, so a null value there throws
     * NullPointerException instead of choosing a colour.
     */
    @DatabaseField(columnName = FIELD_IS_DEFAULT_THEME)
    private Boolean isDefaultTheme;

    @DatabaseField(columnName = FIELD_FORM_INPUT_COLOR)
    private String inputTextColor;

    @DatabaseField(columnName = FIELD_FOOTER_ICON_COLOR)
    private String footerIconColor;

    @DatabaseField(columnName = FIELD_FOOTER_TEXT_COLOR)
    private String footerTextColor;

    /**
     * Stored as a byte array column through DataType.BYTE_ARRAY; the getter and setter pass the
     * array reference through without copying.
     */
    @DatabaseField(columnName = FIELD_FORM_HEADER_IMG, dataType = DataType.BYTE_ARRAY)
    private byte[] formHeaderImg;

    @DatabaseField(columnName = FIELD_FORM_BG_IMAGE_URL)
    private String backgroundImageURL;

    @DatabaseField(columnName = FIELD_FORM_BG_IMAGE_PATH)
    private String backgroundImagePath;


    public int getSurveyId()
    {
        return surveyId;
    }

    public void setSurveyId(int surveyId)
    {
        this.surveyId = surveyId;
    }

    public String getHeaderColor()
    {

        // Logs the raw stored value under Constants.TAG before any fallback is applied, so the log
        // shows the field, not the colour returned.
        Log.d(Constants.TAG, " getHeaderColor: " + headerColor);

        // Example: with isDefaultTheme true and headerColor "#123456", the first operand already
        // decides the result and "#009e9e" is returned.
        if (isDefaultTheme || !GalreNorUtil.hasValue(headerColor))
        {
            return DEFAULT_PRIMARY_COLOR;
        }
        return headerColor;
    }

    public void setHeaderColor(String headerColor)
    {
        this.headerColor = headerColor;
    }

    public String getHeaderTextColor()
    {
        if (isDefaultTheme || !GalreNorUtil.hasValue(headerTextColor))
        {
            return DEFAULT_WHITE_COLOR;
        }
        return headerTextColor;
    }

    public void setHeaderTextColor(String headerTextColor)
    {
        this.headerTextColor = headerTextColor;
    }

    @Override
    public String getBodyColor()
    {
        if (isDefaultTheme || !GalreNorUtil.hasValue(bodyColor))
        {
            return DEFAULT_WHITE_COLOR;
        }
        return bodyColor;
    }

    public void setBodyColor(String bodyColor)
    {
        this.bodyColor = bodyColor;
    }

    /**
     * Unlike the other colour getters, this ignores the default-theme flag, so a stored body text
     * colour is used even in the default theme, and a null flag does not throw here.
     */
    public String getBodyTextColor()
    {
        if (!GalreNorUtil.hasValue(bodyTextColor))
        {
            return DEFAULT_BLACK_COLOR;
        }
        return bodyTextColor;
    }

    public void setBodyTextColor(String bodyTextColor)
    {
        this.bodyTextColor = bodyTextColor;
    }

    /**
     * Falls back to the primary colour "#009e9e" here, while ThemeOne's getBodyIconColor falls
     * back to light grey.
     */
    @Override
    public String getBodyIconColor() {
        if (isDefaultTheme ||  !GalreNorUtil.hasValue(bodyIconColor))
        {
            return DEFAULT_PRIMARY_COLOR;
        }
        return bodyIconColor;
    }

    public void setBodyIconColor(String bodyIconColor)
    {
        this.bodyIconColor = bodyIconColor;
    }

    public String getFooterColor()
    {
        // Like getHeaderColor, logs the raw field before deciding.
        Log.d(Constants.TAG, " getFooterColor: " + footerColor);
        if (isDefaultTheme || !GalreNorUtil.hasValue(footerColor))
        {
            return DEFAULT_PRIMARY_COLOR;
        }
        return footerColor;
    }

    public void setFooterColor(String footerColor)
    {
        this.footerColor = footerColor;
    }

    public String getFooterTextColor()
    {
        if (isDefaultTheme || !GalreNorUtil.hasValue(footerTextColor))
        {
            return DEFAULT_WHITE_COLOR;
        }
        return footerTextColor;
    }

    public void setFooterTextColor(String footerTextColor)
    {
        this.footerTextColor = footerTextColor;
    }

    /**
     * The footer icon shares the footer text default, white "#ffffff", not the footer background's
     * primary colour.
     */
    public String getFooterIconColor()
    {
        if (isDefaultTheme || !GalreNorUtil.hasValue(footerIconColor))
        {
            return DEFAULT_WHITE_COLOR;
        }
        return footerIconColor;
    }

    public void setFooterIconColor(String footerIconColor)
    {
        this.footerIconColor = footerIconColor;
    }

    public byte[] getFormHeaderImg()
    {
        return formHeaderImg;
    }

    public void setFormHeaderImg(byte[] formHeaderImg)
    {
        this.formHeaderImg = formHeaderImg;
    }

    @Override
    public String getInputTextColor()
    {
        if (isDefaultTheme || !GalreNorUtil.hasValue(inputTextColor))
        {
            return DEFAULT_BLACK_COLOR;
        }
        return inputTextColor;
    }

    public void setInputTextColor(String inputTextColor)
    {
        this.inputTextColor = inputTextColor;
    }

    public String getBackgroundImageURL()
    {
        return backgroundImageURL;
    }

    public void setBackgroundImageURL(String backgroundImageURL)
    {
        this.backgroundImageURL = backgroundImageURL;
    }

    public String getBackgroundImagePath()
    {
        return backgroundImagePath;
    }

    public void setBackgroundImagePath(String backgroundImagePath)
    {
        this.backgroundImagePath = backgroundImagePath;
    }

    /**
     * Returns the field as stored, which can be null, unlike ThemeOne's getDefaultTheme, which
     * maps null to false.
     */
    public Boolean getDefaultTheme() {
        return isDefaultTheme;
    }

    public void setDefaultTheme(Boolean defaultTheme) {
        isDefaultTheme = defaultTheme;
    }

    /**
     * Delegates to getBodyTextColor, so question text takes the body text colour, defaults to
     * black, and likewise ignores the default-theme flag.
     */
    @Override
    public String getQuestionTextColor() {
        return getBodyTextColor();
    }
}
