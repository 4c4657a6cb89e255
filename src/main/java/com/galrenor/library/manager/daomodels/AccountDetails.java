/*
 * Maps one row of the AccountDetails table through ORMLite annotations. The row holds a demo flag
 * and start, end and system dates, all stored as plain text. Each column name is kept as a public
 * constant, so queries elsewhere can use the same names the annotations do.
 */
package com.galrenor.library.manager.daomodels;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = AccountDetails.TABLE_NAME)
public class AccountDetails {

    public static final String TABLE_NAME = "AccountDetails";
    public static final String FIELD_IS_DEMO = "IsDemo";
    public static final String FIELD_START_DATE = "StartDate";
    public static final String FIELD_END_DATE = "EndDate";
    public static final String FIELD_SYSTEM_DATE = "SystemDate";

    @DatabaseField(columnName = FIELD_IS_DEMO)
    private Boolean isDemo;

    /**
     * All three dates are kept as strings, so no format is enforced here, and any parsing or
     * comparison depends on the format the writer used.
     */
    @DatabaseField(columnName = FIELD_START_DATE)
    private String startDate;

    @DatabaseField(columnName = FIELD_END_DATE)
    private String endDate;

    @DatabaseField(columnName = FIELD_SYSTEM_DATE)
    private String systemDate;

    public Boolean getDemo() {
        return isDemo;
    }

    public void setDemo(Boolean demo) {
        isDemo = demo;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getSystemDate() {
        return systemDate;
    }

    public void setSystemDate(String systemDate) {
        this.systemDate = systemDate;
    }
}
