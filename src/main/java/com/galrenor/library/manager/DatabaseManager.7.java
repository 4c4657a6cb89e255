package com.galrenor.library.manager;

import com.google.gson.Gson;
import com.galrenor.library.constants.URLEnum;
import com.galrenor.library.manager.daomodels.AllQuestionsTable;
import com.galrenor.library.manager.daomodels.FieldOptionsMediaGroupTable;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SkipQuestionTable;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.manager.daomodels.ThemeOne;
import com.galrenor.library.manager.daomodels.ThemeTwo;
import com.galrenor.library.manager.daomodels.UploadDataHistory;
import com.galrenor.library.manager.daomodels.UploadedDataTable;
import com.galrenor.library.model.AnswerFiltering;
import com.galrenor.library.model.ExportQuestion;
import com.galrenor.library.model.FieldOptionsMediaGroup;
import com.galrenor.library.utils.GalreNorUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Database helper that reads and rewrites the survey tables through the DAOs held in dao. Most
 * methods let SQLException propagate, and none of them open a transaction of their own.
 */
public class DatabaseManager extends OrmLiteSqliteOpenHelper {

    private DatabaseAccessObjects dao;

    /**
     * Runs one UPDATE per skip row. A question with several skip rows is simply set to true again
     * each time.
     */
    public void updateHasSkipQuestion() throws SQLException {
        List<SkipQuestionTable> skipQuestionTables = getSkipQuestionData();
        for (SkipQuestionTable skipQuestionTable : skipQuestionTables) {
            UpdateBuilder<AllQuestionsTable, Integer> updateBuilder = dao.getAllQuestionsTable().updateBuilder();
            updateBuilder.where().eq("QuestionId", skipQuestionTable.getQuestionId());
            updateBuilder.updateColumnValue("HasSkipQuestion", true);
            updateBuilder.update();
        }
    }

    /**
     * Full replace of the media group table. An empty or absent list returns early and keeps the
     * existing rows rather than clearing them.
     */
    public void insertInFieldOptionsMediaGroup(List<FieldOptionsMediaGroup> fieldOptionsMediaGroupList) throws Exception {

        if (!GalreNorUtil.hasValue(fieldOptionsMediaGroupList)) {
            return;
        }
        // The delete happens before any insert with no transaction. An exception part way through
        // leaves only the rows created so far.
        deleteFieldOptionsMediaGroup();

        for (FieldOptionsMediaGroup fieldOptionsMediaGroup : fieldOptionsMediaGroupList) {
            FieldOptionsMediaGroupTable fieldOptionsMediaGroupTable = new FieldOptionsMediaGroupTable();
            // Null source values are stored through the nullSafe helpers instead of as nulls.
            // LocalUrl is not set here, so new rows start without one.
            fieldOptionsMediaGroupTable.setMediaGroupId(GalreNorUtil.nullSafeLong(fieldOptionsMediaGroup.getMediaGroupId()));
            fieldOptionsMediaGroupTable.setSequence(GalreNorUtil.nullSafeInteger(fieldOptionsMediaGroup.getSequence()));
            fieldOptionsMediaGroupTable.setUrl(GalreNorUtil.nullSafeString(fieldOptionsMediaGroup.getUrl()));
            dao.getFieldOptionsMediaGroups().create(fieldOptionsMediaGroupTable);
        }
    }

    public List<FieldOptionsMediaGroup> getFieldOptionMediaGroup() throws SQLException {
        List<FieldOptionsMediaGroupTable> fieldOptionsMediaGroupTables = dao.getFieldOptionsMediaGroups().queryBuilder().query();

        List<FieldOptionsMediaGroup> fieldOptionsMediaGroup = new ArrayList<>();

        for (FieldOptionsMediaGroupTable fieldOptionsMediaGroupTable : fieldOptionsMediaGroupTables) {
            FieldOptionsMediaGroup group = new FieldOptionsMediaGroup();
            group.setMediaGroupId(fieldOptionsMediaGroupTable.getMediaGroupId());
            group.setSequence(fieldOptionsMediaGroupTable.getSequence());
            group.setUrl(fieldOptionsMediaGroupTable.getUrl());
            group.setLocalUrl(fieldOptionsMediaGroupTable.getLocalUrl());
            fieldOptionsMediaGroup.add(group);
        }

        return fieldOptionsMediaGroup;
    }

