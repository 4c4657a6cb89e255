/*
 * ORMLite entity for one row of an upload history table, holding a generated id, an upload date
 * kept as text and three counters. The column-name constants are public so queries elsewhere can
 * use the same names the annotations use. displayCount turns the counters into a label for the
 * screen.
 */
package com.galrenor.library.manager.daomodels;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = UploadDataHistory.TABLE_NAME)
public class UploadDataHistory {
    public static final String TABLE_NAME= "UploadDataHistoryTable";
    public static final String FIELD_ID="UploadDataHistoryId";
    public static final String FIELD_UPLOAD_DATE="UploadDate";
    public static final String FIELD_UPLOAD_COUNT="UploadCount";
    public static final String FIELD_SUB_FORM="SubFormCount";
    public static final String FIELD_MAIN_FORM="MainFormCount";

    /**
     * generatedId makes ORMLite assign the key on insert and write it back into this field, so
     * leave it null for new rows.
     */
    @DatabaseField(columnName = FIELD_ID, generatedId = true)
    public Long uploadHistoryId;

    @DatabaseField(columnName = FIELD_UPLOAD_DATE)
    public String uploadDate;

    @DatabaseField(columnName = FIELD_UPLOAD_COUNT)
    public Integer uploadCount;

    @DatabaseField(columnName = FIELD_SUB_FORM)
    public Integer subFormCount;

    @DatabaseField(columnName = FIELD_MAIN_FORM)
    public Integer mainFormCount;

    public Long getUploadHistoryId() {
        return uploadHistoryId;
    }

    public void setUploadHistoryId(Long uploadHistoryId) {
        this.uploadHistoryId = uploadHistoryId;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

    public Integer getUploadCount() {
        return uploadCount;
    }

    public void setUploadCount(Integer uploadCount) {
        this.uploadCount = uploadCount;
    }

    public Integer getSubFormCount() {
        return subFormCount;
    }

    public void setSubFormCount(Integer subFormCount) {
        this.subFormCount = subFormCount;
    }

    public Integer getMainFormCount() {
        return mainFormCount;
    }

    public void setMainFormCount(Integer mainFormCount) {
        this.mainFormCount = mainFormCount;
    }

    //For UI display only. Database does not store it.
    public String displayCount() {
        // A null count is replaced in the field itself, not only in the result, so after this call
        // getUploadCount returns 0 instead of null.
        if(uploadCount == null){
            uploadCount = 0;
        }
        // if subForm Count is NULL or 0
        if (subFormCount == null || subFormCount == 0) {
            return String.valueOf(uploadCount);
        } else {
            // Example: uploadCount 5, subFormCount 2 and mainFormCount 3 give "5 (3)"; the same
            // row with subFormCount 0 gives "5".
            return uploadCount + " (" + mainFormCount + ")";
        }
    }
}
