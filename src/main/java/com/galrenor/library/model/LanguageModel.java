/*
 * Pairs a Languages value with its selection flag and the view that shows it. The class is plain
 * state with no logic, so setSelected does not update the view.
 */
package com.galrenor.library.model;

import android.view.View;

import com.galrenor.library.res.Languages;

public final class LanguageModel {
    private Languages language;
    private boolean isSelected;
    private View view;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public Languages getLanguage() {
        return language;
    }

    public void setLanguage(Languages language) {
        this.language = language;
    }
}
