/*
 * Static accessors keep app settings and login data in TGSharedPreferences, with one string key
 * per value; each read casts the stored object to the wrapper type it expects. Most methods catch
 * any exception, log it through GalreNorUtil.logE and return a fallback chosen per method rather
 * than throwing; storeLoginRes, removeEnableAnalytics and removeHasFilter catch only IOException.
 * The login response is kept both as one whole object and as separate per-field keys, and
 * getLoginRes moves the whole-object form into the per-field keys on first read. Filter values,
 * supported-language data and the selected language likewise move from a stored object to a Gson
 * JSON string the first time they are read. Font zoom is also cached in a static field, and
 * language data is mirrored into TGSession.
 */
package com.galrenor.library.manager;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrenor.library.constants.Constants;
import com.galrenor.library.manager.daomodels.ProjectInfo;
import com.galrenor.library.model.Project;
import com.galrenor.library.res.Languages;
import com.galrenor.library.res.LoginRes;
import com.galrenor.library.res.SupportLanguageRes;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.views.BaseActivity;
import com.ralvanix.application.TGSharedPreferences;
import com.ralvanix.session.TGSession;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GalreNorSharedPreferences {


    /**
     * Cache for getFontZoomLevel. The value -1 means it has not been loaded yet, and any value
     * above zero is returned without reading the store. It has no access modifier, so other
     * classes in this package can read or reset it.
     */
    static float zoom = -1f;

    /**
     * Private, so the class serves only as a holder of static methods and is never instantiated.
     */
    private GalreNorSharedPreferences(){}

    /**
     * Returns whatever the store yields for the filter column key, which may be null. If the
     * stored object isn't an Integer, the ClassCastException is logged and null is returned.
     */
    public static Integer getFilterColumnId(){
        Integer value=null;
        try{
            value = (Integer) TGSharedPreferences.getObject(Constants.PREFS_FILTER_ID);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
        return value;
    }

    public static void setFilterColumnId(Integer value){
        try{
            TGSharedPreferences.putObject(Constants.PREFS_FILTER_ID, value);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }


    /**
     * Example: with 1.25 stored, the first call caches 1.25 in zoom and later calls return it
     * without reading the store. With nothing stored, zoom becomes 1. A failed read or cast
     * returns 1 but leaves zoom at -1, so the next call tries the store again.
     */
    public static float getFontZoomLevel(){
        if(zoom > 0){
            return zoom;
        }
        Float value=null;
        try{
            value = (Float) TGSharedPreferences.getObject("userFontZoomLevel");
            if(value ==null) {
                zoom = 1;
                return 1f;
            }
            zoom = value;
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
            return 1f;
        }
        return zoom;
    }

    public static void setCustomFontZoomLevelAllowed(boolean value){
        try{
            TGSharedPreferences.putObject("userCustomFontZoomAllowed", value);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    /**
     * Reads the flag that storeLoginRes writes through setCustomFontZoomLevelAllowed. A null value
     * or a failed read both give false.
     */
    public static boolean isCustomFontZoomAllowed(){
        Boolean value=false;
        try{
            value = (Boolean) TGSharedPreferences.getObject("userCustomFontZoomAllowed");
            if(value ==null) return false;
            return value;
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
            return false;
        }
    }

    public static void setFontZoomLevel(float value){
        try{
            // The cache is updated before the write, so getFontZoomLevel returns the new value
            // even if persisting it fails. Storing 0 or a negative value fails the zoom > 0 check,
            // so the next read goes back to the store.
            zoom = value;
            TGSharedPreferences.putObject("userFontZoomLevel", value);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    public static void removeFilterColumnId(){
        try{
            TGSharedPreferences.remove(Constants.PREFS_FILTER_ID);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }


    /**
     * Boxed result: when the store yields null, null is returned. The initial false is only the
     * fallback when the read or the cast throws.
     */
    public static Boolean isAllDataSynced(){
        Boolean value=false;
        try{
            value = (Boolean) TGSharedPreferences.getObject(Constants.PREFS_ALL_DATA_SYNCED);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
        return value;
    }

    public static void setIsBackgroundInflationSupported(boolean isBgInflate){
        try{
            TGSharedPreferences.putObject(Constants.PREFS_BACKGROUND_INFLATE_SUPPORTED, isBgInflate);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    /**
     * Unlike the null-safe variant below, this passes a null stored value through unchanged. A
     * failed read counts as supported (true).
     */
    public static Boolean isBackgroundInflationSupported(){
        Boolean value = false;
        try{
            value = (Boolean) TGSharedPreferences.getObject(Constants.PREFS_BACKGROUND_INFLATE_SUPPORTED);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
            value = true;
        }
        return value;
    }

    /**
     * Performs the same read, but a null value and a failure both give true, so callers can unbox
     * the result without a null check.
     */
    public static Boolean isBackgroundInflationSupportedNullSafe(){
        Boolean value = false;
        try{
            value = (Boolean) TGSharedPreferences.getObject(Constants.PREFS_BACKGROUND_INFLATE_SUPPORTED);
            if(value == null) return true;
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
            value = true;
        }
        return value;
    }

    public static void setIsAllDataSynced(boolean value){
        try{
            TGSharedPreferences.putObject(Constants.PREFS_ALL_DATA_SYNCED, value);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    /**
     * Returns the saved login response, rebuilt from the per-field keys when they exist and
     * otherwise read from the older whole-object key. On any failure it repairs the project list
     * from the database. It may return null, for example when neither the per-field keys nor the
     * whole object are stored.
     */
    public static LoginRes getLoginRes(){
        LoginRes loginRes = null;
        try{

            // Both userName and userId must be present to take the per-field path. Token, refresh
            // token and font zoom level are not copied onto the object here; callers read them
            // through getToken, getRefreshToken and isCustomFontZoomAllowed. A stored value of the
            // wrong type throws ClassCastException and sends control to the catch block.
            if(TGSharedPreferences.getObject("userName")!=null && TGSharedPreferences.getObject("userId")!=null) {
                loginRes = new LoginRes();

                loginRes.setUserName((String) TGSharedPreferences.getObject("userName"));
                loginRes.setUserId((Integer) TGSharedPreferences.getObject("userId"));
                loginRes.setAccountId((Integer) TGSharedPreferences.getObject("accountId"));

                loginRes.setIsDemo((Boolean) TGSharedPreferences.getObject("isDemo"));
                loginRes.setOwner((Boolean) TGSharedPreferences.getObject("isOwner"));
                loginRes.setDeleteAccountRequested((Boolean) TGSharedPreferences.getObject("IsDeleteAccountRequested"));
                loginRes.setSendDataFileEnable((Boolean) TGSharedPreferences.getObject("IsSendDataFileEnable"));

                loginRes.setStartDate((String) TGSharedPreferences.getObject("userStartDate"));
                loginRes.setEndDate((String) TGSharedPreferences.getObject("userEndDate"));
                loginRes.setSystemDate((String) TGSharedPreferences.getObject("userSystemDate"));

                loginRes.setCamCardLicenseKey((String) TGSharedPreferences.getObject("userCamCardKey"));
                loginRes.setErrorMessage((String) TGSharedPreferences.getObject("userErrorMessage"));
                loginRes.setFaqUrl((String) TGSharedPreferences.getObject("userFaqUrl"));
                loginRes.setEnableLocation((Boolean) TGSharedPreferences.getObject("userEnableLocation"));

                loginRes.setUserDisplayName((String) TGSharedPreferences.getObject("userDisplayName"));
                loginRes.setEnableEditableSurveyForm((Boolean) TGSharedPreferences.getObject("userEnableEditableSurveyForm"));
                loginRes.setHowToCreateSurveyUrl((String) TGSharedPreferences.getObject("userHowToCreateSurveyUrl"));
                loginRes.setHowToViewResponsesUrl((String) TGSharedPreferences.getObject("userHowToViewResponsesUrl"));
                loginRes.setSurveyMultilingualLanguage((String) TGSharedPreferences.getObject("userSurveySelectedLanguage"));

                // These casts are unchecked, so the element types of the stored lists are not
                // verified at this point.
                loginRes.setProjects((ArrayList<Project>) TGSharedPreferences.getObject("userProjects"));
                loginRes.setAccountSurveyLanguagesList((ArrayList) TGSharedPreferences.getObject("surveyLanguageList"));

                loginRes.setEnableAnalytics((Boolean)TGSharedPreferences.getObject("userEnableAnalytics"));
                loginRes.setHasFilter((Boolean)TGSharedPreferences.getObject("userHasFilter"));



            }else{
                // Older storage holds the whole object under one key. storeLoginRes spreads it
                // into the per-field keys, so the next call takes the branch above, and the
                // "userInfo" key is then removed. If the whole object is null, storeLoginRes
                // writes nothing and null is returned.
                loginRes = (LoginRes) TGSharedPreferences.getObject("LoginRes");
                storeLoginRes(loginRes);
                TGSharedPreferences.remove("userInfo");
            }
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
            // Runs after any failure above. It replaces the project list with a one-entry list
            // built from the ProjectInfo kept in the database and writes that list under
            // "userProjects", the key the per-field path reads. Failures here are only logged.
            try {
                ProjectInfo projectInfo = DatabaseManager.getInstance().getProjectInfo();
                if (projectInfo != null) {
                    ArrayList<Project> projectList = new ArrayList<>();
                    Project project = new Project();
                    project.setLanguageId(projectInfo.getLanguageId());
                    project.setProjectId(projectInfo.getProjectId());
                    project.setProjectName(projectInfo.getProjectName());
                    projectList.add(project);
                    loginRes.setProjects(projectList);
                    TGSharedPreferences.putObject("userProjects", projectList);
                }
            }catch(Exception e){
                GalreNorUtil.logE(e);
            }
        }
        return loginRes;
    }

    /**
     * Writes each field under the key getLoginRes reads, then writes the whole object under
     * "LoginRes" last. Null input writes nothing. Only IOException is caught, so other exceptions
     * reach the caller, and an IOException part-way through leaves the keys already written in
     * place.
     */
    public static void storeLoginRes(LoginRes res){
        try{
            if(res!=null) {
                TGSharedPreferences.putObject("userName", res.getUserName());
                TGSharedPreferences.putObject("userId",res.getUserId());
                TGSharedPreferences.putObject("accountId",res.getAccountId());

                TGSharedPreferences.putObject("isDemo", res.getIsDemo()); // Demo.
                TGSharedPreferences.putObject("isOwner", res.getOwner()); // Owner.
                TGSharedPreferences.putObject("IsDeleteAccountRequested", res.getDeleteAccountRequested());
                TGSharedPreferences.putObject("IsSendDataFileEnable", res.getSendDataFileEnable());

                TGSharedPreferences.putObject("userStartDate", res.getStartDate());
                TGSharedPreferences.putObject("userEndDate",res.getEndDate());
                TGSharedPreferences.putObject("userSystemDate",res.getSystemDate());

                TGSharedPreferences.putObject("userCamCardKey",res.getCamCardLicenseKey());

                TGSharedPreferences.putObject("userProjects",res.getProjects());

                TGSharedPreferences.putObject("surveyLanguageList",res.getAccountSurveyLanguagesList());

                TGSharedPreferences.putObject("userErrorMessage", res.getErrorMessage());
                TGSharedPreferences.putObject("userFaqUrl", res.getFaqUrl());
                TGSharedPreferences.putObject("userEnableLocation", res.getEnableLocation());

                TGSharedPreferences.putObject("userDisplayName", res.getUserDisplayName());
                TGSharedPreferences.putObject("userEnableEditableSurveyForm", res.getEnableEditableSurveyForm());
                TGSharedPreferences.putObject("userHowToCreateSurveyUrl", res.getHowToCreateSurveyUrl());
                TGSharedPreferences.putObject("userHowToViewResponsesUrl", res.getHowToViewResponsesUrl());
                TGSharedPreferences.putObject("userEnableAnalytics", res.getEnableAnalytics());

                TGSharedPreferences.putObject("userHasFilter", res.getHasFilter());
                TGSharedPreferences.putObject("userSurveySelectedLanguage", res.getSurveyMultilingualLanguage());
                // Custom font zoom is allowed only for levels above 1: a level of 1.5 stores true,
                // and a level of 1 stores false.
                setCustomFontZoomLevelAllowed(res.getFontZoomLevel() > 1);
                // Token and refresh token are written through their own accessors, under "token"
                // and "refreshToken", so they are read back separately rather than through
                // getLoginRes.
                storeToken(res.getToken());
                setRefreshToken(res.getRefreshToken());

                TGSharedPreferences.putObject("LoginRes", res);
            }
        }catch(IOException ex){
            GalreNorUtil.logE("",ex);
        }
    }

    /**
     * A null stored value becomes 0.0, and null is returned only when the read or the cast throws.
     * The store is read twice, once for the null test and once for the value.
     */
    public static Double getLatitude(){
        Double value=null;
        try{
            value = (Double) TGSharedPreferences.getObject("lat")!=null?(Double)TGSharedPreferences.getObject("lat"):0.0;
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
        return value;
    }

    public static void storeLatitude(Double value){
        try{
            TGSharedPreferences.putObject("lat", value);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    /**
     * Works like getLatitude but uses the "longitude" key, which is separate from the survey
     * coordinates further down.
     */
    public static Double getLongitude(){
        Double value=null;
        try{
            value = (Double) TGSharedPreferences.getObject("longitude")!=null?(Double)TGSharedPreferences.getObject("longitude"):0.0;
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
        return value;
    }

    public static void storeLongitude(Double value){
        try{
            TGSharedPreferences.putObject("longitude", value);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    /**
     * Has no default: null means either that the store yields nothing or that the read failed, so
     * callers must check before unboxing.
     */
    public static Boolean getAutoUpload(){
        Boolean value=null;
        try{
            value = (Boolean) TGSharedPreferences.getObject("autoUpload");
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
        return value;
    }

    public static void storeAutoUpload(boolean value){
        try{
            TGSharedPreferences.putObject("autoUpload", value);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }


    /**
     * Prefers the JSON string under "selectedFilterValuesJSON", parsed by Gson into a
     * String-to-String map. When that string is absent or fails to parse, the map stored as an
     * object under "selectedFilterValues" is read, saved again as JSON so later calls take the
     * first path, and returned as read. An empty HashMap comes back only when that second read or
     * write throws.
     */
    public static Map<String,String> getSelectedFilterValue(){
        try{
            String selectedFilterJson = (String) TGSharedPreferences.getObject("selectedFilterValuesJSON");
            if(selectedFilterJson != null){
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic Map<String,String> type at
                // runtime, so Gson builds a map with String values instead of guessing the types.
                return gson.fromJson(selectedFilterJson,new TypeToken<Map<String,String>>(){}.getType());
            }
        }catch(Exception ex){
            GalreNorUtil.logE(ex);
        }
        try{

            Map<String,String> selectedFilterValues = (Map<String,String>) TGSharedPreferences.getObject("selectedFilterValues");
            // Save it in JSON format.
            TGSharedPreferences.putObject("selectedFilterValuesJSON",GalreNorUtil.toJson(selectedFilterValues));
            return selectedFilterValues;
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
        return new HashMap<>();
    }

    /**
     * Writes only the JSON key and leaves the legacy object key as it is. getSelectedFilterValue
     * reads the JSON key first, so the old value is no longer returned once this has succeeded.
     */
    public static void storeSelectedFilterValue(Map<String,String> value){
        try{
            TGSharedPreferences.putObject("selectedFilterValuesJSON",GalreNorUtil.toJson(value));
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    /**
     * Removes both the legacy and the JSON form, so no old value remains for
     * getSelectedFilterValue to migrate back.
     */
    public static void removeSelectedFilterValue(){
        try{
            TGSharedPreferences.remove("selectedFilterValues");
            TGSharedPreferences.remove("selectedFilterValuesJSON");
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    /**
     * Returns the Long exactly as storeLastSyncTimeStamp wrote it, or null when nothing is stored
     * or the read fails.
     */
    public static Long getLastSyncTimeStamp(){
        Long value=null;
        try{
            value = (Long) TGSharedPreferences.getObject("lastSyncTimeStamp");
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
        return value;
    }

    public static void storeLastSyncTimeStamp(Long lastSyncTimeStamp){
        try{
            TGSharedPreferences.putObject("lastSyncTimeStamp", lastSyncTimeStamp);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    /**
     * Nothing recorded counts as success (true), while a failed read or cast counts as failure
     * (false).
     */
    public static boolean isSyncSuccess(){
        Boolean value=null;
        try{
            value = (Boolean) TGSharedPreferences.getObject("lastSyncSuccess");
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
            value = false;
        }
        if(value == null) return true;
        return value;
    }

    public static void setSyncSuccess(boolean isSuccess){
        try{
            TGSharedPreferences.putObject("lastSyncSuccess", isSuccess);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }
    // MULTILINGUAL
    public static String getSelectedLocaleCode(){
        String value = null;
        try{
            // Returns null when nothing is stored or the read fails. removeSelectedLocaleCode
            // clears this key together with the selected language.
            value = (String) TGSharedPreferences.getObject("selectedMultilanguageLocale");
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
        return value;
    }

    public static void storeLocaleCode(String value){
        try{
            TGSharedPreferences.putObject("selectedMultilanguageLocale", value);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    /**
     * A null stored value is passed through, and false is returned only when the read throws, so
     * callers must handle null before unboxing.
     */
    public static Boolean isAutoLogin(){
        Boolean value = null;
        try{
            value = (Boolean) TGSharedPreferences.getObject("isAutoLogin");
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
            value = false;
        }
        return value;
    }

    public static void setIsAutoLogin(boolean value){
        try{
            TGSharedPreferences.putObject("isAutoLogin", value);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    /**
     * A missing value and an unreadable value both give false, so the boxed result is never null.
     */
    public static Boolean isUpdateDataInfoPending(){
        Boolean value = null;
        try{
            value = (Boolean) TGSharedPreferences.getObject("isUpdateDataInfoPending");
            if(value == null)
                return false;
            else
                return value.booleanValue();
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
            return false;
        }

    }

    public static void setIsUpdateDataInfoPending(boolean value){
        try{
            TGSharedPreferences.putObject("isUpdateDataInfoPending", value);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }


    /**
     * Like isUpdateDataInfoPending, this gives false for both a missing value and a failed read.
     */
    public static Boolean shouldRetainLocaleAfterLogout(){
        Boolean value = null;
        try{
            value = (Boolean) TGSharedPreferences.getObject("shouldRetainLocaleAfterLogout");
            if(value == null)
                return false;
            else
                return value.booleanValue();
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
            return false;
        }

    }

    public static void setShouldRetainLocaleAfterLogout(boolean value){
        try{
            TGSharedPreferences.putObject("shouldRetainLocaleAfterLogout", value);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    public static void storeLastLoginUserName(String value){
        try{
            TGSharedPreferences.putObject("lastLoginUsername", value);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    public static String getLastLoginUserName(){
        String value = null;
        try{
            value = (String) TGSharedPreferences.getObject("lastLoginUsername");
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
        return value;
    }

    public static void storeLastLoginPass(String value){
        try{
            TGSharedPreferences.putObject("lastLoginPwd", value);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    public static String getLastLoginPass(){
        String value = null;
        try{
            value = (String) TGSharedPreferences.getObject("lastLoginPwd");
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
        return value;
    }

    /**
     * Like the other boxed getters without a fallback below, null means either that nothing is
     * stored or that the read failed.
     */
    public static Boolean getIsAppUpdateMandatory(){
        Boolean isAppUpdateMandatory=null;
        try{
            isAppUpdateMandatory = (Boolean) TGSharedPreferences.getObject("isAppUpdateMandatory");
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
        return isAppUpdateMandatory;
    }

    public static void storeIsAppUpdateMandatory(Boolean isAppUpdateMandatory){
        try{
            TGSharedPreferences.putObject("isAppUpdateMandatory", isAppUpdateMandatory);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    public static Boolean getIsAppUpdateAvailable(){
        Boolean isAppUpdateAvailable=null;
        try{
            isAppUpdateAvailable = (Boolean) TGSharedPreferences.getObject("isAppUpdateAvailable");
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
        return isAppUpdateAvailable;
    }

    public static void storeIsAppUpdateAvailable(Boolean isAppUpdateAvailable){
        try{
            TGSharedPreferences.putObject("isAppUpdateAvailable", isAppUpdateAvailable);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    /**
     * Returns the Long unchanged as storeAppUpdateAvailableTimeStamp wrote it, or null. The key
     * shares its prefix with the flag above but is a separate entry.
     */
    public static Long getAppUpdateAvailableTimeStamp(){
        Long appUpdateAvailableTimeStamp=null;
        try{
            appUpdateAvailableTimeStamp = (Long) TGSharedPreferences.getObject("isAppUpdateAvailableTimestamp");
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
        return appUpdateAvailableTimeStamp;
    }

    public static void storeAppUpdateAvailableTimeStamp(Long isAppUpdateAvailableTimeStamp){
        try{
            TGSharedPreferences.putObject("isAppUpdateAvailableTimestamp", isAppUpdateAvailableTimeStamp);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }


    /**
     * Returns null rather than false when nothing is stored, so callers must check before
     * unboxing.
     */
    public static Boolean getUploadWithoutMedia() {
        Boolean isUploadWithoutMedia = null;
        try{
            isUploadWithoutMedia = (Boolean) TGSharedPreferences.getObject("isUploadWithoutMedia");

        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
        return isUploadWithoutMedia;
    }

    public static void storeIsUploadWithoutMedia(boolean isUploadWithoutMedia ){
        try{
            TGSharedPreferences.putObject("isUploadWithoutMedia", isUploadWithoutMedia);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    public static Boolean getIsDataExport() {
        Boolean isDataExport = null;
        try{
            isDataExport = (Boolean) TGSharedPreferences.getObject("isDataExport");

        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
        return isDataExport;
    }

    public static void storeIsDataExport(boolean isDataExport ){
        try{
            TGSharedPreferences.putObject("isDataExport", isDataExport);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }


    /**
     * Survey coordinates use keys separate from "lat" and "longitude". Unlike getLatitude, their
     * getters return null rather than 0.0 when nothing is stored.
     */
    public static void storeSurveyLatitude(Double value){
        try{
            TGSharedPreferences.putObject("surveyLatitude", value);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    public static Double getSurveyLatitude(){
        Double value=null;
        try{
            value = (Double) TGSharedPreferences.getObject("surveyLatitude");
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
        return value;
    }

    public static void storeSurveyLongitude(Double value){
        try{
            TGSharedPreferences.putObject("surveyLongitude", value);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    public static Double getSurveyLongitude(){
        Double value=null;
        try{
            value = (Double) TGSharedPreferences.getObject("surveyLongitude");
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
        return value;
    }

    /**
     * Stored as a JSON string under the key that getSupportedLocaleResponse checks first.
     */
    public static void storeSupportedLocale(SupportLanguageRes value){
        try{
            TGSharedPreferences.putObject("multilanguageSupportJSON", GalreNorUtil.toJson(value));
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    /**
     * Reads the JSON copy when GalreNorUtil.hasValue accepts it. Otherwise it moves the object
     * stored under "multilanguageSupport" to JSON, puts it into TGSession and returns it. Only
     * that migration path writes to TGSession; the JSON path leaves the session untouched. Returns
     * null when both paths throw.
     */
    public static SupportLanguageRes getSupportedLocaleResponse(){
        try{

            String selectedFilterJson = (String) TGSharedPreferences.getObject("multilanguageSupportJSON");
            if(GalreNorUtil.hasValue(selectedFilterJson)){
                return (SupportLanguageRes) GalreNorUtil.fromJson(selectedFilterJson,SupportLanguageRes.class);
            }
        }catch(Exception ex){
            GalreNorUtil.logE(ex);
        }
        try{
            SupportLanguageRes supportLanguageRes = (SupportLanguageRes) TGSharedPreferences.getObject("multilanguageSupport");
            // Put it in session
            TGSession.instance().put("multilanguageSupport",supportLanguageRes);
            TGSharedPreferences.putObject("multilanguageSupportJSON", GalreNorUtil.toJson(supportLanguageRes));
            return supportLanguageRes;
        }catch(Exception ex){
            GalreNorUtil.logE(ex);
        }
        return null;
    }

    /**
     * Clears both stored forms but not the TGSession entry that getSupportedLocaleResponse may
     * have set.
     */
    public static void removeSupportedLocaleResponse(){
        try{
            TGSharedPreferences.remove("multilanguageSupport");
            TGSharedPreferences.remove("multilanguageSupportJSON");
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    /**
     * Also clears the selected language from preferences and from the session, so the locale code
     * and the language are reset together.
     */
    public static void removeSelectedLocaleCode(){
        try{
            TGSharedPreferences.remove("selectedMultilanguageLocale");
            removeSelectedLanguage();
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }

    }


    public static void storeDeviceUUID(String value){
        try{
            TGSharedPreferences.putObject("DeviceUUID", value);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    public static String getDeviceUUID(){
        String value = null;
        try{
            value = (String) TGSharedPreferences.getObject("DeviceUUID");
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
        return value;
    }

    public static void storeAdvertisingId(String value){
        try{
            TGSharedPreferences.putObject("AdvertisingID", value);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    public static String getAdvertisingId(){
        String value = null;
        try{
            value = (String) TGSharedPreferences.getObject("AdvertisingID");
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
        return value;
    }

    /**
     * Persists the language as JSON and mirrors the object into TGSession under
     * "selectedLanguage", the same session key that removeSelectedLanguage clears.
     */
    public static void storeSelectedLanguage(Languages value){
        try{
            TGSharedPreferences.putObject("selectedLanguageJSON", GalreNorUtil.toJson(value));
            TGSession.instance().put("selectedLanguage",value);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    /**
     * Decodes the JSON key with Gson first. If that key is absent or cannot be parsed, the legacy
     * object under "selectedLanguage" is saved again as JSON and returned. Neither path writes to
     * TGSession. Returns null when the legacy read or write throws.
     */
    public static Languages getSelectedLanguage(){
        try{
            String selectedLanguage = (String) TGSharedPreferences.getObject("selectedLanguageJSON");
            if(selectedLanguage != null){
                Gson gson = new Gson();
                return gson.fromJson(selectedLanguage,Languages.class);
            }
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
        try{
            Languages languages = (Languages) TGSharedPreferences.getObject("selectedLanguage");
            // Save it in JSON format.
            TGSharedPreferences.putObject("selectedLanguageJSON",GalreNorUtil.toJson(languages));

            return languages;
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
        return null;
    }

    /**
     * Removes both stored forms and the session copy; removeSelectedLocaleCode is the only caller
     * in this class.
     */
    private static void removeSelectedLanguage(){
        try{
            TGSharedPreferences.remove("selectedLanguage");
            TGSession.instance().remove("selectedLanguage");
            TGSharedPreferences.remove("selectedLanguageJSON");
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    public static void storeFCMToken(String value){
        try{
            TGSharedPreferences.putObject("FCMToken", value);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    public static void storeIsFCMTokenSent(boolean value){
        try{
            TGSharedPreferences.putObject("IsFCMTokenSent", value);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    /**
     * A missing value and an unreadable value both mean not sent (false).
     */
    public static boolean getIsFCMTokenSent(){
        Boolean value=null;
        try{
            value = (Boolean) TGSharedPreferences.getObject("IsFCMTokenSent");
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
            value = false;
        }
        if(value == null) return false;
        return value;
    }

    public static String getFCMToken(){

        String FCMToken=null;
        try{
            FCMToken = (String) TGSharedPreferences.getObject("FCMToken");
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
        return FCMToken;
    }

    /**
     * The caller passes a JSON string, and getSyncMandatory parses it back into a map.
     */
    public static void storeSyncMandatory(String value){
        try{
            TGSharedPreferences.putObject("isSyncMandatory", value);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    public static void removeSyncMandatory(){
        try{
            TGSharedPreferences.remove("isSyncMandatory");
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    /**
     * Parses the stored JSON into a String-to-String map; for example, {"a":"1"} gives a map with
     * the single entry a → 1. Returns null when nothing is stored or parsing fails.
     */
    public static Map<String,String> getSyncMandatory(){
        try{
            String syncMandatory = (String) TGSharedPreferences.getObject("isSyncMandatory");
            if(syncMandatory == null) return null;
            Type type = new TypeToken<Map<String, String>>(){}.getType();
            return new Gson().fromJson(syncMandatory, type);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
        return null;
    }

    /**
     * Catches only IOException, the checked exception the remove call can throw; any other
     * exception reaches the caller. removeHasFilter below behaves the same way.
     */
    public static void removeEnableAnalytics(){
        try{
            TGSharedPreferences.remove("userEnableAnalytics");
        } catch (IOException e) {
            GalreNorUtil.logE("",e);
        }

    }


    public static void removeHasFilter(){
        try{
            TGSharedPreferences.remove("userHasFilter");
        } catch (IOException e) {
            GalreNorUtil.logE("",e);
        }

    }
    public static void setIsGalreNor(boolean value){
        try{
            // Puts it in a general shared preference
            TGSharedPreferences.putObject("IsFlavorGalreNor",value);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    /**
     * A missing, non-Boolean or unreadable value gives false; only a stored true returns true.
     */
    public static boolean isGalreNor(){
        Boolean value=false;
        try{
            value = (Boolean) TGSharedPreferences.getObject("IsFlavorGalreNor");
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
        if(value != null && value) return true;
        return false;
    }

    /**
     * This setter and getSecondTimePermission share the key "firstTimeAudio".
     */
    public static void setSecondTimePermission(boolean value){
        try{
            TGSharedPreferences.putObject("firstTimeAudio", value);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    /**
     * Uses the same null-to-false rule as isGalreNor: only a stored true returns true.
     */
    public static boolean getSecondTimePermission() {
        Boolean value=false;
        try{
            value = (Boolean) TGSharedPreferences.getObject("firstTimeAudio");
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
        if(value != null && value) return true;
        return false;
    }

    public static void setShowDefaultLocaleToOldUsers(boolean value){
        try{
            TGSharedPreferences.putObject("ShowDefaultLocaleToOldUsers", value);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }

    }

    /**
     * Only a stored true returns true; a missing value or a failed read gives false.
     */
    public static boolean showDefaultLocaleToOldUsers(){
        Boolean value=false;
        try{
            value = (Boolean) TGSharedPreferences.getObject("ShowDefaultLocaleToOldUsers");
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
        if(value != null && value) return true;
        return false;
    }

    public static void setAppVersion(String value){
        try{
            TGSharedPreferences.putObject("AppVersion",value);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    /**
     * Returns defaultValue both when nothing is stored and when the read or cast fails.
     */
    public static String getAppVersion(String defaultValue){
        try{
            String value = (String) TGSharedPreferences.getObject("AppVersion");
            return value !=null ? value : defaultValue;
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
        return defaultValue;
    }

    /**
     * The int is stored as a String: 42 is written as "42", and getAppVersionCode returns it as
     * that String.
     */
    public static void setAppVersionCode(int versionCode) {
        try{
            TGSharedPreferences.putObject("AppVersionCode","" + versionCode);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    /**
     * Returns "-1" when nothing is stored or the read fails, so callers comparing codes must
     * handle that value.
     */
    public static String getAppVersionCode() {
        String defaultValue = "-1";
        try{
            String value = (String) TGSharedPreferences.getObject("AppVersionCode");
            return value !=null ? value : defaultValue;
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
        return defaultValue;
    }

    public static void setCameraFacing(int value) {
        try{
            TGSharedPreferences.putObject(Constants.PREFS_CAMERA_FACING,value);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }
    /**
     * Returns defaultValue when nothing is stored or the stored value is not an Integer.
     */
    public static Integer getCameraFacing(Integer defaultValue) {
        try{
            Integer value = (Integer) TGSharedPreferences.getObject(Constants.PREFS_CAMERA_FACING);
            return value !=null ? value : defaultValue;
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
        return defaultValue;
    }


    /**
     * Caches camera detection in the store. The check runs only while no Boolean has been saved
     * yet, and any failure returns false without caching a value.
     */
    public static boolean hasFrontCamera(BaseActivity activity) {
        try{
            Boolean value = (Boolean)TGSharedPreferences.getObject(Constants.PREFS_HAS_FRONT_CAMERA);
            if(value == null){
                // From Lollipop on, the camera2 CameraManager lists the camera ids; earlier
                // versions use the older Camera API. Either way, more than one camera is taken to
                // mean a front camera exists: two cameras give true, one gives false. A null
                // CameraManager also gives false.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CameraManager manager = (CameraManager)activity.getSystemService(Context.CAMERA_SERVICE);
                    if(manager!=null && manager.getCameraIdList().length > 1) value = true;
                    else value = false;
                }else{
                    if(Camera.getNumberOfCameras() > 1) value = true;
                    else value = false;
                }
            }
            // Written on every call, even when the value came from the store, so detection runs
            // only until the first successful write.
            TGSharedPreferences.putObject(Constants.PREFS_HAS_FRONT_CAMERA,value);
            return value;
        }catch(Exception ex){
            GalreNorUtil.logE("GalreNorSharedPreferences hasFrontCamera: ", ex);
            return false;
        }
    }

    /**
     * Also called by storeLoginRes with the token from the login response.
     */
    public static void storeToken(String value){
        try{
            TGSharedPreferences.putObject("token", value);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    public static String getToken(){
        String value = null;
        try{
            value = (String) TGSharedPreferences.getObject("token");
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
        return value;
    }

    /**
     * Also called by storeLoginRes with the refresh token from the login response.
     */
    public static void setRefreshToken(String value) {
        try{
            TGSharedPreferences.putObject("refreshToken", value);
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
    }

    public static String getRefreshToken() {
        String value = null;
        try{
            value = (String) TGSharedPreferences.getObject("refreshToken");
        }catch(Exception ex){
            GalreNorUtil.logE("",ex);
        }
        return value;
    }
}
