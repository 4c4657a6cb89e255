package com.galrenor.library.manager;
import com.galrenor.library.constants.Constants;
import com.galrenor.library.manager.daomodels.AllQuestionsTable;
import com.galrenor.library.manager.daomodels.BranchingQuestionnaire;
import com.galrenor.library.manager.daomodels.MediaTable;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.model.ControlGroup;
import com.galrenor.library.model.NMedia;
import com.galrenor.library.model.Question;
import com.galrenor.library.model.QuestionMediaModel;
import com.galrenor.library.model.Template;
import com.galrenor.library.utils.GalreNorUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.ralvanix.util.TGUtil;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * ORMLite helper that owns all reads and writes for the question, all-questions, media and
 * branching tables. Every query goes through the dao holder, so it must be set before any method
 * here runs.
 */
public class DatabaseManager extends OrmLiteSqliteOpenHelper {

    private DatabaseAccessObjects dao;

    /**
     * Deletes Media from table using the surveyUUID and MediaDto model
     *
     * @param tableMediaDto mediaDto model
     * @param surveyUUID    surveyUuid
     * @param formUUID      formUUID
     * @throws SQLException
     */
    public void deleteMedia(MediaTable tableMediaDto, String surveyUUID,
                            String formUUID) throws SQLException {
        DeleteBuilder<MediaTable, Integer> deleteBuilderForMediaTable = dao.getMediaTable()
                .deleteBuilder();

        // All six columns must match, so only the one media file at that path for that form
        // instance is removed; other files on the same question survive.
        deleteBuilderForMediaTable.where().eq("SurveyUUID", surveyUUID).and()
                .eq("QuestionId", tableMediaDto.getQuestionId()).and()
                .eq("FormId", tableMediaDto.getFormId()).and()
                .eq("NoOfForms", tableMediaDto.getNumOfForms()).and()
                .eq("FormUUID", formUUID).and()
                .eq("MediaPath", tableMediaDto.getMediaPath());

        deleteBuilderForMediaTable.delete();
    }

    /**
     * Deletes Media from table using the surveyUUID and formId,Formnum,formUUID
     *
     * @param surveyUUID surveyUuid
     * @param formNum    formNum
     * @param formId     formId
     * @param formUUID   formUUID
     * @throws SQLException
     */
    private void deleteFromMediaTable(String surveyUUID, Integer formNum, Integer formId,
                                      String formUUID) throws SQLException {
        DeleteBuilder<MediaTable, Integer> deleteBuilderForMediaTable = dao.getMediaTable()
                .deleteBuilder();

        // Removes every media row of one form instance, whatever the question or media path.
        deleteBuilderForMediaTable.where()
                .eq("SurveyUUID", surveyUUID).and()
                .eq("NoOfForms", formNum)
                .and().eq("FormUUID", formUUID)
                .and().eq("FormId", formId);

        deleteBuilderForMediaTable.delete();
    }

    /**
     * Its overloaded method,here we delete the entry from Media table using surveyUUID and FormUUID
     *
     * @param surveyUUID survey uuid
     * @param formUUID   formuuid
     * @throws SQLException
     */
    public void deleteFromMediaTable(String surveyUUID, String formUUID) throws
            SQLException {
        DeleteBuilder<MediaTable, Integer> deleteBuilderForMediaTable = dao.getMediaTable()
                .deleteBuilder();

        // A null formUUID widens the delete to every media row of the survey across all forms;
        // pass a form UUID to limit it to one form.
        if (formUUID == null) {
            deleteBuilderForMediaTable.where()
                    .eq("SurveyUUID", surveyUUID);
        } else {
            deleteBuilderForMediaTable.where()
                    .eq("SurveyUUID", surveyUUID)
                    .and().eq("FormUUID", formUUID);
        }

        deleteBuilderForMediaTable.delete();
    }