    public List<FieldOptionsMediaGroup> getFieldOptionMediaGroup(final Integer mediaGroupId) throws SQLException {
        QueryBuilder<FieldOptionsMediaGroupTable, Integer> qb =
                dao.getFieldOptionsMediaGroups().queryBuilder();

        qb.where().eq("MediaGroupId", mediaGroupId);

        final List<FieldOptionsMediaGroupTable> fieldOptionsMediaGroupTables = qb.query();

        List<FieldOptionsMediaGroup> fieldOptionsMediaGroup = new ArrayList<>();

        for (FieldOptionsMediaGroupTable fieldOptionsMediaGroupTable :
                fieldOptionsMediaGroupTables) {
            FieldOptionsMediaGroup group = new FieldOptionsMediaGroup();
            group.setMediaGroupId(fieldOptionsMediaGroupTable.getMediaGroupId());
            group.setSequence(fieldOptionsMediaGroupTable.getSequence());
            group.setUrl(fieldOptionsMediaGroupTable.getUrl());
            group.setLocalUrl(fieldOptionsMediaGroupTable.getLocalUrl());
            fieldOptionsMediaGroup.add(group);
        }

        return fieldOptionsMediaGroup;
    }

    /**
     * Returns only the media groups referenced by some question's OptionsMediaGroupId.
     */
    public List<FieldOptionsMediaGroup> getUsedFieldOptionMediaGroup() throws SQLException {
        QueryBuilder<FieldOptionsMediaGroupTable, Integer> qb =
                dao.getFieldOptionsMediaGroups().queryBuilder();

        qb.where().in("MediaGroupId", getAllMediaGroupIds());

        final List<FieldOptionsMediaGroupTable> fieldOptionsMediaGroupTables = qb.query();

        List<FieldOptionsMediaGroup> fieldOptionsMediaGroup = new ArrayList<>();

        for (FieldOptionsMediaGroupTable fieldOptionsMediaGroupTable :
                fieldOptionsMediaGroupTables) {
            FieldOptionsMediaGroup group = new FieldOptionsMediaGroup();
            group.setMediaGroupId(fieldOptionsMediaGroupTable.getMediaGroupId());
            group.setSequence(fieldOptionsMediaGroupTable.getSequence());
            group.setUrl(fieldOptionsMediaGroupTable.getUrl());
            group.setLocalUrl(fieldOptionsMediaGroupTable.getLocalUrl());
            fieldOptionsMediaGroup.add(group);
        }

        return fieldOptionsMediaGroup;
    }

    private List<Integer> getAllMediaGroupIds() throws SQLException {
        QueryBuilder<AllQuestionsTable, Integer> qb =
                dao.getAllQuestionsTable().queryBuilder();

        final List<AllQuestionsTable> allQuestionsTables = qb.distinct().
                selectColumns("OptionsMediaGroupId").query();

        // TreeSet removes repeated ids and keeps them in ascending order. For example, ids 7, 3, 7
        // give the list [3, 7].
        final Set<Integer> integerSet = new TreeSet<>();
        for (AllQuestionsTable allQuestionsTable : allQuestionsTables) {
            integerSet.add(allQuestionsTable.getOptionMediaGroupId());
        }
        return new ArrayList<>(integerSet);
    }

    private void deleteFieldOptionsMediaGroup() throws SQLException {
        DeleteBuilder<FieldOptionsMediaGroupTable, Integer> deleteBuilder = dao.
                getFieldOptionsMediaGroups().deleteBuilder();
        deleteBuilder.delete();
    }

    /**
     * Updates one entry, chosen by media group id and sequence, in the named column. If no row
     * matches, nothing is written.
     */
    public void updateFieldOptionMediaGroup(final String column, Long mediaGroupId, final Integer sequence, final String url) throws SQLException {
        UpdateBuilder<FieldOptionsMediaGroupTable, Integer> updateBuilder =
                dao.getFieldOptionsMediaGroups().updateBuilder();
        updateBuilder.where().eq("MediaGroupId", mediaGroupId).and().eq("Sequence", sequence);
        // The url is passed through SelectArg, so it is bound as a query argument rather than
        // written into the SQL text.
        updateBuilder.updateColumnValue(column, new SelectArg(url));
        updateBuilder.update();
    }

