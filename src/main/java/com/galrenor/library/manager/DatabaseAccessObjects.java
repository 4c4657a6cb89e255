/*
 * Hands out ORMLite Dao objects, one per entity class, all drawn from a single DatabaseManager
 * helper obtained through OpenHelperManager. Each getter creates its Dao on first call through
 * getHelper and keeps it in a field, so later calls return the same object without another lookup.
 * The helper is fetched lazily too, so constructing the class touches no database; the first
 * getter call does. The getters are independent of one another, so callers may ask for them in any
 * order. A SQLException from getDao propagates and leaves the field null, so the next call tries
 * again.
 */
package com.galrenor.library.manager;

import android.content.Context;

import com.galrenor.library.manager.daomodels.AccountDetails;
import com.galrenor.library.manager.daomodels.AccountSurveyLanguages;
import com.galrenor.library.manager.daomodels.AllQuestionsTable;
import com.galrenor.library.manager.daomodels.AnswerTable;
import com.galrenor.library.manager.daomodels.AppVersionDetails;
import com.galrenor.library.manager.daomodels.BranchingQuestionnaire;
import com.galrenor.library.manager.daomodels.CascadeCSVDataTable;
import com.galrenor.library.manager.daomodels.CascadeOptionsTable;
import com.galrenor.library.manager.daomodels.DisabledQuestions;
import com.galrenor.library.manager.daomodels.FieldOptionsMediaGroupTable;
import com.galrenor.library.manager.daomodels.FilterLevel;
import com.galrenor.library.manager.daomodels.FilterTable;
import com.galrenor.library.manager.daomodels.MediaTable;
import com.galrenor.library.manager.daomodels.ProjectInfo;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SavedSurveySequence;
import com.galrenor.library.manager.daomodels.ScoreTable;
import com.galrenor.library.manager.daomodels.SectionsTable;
import com.galrenor.library.manager.daomodels.SkipQuestionTable;
import com.galrenor.library.manager.daomodels.SurveyAnswerMaster;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.manager.daomodels.ThemeOne;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.manager.daomodels.UploadDataHistory;
import com.galrenor.library.manager.daomodels.UploadedDataTable;
import com.galrenor.library.manager.daomodels.UserInfo;
import com.galrenor.library.model.AnswerFiltering;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * Package-private, so only classes in com.galrenor.library.manager can create it or call its
 * getters.
 */
class DatabaseAccessObjects {
    /**
     * Kept for the object's lifetime because the helper is not requested from OpenHelperManager
     * until the first Dao is asked for.
     */
    private final Context context;
    /**
     * Null until getHelper first runs, then reused by every getter of this instance.
     */
    private DatabaseManager databaseManager;

    /**
     * Each Dao field starts null and is filled by its getter on first use; null means not yet
     * fetched, or the last fetch threw. The Integer type argument makes Integer the id type for
     * id-based calls such as queryForId and deleteById.
     */
    private Dao<AppVersionDetails, Integer> appVersionDetails = null;
    private Dao<AccountDetails, Integer> accountDetails = null;
    private Dao<UserInfo, Integer> userInfo = null;
    private Dao<ThemeOne, Integer> themeOne = null;
    private Dao<ThemeTwo, Integer> themeTwo = null;
    private Dao<SkipQuestionTable, Integer> skipQuestion = null;
    private Dao<ProjectInfo, Integer> projectInfo = null;
    private Dao<SectionsTable, Integer> sectionsTable = null;
    private Dao<FilterTable, Integer> filterTable = null;
    private Dao<FilterLevel, Integer> filterLevel = null;
    private Dao<SurveyMasterTable, Integer> surveyMasterTable = null;
    private Dao<SurveyAnswerMaster, Integer> surveyAnswerMaster = null;
    private Dao<AnswerTable, Integer> answerTable = null;
    private Dao<MediaTable, Integer> mediaTable = null;
    private Dao<QuestionTable, Integer> questionTable = null;
    private Dao<SavedSurveySequence, Integer> savedSurveySequence = null;
    private Dao<AllQuestionsTable, Integer> allQuestionsTable = null;
    private Dao<AccountSurveyLanguages, Integer> surveyLanguageTable = null;
    private Dao<ScoreTable, Integer> scoreTable = null;
    private Dao<UploadedDataTable, Integer> uploadedDataTables = null;
    private Dao<FieldOptionsMediaGroupTable, Integer> fieldOptionsMediaGroups = null;
    private Dao<UploadDataHistory, Integer> uploadDataHistoryTables = null;
    private Dao<BranchingQuestionnaire, Integer> branchingQuestionnaire = null;
    private Dao<CascadeOptionsTable, Integer> cascadeOptionsTables = null;
    /**
     * AnswerFiltering comes from the model package rather than daomodels, but it is served by the
     * same helper like every other entity class here.
     */
    private Dao<AnswerFiltering, Integer> answerFiltering = null;
    private Dao<CascadeCSVDataTable, Integer> cascadeCSVDataTable = null;
    private Dao<DisabledQuestions, Integer> disabledQuestions = null;