    /**
     * Delete Data from MediaTable using NMedia dto
     *
     * @param nMediaDto Nmedia dto
     * @throws SQLException
     */
    public void deleteFromMediaTable(NMedia nMediaDto) throws SQLException {
        DeleteBuilder<MediaTable, Integer> deleteBuilderForNMediaTable = dao.getMediaTable()
                .deleteBuilder();

        // Matches on media type as well, so only media of the given type for that question and
        // form instance is deleted.
        deleteBuilderForNMediaTable.where().eq("QuestionId", nMediaDto
                .getQuestionId()).and().eq("MediaType", nMediaDto.getType()).and()
                .eq("SurveyUUID", nMediaDto.getSurveyUUID()).and()
                .eq("FormId", nMediaDto.getSurveyFormId()).and()
                .eq("FormUUID", nMediaDto.getFormUUID()).and()
                .eq("NoOfForms", nMediaDto.getFormNo());

        deleteBuilderForNMediaTable.delete();
    }

    /**
     * This method takes QuestionTable Dto list and insert into question table
     */
    private void insertIntoQuestion(List<QuestionTable> questionTables) throws SQLException {
        if (!GalreNorUtil.hasValue(questionTables)) return;
        // The question table is cleared before inserting, so this is a full replace rather than a
        // merge; an empty or null list returns early and leaves the old rows in place.
        deleteQuestion();

        for (QuestionTable tableQuestionDto : questionTables) {
            // Info field type 6 is not stored in the question table
            if (tableQuestionDto.getInfoFieldType() != null && 6 == tableQuestionDto.getInfoFieldType().intValue())
                continue;
            dao.getQuestionTable().create(tableQuestionDto);
        }
    }


