/*
 * ORMLite entity for one locally stored user account record: numeric user and account ids, a demo
 * flag, login name and password, several dates held as plain strings, a license key and a surveyor
 * flag. Each persisted field has a public column-name constant and a plain getter and setter, with
 * no checks or conversion in between. The class declares no id field, so ORMLite cannot update or
 * delete a row by id, and callers must work through queries.
 */
package com.galrenor.library.manager.daomodels;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = UserInfo.TABLE_NAME)
public class UserInfo {
    public static final String TABLE_NAME = "UserInfo";

    public static final String FIELD_USER_ID = "UserId";
    public static final String FIELD_ACCOUNT_ID = "AccountId";
    public static final String FIELD_IS_DEMO = "IsDemo";
    public static final String FIELD_LOGIN_NAME = "LoginName";
    public static final String FIELD_PASS = "Password";
    public static final String FIELD_UPDATE_ON = "UpdatedOn";
    public static final String FIELD_START_DATE = "StartDate";
    public static final String FIELD_END_DATE = "EndDate";
    public static final String FIELD_SYSTEM_DATE = "SystemDate";
    public static final String FIELD_CAM_CARD_LICENCE_KEY = "CamCardLicenseKey";
    public static final String FIELD_IS_SURVEYOR = "IsSurveyor";
    public static final String FIELD_IS_OWNER = "IsOwner";

    @DatabaseField(columnName = FIELD_USER_ID)
    private Integer userId;

    @DatabaseField(columnName = FIELD_ACCOUNT_ID)
    private Integer accountId;

    /**
     * Boxed Boolean, so a row with no value in this column reads back as null and getDemo can
     * return null; callers that unbox it need a null check.
     */
    @DatabaseField(columnName = FIELD_IS_DEMO)
    private Boolean isDemo;

    @DatabaseField(columnName = FIELD_LOGIN_NAME)
    private String loginName;

    @DatabaseField(columnName = FIELD_PASS)
    private String password;

    /**
     * The date-like columns here are all stored as String, so ORMLite neither parses nor checks
     * their format, and sorting on them compares text.
     */
    @DatabaseField(columnName = FIELD_UPDATE_ON)
    private String updatedOn;

    @DatabaseField(columnName = FIELD_START_DATE)
    private String startDate;

    @DatabaseField(columnName = FIELD_END_DATE)
    private String endDate;

    @DatabaseField(columnName = FIELD_SYSTEM_DATE)
    private String systemDate;

    @DatabaseField(columnName = FIELD_CAM_CARD_LICENCE_KEY)
    private String camCardLicenseKey;

    /**
     * Primitive int, so it defaults to 0 on a new object, unlike the boxed fields, which default
     * to null; getIsSurveyor therefore never returns null.
     */
    @DatabaseField(columnName = FIELD_IS_SURVEYOR)
    private int isSurveyor;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    /**
     * The accessor name drops the "is" prefix of the field. ORMLite reads the annotated field
     * directly, so renaming this getter and setter pair does not change the column.
     */
    public Boolean getDemo() {
        return isDemo;
    }

    public void setDemo(Boolean demo) {
        isDemo = demo;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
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

    public String getCamCardLicenseKey() {
        return camCardLicenseKey;
    }

    public void setCamCardLicenseKey(String camCardLicenseKey) {
        this.camCardLicenseKey = camCardLicenseKey;
    }

    public int getIsSurveyor() {
        return isSurveyor;
    }

    public void setIsSurveyor(int isSurveyor) {
        this.isSurveyor = isSurveyor;
    }
}
