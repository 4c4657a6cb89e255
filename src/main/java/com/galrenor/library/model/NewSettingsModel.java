package com.galrenor.library.model;

/**
 * One row of the settings list: a label and the value shown next to it.
 */
public class NewSettingsModel {

    private final String title;
    private final String titleValue;

    /**
     * Immutable: both values are fixed here, so a changed row needs a new model.
     */
    public NewSettingsModel(String title, String titleValue) {
        this.title = title;
        this.titleValue = titleValue;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleValue() {
        return titleValue;
    }
}