    public void insertIntoAllQuestionsTable(List<Question> questions) throws SQLException {
        if (!GalreNorUtil.hasValue(questions)) return;

        // Like the question table, the all-questions table is wiped and rebuilt on every call, but
        // only when the incoming list has at least one entry.
        deleteAllQuestionsTableValues();

        for (Question question : questions) {

            // Questions whose type id is not in Constants.QUESTIONS are logged and skipped, so the
            // table only ever holds known answer types.
            if (!Constants.QUESTIONS.contains(question.getQuestionTypeId())) {
                GalreNorUtil.logE("insertIntoAllQuestionsTable: Invalid Question Type " + question.getQuestionTypeId());
                continue;
            }

            AllQuestionsTable allQuestionsTable = new AllQuestionsTable();

            allQuestionsTable.setQuestionId(GalreNorUtil.nullSafeInteger(question.getId()));
            allQuestionsTable.setQuestionText(GalreNorUtil.nullSafeString(question.getQuestion()));
            allQuestionsTable.setQuestionHtml(GalreNorUtil.nullSafeString(question.getQuestionHtml()));
            allQuestionsTable.setFormId(GalreNorUtil.nullSafeInteger(question.getFormId()));

            allQuestionsTable.setGroupId(GalreNorUtil.nullSafeInteger(question.getGroupId()));
            allQuestionsTable.setGroupName(GalreNorUtil.nullSafeString(question.getGroup()));
            allQuestionsTable.setGroupHtml(GalreNorUtil.nullSafeString(question.getGroupHtml()));

            allQuestionsTable.setQuestionShortDescription(GalreNorUtil.nullSafeString(question.getQuestionShortDescription()));
            allQuestionsTable.setDisplaySeq(GalreNorUtil.nullSafeInteger(question.getDisplaySequence()));
            allQuestionsTable.setAnswerTypeCodeId(GalreNorUtil.nullSafeInteger(question.getQuestionTypeId()));
            allQuestionsTable.setErrorMessage(GalreNorUtil.nullSafeString(question.getErrorMessage()));
            allQuestionsTable.setMinLength(GalreNorUtil.nullSafeString(question.getMinLengthOrValue()));
            allQuestionsTable.setMaxLength(GalreNorUtil.nullSafeString(question.getMaxLengthOrValue()));
            allQuestionsTable.setNumOfDecimal(GalreNorUtil.nullSafeInteger(question.getNoOfDecimal()));
            allQuestionsTable.setQuestionSuffix(GalreNorUtil.nullSafeString(question.getQuestionSuffix()));
            allQuestionsTable.setGroupTitleRequired(question.getIsGroupNameDisplay());
            allQuestionsTable.setRequired(question.getIsRequired());
            // Options are stored as JSON array text; a null or empty option list becomes "[]",
            // never null.
            allQuestionsTable.setOptions(GalreNorUtil.nullSafeString(listToJSONArray(question.getOptions()).toString()));
            allQuestionsTable.setPageId(GalreNorUtil.nullSafeInteger(question.getPageId()));
            allQuestionsTable.setPageTitle(GalreNorUtil.nullSafeString(question.getPageTitle()));
            allQuestionsTable.setPageTitleDisplay(question.getIsPageTitleDisplay());
            allQuestionsTable.setTemplateId(GalreNorUtil.nullSafeInteger(question.getTemplateId()));
            allQuestionsTable.setTemplateType(GalreNorUtil.nullSafeInteger(question.getTemplateType()));
            allQuestionsTable.setTemplateTitle(GalreNorUtil.nullSafeString(question.getTemplateTitle()));
            allQuestionsTable.setTemplateHtml(GalreNorUtil.nullSafeString(question.getTemplateTitleHtml()));
            allQuestionsTable.setTemplateMinVal(GalreNorUtil.nullSafeString(question.getTemplateMinVal()));
            allQuestionsTable.setOrientation(GalreNorUtil.nullSafeString(question.getOrientation()));
            // Skip flags always start false on insert; nothing in this method sets them true.
            allQuestionsTable.setHasSkipQuestion(false);
            allQuestionsTable.setQuestionMediaUrl(GalreNorUtil.nullSafeString(question.getQuestionMediaURL()));
            allQuestionsTable.setQuestionMediaTypeId(GalreNorUtil.nullSafeInteger(question.getQuestionMediaTypeId()));
            allQuestionsTable.setOptionMediaGroupId(GalreNorUtil.nullSafeInteger(question.getOptionMediaGroupId()));
            allQuestionsTable.setErrorMessageCode(GalreNorUtil.nullSafeString(question.getErrorMessageCode()));
            allQuestionsTable.setRandomizeOptions(question.getRandomizeOptions());
            // The exclusion list arrives as a separated string and is stored as JSON text so it
            // can be read back in the same form as the options.
            allQuestionsTable.setExcludeFromRandomization(GalreNorUtil.convertOptionsSeparatedStringToJsonString(question.getExcludeFromRandomization()));
            allQuestionsTable.setAutoComplete(question.getAutoComplete());
            allQuestionsTable.setReadOnly(question.getReadOnly());
            allQuestionsTable.setDefaultValue(GalreNorUtil.nullSafeString(question.getDefaultValue()));
            allQuestionsTable.setDataLookup(question.getDataLookup());
            allQuestionsTable.setDataLookupButtonText(GalreNorUtil.nullSafeString(question.getDataLookupBtnTxt()));
            allQuestionsTable.setDataLookupReqAdditionalQuestionsAsJson(GalreNorUtil.nullSafeString(question.getDataLookupReqAdditionalQuestions()));
            allQuestionsTable.setDataLookupRespFillQuestionsAsJson(GalreNorUtil.nullSafeString(question.getDataLookupRespFillQuestions()));
            allQuestionsTable.setPageRandomizationSection(GalreNorUtil.nullSafeString(question.getPageRandomizationSection()));
            allQuestionsTable.setPageRandomizationSectionName(GalreNorUtil.nullSafeString(question.getPageRandomizationSectionName()));
            allQuestionsTable.setGroupRandomizationSection(GalreNorUtil.nullSafeString(question.getGroupRandomizationSection()));
            allQuestionsTable.setGroupRandomizationSectionName(GalreNorUtil.nullSafeString(question.getGroupRandomizationSectionName()));
            allQuestionsTable.setTemplateRandomizationSection(GalreNorUtil.nullSafeString(question.getTemplateRandomizationSection()));
            allQuestionsTable.setQuestionRandomizationSection(GalreNorUtil.nullSafeString(question.getQuestionRandomizationSection()));
            allQuestionsTable.setUniqueOptionsAsJson(GalreNorUtil.nullSafeString(question.getUniqueOptions()));
            allQuestionsTable.setCheckAllOptions(GalreNorUtil.nullSafeString(question.getCheckAllOptions()));
            allQuestionsTable.setDisplayOnMainForm(question.isDisplayOnMainForm());
            allQuestionsTable.setInfoFieldType(question.getInfoFieldType());
            allQuestionsTable.setInfoFieldType2(question.getInfoFieldType2());
            allQuestionsTable.setAutoNextDuration(question.getAutoNextDuration());
            allQuestionsTable.setPreventBack(question.getPreventBack());
            allQuestionsTable.setVariableName(question.getVariableName());
            allQuestionsTable.setValidationPattern(question.getValidationPattern());
            allQuestionsTable.setValidationMessage(question.getValidationMessage());
            allQuestionsTable.setFormula(question.getFormula());
            allQuestionsTable.setHasImageGeoTag(question.isHasImageGeoTag());
            allQuestionsTable.setDisplay(question.isDisplay());
            allQuestionsTable.setDisplayAsGridInTablet(question.isDisplayAsGridInTabletIPad());
            allQuestionsTable.setGpsPreventDuplicate(question.isGpsPreventDuplicate());
            allQuestionsTable.setDisplayNumbersForNumberPoint(question.isDisplayNumbersForNumberPoint());

            dao.getAllQuestionsTable().create(allQuestionsTable);

        }
    }

