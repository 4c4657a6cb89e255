/*
 * Maps each row to a GUID string and a Date. The class declares no id field, so rows can only be
 * found by their column values.
 */
package com.galrenor.library.manager.daomodels;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * This table is use to store survey GUID, date and time when user upload the survey data to server.
 */
@DatabaseTable(tableName = UploadedDataTable.TABLE_NAME)
public class UploadedDataTable {
    public static final String TABLE_NAME = "UploadedData";
    public static final String FIELD_SURVEY_GUIID = "SurveyGuid";
    public static final String FIELD_DATE = "Date";

    @DatabaseField(columnName = FIELD_SURVEY_GUIID)
    private String surveyGUID;

    /**
     * DATE_STRING makes ORMLite save the Date as text in this pattern and parse it back with the
     * same pattern, so changing the format breaks reading rows already stored.
     */
    @DatabaseField(columnName = FIELD_DATE, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
    public Date date;

    public String getSurveyGUID() {
        return surveyGUID;
    }

    public void setSurveyGUID(String surveyGUID) {
        this.surveyGUID = surveyGUID;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
