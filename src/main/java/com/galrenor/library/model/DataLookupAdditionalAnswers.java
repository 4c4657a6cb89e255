/*
 * Collects QuestionAnswer results together with a BaseControl and a success flag that stays true
 * until setSuccess(false) is called.
 */
package com.galrenor.library.model;

import com.galrenor.library.customcontrols.BaseControl;

import java.util.ArrayList;
import java.util.List;

public class DataLookupAdditionalAnswers {
    private List<QuestionAnswer> questionAnswerList = new ArrayList<>();
    private BaseControl baseControl = null;
    private boolean isSuccess = true;

    public DataLookupAdditionalAnswers() {
    }

    public List<QuestionAnswer> getQuestionAnswerList() {
        return this.questionAnswerList;
    }

    /**
     * Replaces the list reference instead of copying it, so later addToList and clearList calls
     * act on the caller's list, and passing null here makes them throw.
     */
    public void setQuestionAnswerList(List<QuestionAnswer> questionAnswerList) {
        this.questionAnswerList = questionAnswerList;
    }

    public BaseControl getControl() {
        return this.baseControl;
    }

    public void setControl(BaseControl control) {
        this.baseControl = control;
    }

    public boolean isSuccess() {
        return this.isSuccess;
    }

    public void setSuccess(boolean success) {
        this.isSuccess = success;
    }

    // add single element to list
    public void addToList(QuestionAnswer questionAnswer) {
        this.questionAnswerList.add(questionAnswer);
    }

    // add list
    public void addToList(List<QuestionAnswer> questionAnswerList) {
        // ArrayList.addAll appends the items in the given order and throws NullPointerException
        // for a null list.
        this.questionAnswerList.addAll(questionAnswerList);
    }

    // clear the list
    public void clearList() {
        this.questionAnswerList.clear();
    }

}