    public List<QuestionTable> getQuestionsForGroup(Integer formId, Integer currentPageID,
                                                    Integer questionGroupId, Integer templateId) throws SQLException {

        QueryBuilder<QuestionTable, Integer> queryBuilder = dao.getQuestionTable().queryBuilder();
        Where<QuestionTable, Integer> questionWhereClause = queryBuilder.where();
        questionWhereClause.eq("FormId", formId).and().eq("PageId", currentPageID)
                .and().eq("GroupId", questionGroupId).and().eq("TemplateId", templateId);
        queryBuilder.orderBy("DisplaySeq", true);


        return queryBuilder.query();
    }

    public Integer getAnswerTypeFromQuestionId(Integer questionId) throws SQLException {
        QueryBuilder<QuestionTable, Integer> queryBuilder = dao.getQuestionTable().queryBuilder();
        Where<QuestionTable, Integer> questionWhereClause = queryBuilder.where();
        questionWhereClause.eq("QuestionId", questionId);
        QuestionTable questions = queryBuilder.queryForFirst();
        // Returns -1 when no row has this question id. A row whose answer type is null would throw
        // on unboxing.
        return (questions == null) ? -1 : questions.getAnswerTypeCodeId().intValue();
    }


    public QuestionTable getAudioBackgroundQuestion(Integer formId) throws SQLException {
        QueryBuilder<QuestionTable, Integer> queryBuilder = dao.getQuestionTable().queryBuilder();
        Where<QuestionTable, Integer> questionWhereClause = queryBuilder.where();
        // Info field type 10 marks the background audio question
        questionWhereClause.eq("FormId", formId).and().eq("InfoFieldType", 10);
        QuestionTable questions = queryBuilder.queryForFirst();
        return questions;
    }

    public QuestionTable getAudioBackgroundQuestionByPageId(Integer formId, Integer pageId) throws SQLException {
        QueryBuilder<QuestionTable, Integer> queryBuilder = dao.getQuestionTable().queryBuilder();
        Where<QuestionTable, Integer> questionWhereClause = queryBuilder.where();
        // Same as the form-wide lookup but limited to one page, so each page can carry its own
        // background audio question.
        questionWhereClause.eq("FormId", formId).and().eq("PageId", pageId).and().eq("InfoFieldType", 10);
        QuestionTable questions = queryBuilder.queryForFirst();
        return questions;
    }


    public AllQuestionsTable getQuestionToBeDisplayed(Integer formId) throws SQLException {
        QueryBuilder<AllQuestionsTable, Integer> queryBuilder = dao.getAllQuestionsTable().queryBuilder();
        Where<AllQuestionsTable, Integer> questionWhereClause = queryBuilder.where();
        // Ordering by display sequence makes the earliest main-form question the one returned;
        // null when the form has none.
        questionWhereClause.eq("FormId", formId).and().eq("DisplayOnMainForm", true);
        queryBuilder.orderBy("DisplaySeq", true);
        return queryBuilder.queryForFirst();
    }