    /**
     * The date is stored as java.sql.Date taken from the current clock.
     */
    public void insertInUploadedData(String surveyGIUD) throws SQLException {
        UploadedDataTable uploadedDataTable = new UploadedDataTable();
        uploadedDataTable.setSurveyGUID(surveyGIUD);
        uploadedDataTable.setDate(new java.sql.Date(System.currentTimeMillis()));
        dao.getUploadedData().create(uploadedDataTable);
    }

    /**
     * For a sub-form only the answers and media of the current master id are removed. The survey
     * answer master and the saved survey sequence are kept for the parent form.
     */
    public void deleteAnswerForCurrentForm(Boolean isSubForm, String accountId, String surveyGUID, Integer currentSurveyMasterId, Integer formId) throws SQLException {
        if (!isSubForm) {
            deleteSurveyAnswerMasterTable(accountId, surveyGUID, false);
        }
        deleteAnswerTable(isSubForm, accountId, currentSurveyMasterId, surveyGUID);
        deleteFromMediaTable(accountId, currentSurveyMasterId, formId, surveyGUID);
        if (!isSubForm) {
            deleteSavedSurveySequence(accountId);
        }
    }

    /**
     * Keys are URLEnum names. When several rows carry the same kind of image, the last non-empty
     * one read wins, because put overwrites the earlier value.
     */
    public Map<String, String> getUrlFromAllTables(int surveyId) throws SQLException {
        Map<String, String> urlMap = new HashMap<>();
        List<SurveyMasterTable> surveyMasterData = getSurveyMasterData(surveyId);
        for (SurveyMasterTable surveyMasterTable : surveyMasterData) {
            if (GalreNorUtil.hasValue(surveyMasterTable.getWelcomeImageURL()))
                urlMap.put(URLEnum.WELCOME_IMAGE.toString(), surveyMasterTable.getWelcomeImageURL());
            if (GalreNorUtil.hasValue(surveyMasterTable.getThankYouImageUrl()))
                urlMap.put(URLEnum.THANKYOU_IMAGE.toString(), surveyMasterTable.getThankYouImageUrl());
            if (GalreNorUtil.hasValue(surveyMasterTable.getHeaderImageURL()))
                urlMap.put(URLEnum.HEADER_IMAGE.toString(), surveyMasterTable.getHeaderImageURL());
        }
        List<ThemeOne> themeOneList = getThemeOneList(surveyId);
        for (ThemeOne themeOne : themeOneList) {
            if (GalreNorUtil.hasValue(themeOne.getFormBgImageUrl()))
                urlMap.put(URLEnum.FORM_BG_URL.toString(), themeOne.getFormBgImageUrl());
        }
        List<ThemeTwo> themeTwoList = getThemeTwoList(surveyId);
        for (ThemeTwo themeTwo : themeTwoList) {
            if (GalreNorUtil.hasValue(themeTwo.getBackgroundImageURL())) {
                urlMap.put(URLEnum.BACKGROUND_URL.toString(), themeTwo.getBackgroundImageURL());
            }
        }

        return urlMap;
    }

    /**
     * Clears configuration and survey definition tables. Collected answers are removed separately
     * by deleteAllCollectedData.
     */
    public void clearAppData() throws SQLException {
        deleteProjectInfoTable();
        deleteUserInfo();
        deleteLevelTable();
        deleteFilterTable();
        deleteSectionsTable();
        deleteSurveyMasterTable();
        deleteQuestion();
        deleteAllQuestionsTableValues();
        deleteSkipQuestionTable();
        deleteAccountDetails();
        deleteThemeOne();
        deleteThemeTwo();
        deleteAppVersionDetails();
    }

    public void deleteAllCollectedData() throws SQLException {
        deleteAnswerTable();
        deleteSurveyAnswerMasterTable();
    }

