package com.galrenor.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A survey-content language of the account, as the login response lists it. Serializable because
 * the login response is stored with Java serialization.
 */
public class AccountSurveyLanguage implements Serializable {

    /**
     * Gson maps "Text" and "Value" to these fields. No serialVersionUID is declared, so changing
     * the fields can stop stored login responses from deserializing.
     */
    @SerializedName("Text")
    private String text;

    @SerializedName("Value")
    private Integer value;

    public String getText() {
        return text;
    }

    public Integer getValue() {
        return value;
    }
}