    /**
     * This function will give the list of the group Id and group names for the given form Id
     *
     * @param formId formId
     * @throws SQLException
     */
    public List<ControlGroup> getDistinctGroupsForFormId(Integer formId,
                                                         Integer currentPageID) throws SQLException {

        // Distinct over the group columns gives one row per group; if two rows of one group differ
        // in name, html or title flag, that group appears more than once.
        QueryBuilder<QuestionTable, Integer> queryBuilder = dao.getQuestionTable().queryBuilder()
                .distinct().selectColumns("GroupId",
                        "GroupName", "GroupHtml",
                        "IsGroupTitleRequired");
        Where<QuestionTable, Integer> questionWhereClause = queryBuilder.where();
        questionWhereClause.eq("FormId", formId).and()
                .eq("PageId", currentPageID);
        queryBuilder.orderBy("GroupId", true);
        List<QuestionTable> questionDtos = queryBuilder.query();
        List<ControlGroup> groups = new ArrayList<>();
        ControlGroup surveyControlGroup;
        for (QuestionTable questionDto : questionDtos) {
            surveyControlGroup = new ControlGroup();
            surveyControlGroup.setId(questionDto.getGroupId());
            surveyControlGroup.setName(questionDto.getGroupName());
            surveyControlGroup.setNameHtml(questionDto.getGroupHtml());
            surveyControlGroup.setDisplay(questionDto.getGroupTitleRequired());
            groups.add(surveyControlGroup);
        }

        return groups;
    }

    /**
     * This function will give the list of the PageID and QuestionID for the given form Id
     *
     * @param formId formId
     * @throws SQLException
     */
    public List<QuestionTable> getDistinctQuestionIDAndPageIDForFormId(Integer formId) throws SQLException {

        // Distinct pairs of page and question id, so a question repeated in several groups of a
        // page still appears only once.
        QueryBuilder<QuestionTable, Integer> queryBuilder = dao.getQuestionTable().queryBuilder()
                .distinct().selectColumns("PageId", "QuestionId");
        Where<QuestionTable, Integer> questionWhereClause = queryBuilder.where();
        questionWhereClause.eq("FormId", formId);
        queryBuilder.orderBy("GroupId", true);
        List<QuestionTable> questionDtos = queryBuilder.query();
        return questionDtos;
    }


    /**
     * This function will give the Set of Branch and Expression Conditions
     *
     * @param formId formId
     * @throws SQLException
     */
    public List<BranchingQuestionnaire> getPageExpressions(Integer formId, Integer pageNo) throws
            SQLException {

        QueryBuilder<BranchingQuestionnaire, Integer> queryBuilder = dao
                .getBranchingQuestionnaire()
                .queryBuilder();
        // Rows with a page expression are page-level conditions; getBranchingConditions takes the
        // complementary rows where it is null.
        queryBuilder.where()
                .eq("FormId", formId)
                .and()
                .eq("PageNumber", pageNo)
                .and()
                .isNotNull("PageExpression");

        queryBuilder.orderBy("BranchBlock", true);
        List<BranchingQuestionnaire> branchingQuestionnaires = queryBuilder
                .query();
        // Callers always receive a list, never null, even when no rows match.
        if (!GalreNorUtil.hasValue(branchingQuestionnaires)) {
            return new ArrayList<>();
        } else {
            return branchingQuestionnaires;
        }
    }

    /**
     * This function will give the Set of Branch and Expression Conditions
     *
     * @param formId     formId
     * @throws SQLException
     */
    public List<BranchingQuestionnaire> getBranchingConditions(Integer formId, Integer pageNumber)
            throws SQLException {
        QueryBuilder<BranchingQuestionnaire, Integer> queryBuilder = dao
                .getBranchingQuestionnaire()
                .queryBuilder();
        // With no page number the conditions of every page in the form are returned, still ordered
        // by branch block.
        if (pageNumber == null) {
            queryBuilder.where()
                    .eq("FormId", formId)
                    .and()
                    .isNull("PageExpression");
        } else {
            queryBuilder.where()
                    .eq("FormId", formId)
                    .and()
                    .eq("PageNumber", pageNumber)
                    .and()
                    .isNull("PageExpression");
        }

        queryBuilder.orderBy("BranchBlock", true);
        List<BranchingQuestionnaire> branchingQuestionnaires = queryBuilder
                .query();

        if (!GalreNorUtil.hasValue(branchingQuestionnaires)) {
            return new ArrayList<>();
        }

        return branchingQuestionnaires;
    }