    /**
     * DISTINCT applies to the selected columns only, and rows are ordered by page and then by
     * display sequence. PageId and DisplaySeq are not among the selected columns, so they are not
     * filled in the rows returned.
     */
    public List<ExportQuestion> getQuestionForExport(Integer surveyId, Integer formId) throws SQLException {
        QueryBuilder<AllQuestionsTable, Integer> builder = dao.getAllQuestionsTable().queryBuilder();
        builder.distinct().selectColumns("QuestionId", "Options", "InfoFieldType", "QuestionText", "HasSkipQuestion", "AnswerTypeCodeId");
        builder.where().eq("FormId", formId);
        builder.orderBy("PageId", true).orderBy("DisplaySeq", true);
        List<AllQuestionsTable> allQuestionsTables = builder.query();

        List<ExportQuestion> exportQuestionList = new ArrayList<>();

        for (AllQuestionsTable allQuestionsTable : allQuestionsTables) {
            ExportQuestion exportQuestion = new ExportQuestion();
            exportQuestion.setSurveyId(surveyId);
            exportQuestion.setFormId(formId);
            exportQuestion.setQuestionId(allQuestionsTable.getQuestionId());
            exportQuestion.setQuestion(allQuestionsTable.getQuestionText());
            exportQuestion.setAnswerTypeId(allQuestionsTable.getAnswerTypeCodeId());
            exportQuestion.setInfoFieldType(allQuestionsTable.getInfoFieldType());
            // Answer type 33 is left out of the export; answer type 37 holds the sub-form survey id in its first option
            if (allQuestionsTable.getAnswerTypeCodeId() != null && allQuestionsTable.getAnswerTypeCodeId().intValue() != 33) {
                if (allQuestionsTable.getAnswerTypeCodeId().intValue() == 37 && GalreNorUtil.hasValue(allQuestionsTable.getOptions())) {
                    // The first option must be a numeric string. Anything else throws
                    // NumberFormatException and aborts the whole export.
                    exportQuestion.setSubFormSurveyId(Integer.parseInt((String) allQuestionsTable.getOptions().get(0)));
                }
                exportQuestionList.add(exportQuestion);
            }
        }
        return exportQuestionList;
    }

    /**
     * Keeps one history row per UploadDate string. Each call adds surveyCount to the upload count
     * and adds one to either the sub-form or main-form counter. For example, an existing row with
     * count 5, main 2 and sub 0, called with 3 and false, becomes count 8, main 3 and sub 0.
     */
    public void insertUploadDataHistory(final String currentDate, final Integer surveyCount, final Boolean isSubForm) throws SQLException {
        QueryBuilder<UploadDataHistory, Integer> qb =
                dao.getUploadDataHistory().queryBuilder();
        qb.where().eq("UploadDate", currentDate);

        // Only the first matching row is updated if several rows share the same date.
        UploadDataHistory uploadDataHistory = qb.queryForFirst();

        if (uploadDataHistory != null) {
            uploadDataHistory.setUploadCount(uploadDataHistory.getUploadCount() + surveyCount);
            if (isSubForm) {
                uploadDataHistory.setSubFormCount(uploadDataHistory.getSubFormCount() + 1);
            } else {
                uploadDataHistory.setMainFormCount(uploadDataHistory.getMainFormCount() + 1);
            }

        } else {
            uploadDataHistory = new UploadDataHistory();
            uploadDataHistory.setUploadDate(currentDate);
            uploadDataHistory.setUploadCount(surveyCount);
            uploadDataHistory.setSubFormCount(isSubForm ? 1 : 0);
            uploadDataHistory.setMainFormCount(!isSubForm ? 1 : 0);
        }

        // createOrUpdate inserts the new object or updates the fetched one by its id.
        dao.getUploadDataHistory().createOrUpdate(uploadDataHistory);
    }

    public List<UploadDataHistory> getUploadDataHistory() throws SQLException {
        QueryBuilder<UploadDataHistory, Integer> qb =
                dao.getUploadDataHistory().queryBuilder();
        // Newest 60 rows, highest id first, with no date ordering.
        qb.orderBy("UploadDataHistoryId", false).limit(60L);
        List<UploadDataHistory> uploadDataHistories = qb.query();
        return uploadDataHistories;
    }

    public List<UploadDataHistory> getUploadDataHistory(String date) throws SQLException {
        QueryBuilder<UploadDataHistory, Integer> qb =
                dao.getUploadDataHistory().queryBuilder();
        qb.where().eq("UploadDate", date);
        List<UploadDataHistory> uploadDataHistories = qb.query();
        return uploadDataHistories;
    }

