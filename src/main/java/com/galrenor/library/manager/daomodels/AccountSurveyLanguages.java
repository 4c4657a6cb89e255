/*
 * Maps one language name and its numeric id to an ORMLite row. The class has only setters, so it
 * is used to build rows for writing.
 */
package com.galrenor.library.manager.daomodels;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One survey-content language of the account, refilled from the login response.
 */
@DatabaseTable(tableName = AccountSurveyLanguages.TABLE_NAME)
public class AccountSurveyLanguages {

    /**
     * These public constants let queries name the table and its columns without repeating the
     * strings. Renaming one changes the stored schema.
     */
    public static final String TABLE_NAME = "AccountSurveyLanguages";
    public static final String FIELD_LANGUAGE = "Language";
    public static final String FIELD_LANGUAGE_ID = "LanguageId";

    @DatabaseField(columnName = FIELD_LANGUAGE)
    private String language;

    @DatabaseField(columnName = FIELD_LANGUAGE_ID)
    private Integer languageId;

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLanguageId(Integer languageId) {
        this.languageId = languageId;
    }
}