    /**
     * Stores the context only; no helper or Dao is created here.
     */
    public DatabaseAccessObjects(Context context) {
        this.context = context;
    }

    /**
     * Asks OpenHelperManager, which reference-counts the helpers it hands out, only once per
     * instance and keeps the result, so repeated Dao requests do not take further references.
     */
    private DatabaseManager getHelper() {
        if (this.databaseManager == null)
            this.databaseManager = OpenHelperManager.getHelper(this.context, DatabaseManager.class);
        return this.databaseManager;
    }

    /**
     * Pattern shared by all getters below: return the cached Dao if present, otherwise ask the
     * helper for the Dao of the entity class and cache it. For example, the first call fetches and
     * stores the AppVersionDetails Dao; a second call returns that same reference without touching
     * the helper.
     */
    public Dao<AppVersionDetails, Integer> getAppVersionDetails() throws SQLException {
        // A null field is the only trigger for a lookup, so setting a field back to null would
        // force a fresh getDao call on the next request.
        if (this.appVersionDetails == null)
            this.appVersionDetails = this.getHelper().getDao(AppVersionDetails.class);
        return this.appVersionDetails;
    }

    public Dao<AccountDetails, Integer> getAccountDetails() throws SQLException {
        if (this.accountDetails == null)
            this.accountDetails = this.getHelper().getDao(AccountDetails.class);
        return this.accountDetails;
    }

    public Dao<UserInfo, Integer> getUserInfo() throws SQLException {
        if (this.userInfo == null)
            this.userInfo = this.getHelper().getDao(UserInfo.class);
        return this.userInfo;
    }

    public Dao<ThemeOne, Integer> getThemeOne() throws SQLException {
        if (this.themeOne == null)
            this.themeOne = this.getHelper().getDao(ThemeOne.class);
        return this.themeOne;
    }

    public Dao<ThemeTwo, Integer> getThemeTwo() throws SQLException {
        if (this.themeTwo == null)
            this.themeTwo = this.getHelper().getDao(ThemeTwo.class);
        return this.themeTwo;
    }

    public Dao<SkipQuestionTable, Integer> getSkipQuestion() throws SQLException {
        if (this.skipQuestion == null)
            this.skipQuestion = this.getHelper().getDao(SkipQuestionTable.class);
        return this.skipQuestion;
    }

    public Dao<ProjectInfo, Integer> getProjectInfo() throws SQLException {
        if (this.projectInfo == null)
            this.projectInfo = this.getHelper().getDao(ProjectInfo.class);
        return this.projectInfo;
    }

    public Dao<SectionsTable, Integer> getSectionsTable() throws SQLException {
        if (this.sectionsTable == null)
            this.sectionsTable = this.getHelper().getDao(SectionsTable.class);
        return this.sectionsTable;
    }

    public Dao<FilterTable, Integer> getFilterTable() throws SQLException {
        if (this.filterTable == null)
            this.filterTable = this.getHelper().getDao(FilterTable.class);
        return this.filterTable;
    }

    public Dao<FilterLevel, Integer> getFilterLevel() throws SQLException {
        if (this.filterLevel == null)
            this.filterLevel = this.getHelper().getDao(FilterLevel.class);
        return this.filterLevel;
    }

    /**
     * The getter name drops the Table suffix that its field and entity carry, so callers reach
     * SurveyMasterTable through getSurveyMaster.
     */
    public Dao<SurveyMasterTable, Integer> getSurveyMaster() throws SQLException {
        if (this.surveyMasterTable == null)
            this.surveyMasterTable = this.getHelper().getDao(SurveyMasterTable.class);
        return this.surveyMasterTable;
    }

    public Dao<SurveyAnswerMaster, Integer> getSurveyAnswerMaster() throws SQLException {
        if (this.surveyAnswerMaster == null)
            this.surveyAnswerMaster = this.getHelper().getDao(SurveyAnswerMaster.class);
        return this.surveyAnswerMaster;
    }

    public Dao<AnswerTable, Integer> getAnswerTable() throws SQLException {
        if (this.answerTable == null)
            this.answerTable = this.getHelper().getDao(AnswerTable.class);
        return this.answerTable;
    }

