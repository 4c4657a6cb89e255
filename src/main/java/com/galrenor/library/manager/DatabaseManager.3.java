package com.galrenor.library.manager;

import static com.galrenor.library.utils.GalreNorUtil.hasValue;
import static com.galrenor.library.utils.GalreNorUtil.nullSafeInteger;
import static com.galrenor.library.utils.GalreNorUtil.nullSafeString;

import com.google.gson.Gson;
import com.galrenor.library.manager.daomodels.BranchingQuestionnaire;
import com.galrenor.library.manager.daomodels.CascadeOptionsTable;
import com.galrenor.library.manager.daomodels.FilterLevel;
import com.galrenor.library.manager.daomodels.FilterTable;
import com.galrenor.library.manager.daomodels.ProjectInfo;
import com.galrenor.library.manager.daomodels.SectionsTable;
import com.galrenor.library.manager.daomodels.SkipQuestionTable;
import com.galrenor.library.manager.daomodels.ThemeOne;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.model.AnswerFiltering;
import com.galrenor.library.model.FilterLabel;
import com.galrenor.library.model.FilterValue;
import com.galrenor.library.model.Project;
import com.galrenor.library.model.SkipQuestion;
import com.galrenor.library.model.SurveyForm;
import com.galrenor.library.model.Theme2;
import com.galrenor.library.res.MasterRes;
import com.galrenor.library.utils.GalreNorUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseManager extends OrmLiteSqliteOpenHelper {

    private DatabaseAccessObjects dao;


    /**
     * Writes the path through SelectArg so it is bound as a parameter and not placed into the SQL
     * text. Every ThemeOne row for the survey is updated.
     */
    public void updateThemeOneBgImagePath(int surveyId, String filePath) throws SQLException {
        UpdateBuilder<ThemeOne, Integer> updateBuilder = dao.getThemeOne().updateBuilder();
        updateBuilder.where().eq("SurveyId", surveyId);
        updateBuilder.updateColumnValue("FromBgImageUrlPath", new SelectArg(filePath));
        updateBuilder.update();
    }

    // ThemeTwo value
    public void insertThemeTwo(List<MasterRes> masterRes) throws SQLException {
        // The table is cleared on every call, even when the list is empty. Masters without a
        // theme2 get no row.
        deleteThemeTwo();
        if (!hasValue(masterRes)) {
            return;
        }

        for (MasterRes master : masterRes) {
            Theme2 theme2 = master.getTheme2();
            if (hasValue(theme2)) {
                ThemeTwo themeTwo = new ThemeTwo();
                // A null master id is stored through nullSafeInteger, so such rows share whatever
                // default it returns.
                themeTwo.setSurveyId(nullSafeInteger(master.getId()));
                themeTwo.setHeaderColor(nullSafeString(theme2.getHeaderColor()));
                themeTwo.setBodyColor(nullSafeString(theme2.getBodyColor()));
                themeTwo.setBodyTextColor(nullSafeString(theme2.getBodyTextColor()));
                themeTwo.setBodyIconColor(nullSafeString(theme2.getBodyIconColor()));
                themeTwo.setFooterColor(nullSafeString(theme2.getFooterColor()));
                themeTwo.setFooterTextColor(nullSafeString(theme2.getFooterTextColor()));
                themeTwo.setFooterIconColor(nullSafeString(theme2.getFooterIconColor()));
                themeTwo.setHeaderTextColor(nullSafeString(theme2.getHeaderTextColor()));
                themeTwo.setInputTextColor(nullSafeString(theme2.getInputTextColor()));
                themeTwo.setBackgroundImageURL(nullSafeString(theme2.getBackgroundImageURL()));
                // The default theme flag is copied as-is, without a null-safe default.
                themeTwo.setDefaultTheme(master.getTheme2().getDefaultTheme());
                dao.getThemeTwo().create(themeTwo);
            }
        }
    }

    /**
     * Returns the first matching row, or null when the survey has none.
     */
    public ThemeTwo getThemeTwoData(Integer surveyId) throws SQLException {
        QueryBuilder<ThemeTwo, Integer> builderDAO = dao.getThemeTwo().queryBuilder();
        builderDAO.where().eq("SurveyId", surveyId);
        return builderDAO.queryForFirst();
    }

    public List<ThemeTwo> getThemeTwoData() throws SQLException {
        QueryBuilder<ThemeTwo, Integer> builderDAO = dao.getThemeTwo().queryBuilder();
        return builderDAO.query();
    }

    private List<ThemeTwo> getThemeTwoList(Integer surveyId) throws SQLException {
        QueryBuilder<ThemeTwo, Integer> builderDAO = dao.getThemeTwo().queryBuilder();
        builderDAO.where().eq("SurveyId", surveyId);
        return builderDAO.query();
    }

    private void deleteThemeTwo() throws SQLException {
        DeleteBuilder<ThemeTwo, Integer> deleteBuilder = dao.getThemeTwo().deleteBuilder();
        deleteBuilder.delete();
    }

    /**
     * The path is bound as a parameter. Every ThemeTwo row for the survey is updated.
     */
    public void updateThemeTwoBgImagePath(int surveyId, String filePath) throws SQLException {
        UpdateBuilder<ThemeTwo, Integer> updateBuilder = dao.getThemeTwo().updateBuilder();
        updateBuilder.where().eq("SurveyId", surveyId);
        updateBuilder.updateColumnValue("BackgroundImagePath", new SelectArg(filePath));
        updateBuilder.update();
    }


    public void insertSkipQuestion(List<SkipQuestion> list) throws SQLException {
        deleteSkipQuestionTable();
        if (!hasValue(list)) {
            return;
        }
        GalreNorUtil.logD("DatabaseManager insertSkipQuestion start");

        // Empty input still clears the table first, so an empty list leaves it empty. Each batch
        // statement starts from this prefix and gets one "(?, ?, ?, ?, ?, ?, ?)" group per row.
        String str = "INSERT INTO %s(%s,%s,%s,%s,%s,%s,%s) VALUES";
        String sql = String.format(str, "SkipQuestionTable", "QuestionId",
                "ParentQuestionId", "OperatorSign", "Answer",
                "AndConditionBlock", "ParentSurvey",
                "ParentSurveyVariableName");
        StringBuilder queryBuilder = null;
        List<String> listValue = null;
        // Rows are inserted with one multi-row statement per 50 entries
        for (int i = 0; i < list.size(); i++) {
            // A new statement and argument list start every 50 rows. With 7 columns that is at
            // most 350 bound arguments per statement. For example, 120 rows run as three
            // statements of 50, 50 and 20 rows.
            if (i % 50 == 0) {
                queryBuilder = new StringBuilder(sql);
                listValue = new ArrayList<>();
            }

            SkipQuestion skipData = list.get(i);
            // Every group ends with a comma, and the trailing one is cut off before execution. The
            // seven values added below must stay in the same order as the column list in the
            // prefix.
            queryBuilder.append("(?, ?, ?, ?, ?, ?, ?),");
            // All arguments are bound as strings, so nulls become 0 or the null-safe string rather
            // than SQL NULL.
            listValue.add("" + nullSafeInteger(skipData.getQuestionId()));
            listValue.add("" + nullSafeInteger(skipData.getDependentQuestionId()));
            listValue.add("" + nullSafeString(skipData.getOperator()));
            listValue.add("" + nullSafeString(skipData.getAnswer()));
            listValue.add("" + nullSafeString(skipData.getAndConditionBlock()));
            // This value is not passed through a null-safe helper like the others, so a null
            // becomes the text "null".
            listValue.add("" + skipData.getIsParentSurvey());
            listValue.add("" + nullSafeString(skipData.getParentSurveyVariableName()));

            // Flush when the batch holds 50 rows, or at the last row so a partial final batch is
            // still written.
            if ((i + 1) % 50 == 0 || i == list.size() - 1) {
                String finalSql = queryBuilder.toString();
                // Drops the trailing comma after the last value group.
                finalSql = finalSql.substring(0, finalSql.length() - 1);
                dao.getSkipQuestion().executeRaw(finalSql, listValue.toArray(new String[0]));
            }
        }

        GalreNorUtil.logD("DatabaseManager insertSkipQuestion end");
    }


    public void insertBranchingQuestionnaire(List<BranchingQuestionnaire> list) throws SQLException {
        deleteBranchingQuestionnaire();
        if (!hasValue(list)) {
            return;
        }

        for (BranchingQuestionnaire branchingQuestionnaire : list) {
            dao.getBranchingQuestionnaire().create(branchingQuestionnaire);
        }
    }

    public void insertCascadeOptions(List<CascadeOptionsTable> list) throws SQLException {
        deleteCascadeOptionsTable();
        if (!hasValue(list)) {
            return;
        }

        for (CascadeOptionsTable data : list) {
            dao.getCascadeOptionsTable().create(data);
        }
    }

    /**
     * Prefix for a 10-column multi-row insert. Callers append "(?, …)" groups of ten placeholders
     * and pass the values in the same column order to executeCascadeDataInsertRaw.
     */
    public String getCascadeQueryBase() {
        String sql = "INSERT INTO %s(%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) VALUES";
        sql = String.format(sql, "CascadeCSVDataTable",
                "Level1", "Level2", "Level3",
                "Level4", "Level5",
                "Level6", "Level7",
                "Level8", "UserName",
                "CascadeCSVFileInfoId");
        return sql;
    }

    /**
     * The values are bound as strings in the order of the placeholders in finalSql.
     */
    public void executeCascadeDataInsertRaw(String finalSql, List<String> listValue) throws SQLException {
        dao.getCascadeCSVDataTable()
                .executeRaw(finalSql, listValue.toArray(new String[0]));
    }

    public void insertAnswerFiltering(List<AnswerFiltering> list) throws SQLException {
        deleteAnswerFiltering();
        // The list is logged as JSON before the empty check, so null and empty lists are logged
        // too.
        GalreNorUtil.logD("DatabaseManager insertAnswerFiltering: " + new Gson().toJson(list));
        if (!hasValue(list)) {
            return;
        }

        for (AnswerFiltering answerFiltering : list) {
            // Converted before create, so the stored row holds the converted form.
            answerFiltering.convertFilteredAnswer();
            dao.getAnswerFiltering().create(answerFiltering);
        }
    }


    public List<SkipQuestionTable> checkIfSkipConfigExistForParentQuestion(Integer questionId) throws SQLException {
        QueryBuilder<SkipQuestionTable, Integer> queryBuilder = dao.getSkipQuestion().queryBuilder();
        queryBuilder.where().eq("ParentQuestionId", questionId);
        return queryBuilder.query();
    }

    public List<AnswerFiltering> checkIfAnswerFilterConfigExistForParentQuestion(Integer questionId) throws SQLException {
        QueryBuilder<AnswerFiltering, Integer> queryBuilder = dao.getAnswerFiltering().queryBuilder();
        queryBuilder.where().eq("QuestionId", questionId);
        return queryBuilder.query();
    }

    public List<AnswerFiltering> checkIfAnswerFilterConfigExistForQuestion(Integer questionId) throws SQLException {
        QueryBuilder<AnswerFiltering, Integer> queryBuilder = dao.getAnswerFiltering().queryBuilder();
        queryBuilder.where().eq("DependentQuestionId", questionId);
        return queryBuilder.query();
    }

    /**
     * An SQL error is swallowed and reported as 0, the same as a question with no skip rules.
     */
    public Long checkIfItCanBeSkipped(Integer questionId) {
        try {
            QueryBuilder<SkipQuestionTable, Integer> queryBuilder = dao.getSkipQuestion().queryBuilder();
            queryBuilder.where().eq("QuestionId", questionId);
            return queryBuilder.countOf();
        } catch (SQLException e) {
        }
        return 0L;
    }


    private void deleteSkipQuestionTable() throws SQLException {
        DeleteBuilder<SkipQuestionTable, Integer> deleteBuilder = dao.getSkipQuestion().deleteBuilder();
        deleteBuilder.delete();
    }

    private void deleteBranchingQuestionnaire() throws SQLException {
        DeleteBuilder<BranchingQuestionnaire, Integer> deleteBuilder = dao.getBranchingQuestionnaire().deleteBuilder();
        deleteBuilder.delete();
    }

    private void deleteCascadeOptionsTable() throws SQLException {
        DeleteBuilder<CascadeOptionsTable, Integer> deleteBuilder = dao.getCascadeOptionsTable().deleteBuilder();
        deleteBuilder.delete();
    }

    /**
     * Clears all rows, then removes the CSV indexing through dropCSVIndexing.
     */
    public void deleteCascadeCSVDataTable() throws SQLException {
        dao.getCascadeCSVDataTable().deleteBuilder().delete();

        dropCSVIndexing();
    }

    private void deleteAnswerFiltering() throws SQLException {
        DeleteBuilder<AnswerFiltering, Integer> deleteBuilder = dao.getAnswerFiltering().deleteBuilder();
        deleteBuilder.delete();
    }

    /**
     * fieldName is used directly as the column name, so it must be an existing column of
     * SkipQuestionTable.
     */
    public List<SkipQuestionTable> getSkipQuestionData(Integer surveyId, String fieldName) throws SQLException {
        QueryBuilder<SkipQuestionTable, Integer> queryBuilder = dao.getSkipQuestion().queryBuilder();
        queryBuilder.where().eq(fieldName, surveyId);
        return queryBuilder.query();
    }

    public List<SkipQuestionTable> getSkipQuestionData(Integer questionId) throws SQLException {
        QueryBuilder<SkipQuestionTable, Integer> queryBuilder = dao.getSkipQuestion().queryBuilder();
        queryBuilder.where().eq("QuestionId", questionId);
        return queryBuilder.query();
    }

    public List<AnswerFiltering> getAnswerFilteringData(Integer questionId) throws SQLException {
        QueryBuilder<AnswerFiltering, Integer> queryBuilder = dao.getAnswerFiltering().queryBuilder();
        queryBuilder.where().eq("DependentQuestionId", questionId);
        return queryBuilder.query();
    }

    /**
     * FilterType 0 rows where this question is the dependent one.
     */
    public List<AnswerFiltering> getAnswerFilteringDataForQuestionFiltering(Integer questionId) throws SQLException {
        QueryBuilder<AnswerFiltering, Integer> queryBuilder = dao.getAnswerFiltering().queryBuilder();
        queryBuilder.where().eq("FilterType", 0).and().eq("DependentQuestionId", questionId);
        return queryBuilder.query();
    }

    public List<AnswerFiltering> getAnswerFilteringDataForQuestionFilterForwarding(Integer questionId) throws SQLException {
        QueryBuilder<AnswerFiltering, Integer> queryBuilder = dao.getAnswerFiltering().queryBuilder();
        // The conditions are chained left to right, with the final or() joined onto the and()
        // chain before it. Regrouping these calls changes which rows match.
        queryBuilder.where().eq("FilterType", 1)
                .and().ne("Operator", "")
                .and().eq("DependentQuestionId", questionId)
                .or().eq("ForwardingQuestionId", questionId);
        return queryBuilder.query();
    }

    /**
     * FilterType 2 rows with an empty Operator that forward to this question.
     */
    public List<AnswerFiltering> getAnswerFilteringDataForQuestionForwarding(Integer questionId) throws SQLException {
        QueryBuilder<AnswerFiltering, Integer> queryBuilder = dao.getAnswerFiltering().queryBuilder();
        queryBuilder.where().eq("FilterType", 2)
                .and().eq("Operator", "")
                .and().eq("ForwardingQuestionId", questionId);
        return queryBuilder.query();
    }

    public List<AnswerFiltering> getAnswerFilteringData() throws SQLException {
        QueryBuilder<AnswerFiltering, Integer> queryBuilder = dao.getAnswerFiltering().queryBuilder();
        return queryBuilder.query();
    }


    public List<SkipQuestionTable> getSkipQuestionDataForParent(Integer questionId) throws SQLException {
        QueryBuilder<SkipQuestionTable, Integer> queryBuilder = dao.getSkipQuestion().queryBuilder();
        queryBuilder.where().eq("ParentQuestionId", questionId);
        return queryBuilder.query();
    }


    public List<AnswerFiltering> getAnswerFilteringDataForParent(Integer questionId) throws SQLException {
        QueryBuilder<AnswerFiltering, Integer> queryBuilder = dao.getAnswerFiltering().queryBuilder();
        queryBuilder.where().eq("QuestionId", questionId);
        return queryBuilder.query();
    }

    private List<SkipQuestionTable> getSkipQuestionData() throws SQLException {
        return dao.getSkipQuestion().queryForAll();
    }


    /**
     * A null project returns before the delete, so the existing project row is kept. This differs
     * from the list inserts, which clear their table even on empty input.
     */
    public void insertProjectInfo(Project project) throws SQLException {

        if (!hasValue(project)) {
            return;
        }
        // Only one project row is kept, and getProjectInfo reads the first.
        deleteProjectInfoTable();
        ProjectInfo projectInfo = new ProjectInfo();
        projectInfo.setProjectId(nullSafeInteger(project.getProjectId()));
        projectInfo.setLanguageId(nullSafeInteger(project.getLanguageId()));
        projectInfo.setProjectName(nullSafeString(project.getProjectName()));
        dao.getProjectInfo().create(projectInfo);
    }

    public ProjectInfo getProjectInfo() throws SQLException {
        QueryBuilder<ProjectInfo, Integer> builderDAO = dao.getProjectInfo().queryBuilder();
        return builderDAO.queryForFirst();
    }

    public void deleteProjectInfoTable() throws SQLException {
        DeleteBuilder<ProjectInfo, Integer> deleteBuilder = dao.getProjectInfo().deleteBuilder();
        deleteBuilder.delete();
    }


    /**
     * One row per form, linked to its master through SurveyMasterId. Masters with no forms add
     * nothing, but the table is still cleared.
     */
    public void insertSectionTable(List<MasterRes> masterRes) throws SQLException {
        deleteSectionsTable();
        if (!hasValue(masterRes)) {
            return;
        }
        for (MasterRes master : masterRes) {
            List<SurveyForm> surveyForms = master.getSurveyForms();
            if (hasValue(surveyForms) && !surveyForms.isEmpty()) {
                for (SurveyForm surveyForm : surveyForms) {
                    SectionsTable sectionsTable = new SectionsTable();
                    sectionsTable.setFormId(nullSafeInteger(surveyForm.getFormId()));
                    sectionsTable.setFormName(nullSafeString(surveyForm.getName()));
                    sectionsTable.setMaxFill(nullSafeInteger(surveyForm.getMaxFill()));
                    sectionsTable.setMinFill(nullSafeInteger(surveyForm.getMinFill()));
                    sectionsTable.setDisplaySeq(nullSafeInteger(surveyForm.getDisplaySequence()));
                    sectionsTable.setSurveyMasterId(nullSafeInteger(master.getId()));
                    dao.getSectionsTable().create(sectionsTable);
                }
            }
        }
    }

    public List<SectionsTable> getSectionsTable(Integer masterSurveyId) throws SQLException {
        QueryBuilder<SectionsTable, Integer> queryBuilder = dao.getSectionsTable().queryBuilder();
        queryBuilder.where().eq("SurveyMasterId", masterSurveyId);
        return queryBuilder.query();
    }

    private void deleteSectionsTable() throws SQLException {
        DeleteBuilder<SectionsTable, Integer> deleteBuilder = dao.getSectionsTable().deleteBuilder();
        deleteBuilder.delete();
    }

    /**
     * Ids come from the input, with nulls mapped through nullSafeInteger. A ParentId of 0 ends the
     * hierarchy walk in getFilterValuesHierarchy.
     */
    public void insertFilterTable(List<FilterValue> filterValues) throws SQLException {
        deleteFilterTable();
        if (!hasValue(filterValues)) {
            return;
        }

        for (FilterValue filterValue : filterValues) {
            FilterTable filterTable = new FilterTable();
            filterTable.setId(nullSafeInteger(filterValue.getId()));
            filterTable.setLevel(nullSafeInteger(filterValue.getLevel()));
            filterTable.setName(nullSafeString(filterValue.getName()));
            filterTable.setParentId(nullSafeInteger(filterValue.getParentId()));
            filterTable.setParentLevel(nullSafeInteger(filterValue.getParentLevel()));
            dao.getFilterTable().create(filterTable);
        }
    }

    /**
     * Level 1 values, sorted by name ascending.
     */
    public List<FilterTable> getFirstLevelFilters() throws SQLException {
        QueryBuilder<FilterTable, Integer> queryBuilder = dao.getFilterTable().queryBuilder();
        queryBuilder.where().eq("Level", 1);
        queryBuilder.orderBy("Name", true);
        return queryBuilder.query();
    }

    /**
     * The highest LevelId is taken as the deepest level. An id is returned only when exactly one
     * filter value exists at that level. It returns null when there are no levels or when that
     * level has zero or several values.
     */
    public Integer getDefaultFilterIdIfSingle() throws SQLException {
        QueryBuilder<FilterLevel, Integer> queryBuilder = dao.getFilterLevel().queryBuilder();
        queryBuilder.orderBy("LevelId", false);
        FilterLevel filterLevel = queryBuilder.queryForFirst();
        if (filterLevel == null) {
            return null;
        }
        QueryBuilder<FilterTable, Integer> queryBuilder1 = dao.getFilterTable().queryBuilder();
        queryBuilder1.where().eq("Level", filterLevel.getLevelId());
        List<FilterTable> filterTables = queryBuilder1.query();
        if (filterTables == null || filterTables.size() != 1
                || filterTables.get(0) == null) {
            return null;
        }
        return filterTables.get(0).getId();
    }


    /**
     * Maps each level name to the first filter value found at that level. Rows are ordered only by
     * Level, so among several values at one level the pick follows the query's row order.
     */
    public Map<String, String> getDefaultFilterMap() throws SQLException {
        Map<String, String> filterMap = new HashMap<>();
        QueryBuilder<FilterLevel, Integer> queryBuilder = dao.getFilterLevel().queryBuilder();
        queryBuilder.orderBy("LevelId", false);
        List<FilterLevel> lstFilterLevel = queryBuilder.query();

        QueryBuilder<FilterTable, Integer> queryBuilder1 = dao.getFilterTable().queryBuilder();
        queryBuilder1.orderBy("Level", true);
        List<FilterTable> filterTables = queryBuilder1.query();

        for (FilterLevel filterLevel : lstFilterLevel) {
            for (FilterTable filterTable : filterTables) {
                if (filterTable.getLevel().equals(filterLevel.getLevelId())) {
                    filterMap.put(filterLevel.getLevelName(), filterTable.getName());
                    break;
                }
            }
        }

        // Callers get null rather than an empty map when nothing matched.
        return filterMap.size() == 0 ? null : filterMap;
    }

    /**
     * Children of one parent at the given level, sorted by name descending, unlike
     * getFirstLevelFilters.
     */
    public List<FilterTable> getFilters(Integer parentId, Integer parentLevel, Integer currentLevel) throws SQLException {
        QueryBuilder<FilterTable, Integer> queryBuilder = dao.getFilterTable().queryBuilder();
        queryBuilder.where().eq("ParentId", parentId)
                .and().eq("ParentLevel", parentLevel)
                .and().eq("Level", currentLevel);
        queryBuilder.orderBy("Name", false);
        return queryBuilder.query();
    }

    public List<FilterTable> getFilters(int id) throws SQLException {
        QueryBuilder<FilterTable, Integer> queryBuilder = dao.getFilterTable().queryBuilder();
        queryBuilder.where().eq("Id", id);
        return queryBuilder.query();
    }

    public List<FilterTable> getFilters() throws SQLException {
        QueryBuilder<FilterTable, Integer> queryBuilder = dao.getFilterTable().queryBuilder();
        return queryBuilder.query();
    }

    private FilterTable getFilterValue(int id) throws SQLException {
        QueryBuilder<FilterTable, Integer> queryBuilder = dao.getFilterTable().queryBuilder();
        queryBuilder.where().eq("Id", id);
        return queryBuilder.queryForFirst();
    }

    private void deleteFilterTable() throws SQLException {
        DeleteBuilder<FilterTable, Integer> deleteBuilder = dao.getFilterTable().deleteBuilder();
        deleteBuilder.delete();
    }

    /**
     * Builds a comma-separated path from the given value up through its parents, child first; for
     * example, "B, A" when B's parent is A. The walk stops when a ParentId of 0 is reached or a
     * parent row is not found.
     */
    public String getFilterValuesHierarchy(int filterValueId) throws SQLException {
        StringBuilder hierarchyBuilder = new StringBuilder();
        FilterTable filterTable = getFilterValue(filterValueId);

        // An unknown id yields an empty string.
        if (hasValue(filterTable)) {
            hierarchyBuilder.append(filterTable.getName());
            while (filterTable != null && filterTable.getParentId() != 0) {
                filterTable = getFilterValue(filterTable.getParentId());
                // Parents with a null or empty name are passed through without adding text, but
                // the walk still continues above them.
                if (filterTable != null && filterTable.getName() != null && filterTable.getName().length() > 0) {
                    hierarchyBuilder.append(", ").append(filterTable.getName());
                }
            }
        }
        return hierarchyBuilder.toString().trim();
    }

    public void insertLevelTable(List<FilterLabel> filterLabels) throws SQLException {
        deleteLevelTable();
        if (!hasValue(filterLabels)) {
            return;
        }

        for (FilterLabel filterLabel : filterLabels) {
            FilterLevel filterLevel = new FilterLevel();
            filterLevel.setLevelId(nullSafeInteger(filterLabel.getId()));
            filterLevel.setLevelName(nullSafeString(filterLabel.getName()));
            filterLevel.setSavedValue(nullSafeString(filterLabel.getSavedValue()));
            dao.getFilterLevel().create(filterLevel);
        }
    }

    public List<FilterLevel> getLevelData() throws SQLException {
        QueryBuilder<FilterLevel, Integer> queryBuilder = dao.getFilterLevel().queryBuilder();
        return queryBuilder.query();
    }

    /**
     * The saved value is bound as a parameter. Every row with this LevelId is updated.
     */
    public void updateValueInLevelTable(String savedValue, Integer levelId) throws SQLException {
        UpdateBuilder<FilterLevel, Integer> builder = dao.getFilterLevel().updateBuilder();
        builder.where().eq("LevelId", levelId);
        builder.updateColumnValue("SavedValue", new SelectArg(savedValue));
        builder.update();
    }

    private void deleteLevelTable() throws SQLException {
        DeleteBuilder<FilterLevel, Integer> deleteBuilder = dao.getFilterLevel().deleteBuilder();
        deleteBuilder.delete();
    }

}
