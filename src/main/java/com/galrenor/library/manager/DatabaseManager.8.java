package com.galrenor.library.manager;

import com.galrenor.library.manager.daomodels.AccountSurveyLanguages;
import com.galrenor.library.manager.daomodels.AllQuestionsTable;
import com.galrenor.library.manager.daomodels.AnswerTable;
import com.galrenor.library.manager.daomodels.BranchingQuestionnaire;
import com.galrenor.library.manager.daomodels.CascadeCSVDataTable;
import com.galrenor.library.manager.daomodels.CascadeOptionsTable;
import com.galrenor.library.manager.daomodels.DisabledQuestions;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SavedSurveySequence;
import com.galrenor.library.manager.daomodels.ScoreTable;
import com.galrenor.library.manager.daomodels.SectionsTable;
import com.galrenor.library.manager.daomodels.SurveyAnswerMaster;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.manager.daomodels.UploadedDataTable;
import com.galrenor.library.model.AccountSurveyLanguage;
import com.galrenor.library.req.DataLimitReq;
import com.galrenor.library.res.ScoreRes;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SurveySession;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DatabaseManager extends OrmLiteSqliteOpenHelper {

    private DatabaseAccessObjects dao;

    /**
     * Each key is a display sequence and its list holds the question ids that all get that value
     * in the given sequence column. One update runs per key, so an empty map writes nothing.
     */
    private void updateSequence(Map<Integer, List<Integer>> map, String sequenceColumnName) throws SQLException {

        UpdateBuilder<QuestionTable, Integer> questionTableUpdateBuilder = dao.getQuestionTable().updateBuilder();

        for (Integer displaySequence : map.keySet()) {
            List<Integer> questionIdList = map.get(displaySequence);
            questionTableUpdateBuilder.where().in("QuestionId", questionIdList);
            questionTableUpdateBuilder.updateColumnValue(sequenceColumnName, new SelectArg(displaySequence));
            questionTableUpdateBuilder.update();
        }

    }

    // Keeps the keys in place and hands the existing value lists out to them in random order.
    private Map<Integer, List<Integer>> shuffleMapValues(Map<Integer, List<Integer>> originalMap) {
        List<List<Integer>> randomValues = new ArrayList<>(originalMap.values());
        Collections.shuffle(randomValues);
        // The iterator yields exactly as many lists as there are keys, so next() cannot run out.
        // put only replaces the values of existing keys, so the keySet loop stays valid.
        Iterator<List<Integer>> iterator = randomValues.iterator();
        for (Integer key : originalMap.keySet()) {
            originalMap.put(key, iterator.next());
        }
        return originalMap;
    }

    public void insertSavedSurveySequence(String surveyUUID, Integer formId) throws SQLException {
        // The questions are read before the old rows are deleted. The snapshot reflects the
        // question table at call time, not the saved sequence.
        List<QuestionTable> questionTables = getAllQuestions();

        // The old sequence for this survey and form is always removed, even when the form has no
        // randomization. Such a form therefore ends with no saved rows.
        deleteSavedSurveySequence(surveyUUID, formId);

        if (!hasQuestionRandomization(formId)) {
            return;
        }

        // One row is stored per question, capturing its page, group, template and display
        // sequence. transferSavedSequence can later write these back.
        for (QuestionTable questionTable : questionTables) {
            SavedSurveySequence savedSurveySequence = new SavedSurveySequence();
            savedSurveySequence.setSurveyUUID(surveyUUID);
            savedSurveySequence.setQuestionId(questionTable.getQuestionId());
            savedSurveySequence.setTemplateId(questionTable.getTemplateId());
            savedSurveySequence.setPageId(questionTable.getPageId());
            savedSurveySequence.setFormId(questionTable.getFormId());
            savedSurveySequence.setDisplaySeq(questionTable.getDisplaySeq());
            savedSurveySequence.setGroupId(questionTable.getGroupId());
            dao.getSavedSurveySequenceTable().create(savedSurveySequence);
        }
    }

    // True when any question of the form has a question, template, group or page randomization section set.
    private boolean hasQuestionRandomization(int formId) {
        try {
            QueryBuilder<QuestionTable, Integer> questionTableQueryBuilder = dao.getQuestionTable().queryBuilder();
            Where<QuestionTable, Integer> where = questionTableQueryBuilder.where();
            where.and(
                    where.eq("FormId", formId),
                    where.or(
                            where.ne("QuestionRandomizationSection", ""),
                            where.ne("TemplateRandomizationSection", ""),
                            where.ne("GroupRandomizationSection", ""),
                            where.ne("PageRandomizationSection", "")
                    )
            );
            // countOf runs a separate query each time, so this log line costs a second count.
            GalreNorUtil.logD("aaaaa hasQuestionRandomization:" + (questionTableQueryBuilder.countOf() > 0));
            return questionTableQueryBuilder.countOf() > 0;
        } catch (SQLException e) {
            // A database error is treated as "no randomization", which makes both callers skip
            // their work.
            GalreNorUtil.logE(e);
            return false;
        }
    }

    /**
     * Passing -1 selects the all-forms branch of the overload below.
     */
    public void deleteSavedSurveySequence(String surveyUUID) throws SQLException {
        deleteSavedSurveySequence(surveyUUID, -1);
    }

    // A negative formId deletes the saved sequence of every form in the survey.
    public void deleteSavedSurveySequence(String surveyUUID, int formId) throws SQLException {
        DeleteBuilder<SavedSurveySequence, Integer> questionTableDeleteBuilder = dao.getSavedSurveySequenceTable().deleteBuilder();
        if (formId < 0) {
            questionTableDeleteBuilder.where()
                    .eq("SurveyUUID", surveyUUID);
        } else {
            questionTableDeleteBuilder.where()
                    .eq("SurveyUUID", surveyUUID)
                    .and().eq("FormId", formId);
        }
        questionTableDeleteBuilder.delete();
    }

    public void transferSavedSequence(String surveyUUID, int formId) throws SQLException {
        // The saved rows are read before the randomization check, but they are only used when the
        // check passes.
        QueryBuilder<SavedSurveySequence, Integer> queryBuilder = dao.getSavedSurveySequenceTable().queryBuilder();
        queryBuilder.where().eq("SurveyUUID", surveyUUID).and().eq("FormId", formId);
        List<SavedSurveySequence> savedSurveySequenceList = queryBuilder.query();

        if (!hasQuestionRandomization(formId)) {
            return;
        }

        // Each saved row restores the placement of one question by QuestionId. Questions without a
        // saved row keep their current values.
        for (SavedSurveySequence savedSurveySequence : savedSurveySequenceList) {
            UpdateBuilder<QuestionTable, Integer> questionTableUpdateBuilder = dao.getQuestionTable().updateBuilder();
            questionTableUpdateBuilder.where().eq("QuestionId", savedSurveySequence.getQuestionId());
            questionTableUpdateBuilder.updateColumnValue("PageId", savedSurveySequence.getPageId());
            questionTableUpdateBuilder.updateColumnValue("GroupId", savedSurveySequence.getGroupId());
            questionTableUpdateBuilder.updateColumnValue("TemplateId", savedSurveySequence.getTemplateId());
            questionTableUpdateBuilder.updateColumnValue("DisplaySeq", savedSurveySequence.getDisplaySeq());
            questionTableUpdateBuilder.update();
        }

    }

    /**
     * The first question of the form with InfoFieldType 6 receives the parent question id as its
     * text answer. If the form has no such question, nothing is stored.
     */
    public void insertParentQuestionAsSubFormAnswer(Integer parentQuestionId, SurveyAnswerMaster surveyAnswerMaster, Integer formNo, Integer formId) throws SQLException {
        QueryBuilder<AllQuestionsTable, Integer> answerTableQueryBuilder = dao.getAllQuestionsTable().queryBuilder();
        answerTableQueryBuilder.where().eq("InfoFieldType", 6).and().eq("FormId", formId);
        AllQuestionsTable allQuestionsTable = answerTableQueryBuilder.queryForFirst();
        if (allQuestionsTable != null) {
            GalreNorUtil.logD("DatabaseManager insertParentQuestionAsSubFormAnswer: " + allQuestionsTable.getQuestionId());
            insertAnswerIntoDatabase(allQuestionsTable.getQuestionId(), parentQuestionId + "", null, surveyAnswerMaster, formNo, formId);
        } else {
            GalreNorUtil.logD("insertParentQuestionAsSubFormAnswer: no hidden question found " + formId);
        }
    }

    public void updateMetadata(Integer questionId, String surveyUUID, String formUUID, Integer formNo, String metaData) {
        try {
            UpdateBuilder<AnswerTable, Integer> updateBuilder = dao.getAnswerTable().updateBuilder();
            // All four keys must match, so only the answer for this exact survey, form instance
            // and form number is changed.
            updateBuilder.where().eq("QuestionId", questionId).and().eq("FormNo", formNo)
                    .and().eq("FormUUID", formUUID).and().eq("SurveyUUID", surveyUUID);
            updateBuilder.updateColumnValue("MetaData", metaData);
            updateBuilder.update();
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
    }

    // Sub-form start time is stored as the answer of pseudo question -1, only once.
    public void logSubFormStartTime(SurveyAnswerMaster surveyAnswerMaster, Integer formNo, Integer formId) {
        try {
            // The existing -1 answer is looked up first, so later calls keep the first start time.
            AnswerTable answerTable = getAnswerForQuestionId(-1, surveyAnswerMaster.getSurveyUUID(), surveyAnswerMaster.getFormUUID(), formNo, formId);
            if (answerTable == null) {
                insertAnswerIntoDatabase(-1, GalreNorUtil.currentDateTime(), null, surveyAnswerMaster, formNo, formId);
            }
        } catch (SQLException e) {
            GalreNorUtil.logE(e);
        }
    }

    // Sub-form end time is stored as the answer of pseudo question -2.
    public void logSubFormEndTime(SurveyAnswerMaster surveyAnswerMaster, Integer formNo, Integer formId) {
        try {
            // Unlike the start time, this call does not check for an existing answer first.
            insertAnswerIntoDatabase(-2, GalreNorUtil.currentDateTime(), null, surveyAnswerMaster, formNo, formId);
        } catch (SQLException e) {
            GalreNorUtil.logE(e);
        }
    }

    // Latitude and longitude are stored as the answers of pseudo questions -3 and -4.
    public void logSubFormLatLong(SurveyAnswerMaster surveyAnswerMaster, Integer formNo, Integer formId, double lat, double lon) {
        try {
            // The coordinates are stored as the text from String.valueOf, for example 12.5 becomes
            // "12.5".
            insertAnswerIntoDatabase(-3, String.valueOf(lat), null, surveyAnswerMaster, formNo, formId);
            insertAnswerIntoDatabase(-4, String.valueOf(lon), null, surveyAnswerMaster, formNo, formId);
        } catch (SQLException e) {
            GalreNorUtil.logE(e);
        }
    }

    public CascadeOptionsTable getCascadeOptionForQuestion(Integer questionId) throws SQLException {
        CascadeOptionsTable cascadeOptionsTable = dao.getCascadeOptionsTable().queryBuilder()
                .where().eq("QuestionId", questionId).queryForFirst();
        return cascadeOptionsTable;
    }

    public List<String> getCascadeOptionsForQuestion
            (CascadeOptionsTable cascadeOptionsTable,
             HashMap<Integer, String> levelValues) throws SQLException {

        // A missing cascade definition yields an empty option list, not null.
        if (cascadeOptionsTable == null) {
            return new ArrayList<>();
        } else if (cascadeOptionsTable.getLevel() > 1) {
            boolean emptyFound = false;
            // Above level 1, every chosen value for keys 1 through levelValues.size() must be
            // non-empty, otherwise there are no options. The map must hold keys 1..size without
            // gaps, because get(i) is dereferenced directly.
            for (int i = 1; i <= levelValues.size(); i++) {
                if (levelValues.get(i).isEmpty()) {
                    emptyFound = true;
                }
            }
            if (emptyFound) {
                return new ArrayList<>();
            }
        }

        String userName = GalreNorSharedPreferences.getLastLoginUserName().trim();

        String columnIsRequired = "Level" + cascadeOptionsTable.getLevel();
        GalreNorUtil.logE("getCascadeOptionsForQuestion: " + columnIsRequired);
        // The UserName filter is added only when this CSV file has rows for the logged-in user.
        // Otherwise all rows of the file are used.
        boolean isUserNameExist = isUserNameExist(userName, cascadeOptionsTable.getCascadeCSVFileInfoId());
        QueryBuilder<CascadeCSVDataTable, Integer> cascadeCSVDataTables = dao.getCascadeCSVDataTable().queryBuilder();
        // Only the requested level column is selected, for example "Level3" when the question is
        // at level 3.
        cascadeCSVDataTables.distinct().selectColumns(columnIsRequired);
        Where<CascadeCSVDataTable, Integer> where = cascadeCSVDataTables.where();
        where.eq("CascadeCSVFileInfoId", cascadeOptionsTable.getCascadeCSVFileInfoId());
        if (isUserNameExist) {
            where.and().eq("UserName", userName);
        }
        // Filter on every level above the requested one with the values chosen there.
        for (int i = 1; i < 8; i++) {
            if (cascadeOptionsTable.getLevel() > i) {
                where.and().eq("Level" + i, ("" + levelValues.get(i)).replace("'", "''"));
            }
        }
        GalreNorUtil.logE("getCascadeOptionsForQuestion: " + columnIsRequired + " just before data fetched");
        List<CascadeCSVDataTable> cascadeCSVDataTableList = cascadeCSVDataTables.query();
        GalreNorUtil.logE("getCascadeOptionsForQuestion: " + columnIsRequired + " data fetched");

        List<String> options = new ArrayList<>();
        // Duplicates are removed again in memory, and the options keep the order in which the
        // query returned them.
        for (int i = 0; i < cascadeCSVDataTableList.size(); i++) {
            if (!options.contains(cascadeCSVDataTableList.get(i).getLevel(cascadeOptionsTable.getLevel()))) {
                options.add(cascadeCSVDataTableList.get(i).getLevel(cascadeOptionsTable.getLevel()));
            }
        }
        GalreNorUtil.logE("getCascadeOptionsForQuestion: " + columnIsRequired + " data made unique");
        return options;
    }

    /**
     * True when the CSV file has at least one row tagged with this user name.
     */
    public boolean isUserNameExist(String userName, int cascadeCSVFileInfoId) {
        try {
            QueryBuilder<CascadeCSVDataTable, Integer> cascadeCSVDataTables = dao.getCascadeCSVDataTable().queryBuilder();
            cascadeCSVDataTables.where().eq("CascadeCSVFileInfoId", cascadeCSVFileInfoId)
                    .and().eq("UserName", userName);
            return cascadeCSVDataTables.countOf() > 0;
        } catch (Exception ex) {
        }
        // When the count fails, this returns true, so the caller still filters by user name.
        return true;
    }

    /**
     * Returns cascade questions in the same block and form whose level is strictly below the given
     * one. On error the list is empty.
     */
    public List<CascadeOptionsTable> getCascadeQuestionIdsWithLowerLevel(Integer level, String cascadeBlock, Integer formId) {
        List<CascadeOptionsTable> cascadeQuestionIds = new ArrayList<>();
        try {
            QueryBuilder<CascadeOptionsTable, Integer> cascadeOptionsTables = dao.getCascadeOptionsTable().queryBuilder();
            cascadeOptionsTables.where()
                    .eq("CascadeBlock", cascadeBlock).and()
                    .eq("FormId", formId).and()
                    .lt("Level", level);
            cascadeQuestionIds = cascadeOptionsTables.query();
        } catch (SQLException e) {
            GalreNorUtil.logE("DatabaseManager getCascadeQuestionIdsWithLowerLevel: ", e);
        }

        return cascadeQuestionIds;
    }

    /**
     * Returns cascade questions in the same block and form whose level is strictly above the given
     * one. On error the list is empty.
     */
    public List<CascadeOptionsTable> getCascadeQuestionIdsWithHigherLevel(Integer level, String cascadeBlock, Integer formId) {
        List<CascadeOptionsTable> cascadeQuestionIds = new ArrayList<>();
        try {
            QueryBuilder<CascadeOptionsTable, Integer> cascadeOptionsTables = dao.getCascadeOptionsTable().queryBuilder();
            cascadeOptionsTables.where()
                    .eq("CascadeBlock", cascadeBlock).and()
                    .eq("FormId", formId).and()
                    .gt("Level", level);
            cascadeQuestionIds = cascadeOptionsTables.query();
        } catch (SQLException e) {
            GalreNorUtil.logE("DatabaseManager getCascadeQuestionIdsWithHigherLevel: ", e);
        }

        return cascadeQuestionIds;
    }

    public CascadeOptionsTable getCascadeQuestionIdsWithLevel(Integer level, String cascadeBlock, Integer formId) {
        CascadeOptionsTable cascadeQuestionId = null;
        try {
            QueryBuilder<CascadeOptionsTable, Integer> cascadeOptionsTables = dao.getCascadeOptionsTable().queryBuilder();
            // This lookup matches on block and level only, not on form. The first row found wins,
            // and the result is null when nothing matches or on error.
            cascadeOptionsTables.where()
                    .eq("CascadeBlock", cascadeBlock).and()
                    .eq("Level", level);
            cascadeQuestionId = cascadeOptionsTables.queryForFirst();
        } catch (SQLException e) {
            GalreNorUtil.logE("DatabaseManager getCascadeQuestionIdsWithHigherLevel: ", e);
        }

        return cascadeQuestionId;
    }


    public List<CascadeOptionsTable> getDistinctCascadeCSVFileList() {
        List<CascadeOptionsTable> cascadeCSVFileInfoTables = new ArrayList<>();
        try {
            QueryBuilder<CascadeOptionsTable, Integer> cascadeOptionsTables = dao.getCascadeOptionsTable().queryBuilder();
            // Selects each distinct pair of CSV path and file id. The other fields of the returned
            // objects are not filled in.
            cascadeOptionsTables.distinct().selectColumns("CSVFilePath", "CascadeCSVFileInfoId");
            cascadeCSVFileInfoTables = cascadeOptionsTables.query();
        } catch (SQLException e) {
            GalreNorUtil.logE("DatabaseManager getDistinctCascadeCSVFileList: ", e);
        }

        return cascadeCSVFileInfoTables;
    }

    public List<CascadeCSVDataTable> getAllOptions() {
        List<CascadeCSVDataTable> cascadeCSVDataTableList = new ArrayList<>();
        try {
            cascadeCSVDataTableList = dao.getCascadeCSVDataTable().queryForAll();
        } catch (SQLException e) {
            GalreNorUtil.logE("DatabaseManager getAllOptions: ", e);
        }

        return cascadeCSVDataTableList;
    }

    public void insertDisableQuestions(DisabledQuestions disabledQuestions) throws SQLException {
        // The delete runs before the create, which keeps at most one row per form UUID and
        // question id.
        deleteDisableQuestions(disabledQuestions.getFormUUID(), disabledQuestions.getQuestionId());
        dao.getDisabledQuestions().create(disabledQuestions);
    }

    public void deleteDisableQuestions(String formUUID, Integer questionId) throws SQLException {
        DeleteBuilder<DisabledQuestions, Integer> disabledQuestionsDeleteBuilder = dao.getDisabledQuestions().deleteBuilder();
        disabledQuestionsDeleteBuilder.where()
                .eq("QuestionId", questionId)
                .and()
                .eq("FormUUID", formUUID);
        disabledQuestionsDeleteBuilder.delete();
    }


    public void deleteDisabledQuestions(String surveyUUID) throws SQLException {
        DeleteBuilder<DisabledQuestions, Integer> disabledQuestionsDeleteBuilder = dao.getDisabledQuestions().deleteBuilder();
        disabledQuestionsDeleteBuilder.where()
                .eq("SurveyUUID", surveyUUID);
        disabledQuestionsDeleteBuilder.delete();
    }

    public List<DisabledQuestions> getDisableQuestions(String surveyUUID, String formUUID) throws SQLException {
        QueryBuilder<DisabledQuestions, Integer> disabledQuestionsQueryBuilder = dao.getDisabledQuestions().queryBuilder();
        // Without a survey UUID, the match is made on the form UUID alone.
        if (GalreNorUtil.hasValue(surveyUUID)) {
            disabledQuestionsQueryBuilder.where()
                    .eq("SurveyUUID", surveyUUID)
                    .and()
                    .eq("FormUUID", formUUID);

        } else {
            disabledQuestionsQueryBuilder.where().eq("FormUUID", formUUID);
        }

        List<DisabledQuestions> disabledQuestions = disabledQuestionsQueryBuilder.query();

        // Rows read back from the database are marked as successful before they are returned.
        for (DisabledQuestions question : disabledQuestions) {
            question.setRequestSuccess(true);
        }

        return disabledQuestions;
    }

    /**
     * A null section, and any failure to count, are both reported as "zero questions".
     */
    public boolean isQuestionCountIsZero(SectionsTable sectionsTable) {
        if (sectionsTable == null) {
            return true;
        }
        try {
            QueryBuilder<AllQuestionsTable, Integer> formsQuestionsQueryBuilder = dao.getAllQuestionsTable().queryBuilder();
            formsQuestionsQueryBuilder.where().eq("FormId", sectionsTable.getFormId());
            // The ordering has no effect on the count.
            formsQuestionsQueryBuilder.orderBy("DisplaySeq", true);
            return formsQuestionsQueryBuilder.countOf() == 0;
        } catch (Exception ex) {
        }
        return true;
    }


    /**
     * On failure this answers true, so callers treat the survey GUID as already uploaded.
     */
    public boolean isFormIdExist(String svGuid) {
        try {
            QueryBuilder<UploadedDataTable, Integer> uploadedDataTableQueryBuilder = dao.getUploadedData().queryBuilder();
            uploadedDataTableQueryBuilder.where().eq("SurveyGuid", svGuid);
            return uploadedDataTableQueryBuilder.countOf() > 0;
        } catch (Exception ex) {
        }
        return true;
    }

    public SurveyAnswerMaster getAnswerMastersForNotCompleteData(Integer surveyId) {
        SurveyAnswerMaster surveyAnswerMaster;
        try {
            QueryBuilder<SurveyAnswerMaster, Integer> surveyAnswerMasterQueryBuilder = dao.getSurveyAnswerMaster().queryBuilder();
            // ORMLite groups this chain from left to right: (SurveyEndedOn IS NULL OR
            // SurveyEndedOn = '') AND SurveyId = surveyId.
            surveyAnswerMasterQueryBuilder.where().isNull("SurveyEndedOn").or().eq("SurveyEndedOn", "").and().eq("SurveyId", surveyId);
            // Returns null when no incomplete record exists. On a SQL error it returns an empty
            // SurveyAnswerMaster instead.
            surveyAnswerMaster = surveyAnswerMasterQueryBuilder.queryForFirst();
        } catch (SQLException e) {
            surveyAnswerMaster = new SurveyAnswerMaster();
        }
        return surveyAnswerMaster;
    }

    public void insertSurveyLanguageData(ArrayList<AccountSurveyLanguage> surveyLanguageList) throws SQLException {
        // The whole language table is cleared and refilled, so it mirrors the given list exactly.
        // An empty list leaves the table empty.
        deleteSurveyLanguageValues();

        for (AccountSurveyLanguage surveyLanguage : surveyLanguageList) {
            AccountSurveyLanguages surveyLanguageValues = new AccountSurveyLanguages();
            surveyLanguageValues.setLanguage(surveyLanguage.getText());

            surveyLanguageValues.setLanguageId(surveyLanguage.getValue());
            dao.getSurveyLanguagesTable().create(surveyLanguageValues);
        }
    }

    private void deleteSurveyLanguageValues() throws SQLException {
        dao.getSurveyLanguagesTable().deleteBuilder().delete();
    }

    private void deleteScoreTable() throws SQLException {
        dao.getScoreTable().deleteBuilder().delete();
    }

    public List<AccountSurveyLanguages> getSurveyLanguageList() {
        List<AccountSurveyLanguages> accountSurveyLanguagesList = new ArrayList<>();
        try {
            accountSurveyLanguagesList = dao.getSurveyLanguagesTable().queryForAll();
        } catch (SQLException e) {
            GalreNorUtil.logE("DatabaseManager getAllOptions: ", e);
        }

        return accountSurveyLanguagesList;
    }

    public void insertScoreData(List<ScoreRes> scoreList) throws SQLException {
        // The score table is fully replaced by the given list on each call.
        deleteScoreTable();

        for (ScoreRes scoreRes : scoreList) {
            ScoreTable scoreTable = new ScoreTable();
            scoreTable.setQuestionId(scoreRes.getQuestionId());
            scoreTable.setScore(scoreRes.getScore());
            dao.getScoreTable().create(scoreTable);
        }
    }

    public ScoreTable getScoreList(Integer questionId) throws SQLException {
        QueryBuilder<ScoreTable, Integer> scoreTableQueryBuilder = dao.getScoreTable().queryBuilder();
        scoreTableQueryBuilder.where().eq("QuestionId", questionId);
        return scoreTableQueryBuilder.queryForFirst();
    }

    public void insertFilterOptionString(Integer questionId, String filteredOptionString) throws SQLException {
        // The filter string is written to both question tables so that they agree. Only rows with
        // this QuestionId are changed.
        UpdateBuilder<AllQuestionsTable, Integer> updateBuilder = dao.getAllQuestionsTable().updateBuilder();
        updateBuilder.where()
                .eq("QuestionId", questionId);
        updateBuilder.updateColumnValue("FilterOptionList", filteredOptionString);
        updateBuilder.update();

        UpdateBuilder<QuestionTable, Integer> updateBuilder1 = dao.getQuestionTable().updateBuilder();
        updateBuilder1.where()
                .eq("QuestionId", questionId);
        updateBuilder1.updateColumnValue("FilterOptionList", filteredOptionString);
        updateBuilder1.update();
    }

    public String getFilterOptionList(int questionId) throws SQLException {
        QueryBuilder<AllQuestionsTable, Integer> allQuestionsTableQueryBuilder = dao.getAllQuestionsTable().queryBuilder();
        allQuestionsTableQueryBuilder.where().eq("QuestionId", questionId);
        AllQuestionsTable allQuestionsTable = allQuestionsTableQueryBuilder.queryForFirst();
        // A missing question yields an empty string, not null.
        if (allQuestionsTable == null) {
            return "";
        } else {
            return allQuestionsTable.getFilteredOptionString();
        }
    }

    public String getAccessPinForIncompleteSurvey(Integer surveyMasterId) throws SQLException {
        QueryBuilder<SurveyMasterTable, Integer> surveyMasterTableQueryBuilder = dao.getSurveyMaster().queryBuilder();
        surveyMasterTableQueryBuilder.where().eq("SurveyMasterId", surveyMasterId);
        SurveyMasterTable surveyMasterTable = surveyMasterTableQueryBuilder.queryForFirst();

        // A missing survey master yields an empty string, not null.
        if (surveyMasterTable == null) {
            return "";
        } else {
            return surveyMasterTable.getAccessPin();
        }
    }

    public DataLimitReq getAnswerForDataLimit (Integer surveyId, List<BranchingQuestionnaire>branchingQuestionnaireList,
                                               String condition) throws SQLException {
        DataLimitReq dataLimitReq = new DataLimitReq();
        dataLimitReq.setSurveyId(surveyId);
        // The language comes from the current survey session, which must be set before this is
        // called.
        dataLimitReq.setLanguageId(SurveySession.instance().getSurveyMasterTable().getLanguageId());
        dataLimitReq.setConditionBlock(condition);

        List<DataLimitReq.DataLimitQuestion> dataLimitQuestionList = new ArrayList<>();

        for (int i=0;i< branchingQuestionnaireList.size();i++){
            BranchingQuestionnaire branchingQuestionnaire = branchingQuestionnaireList.get(i);
            QueryBuilder<AnswerTable, Integer> answerTableQueryBuilder = dao.getAnswerTable().queryBuilder();
            // Only QuestionId is matched, so the first stored answer for that question is used,
            // whatever survey or form it belongs to. Questions without an answer are left out.
            answerTableQueryBuilder.where().eq("QuestionId", branchingQuestionnaire.getQuestionId());
            AnswerTable answerTable = answerTableQueryBuilder.queryForFirst();

            if (answerTable != null){
                DataLimitReq.DataLimitQuestion dataLimitQuestion = new DataLimitReq.DataLimitQuestion();
                dataLimitQuestion.setQuestionId(branchingQuestionnaire.getQuestionId());
                dataLimitQuestion.setAnswer(answerTable.getAnswer());

                dataLimitQuestionList.add(dataLimitQuestion);
            }

            // The list is attached inside the loop. With an empty branching list, it is never set
            // on the request.
            dataLimitReq.setDataLimitQuestionList(dataLimitQuestionList);

        }
        return dataLimitReq;
    }

    public void updateSurveyStartTime(SurveyAnswerMaster surveyAnswerMaster) throws SQLException {
        UpdateBuilder<SurveyAnswerMaster, Integer> surveyAnswerMasterUpdateBuilder = dao.getSurveyAnswerMaster().updateBuilder();
        surveyAnswerMasterUpdateBuilder.where().eq("FormUUID", surveyAnswerMaster.getFormUUID())
                .and().eq("SurveyId", surveyAnswerMaster.getSurveyId())
                .and().eq("SurveyUUID", surveyAnswerMaster.getSurveyUUID());
        // The start time is overwritten on every call, for every row matching form, survey id and
        // survey UUID.
        surveyAnswerMasterUpdateBuilder.updateColumnValue("SurveyStartedOn", new SelectArg(GalreNorUtil.currentDateTime()));
        surveyAnswerMasterUpdateBuilder.update();
    }
}
