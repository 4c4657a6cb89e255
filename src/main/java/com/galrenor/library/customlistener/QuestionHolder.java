package com.galrenor.library.customlistener;

import android.content.Context;

import com.galrenor.library.manager.daomodels.QuestionTable;

/**
 * Click event listeners for ViewHolder Click event in survey
 * */
public interface QuestionHolder {
    /**
     * Fired on a question click; isComment marks a click on its comment field.
     */
    void eventClick(QuestionTable question, boolean isComment);
    void infoButtonClick(String type);
    void keyboardClick();
    void setQuestionTextAnsPiping();
    Context getContext();
}
