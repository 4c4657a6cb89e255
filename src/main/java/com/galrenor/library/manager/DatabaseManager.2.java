package com.galrenor.library.manager;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.galrenor.library.manager.daomodels.AccountDetails;
import com.galrenor.library.manager.daomodels.AccountSurveyLanguages;
import com.galrenor.library.manager.daomodels.AnswerTable;
import com.galrenor.library.manager.daomodels.AppVersionDetails;
import com.galrenor.library.manager.daomodels.ScoreTable;
import com.galrenor.library.manager.daomodels.SectionsTable;
import com.galrenor.library.manager.daomodels.SurveyAnswerMaster;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.manager.daomodels.ThemeOne;
import com.galrenor.library.manager.daomodels.UserInfo;
import com.galrenor.library.res.AppVersionCheckRes;
import com.galrenor.library.res.LoginRes;
import com.galrenor.library.res.MasterRes;
import com.galrenor.library.utils.GalreNorUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.TableUtils;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * File Containing the logic to handle the Schema changes and upgrade the database version.
 * Handling of CRUD operations in Database.
 *
 */

public class DatabaseManager extends OrmLiteSqliteOpenHelper {

    private DatabaseAccessObjects dao;



    /*Changes done for Database Version 22*/
    private void databaseChangesForVersionTwentyTwo() {
        try {
            // Each statement here is a separate ALTER, so if the first one fails the exception
            // skips the second, and the SQLException is only logged. The upgrade goes on as if
            // this version succeeded.
            dao.getBranchingQuestionnaire().executeRaw("ALTER TABLE `BranchingQuestionnaire` ADD COLUMN PageExpression TEXT DEFAULT NULL;");
            dao.getBranchingQuestionnaire().executeRaw("ALTER TABLE `BranchingQuestionnaire` ADD COLUMN ForceExit INTEGER DEFAULT 0;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    //Changes done for 23
    private void databaseChangesForVersionTwentyThree() {
        try {
            // All four columns are added through the BranchingQuestionnaire DAO. executeRaw runs
            // plain SQL on the shared connection, so which DAO runs it has no effect on the target
            // table.
            dao.getBranchingQuestionnaire().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN ValidationPattern TEXT DEFAULT NULL;");
            dao.getBranchingQuestionnaire().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN ValidationMessage TEXT DEFAULT NULL;");
            dao.getBranchingQuestionnaire().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN ValidationPattern TEXT DEFAULT NULL;");
            dao.getBranchingQuestionnaire().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN ValidationMessage TEXT DEFAULT NULL;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    //Changes done for 24
    private void databaseChangesForVersionTwentyFour() {
        try {
            dao.getBranchingQuestionnaire().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN TemplateMinVal TEXT DEFAULT NULL;");
            dao.getBranchingQuestionnaire().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN TemplateMinVal TEXT DEFAULT NULL;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    //Changes done for 25
    private void databaseChangesForVersionTwentyFive() {
        try {
            dao.getSurveyMaster().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN InfoFieldType2 INTEGER DEFAULT 0;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN InfoFieldType2 INTEGER DEFAULT 0;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    //Changes done for 26
    private void databaseChangesForVersionTwentySix() {
        try {
            // These columns have no DEFAULT, so existing rows read them as NULL. Code that reads
            // QuestionHtml, GroupHtml or TemplateHtml from upgraded rows has to handle null.
            dao.getSurveyMaster().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN QuestionHtml TEXT;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN QuestionHtml TEXT;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN GroupHtml TEXT;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN GroupHtml TEXT;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN TemplateHtml TEXT;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN TemplateHtml TEXT;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    //Changes done for 27
    private void databaseChangesForVersionTwentySeven() {
        try {
            dao.getSurveyAnswerMaster().executeRaw("ALTER TABLE `SurveyAnswerMaster` ADD COLUMN FormUUID TEXT;");

            // The FormUUID and IsSubForm columns must exist before the backfill below runs. If
            // either ALTER throws, the whole backfill is skipped.
            dao.getSurveyAnswerMaster().executeRaw("ALTER TABLE `SurveyAnswerMaster` ADD COLUMN IsSubForm INTEGER DEFAULT 0;");

            //////// insert FormUUID for master entries from AnswerTable for master entries
            QueryBuilder<AnswerTable, Integer> queryBuilder = dao.getAnswerTable().queryBuilder();
            // Only distinct (SurveyUUID, FormUUID, FormID) triples are read, so each survey/form
            // pair triggers at most one update. If one SurveyUUID has several FormUUIDs, the last
            // main-form triple in iteration order wins.
            queryBuilder.distinct().selectColumns("SurveyUUID", "FormUUID", "FormID");
            List<AnswerTable> answerTables = queryBuilder.query();
            GalreNorUtil.logD("upgrading -- current entries in AnswerTable " + answerTables.size());
            HashMap<Integer, Boolean> formIdToIsSubForm = new HashMap<>();
            for (int i = 0; i < answerTables.size(); i++) {
                AnswerTable answerTable = answerTables.get(i);
                GalreNorUtil.logD("upgrading -- " + answerTable);

                // The sub-form lookup is cached per FormId, so each form costs at most two queries
                // however many answer rows share it. fetchIsSubFormForFormId always stores a
                // value, so the get below is non-null after this call.
                if (formIdToIsSubForm.get(answerTable.getFormId()) == null) {
                    fetchIsSubFormForFormId(formIdToIsSubForm, answerTable.getFormId());
                }

                Boolean isSubForm = formIdToIsSubForm.get(answerTable.getFormId());
                GalreNorUtil.logD("upgrading -- isSubForm: " + isSubForm);
                // Only main-form answers copy their FormUUID onto SurveyAnswerMaster. Sub-form
                // rows are handled by the split step that follows, so they are not written here.
                if (isSubForm != null && !isSubForm) {
                    //updating FormUUID
                    UpdateBuilder<SurveyAnswerMaster, Integer> masterTableUpdateBuilder = dao.getSurveyAnswerMaster().updateBuilder();
                    // Null UUIDs are turned into strings before the match, so a null SurveyUUID
                    // matches only master rows holding that same converted value and never matches
                    // SQL NULL.
                    masterTableUpdateBuilder.where().eq("SurveyUUID", GalreNorUtil.nullSafeString(answerTable.getSurveyUUID()));
                    masterTableUpdateBuilder.updateColumnValue("FormUUID", GalreNorUtil.nullSafeString(answerTable.getFormUUID()));
                    masterTableUpdateBuilder.update();
                }
            }
            //////// logic to separate main form and subForm entries in SurveyAnswerMaster for already completed surveys
            QueryBuilder<SurveyAnswerMaster, Integer> queryBuilderSurveyAnswerMasterTable = dao.getSurveyAnswerMaster().queryBuilder();
            // A survey counts as completed only when SurveyEndedOn is non-null and non-empty. Both
            // checks are needed because either form can mean "not finished".
            queryBuilderSurveyAnswerMasterTable.where().isNotNull("SurveyEndedOn").and().ne("SurveyEndedOn", "");
            List<SurveyAnswerMaster> surveyAnswerMasterList = queryBuilderSurveyAnswerMasterTable.query();
            GalreNorUtil.logD("upgrading -- total completed masters: " + surveyAnswerMasterList.size());
            for (int i = 0; i < surveyAnswerMasterList.size(); i++) {
                SurveyAnswerMaster surveyAnswerMaster = surveyAnswerMasterList.get(i);
                // This runs once per completed master row after FormUUID has been backfilled
                // above, so the split can rely on the master row's FormUUID being set.
                insertSubFormEntriesInSurveyAnswerMaster(surveyAnswerMaster);
            }
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }


    //Changes done for 28
    private void databaseChangesForVersionTwentyEight() {
        try {
            dao.getSurveyAnswerMaster().executeRaw("ALTER TABLE `UploadDataHistoryTable` ADD COLUMN MainFormCount INTEGER DEFAULT 0;");
            dao.getSurveyAnswerMaster().executeRaw("ALTER TABLE `UploadDataHistoryTable` ADD COLUMN SubFormCount INTEGER DEFAULT 0;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    //Changes done for 29
    private void databaseChangesForVersionTwentyNine() {
        try {
            dao.getSurveyMaster().executeRaw("ALTER TABLE `SurveyMasterTable` ADD COLUMN isEditable INTEGER DEFAULT 0;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    //Changes done for 30
    private void databaseChangesForVersionThirty() {
        try {
            dao.getSurveyMaster().executeRaw("ALTER TABLE `SurveyMasterTable` ADD COLUMN AutoSaveOnTimeout INTEGER DEFAULT 0;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN HasImageGeoTag INTEGER DEFAULT 0;");
            dao.getSurveyMaster().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN HasImageGeoTag INTEGER DEFAULT 0;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    //Changes done for 31
    private void databaseChangesForVersionThirtyOne() {
        try {
            // The table must exist before the new LanguageId and LocaleId columns refer to
            // languages. createTableIfNotExists keeps this step repeatable if the upgrade runs
            // again.
            TableUtils.createTableIfNotExists(connectionSource, AccountSurveyLanguages.class);
            dao.getSurveyMaster().executeRaw("ALTER TABLE `SurveyMasterTable` ADD COLUMN LanguageId INTEGER DEFAULT 0;");
            dao.getSurveyAnswerMaster().executeRaw("ALTER TABLE `SurveyAnswerMaster` ADD COLUMN LocaleId INTEGER DEFAULT 0;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    //Changes done for 32
    private void databaseChangesForVersionThirtyTwo() {
        try {
            // In SQLite, DEFAULT FALSE is stored as integer 0, the same as DEFAULT 0 used in the
            // earlier versions.
            dao.getAnswerFiltering().executeRaw("ALTER TABLE `AnswerFiltering` ADD COLUMN ParentSurvey INTEGER DEFAULT FALSE;");
            dao.getAnswerFiltering().executeRaw("ALTER TABLE `AnswerFiltering` ADD COLUMN ParentSurveyVariableName TEXT;");
            dao.getSkipQuestion().executeRaw("ALTER TABLE `SkipQuestionTable` ADD COLUMN ParentSurvey INTEGER DEFAULT FALSE;");
            dao.getSkipQuestion().executeRaw("ALTER TABLE `SkipQuestionTable` ADD COLUMN ParentSurveyVariableName TEXT;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    //Changes done for 33
    private void databaseChangesForVersionThirtyThree() {
        try {
            dao.getAnswerFiltering().executeRaw("ALTER TABLE `AnswerFiltering` ADD COLUMN AndBlock TEXT;");
            // The AndBlock column must be added before old records are filled in. If the ALTER
            // throws, the update is skipped along with it.
            updateAndBlockForOldRecords();
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    //Changes done for 34
    private void databaseChangesForVersionThirtyFour() {
        try {
            dao.getAllQuestionsTable().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN IsDisplay INTEGER DEFAULT FALSE;");
            dao.getQuestionTable().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN IsDisplay INTEGER DEFAULT FALSE;");
            // ForwardingQuestionId must exist before updateForwardingQuestionId fills it. Keep
            // these two update calls after the ALTERs and in this order.
            dao.getAnswerFiltering().executeRaw("ALTER TABLE `AnswerFiltering` ADD COLUMN ForwardingQuestionId INTEGER DEFAULT 0;");
            updateForwardingQuestionId();
            updateDependentQuestionId();
            // ScoreTable is created last, so any failure in the ALTERs or updates above means the
            // table is not created during this upgrade.
            TableUtils.createTableIfNotExists(connectionSource, ScoreTable.class);
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    //Changes done for 35
    private void databaseChangesForVersionThirtyFive() {
        try {
            dao.getAllQuestionsTable().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN FilterOptionList TEXT;");
            dao.getQuestionTable().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN FilterOptionList TEXT;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    //Changes done for 36
    private void databaseChangesForVersionThirtySix() {
        try {
            dao.getBranchingQuestionnaire().executeRaw("ALTER TABLE `BranchingQuestionnaire` ADD COLUMN DataLimit INTEGER DEFAULT 0;");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    //Changes done for 37
    private void databaseChangesForVersionThirtySeven() {
        try {
            // Existing rows get an empty UserName rather than NULL, so lookups filtering on
            // UserName match old data against "".
            dao.getCascadeCSVDataTable().executeRaw("ALTER TABLE `CascadeCSVDataTable` ADD COLUMN UserName TEXT DEFAULT '';");
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    //Changes done for 38
    private void databaseChangesForVersionThirtyEight() {
        try {
            dao.getCascadeOptionsTable().executeRaw("ALTER TABLE `CascadeOptionsTable` ADD COLUMN CascadeCSVFileInfoId INTEGER DEFAULT 0;");
            dao.getCascadeCSVDataTable().executeRaw("ALTER TABLE `CascadeCSVDataTable` ADD COLUMN CascadeCSVFileInfoId INTEGER DEFAULT 0;");
            // The flag is set only if both ALTERs succeed, because an exception jumps straight to
            // the catch. If the schema change fails, no sync is forced.
            setSyncMandatory();
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    // Changes done for 39
    private void databaseChangesForVersionThirtyNine() {
        try {
            dao.getAllQuestionsTable().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN DisplayAsGridInTabletIPad INTEGER DEFAULT FALSE;");
            dao.getQuestionTable().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN DisplayAsGridInTabletIPad INTEGER DEFAULT FALSE;");
            setSyncMandatory();
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    // Changes done for 40
    private void databaseChangesForVersionFourty() {
        try {
            dao.getAllQuestionsTable().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN GpsPreventDuplicate INTEGER DEFAULT FALSE;");
            dao.getQuestionTable().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN GpsPreventDuplicate INTEGER DEFAULT FALSE;");
            setSyncMandatory();
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    // Changes done for 41
    private void databaseChangesForVersionFourtyOne() {
        try {
            dao.getAllQuestionsTable().executeRaw("ALTER TABLE `AllQuestionsTable` ADD COLUMN DisplayNumbersForNumberPoint INTEGER DEFAULT FALSE;");
            dao.getQuestionTable().executeRaw("ALTER TABLE `QuestionTable` ADD COLUMN DisplayNumbersForNumberPoint INTEGER DEFAULT FALSE;");
            setSyncMandatory();
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    /**
     * Stores a JSON object with "type" = "2" as a string in shared preferences, for example
     * {"type":"2"}. Each call overwrites any earlier value, so several upgrades in one run leave a
     * single flag.
     */
    private void setSyncMandatory() {
        Map<String, String> mapData = new HashMap<>();
        int type = 2;// sync mandatory
        mapData.put("type", type + "");
        String jsonData = new Gson().toJson(mapData);
        GalreNorSharedPreferences.storeSyncMandatory(jsonData);
    }

    /**
     * Always puts an entry for formId: false when no section or survey master is found, otherwise
     * the master's isSubForm value. This lets callers treat a missing map entry as "not fetched
     * yet".
     */
    private void fetchIsSubFormForFormId(HashMap<Integer, Boolean> formIdToIsSubForm, Integer formId) throws SQLException {
        GalreNorUtil.logD("DatabaseManagerinsert fetchSurveyIdForFormId() called with: formId = [" + formId + "]");
        QueryBuilder<SectionsTable, Integer> sectionTableQueryBuilder = dao.getSectionsTable().queryBuilder();
        // Only the first section with this FormId is used, because every section of a form is
        // expected to share one SurveyMasterId.
        sectionTableQueryBuilder.where().eq("FormId", formId);
        SectionsTable sectionsTable = sectionTableQueryBuilder.queryForFirst();
        if (sectionsTable != null) {
            QueryBuilder<SurveyMasterTable, Integer> mainTableQueryBuilder = dao.getSurveyMaster().queryBuilder();
            mainTableQueryBuilder.where().eq("SurveyMasterId", sectionsTable.getSurveyMasterId());
            SurveyMasterTable surveyMaster = mainTableQueryBuilder.queryForFirst();
            boolean isSubForm = false;
            if (surveyMaster != null) {
                isSubForm = surveyMaster.isSubForm();
            }
            formIdToIsSubForm.put(formId, isSubForm);
        } else {
            formIdToIsSubForm.put(formId, false);
        }

    }

    /**
     * The old row is deleted before the null check. A null or empty response therefore clears
     * stored version details, and at most one row ever remains.
     */
    public void insertAppVersionDetails(AppVersionCheckRes appVersionDetailsResponse) throws SQLException {
        deleteAppVersionDetails();
        if (!GalreNorUtil.hasValue(appVersionDetailsResponse)) {
            return;
        }
        AppVersionDetails appVersionDetails = new AppVersionDetails();
        appVersionDetails.setVersion(GalreNorUtil.nullSafeString(appVersionDetailsResponse.getAppVersion()));
        appVersionDetails.setAppUpdateAvailable(appVersionDetailsResponse.getIsUpdateAvailable());
        appVersionDetails.setMandatory(appVersionDetailsResponse.getIsMandatory());
        dao.getAppVersionDetails().create(appVersionDetails);
    }

    public AppVersionDetails getAppVersionDetails() throws SQLException {
        QueryBuilder<AppVersionDetails, Integer> appVersionDetailsQueryBuilder = dao.getAppVersionDetails().queryBuilder();
        return appVersionDetailsQueryBuilder.queryForFirst();
    }

    private void deleteAppVersionDetails() throws SQLException {
        DeleteBuilder<AppVersionDetails, Integer> appVersionDetailsDeleteBuilder = dao.getAppVersionDetails().deleteBuilder();
        appVersionDetailsDeleteBuilder.delete();
    }

    /**
     * Both user and account rows are cleared first, even when loginRes is empty, so a failed or
     * empty login leaves no stale identity behind.
     */
    public void insertUserInfo(LoginRes loginRes) throws SQLException {
        deleteUserInfo();
        deleteAccountDetails();

        if (!GalreNorUtil.hasValue(loginRes)) {
            return;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(GalreNorUtil.nullSafeInteger(loginRes.getUserId()));
        userInfo.setLoginName(GalreNorUtil.nullSafeString(loginRes.getUserName()));
        // Unlike the other fields, AccountId is stored as given, without any null-safe conversion.
        userInfo.setAccountId(loginRes.getAccountId());
        userInfo.setStartDate(GalreNorUtil.nullSafeString(loginRes.getStartDate()));
        userInfo.setEndDate(GalreNorUtil.nullSafeString(loginRes.getEndDate()));
        userInfo.setSystemDate(GalreNorUtil.nullSafeString(loginRes.getSystemDate()));
        userInfo.setDemo(loginRes.getIsDemo());
        userInfo.setCamCardLicenseKey(GalreNorUtil.nullSafeString(loginRes.getCamCardLicenseKey()));
        dao.getUserInfo().create(userInfo);
    }

    /**
     * Every exception is swallowed and returned as null. Callers cannot tell a query failure apart
     * from "no user stored".
     */
    public UserInfo getUserInfo() throws SQLException {
        try {
            QueryBuilder<UserInfo, Integer> userInfoQueryBuilder = dao.getUserInfo().queryBuilder();
            return userInfoQueryBuilder.queryForFirst();

        } catch (Exception e) {
            return null;
        }
    }

    public void deleteUserInfo() throws SQLException {
        DeleteBuilder<UserInfo, Integer> userInfoDeleteBuilder = dao.getUserInfo().deleteBuilder();
        userInfoDeleteBuilder.delete();
    }

    /**
     * The old account row is removed even if loginRes is empty, which keeps this table to at most
     * one row.
     */
    public void insertAccountInfo(LoginRes loginRes) throws SQLException {
        deleteAccountDetails();

        if (!GalreNorUtil.hasValue(loginRes)) {
            return;
        }
        AccountDetails accountDetails = new AccountDetails();
        accountDetails.setDemo(loginRes.getIsDemo());
        accountDetails.setStartDate(GalreNorUtil.nullSafeString(loginRes.getStartDate()));
        accountDetails.setEndDate(GalreNorUtil.nullSafeString(loginRes.getEndDate()));
        accountDetails.setSystemDate(GalreNorUtil.nullSafeString(loginRes.getSystemDate()));
        dao.getAccountDetails().create(accountDetails);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }


    public AccountDetails getAccountDetails() throws SQLException {
        QueryBuilder<AccountDetails, Integer> accountDetailsQueryBuilder = dao.getAccountDetails().queryBuilder();
        return accountDetailsQueryBuilder.queryForFirst();
    }

    public void deleteAccountDetails() throws SQLException {
        DeleteBuilder<AccountDetails, Integer> accountDetailsDeleteBuilder = dao.getAccountDetails().deleteBuilder();
        accountDetailsDeleteBuilder.delete();
    }

    /**
     * The theme table is fully replaced each time: every row is deleted first, even when the list
     * is null or empty. Surveys with no theme1 get no row at all.
     */
    public void insertThemeOne(List<MasterRes> masterRes) throws SQLException {
        deleteThemeOne();
        if (!GalreNorUtil.hasValue(masterRes)) {
            return;
        }
        for (MasterRes surveyMasterRes : masterRes) {
            if (GalreNorUtil.hasValue(surveyMasterRes.getTheme1())) {
                ThemeOne theme = new ThemeOne();
                theme.setSurveyId(GalreNorUtil.nullSafeInteger(surveyMasterRes.getId()));
                theme.setBodyIconColor(GalreNorUtil.nullSafeString(surveyMasterRes.getTheme1().getBodyIconColor()));
                theme.setDescBgColor(GalreNorUtil.nullSafeString(surveyMasterRes.getTheme1().getDescBgColor()));
                theme.setDescTextColor(GalreNorUtil.nullSafeString(surveyMasterRes.getTheme1().getDescTextColor()));
                theme.setGroupBgColor(GalreNorUtil.nullSafeString(surveyMasterRes.getTheme1().getGroupBgColor()));
                theme.setGroupTextColor(GalreNorUtil.nullSafeString(surveyMasterRes.getTheme1().getGroupTextColor()));
                theme.setQuestionTextColor(GalreNorUtil.nullSafeString(surveyMasterRes.getTheme1().getQuestionTextColor()));
                theme.setTitleBgColor(GalreNorUtil.nullSafeString(surveyMasterRes.getTheme1().getTitleBgColor()));
                theme.setTitleTextColor(GalreNorUtil.nullSafeString(surveyMasterRes.getTheme1().getTitleTextColor()));
                theme.setFormBgImageUrl(GalreNorUtil.nullSafeString(surveyMasterRes.getTheme1().getFormBgImgUrl()));
                theme.setInputTextColor(GalreNorUtil.nullSafeString(surveyMasterRes.getTheme1().getInputTextColor()));
                theme.setBodyColor(GalreNorUtil.nullSafeString(surveyMasterRes.getTheme1().getBodyColor()));
                theme.setDefaultTheme(surveyMasterRes.getTheme1().getDefaultTheme());
                dao.getThemeOne().create(theme);
            }
        }
    }

    /**
     * Returns null when the survey has no theme, and only the first row if several share a
     * SurveyId.
     */
    public ThemeOne getThemeOneData(Integer surveyId) throws SQLException {
        QueryBuilder<ThemeOne, Integer> themeOneQueryBuilder = dao.getThemeOne().queryBuilder();
        themeOneQueryBuilder.where().eq("SurveyId", surveyId);
        return themeOneQueryBuilder.queryForFirst();
    }

    private List<ThemeOne> getThemeOneList(Integer surveyId) throws SQLException {
        QueryBuilder<ThemeOne, Integer> themeOneQueryBuilder = dao.getThemeOne().queryBuilder();
        themeOneQueryBuilder.where().eq("SurveyId", surveyId);
        return themeOneQueryBuilder.query();
    }

    private void deleteThemeOne() throws SQLException {
        DeleteBuilder<ThemeOne, Integer> themeOneDeleteBuilder = dao.getThemeOne().deleteBuilder();
        themeOneDeleteBuilder.delete();
    }
}