    public List<BranchingQuestionnaire> getExitSurveyConditions(Integer formId, Integer pageNumber)
            throws SQLException {
        QueryBuilder<BranchingQuestionnaire, Integer> queryBuilder = dao
                .getBranchingQuestionnaire()
                .queryBuilder();
        // A negative branch page number marks a branch that exits the survey instead of jumping to
        // a page, so only those rows are selected.
        Integer ZERO = 0;
        // As in getBranchingConditions, a null page number returns exit conditions for every page
        // of the form.
        if (pageNumber == null) {
            queryBuilder.where()
                    .eq("FormId", formId)
                    .and().lt("BranchPageNumber", ZERO)
                    .and()
                    .isNull("PageExpression");
        } else {
            queryBuilder.where()
                    .eq("FormId", formId)
                    .and()
                    .eq("PageNumber", pageNumber)
                    .and().lt("BranchPageNumber", ZERO)
                    .and()
                    .isNull("PageExpression");
        }

        queryBuilder.orderBy("BranchBlock", true);
        List<BranchingQuestionnaire> branchingQuestionnaires = queryBuilder
                .query();

        if (!GalreNorUtil.hasValue(branchingQuestionnaires)) {
            return new ArrayList<>();
        } else {

            return branchingQuestionnaires;
        }
    }

    public List<BranchingQuestionnaire> getBranchBlockList(String branchBlock, int formId) throws
            SQLException {
        QueryBuilder<BranchingQuestionnaire, Integer> queryBuilder = dao
                .getBranchingQuestionnaire()
                .queryBuilder();
        // All rows of one branch block in the form, in no set order.
        queryBuilder.where()
                .eq("BranchBlock", branchBlock)
                .and()
                .eq("FormId", formId);
        List<BranchingQuestionnaire> lastPageBranchings = queryBuilder.query();
        if (!GalreNorUtil.hasValue(lastPageBranchings)) {
            return new ArrayList<>();
        } else {
            return lastPageBranchings;
        }
    }

    public List<QuestionTable> getDistinctPagesForFormId(Integer formId) throws SQLException {
        List<QuestionTable> questionDtos;
        // Page title and title flag are part of the distinct set, so a page whose rows disagree on
        // them yields more than one entry.
        QueryBuilder<QuestionTable, Integer> queryBuilder = dao.getQuestionTable().queryBuilder()
                .distinct().selectColumns("PageId", "PageTitle",
                        "IsPageTitleDisplay");
        Where<QuestionTable, Integer> questionWhereClause = queryBuilder.where();
        questionWhereClause.eq("FormId", formId);
        queryBuilder.orderBy("PageId", true);
        questionDtos = queryBuilder.query();
        return questionDtos;

    }

    public List<Integer> getDistinctPageIdsForFormId(Integer formId) throws SQLException {
        List<QuestionTable> questionDtos;
        // Same distinct query as getDistinctPagesForFormId, reduced to ids; for the same reason a
        // page id may repeat in the result.
        QueryBuilder<QuestionTable, Integer> queryBuilder = dao.getQuestionTable().queryBuilder()
                .distinct().selectColumns("PageId", "PageTitle",
                        "IsPageTitleDisplay");
        Where<QuestionTable, Integer> questionWhereClause = queryBuilder.where();
        questionWhereClause.eq("FormId", formId);
        queryBuilder.orderBy("PageId", true);
        questionDtos = queryBuilder.query();
        List<Integer> pageIds = new ArrayList<>();
        for (QuestionTable table : questionDtos) {
            pageIds.add(table.getPageId());
        }
        return pageIds;

    }


    private List<QuestionTable> getDistinctGroupsForPageId(Integer formId,
                                                           Integer pageId) throws SQLException {
        List<QuestionTable> questionDtos;
        // Distinct on group id together with page title columns; within one page those columns
        // normally agree, giving one row per group.
        QueryBuilder<QuestionTable, Integer> queryBuilder = dao.getQuestionTable().queryBuilder()
                .distinct().selectColumns("GroupId", "PageTitle",
                        "IsPageTitleDisplay");
        Where<QuestionTable, Integer> questionWhereClause = queryBuilder.where();
        questionWhereClause.eq("FormId", formId).and()
                .eq("PageId", pageId);
        queryBuilder.orderBy("PageId", true);
        questionDtos = queryBuilder.query();
        return questionDtos;

    }

