/*
 * Maps the single-table record of app version information through ORMLite: the version string,
 * whether an update is available, and whether that update is mandatory.
 */
package com.galrenor.library.manager.daomodels;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = AppVersionDetails.TABLE_NAME)
public class AppVersionDetails {
    public static final String TABLE_NAME = "AppVersionDetail";
    public static final String FIELD_APP_UPDATE_AVAILABLE = "AppUpdateAvailable";
    public static final String FIELD_VERSION = "Version";
    public static final String FIELD_IS_MANDATORY = "IsMandatory";

    @DatabaseField(columnName = FIELD_VERSION)
    private String version;

    @DatabaseField(columnName = FIELD_APP_UPDATE_AVAILABLE)
    private Boolean appUpdateAvailable;

    /**
     * Both flags are boxed Booleans, so a row with an empty column gives null. Callers must handle
     * null as well as true or false.
     */
    @DatabaseField(columnName = FIELD_IS_MANDATORY)
    private Boolean isMandatory;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Boolean getAppUpdateAvailable() {
        return appUpdateAvailable;
    }

    public void setAppUpdateAvailable(Boolean appUpdateAvailable) {
        this.appUpdateAvailable = appUpdateAvailable;
    }

    public Boolean getMandatory() {
        return isMandatory;
    }

    public void setMandatory(Boolean mandatory) {
        isMandatory = mandatory;
    }
}