    public Dao<MediaTable, Integer> getMediaTable() throws SQLException {
        if (this.mediaTable == null)
            this.mediaTable = this.getHelper().getDao(MediaTable.class);
        return this.mediaTable;
    }

    public Dao<QuestionTable, Integer> getQuestionTable() throws SQLException {
        if (this.questionTable == null)
            this.questionTable = this.getHelper().getDao(QuestionTable.class);
        return this.questionTable;
    }

    public Dao<SavedSurveySequence, Integer> getSavedSurveySequenceTable() throws SQLException {
        if (this.savedSurveySequence == null)
            this.savedSurveySequence = this.getHelper().getDao(SavedSurveySequence.class);
        return this.savedSurveySequence;
    }

    public Dao<AllQuestionsTable, Integer> getAllQuestionsTable() throws SQLException {
        if (this.allQuestionsTable == null)
            this.allQuestionsTable = this.getHelper().getDao(AllQuestionsTable.class);
        return this.allQuestionsTable;
    }

    /**
     * Serves the AccountSurveyLanguages entity despite the getter's name; the result is cached in
     * surveyLanguageTable.
     */
    public Dao<AccountSurveyLanguages, Integer> getSurveyLanguagesTable() throws SQLException {
        if (this.surveyLanguageTable == null)
            this.surveyLanguageTable = this.getHelper().getDao(AccountSurveyLanguages.class);
        return this.surveyLanguageTable;
    }

    public Dao<ScoreTable, Integer> getScoreTable() throws SQLException {
        if (this.scoreTable == null)
            this.scoreTable = this.getHelper().getDao(ScoreTable.class);
        return this.scoreTable;
    }

    public Dao<BranchingQuestionnaire, Integer> getBranchingQuestionnaire() throws SQLException {
        if (this.branchingQuestionnaire == null)
            this.branchingQuestionnaire = this.getHelper().getDao(BranchingQuestionnaire.class);
        return this.branchingQuestionnaire;
    }

    public Dao<CascadeOptionsTable, Integer> getCascadeOptionsTable() throws SQLException {
        if (this.cascadeOptionsTables == null)
            this.cascadeOptionsTables = this.getHelper().getDao(CascadeOptionsTable.class);
        return this.cascadeOptionsTables;
    }

    /**
     * Same lazy pattern for a class outside daomodels; getDao only needs it to be an
     * ORMLite-mapped class.
     */
    public Dao<AnswerFiltering, Integer> getAnswerFiltering() throws SQLException {
        if (this.answerFiltering == null)
            this.answerFiltering = this.getHelper().getDao(AnswerFiltering.class);
        return this.answerFiltering;
    }
    /**
     * getDao's generic return type is inferred from the field, so its result is assigned without a
     * cast; the field's type arguments must match the entity and its Integer id.
     */
    public Dao<CascadeCSVDataTable, Integer> getCascadeCSVDataTable() throws SQLException {
        if (this.cascadeCSVDataTable == null)
            this.cascadeCSVDataTable = this.getHelper().getDao(CascadeCSVDataTable.class);
        return this.cascadeCSVDataTable;
    }
    public Dao<DisabledQuestions, Integer> getDisabledQuestions() throws SQLException {
        if (this.disabledQuestions == null)
            this.disabledQuestions = this.getHelper().getDao(DisabledQuestions.class);
        return this.disabledQuestions;
    }

    /**
     * If getDao throws here, uploadedDataTables stays null and the exception reaches the caller;
     * the next call retries the lookup.
     */
    public Dao<UploadedDataTable, Integer> getUploadedData() throws SQLException {
        if (this.uploadedDataTables == null)
            this.uploadedDataTables = this.getHelper().getDao(UploadedDataTable.class);
        return this.uploadedDataTables;
    }

    public Dao<FieldOptionsMediaGroupTable, Integer> getFieldOptionsMediaGroups() throws SQLException {
        if (this.fieldOptionsMediaGroups == null)
            this.fieldOptionsMediaGroups = this.getHelper().getDao(FieldOptionsMediaGroupTable.class);
        return this.fieldOptionsMediaGroups;
    }

    /**
     * Like the rest, this uses the one helper from getHelper, so all these Dao objects work
     * through that helper's connection source.
     */
    public Dao<UploadDataHistory, Integer> getUploadDataHistory() throws SQLException {
        if (this.uploadDataHistoryTables == null)
            this.uploadDataHistoryTables = this.getHelper().getDao(UploadDataHistory.class);
        return this.uploadDataHistoryTables;
    }

}
