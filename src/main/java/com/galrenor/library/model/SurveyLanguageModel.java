package com.galrenor.library.model;

import android.view.View;

/**
 * Pairs a survey language with its row view and selection state. It carries no Gson annotations
 * and holds a live View.
 */
public final class SurveyLanguageModel {

    // attributes
    private boolean isSelected;

    /**
     * Null until setView; callers must check before use.
     */
    private View view;

    private AccountSurveyLanguage language;

    /**
     * If radiobutton is selected returns true or false
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Set value to below radiobutton
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Get view
     */
    public View getView() {
        return view;
    }

    /**
     * Set view
     */
    public void setView(View view) {
        this.view = view;
    }

    /**
     * Get language object
     */
    public AccountSurveyLanguage getSurveyLanguage() {
        return this.language;
    }

    /**
     * Set language
     */
    public void setSurveyLanguage(AccountSurveyLanguage language) {
        this.language = language;
    }
}
