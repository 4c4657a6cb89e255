/*
 * Ties a locale string to its Labels object for one language, as read from the "Locale" and
 * "Labels" keys.
 */
package com.galrenor.library.res;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KeyLocales implements Serializable{

    @SerializedName("Locale")
    private String locale;
    @SerializedName("Labels")
    private Labels labels;

    public String getLocale() {
        return locale;
    }

    /**
     * Takes the text before the first underscore: "en_US" gives "en", a locale with no underscore
     * comes back whole, and null stays null.
     */
    public String getLanguageCode(){
        return locale == null ? null : locale.split("_")[0];
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public Labels getLabels() {
        return labels;
    }

    public void setLabels(Labels labels) {
        this.labels = labels;
    }

    /**
     * Prints only the locale and leaves the labels out.
     */
    @Override
    public String toString() {
        return "KeyLocales{" +
                "locale='" + locale + '\'' +
                '}';
    }
}
