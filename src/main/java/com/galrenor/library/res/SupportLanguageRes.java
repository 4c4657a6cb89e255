/*
 * Gson-mapped response holding the "Languages" and "KeyLocales" lists, plus a toString for logging
 * them.
 */
package com.galrenor.library.res;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SupportLanguageRes implements Serializable {
    @SerializedName("Languages")
    private List<Languages> languages;
    @SerializedName("KeyLocales")
    private List<KeyLocales> keyLocales;

    public List<Languages> getLanguages() {
        return languages;
    }

    public void setLanguages(List<Languages> languages) {
        this.languages = languages;
    }

    public List<KeyLocales> getKeyLocales() {
        return keyLocales;
    }

    public void setKeyLocales(List<KeyLocales> keyLocales) {
        this.keyLocales = keyLocales;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Languages are printed in full as JSON through a new Gson, while keyLocales shows only
        // its size, or null when the list is absent; for example, three locale entries print as
        // keyLocales=3.
        return "SupportLanguageRes{" +
                "languages=" + new Gson().toJson(languages) +
                ", keyLocales=" + ((null == keyLocales) ? null : keyLocales
                .size()) +
                '}';
    }
}
