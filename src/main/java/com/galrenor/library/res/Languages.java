/*
 * Describes one selectable language from a reply: its name, an optional name under "Name_Locale",
 * a locale string and a "Direction" value. getName picks which of the two names is shown.
 */
package com.galrenor.library.res;

import com.google.gson.annotations.SerializedName;
import com.galrenor.library.utils.GalreNorUtil;

import java.io.Serializable;

public class Languages implements Serializable{
    @SerializedName("Name")
    private String name;
    @SerializedName("Locale")
    private String locale;
    @SerializedName("Direction")
    private String direction;
    /**
     * This field has no setter; only deserialization fills it, and getName checks it before name.
     */
    @SerializedName("Name_Locale")
    private String nameLocale;

    /**
     * Falls back to the raw "Name" whenever GalreNorUtil.hasValue rejects nameLocale, and that
     * fallback may itself be null.
     */
    public String getName() {
        return GalreNorUtil.hasValue(nameLocale) ? nameLocale : name;
    }

    /**
     * Writes only name, so getName keeps returning nameLocale for as long as GalreNorUtil.hasValue
     * accepts it.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getLocale() {
        return locale;
    }

    /**
     * Uses the same split as KeyLocales: "ar_EG" gives "ar", and null gives null.
     */
    public String getLanguageCode(){
        return locale == null ? null : locale.split("_")[0];
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    @Override
    public String toString() {
        return "Languages{" +
                "locale='" + locale + '\'' +
                '}';
    }
}
