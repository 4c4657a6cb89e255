/*
 * Receives a lookup reply: a message to show, and a list of QuestionAnswer entries under
 * "FillAnswersFor". Gson reads both through their @SerializedName keys.
 */
package com.galrenor.library.res;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galrenor.library.model.QuestionAnswer;

import java.io.Serializable;
import java.util.List;

public class DataLookupRes implements Serializable {

    @SerializedName("DisplayMessage")
    @Expose
    private String displayMessage;

    @SerializedName("FillAnswersFor")
    @Expose
    private List<QuestionAnswer> fillAnswersFor;

    public List<QuestionAnswer> getFillAnswersFor() {
        return fillAnswersFor;
    }

    public void setFillAnswersFor(List<QuestionAnswer> fillAnswersFor) {
        this.fillAnswersFor = fillAnswersFor;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }
}