    /**
     * Returns the distinct non-null, non-empty question sections for one template. The same null
     * and empty filtering applies to the other section queries below.
     */
    private List<String> getDistinctQuestionSectionForForm(Integer formId, Integer pageId, Integer groupId, Integer templateId) throws SQLException {
        QueryBuilder<QuestionTable, Integer> qb =
                dao.getQuestionTable().queryBuilder();
        qb.distinct().selectColumns("QuestionRandomizationSection");
        qb.where().eq("FormId", formId).and().isNotNull("QuestionRandomizationSection").and().
                eq("PageId", pageId).and().eq("GroupId", groupId).and().eq("TemplateId", templateId)
                .and().ne("QuestionRandomizationSection", "");

        final List<QuestionTable> questionTables = qb.query();

        List<String> questionSections = new ArrayList<>();

        for (QuestionTable questionTable : questionTables) {
            questionSections.add(questionTable.getQuestionRandomizationSection());
        }

        return questionSections;
    }

    private List<String> getDistinctTemplateSectionForGroup(Integer formId, Integer pageId, Integer groupId) throws SQLException {
        QueryBuilder<QuestionTable, Integer> qb =
                dao.getQuestionTable().queryBuilder();
        qb.distinct().selectColumns("TemplateRandomizationSection");
        qb.where().eq("FormId", formId).and().isNotNull("TemplateRandomizationSection").and().
                eq("PageId", pageId).and().eq("GroupId", groupId)
                .and().ne("TemplateRandomizationSection", "");

        final List<QuestionTable> questionTables = qb.query();

        List<String> templateSections = new ArrayList<>();

        for (QuestionTable questionTable : questionTables) {
            templateSections.add(questionTable.getTemplateRandomizationSection());
        }

        return templateSections;
    }

    private List<String> getDistinctPageSectionForForm(Integer formId) throws SQLException {
        QueryBuilder<QuestionTable, Integer> qb =
                dao.getQuestionTable().queryBuilder();
        qb.distinct().selectColumns("PageRandomizationSection");
        qb.where().eq("FormId", formId).and().isNotNull("PageRandomizationSection").and().ne("PageRandomizationSection", "");

        final List<QuestionTable> questionTables = qb.query();

        List<String> questionSections = new ArrayList<>();

        for (QuestionTable questionTable : questionTables) {
            questionSections.add(questionTable.getPageRandomizationSection());
        }

        return questionSections;
    }

    private List<String> getDistinctGroupSectionForPage(final Integer formId, final Integer pageId) throws SQLException {
        QueryBuilder<QuestionTable, Integer> qb =
                dao.getQuestionTable().queryBuilder();
        qb.distinct().selectColumns("GroupRandomizationSection");
        qb.where().eq("FormId", formId).and().eq("PageId", pageId)
                .and().isNotNull("GroupRandomizationSection")
                .and().ne("GroupRandomizationSection", "");

        final List<QuestionTable> questionTables = qb.query();

        List<String> groupSections = new ArrayList<>();

        for (QuestionTable questionTable : questionTables) {
            groupSections.add(questionTable.getGroupRandomizationSection());
        }

        return groupSections;
    }

    /**
     * Groups question ids by template id. Each list keeps the order the query returned.
     */
    private Map<Integer, List<Integer>> getQuestionsForTemplateSection(String template, Integer pageId, Integer groupId) throws SQLException {
        QueryBuilder<QuestionTable, Integer> qb =
                dao.getQuestionTable().queryBuilder();
        qb.where().eq("TemplateRandomizationSection", template)
                .and().eq("PageId", pageId)
                .and().eq("GroupId", groupId);
        List<QuestionTable> questionTables = qb.query();
        Map<Integer, List<Integer>> templates = new HashMap<>();
        for (QuestionTable questionTable : questionTables) {
            List<Integer> questionsIds = templates.get(questionTable.getTemplateId());
            if (questionsIds == null) {
                questionsIds = new ArrayList<>();
                questionsIds.add(questionTable.getQuestionId());
                templates.put(questionTable.getTemplateId(), questionsIds);
            } else {
                questionsIds.add(questionTable.getQuestionId());
            }
        }
        return templates;
    }

