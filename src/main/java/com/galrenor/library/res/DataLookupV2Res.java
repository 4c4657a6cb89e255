/*
 * Has the same reply shape as the single-list lookup response, except that "FillAnswersFor" is a
 * list of lists, so each inner list is a separate group of QuestionAnswer entries.
 */
package com.galrenor.library.res;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galrenor.library.model.QuestionAnswer;

import java.io.Serializable;
import java.util.List;

public class DataLookupV2Res implements Serializable {

    @SerializedName("DisplayMessage")
    @Expose
    private String displayMessage;

    @SerializedName("FillAnswersFor")
    @Expose
    private List<List<QuestionAnswer>> fillAnswersFor;

    /**
     * Returns null, not an empty list, when the reply had no "FillAnswersFor" key; an inner list
     * can also be null if the JSON held null there.
     */
    public List<List<QuestionAnswer>> getFillAnswersFor() {
        return fillAnswersFor;
    }

    public void setFillAnswersFor(List<List<QuestionAnswer>> fillAnswersFor) {
        this.fillAnswersFor = fillAnswersFor;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }
}
