/*
 * Holds a version-check reply that Gson fills from the keys "IsUpdateAvailable", "IsMandatory" and
 * "AppVersion"; each getter returns the stored value unchanged.
 */
package com.galrenor.library.res;

import com.google.gson.annotations.SerializedName;

public class AppVersionCheckRes {
    @SerializedName("IsUpdateAvailable")
    private Boolean isUpdateAvailable;
    @SerializedName("IsMandatory")
    private Boolean isMandatory;
    @SerializedName("AppVersion")
    private String appVersion;

    /**
     * The value is a boxed Boolean, so a reply without this key leaves null here, and a caller
     * that tests it as a plain boolean must handle null first.
     */
    public Boolean getIsUpdateAvailable() {
        return isUpdateAvailable;
    }

    public void setIsUpdateAvailable(Boolean isUpdateAvailable) {
        this.isUpdateAvailable = isUpdateAvailable;
    }

    public Boolean getIsMandatory() {
        return isMandatory;
    }

    public void setIsMandatory(Boolean isMandatory) {
        this.isMandatory = isMandatory;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