    private List<QuestionTable> getDistinctTemplatesForGroup(Integer formId, Integer pageId,
                                                             Integer groupId) throws SQLException {
        List<QuestionTable> questionDtos;
        // Same pattern as the group query, one level down: one row per template of the group
        // within the page.
        QueryBuilder<QuestionTable, Integer> queryBuilder = dao.getQuestionTable().queryBuilder()
                .distinct().selectColumns("TemplateId", "PageTitle",
                        "IsPageTitleDisplay");
        Where<QuestionTable, Integer> questionWhereClause = queryBuilder.where();
        questionWhereClause.eq("FormId", formId).and()
                .eq("PageId", pageId).and()
                .eq("GroupId", groupId);
        queryBuilder.orderBy("PageId", true);
        questionDtos = queryBuilder.query();
        return questionDtos;

    }

    public QuestionTable getQuestions(Integer formId, Integer questionId) throws SQLException {
        QueryBuilder<QuestionTable, Integer> queryBuilder = dao.getQuestionTable().queryBuilder();
        Where<QuestionTable, Integer> questionWhereClause = queryBuilder.where();
        questionWhereClause.eq("FormId", formId).and()
                .eq("QuestionId", questionId);
        QuestionTable questions = queryBuilder.queryForFirst();
        return questions;
    }

    /**
     * Looks up by variable name in the all-questions table, so it also finds questions filtered
     * out of the question table, such as info field type 6.
     */
    public AllQuestionsTable getQuestions(Integer formId, String variableName) throws SQLException {
        QueryBuilder<AllQuestionsTable, Integer> queryBuilder = dao.getAllQuestionsTable().queryBuilder();
        Where<AllQuestionsTable, Integer> questionWhereClause = queryBuilder.where();
        questionWhereClause.eq("FormId", formId).and()
                .eq("VariableName", variableName);
        AllQuestionsTable questions = queryBuilder.queryForFirst();
        return questions;

    }

    public List<QuestionTable> getPageWiseQuestions(Integer formId, int pageNumber) throws SQLException {
        QueryBuilder<QuestionTable, Integer> queryBuilder = dao.getQuestionTable().queryBuilder();
        Where<QuestionTable, Integer> questionWhereClause = queryBuilder.where();
        questionWhereClause.eq("FormId", formId).and()
                .eq("PageId", pageNumber);
        List<QuestionTable> questionPageWise = queryBuilder.query();
        return questionPageWise;
    }

    private List<AllQuestionsTable> getQuestionForForm(Integer formId) throws SQLException {
        List<AllQuestionsTable> questionDtos;
        QueryBuilder<AllQuestionsTable, Integer> queryBuilder = dao.getAllQuestionsTable()
                .queryBuilder();
        Where<AllQuestionsTable, Integer> questionWhereClause = queryBuilder.where();
        questionWhereClause.eq("FormId", formId);

        questionDtos = queryBuilder.query();
        return questionDtos;
    }


    private List<QuestionTable> getAllQuestions() throws SQLException {
        List<QuestionTable> questionDtos;
        QueryBuilder<QuestionTable, Integer> queryBuilder = dao.getQuestionTable().queryBuilder();
        questionDtos = queryBuilder.query();
        return questionDtos;
    }

    private void insertAllQuestions(List<AllQuestionsTable> allQuestionsTables) throws
            SQLException {
        // Replaces the table contents entirely; unlike the public insert, an empty list still
        // clears the table.
        deleteAllQuestionsTableValues();
        for (AllQuestionsTable objAllQuestionsTable : allQuestionsTables) {
            dao.getAllQuestionsTable().create(objAllQuestionsTable);
        }
    }

    private void deleteAllQuestionsTableValues() throws SQLException {
        DeleteBuilder<AllQuestionsTable, Integer> deleteBuilderForAllQuestionsTable = dao
                .getAllQuestionsTable().deleteBuilder();
        deleteBuilderForAllQuestionsTable.delete();
    }