    /**
     * Groups question ids by page id for one page section.
     */
    private Map<Integer, List<Integer>> getQuestionsForPageSection(String pageSection) throws SQLException {
        QueryBuilder<QuestionTable, Integer> qb =
                dao.getQuestionTable().queryBuilder();
        qb.where().eq("PageRandomizationSection", pageSection);
        List<QuestionTable> questionTables = qb.query();

        Map<Integer, List<Integer>> pageSections = new HashMap<>();

        for (QuestionTable questionTable : questionTables) {
            List<Integer> questionsIds = pageSections.get(questionTable.getPageId());
            if (questionsIds == null) {
                questionsIds = new ArrayList<>();
                questionsIds.add(questionTable.getQuestionId());
                pageSections.put(questionTable.getPageId(), questionsIds);
            } else {
                questionsIds.add(questionTable.getQuestionId());
            }
        }
        return pageSections;
    }

    /**
     * Groups question ids by group id within a single page.
     */
    private Map<Integer, List<Integer>> getQuestionsForGroupSection(String groupSection, Integer pageId) throws SQLException {
        QueryBuilder<QuestionTable, Integer> qb =
                dao.getQuestionTable().queryBuilder();
        qb.where().eq("GroupRandomizationSection", groupSection).and().eq("PageId", pageId);
        List<QuestionTable> questionTables = qb.query();

        Map<Integer, List<Integer>> groupSections = new HashMap<>();
        for (QuestionTable questionTable : questionTables) {
            List<Integer> questionsIds = groupSections.get(questionTable.getGroupId());
            if (questionsIds == null) {
                questionsIds = new ArrayList<>();
                questionsIds.add(questionTable.getQuestionId());
                groupSections.put(questionTable.getGroupId(), questionsIds);
            } else {
                questionsIds.add(questionTable.getQuestionId());
            }
        }

        return groupSections;
    }

    /**
     * Groups question ids by display sequence within one page, group and template.
     */
    private Map<Integer, List<Integer>> getQuestionsForQuestionSection(String questionSection, Integer pageId, Integer groupId, Integer templateId) throws SQLException {
        QueryBuilder<QuestionTable, Integer> qb =
                dao.getQuestionTable().queryBuilder();
        qb.where().eq("QuestionRandomizationSection", questionSection).
                and().eq("PageId", pageId).
                and().eq("GroupId", groupId).
                and().eq("TemplateId", templateId);
        List<QuestionTable> questionTables = qb.query();

        Map<Integer, List<Integer>> displaySequences = new HashMap<>();

        for (QuestionTable questionTable : questionTables) {
            List<Integer> questionsIds = displaySequences.get(questionTable.getDisplaySeq());
            if (questionsIds == null) {
                questionsIds = new ArrayList<>();
                questionsIds.add(questionTable.getQuestionId());
                displaySequences.put(questionTable.getDisplaySeq(), questionsIds);
            } else {
                questionsIds.add(questionTable.getQuestionId());
            }
        }

        return displaySequences;
    }

    /**
     * Only delegates to the superclass close.
     */
    @Override
    public void close() {
        super.close();
    }

    /**
     * Skip conditions that share an AND block with the given parent question.
     */
    public List<SkipQuestionTable> getOtherConditionsForBlock(Integer questionId, String blockId) throws SQLException {
        QueryBuilder<SkipQuestionTable, Integer> qb =
                dao.getSkipQuestion().queryBuilder();
        qb.where().eq("AndConditionBlock", blockId).and().eq("ParentQuestionId", questionId);
        return qb.query();
    }

    /**
     * Filter rows must match the block, the condition block and the question all at once.
     */
    public List<AnswerFiltering> getOtherFilteringForBlock(Integer questionId, String block, String conditionBlock) throws SQLException {
        QueryBuilder<AnswerFiltering, Integer> qb =
                dao.getAnswerFiltering().queryBuilder();
        qb.where().eq("AndBlock", block).and().eq("AndConditionBlock", conditionBlock).
                and().eq("QuestionId", questionId);

        return qb.query();
    }

    public List<AnswerFiltering> getOtherFilteringForAndBlock(Integer questionId, String block) throws SQLException {
        QueryBuilder<AnswerFiltering, Integer> qb =
                dao.getAnswerFiltering().queryBuilder();
        qb.where().eq("AndConditionBlock", block).
                and().eq("QuestionId", questionId);

        return qb.query();
    }

