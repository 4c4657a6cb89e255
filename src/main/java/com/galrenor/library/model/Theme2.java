/*
 * Carries a header, body and footer theme as colour strings plus a background image reference,
 * bound from capitalised JSON keys by Gson through @SerializedName. Every accessor stores or
 * returns its field unchanged, with no defaults or checks, so absent keys read back as null. It is
 * Serializable, and every field is a String or Boolean.
 */
package com.galrenor.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Theme2 implements Serializable {
    /**
     * Unlike Theme1, this flag gets no default, so getDefaultTheme returns null when the key was
     * missing.
     */
    @SerializedName("IsDefaultTheme")
    private Boolean isDefaultTheme;

    @SerializedName("HeaderColor")
    private String headerColor;

    @SerializedName("HeaderTextColor")
    private String headerTextColor;

    @SerializedName("BodyIconColor")
    private String bodyIconColor;

    @SerializedName("BodyColor")
    private String bodyColor;

    @SerializedName("BodyTextColor")
    private String bodyTextColor;

    @SerializedName("FooterColor")
    private String footerColor;

    @SerializedName("FooterTextColor")
    private String footerTextColor;

    @SerializedName("FooterIconColor")
    private String footerIconColor;

    @SerializedName("InputTextColor")
    private String inputTextColor;

    /**
     * Bound to the same FormBackgroundImage key that Theme1 uses, under a different field name.
     */
    @SerializedName("FormBackgroundImage")
    private String backgroundImageURL;

    private String backgroundImagePath;

    public String getHeaderColor() {
        return headerColor;
    }

    public void setHeaderColor(String headerColor) {
        this.headerColor = headerColor;
    }

    public String getHeaderTextColor() {
        return headerTextColor;
    }

    public void setHeaderTextColor(String headerTextColor) {
        this.headerTextColor = headerTextColor;
    }

    public String getBodyIconColor() {
        return bodyIconColor;
    }

    public void setBodyIconColor(String bodyIconColor) {
        this.bodyIconColor = bodyIconColor;
    }

    public String getBodyColor() {
        return bodyColor;
    }

    public void setBodyColor(String bodyColor) {
        this.bodyColor = bodyColor;
    }

    public String getBodyTextColor() {
        return bodyTextColor;
    }

    public void setBodyTextColor(String bodyTextColor) {
        this.bodyTextColor = bodyTextColor;
    }

    public String getFooterColor() {
        return footerColor;
    }

    public void setFooterColor(String footerColor) {
        this.footerColor = footerColor;
    }

    public String getFooterTextColor() {
        return footerTextColor;
    }

    public void setFooterTextColor(String footerTextColor) {
        this.footerTextColor = footerTextColor;
    }

    public String getFooterIconColor() {
        return footerIconColor;
    }

    public void setFooterIconColor(String footerIconColor) {
        this.footerIconColor = footerIconColor;
    }

    public String getInputTextColor() {
        return inputTextColor;
    }

    public void setInputTextColor(String inputTextColor) {
        this.inputTextColor = inputTextColor;
    }

    public String getBackgroundImageURL() {
        return backgroundImageURL;
    }

    public void setBackgroundImageURL(String backgroundImageURL) {
        this.backgroundImageURL = backgroundImageURL;
    }

    public String getBackgroundImagePath() {
        return backgroundImagePath;
    }

    public void setBackgroundImagePath(String backgroundImagePath) {
        this.backgroundImagePath = backgroundImagePath;
    }

    /**
     * Returns the raw Boolean, which is null when IsDefaultTheme was absent. Using the result in
     * an if or as a boolean unboxes it and throws NullPointerException in that case, so check for
     * null first.
     */
    public Boolean getDefaultTheme() {
        return isDefaultTheme;
    }

    public void setDefaultTheme(Boolean defaultTheme) {
        isDefaultTheme = defaultTheme;
    }
}