    /**
     * This function will give the list of the distinct templates of a group, ordered by template id.
     * <p>Template ids within a page need not be contiguous (e.g. 0,1,8,9,13,14),
     * so the distinct ids are read from the question table.</p>
     *
     * @param formId  formId
     * @param pageId  Page Id
     * @param groupId Group Id
     * @return List of templates with Id, Title, TitleHtml and Type
     * @throws SQLException
     */
    public List<Template> getTemplatesForGroup(Integer formId, Integer pageId, Integer groupId)
            throws
            SQLException {
        List<QuestionTable> questionDtos;

        // Template ids are read here rather than counted because they may have gaps; ordering by
        // id keeps templates in their layout order.
        QueryBuilder<QuestionTable, Integer> queryBuilder = dao.getQuestionTable().queryBuilder()
                .distinct()
                .selectColumns("TemplateId", "TemplateTitle",
                        "TemplateHtml", "TemplateType");
        Where<QuestionTable, Integer> questionWhereClause = queryBuilder.where();
        questionWhereClause.eq("FormId", formId).and()
                .eq("PageId", pageId).and()
                .eq("GroupId", groupId);
        queryBuilder.orderBy("TemplateId", true);
        questionDtos = queryBuilder.query();

        List<Template> templateList = new ArrayList<>();
        Template template;
        for (QuestionTable questionTable : questionDtos) {
            template = new Template();
            template.setId(questionTable.getTemplateId());
            template.setTitle(questionTable.getTemplateTitle());
            template.setTitleHtml(questionTable.getTemplateHtml());
            template.setType(questionTable.getTemplateType());
            templateList.add(template);
        }


        return templateList;

    }

    public List<Integer> getQuestionIdsForPages(Integer formId, List<Integer> pagesToBeShown) throws SQLException {

        QueryBuilder<QuestionTable, Integer> queryBuilder = dao.getQuestionTable().queryBuilder()
                .distinct()
                .selectColumns("QuestionId");
        Where<QuestionTable, Integer> questionWhereClause = queryBuilder.where();
        // The page list must hold at least one id; question ids are distinct even if a question
        // sits on several of these pages.
        questionWhereClause.eq("FormId", formId).and().in("PageId", pagesToBeShown);
        List<QuestionTable> questionDtos = queryBuilder.query();

        List<Integer> questionIds = new ArrayList<>();
        for (QuestionTable table : questionDtos) {
            questionIds.add(table.getQuestionId());
        }

        return questionIds;
    }


    public List<QuestionMediaModel> getQuestionMedia() throws SQLException {
        // Reads every form in the all-questions table, not one form, so the media list covers all
        // stored questions.
        QueryBuilder<AllQuestionsTable, Integer> queryBuilder = dao.getAllQuestionsTable().
                queryBuilder().distinct().selectColumns("QuestionId", "QuestionMediaTypeId", "QuestionMediaUrl");
        List<AllQuestionsTable> questionsTables = queryBuilder.query();

        List<QuestionMediaModel> questionMediaModels = new ArrayList<>();
        QuestionMediaModel questionMediaModel = null;

        for (AllQuestionsTable question : questionsTables) {
            questionMediaModel = new QuestionMediaModel();
            questionMediaModel.setQuestionId(question.getQuestionId());
            questionMediaModel.setQuestionMediaTypeId(question.getQuestionMediaTypeId());
            questionMediaModel.setQuestionMediaUrl(question.getQuestionMediaUrl());
            questionMediaModels.add(questionMediaModel);
        }
        return questionMediaModels;
    }

    /**
     * This  will delete the value from the table Question
     *
     * @throws SQLException
     */
    private void deleteQuestion() throws SQLException {
        DeleteBuilder<QuestionTable, Integer> deleteBuilderForQuestion = dao.getQuestionTable()
                .deleteBuilder();
        deleteBuilderForQuestion.delete();
    }

    /**
     * Same delete as the private deleteQuestion, exposed so callers can empty the question table
     * without inserting new rows.
     */
    public void emptyQuestionTable() throws SQLException {
        DeleteBuilder<QuestionTable, Integer> deleteBuilderForQuestion = dao.getQuestionTable()
                .deleteBuilder();
        deleteBuilderForQuestion.delete();
    }

    /**
     * Converts the option list into a JSONArray
     *
     * @param options Its the option list
     * @return Return the JSONArray
     */
    private JSONArray listToJSONArray(List<String> options) {
        JSONArray array = new JSONArray();
        // A null or empty list yields an empty array, so callers can always call toString on the
        // result.
        if (TGUtil.hasValue(options) && !options.isEmpty()) {
            for (String string : options) {
                array.put(string);
            }
        }
        return array;
    }
}