    /**
     * Replaces the whole question table with the questions of one form. The old rows are deleted
     * first, so a failure after this line leaves the table empty.
     */
    public void transferQuestions(Integer formId) throws SQLException {
        deleteQuestion();
        List<AllQuestionsTable> allQuestionsTables = getQuestionForForm(formId);
        // The rows are copied by a Gson round trip, so fields are matched by their JSON names.
        // AllQuestionsTable fields without a counterpart in QuestionTable are dropped, and
        // unmatched QuestionTable fields keep their default values.
        String jsonQuestion = new Gson().toJson(allQuestionsTables);
        insertIntoQuestion(Arrays.asList(new Gson().fromJson
                (jsonQuestion, QuestionTable[].class)));
    }

    /**
     * Shuffles in a fixed order: page sections, then group sections per page, then template
     * sections per group, then question sections per template. Each level reads the ids that the
     * level before it has just rewritten, so changing the order changes which rows the inner
     * queries find.
     */
    public void randomizeQuestions(Integer formId) throws SQLException {
        // The page pass runs before the distinct pages are read, so the page loop below sees the
        // page ids after the shuffle.
        List<String> pageSections = getDistinctPageSectionForForm(formId);

        if (GalreNorUtil.hasValue(pageSections)) {
            for (String pageSection : pageSections) {
                // Keys are page ids and values are the question ids on each page. The map is built
                // from every row with this section, with no form filter, unlike the
                // distinct-section query above.
                Map<Integer, List<Integer>> pageSequences = getQuestionsForPageSection(pageSection);
                pageSequences = shuffleMapValues(pageSequences);
                // The shuffled map is written back through the PageId column. Only pages that
                // share this section take part.
                updateSequence(pageSequences, "PageId");
            }
        }

        // With no pages, group, template and question shuffling are all skipped.
        List<QuestionTable> pages = getDistinctPagesForFormId(formId);

        if (!GalreNorUtil.hasValue(pages)) {
            return;
        }

        for (QuestionTable page : pages) {
            List<String> groupSections = getDistinctGroupSectionForPage(formId, page.getPageId());

            if (GalreNorUtil.hasValue(groupSections)) {
                for (String groupSection : groupSections) {
                    // Group shuffling is limited to the current page, so groups never move across
                    // pages.
                    Map<Integer, List<Integer>> groupSequences = getQuestionsForGroupSection(groupSection, page.getPageId());
                    groupSequences = shuffleMapValues(groupSequences);
                    updateSequence(groupSequences, "GroupId");
                }
            }

            // Groups are read after the group shuffle, so the template queries use the group ids
            // that were just written.
            List<QuestionTable> groups = getDistinctGroupsForPageId(formId, page.getPageId());
            if (!GalreNorUtil.hasValue(groups)) {
                continue;
            }
            for (QuestionTable group : groups) {

                List<String> templateSections = getDistinctTemplateSectionForGroup(formId, page.getPageId(), group.getGroupId());

                if (GalreNorUtil.hasValue(templateSections)) {
                    for (String templateSection : templateSections) {
                        // Keys are template ids inside this page and group.
                        Map<Integer, List<Integer>> templateSequences = getQuestionsForTemplateSection(templateSection, page.getPageId(), group.getGroupId());
                        templateSequences = shuffleMapValues(templateSequences);
                        updateSequence(templateSequences, "TemplateId");
                    }
                }

                // Templates are read after the template shuffle for the same reason.
                List<QuestionTable> templates = getDistinctTemplatesForGroup(formId, page.getPageId(), group.getGroupId());
                if (!GalreNorUtil.hasValue(templates)) {
                    continue;
                }

                for (QuestionTable template : templates) {
                    List<String> questionSections = getDistinctQuestionSectionForForm(formId, page.getPageId(), group.getGroupId(), template.getTemplateId());

                    if (GalreNorUtil.hasValue(questionSections)) {
                        for (String questionSection : questionSections) {
                            // Keys are display sequences, so several questions sharing one
                            // DisplaySeq move together as one list.
                            Map<Integer, List<Integer>> questionSequences = getQuestionsForQuestionSection(questionSection, page.getPageId(), group.getGroupId(), template.getTemplateId());
                            questionSequences = shuffleMapValues(questionSequences);
                            // Only DisplaySeq changes here. Page, group and template ids stay as
                            // the outer passes left them.
                            updateSequence(questionSequences, "DisplaySeq");
                        }
                    }
                }
            }

        }
    }

}
