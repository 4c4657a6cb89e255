package com.galrenor.library.manager;
import com.galrenor.library.manager.daomodels.AnswerTable;
import com.galrenor.library.manager.daomodels.SectionsTable;
import com.galrenor.library.manager.daomodels.SurveyAnswerMaster;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.model.AnswerFiltering;
import com.galrenor.library.req.AnswerUploadReq;
import com.galrenor.library.res.LoginRes;
import com.galrenor.library.res.MasterRes;
import com.galrenor.library.utils.GalreNorUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static com.galrenor.library.utils.GalreNorUtil.hasValue;
import static com.galrenor.library.utils.GalreNorUtil.nullSafeDouble;
import static com.galrenor.library.utils.GalreNorUtil.nullSafeInteger;
import static com.galrenor.library.utils.GalreNorUtil.nullSafeString;
import static com.galrenor.library.utils.GalreNorUtil.parseDouble;

public class DatabaseManager extends OrmLiteSqliteOpenHelper {

    private DatabaseAccessObjects dao;


    /**
     * Clears the table before inserting, so a null or empty list leaves it empty, and every
     * non-empty call replaces the whole table.
     */
    @SuppressWarnings("unused")
    public void insertSurveyMasterTable(List<MasterRes> surveyMasterData) throws SQLException {

        deleteSurveyMasterTable();

        if (!hasValue(surveyMasterData)) {
            return;
        }

        for (MasterRes masterRes : surveyMasterData) {
            SurveyMasterTable masterTable = new SurveyMasterTable();
            masterTable.setId(nullSafeInteger(masterRes.getId()));
            masterTable.setName(nullSafeString(masterRes.getName()));
            masterTable.setTitle(nullSafeString(masterRes.getTitle()));
            masterTable.setAccessPin(nullSafeString(masterRes.getAccessPin()));
            masterTable.setLayoutType(nullSafeInteger(masterRes.getLayoutType()));
            masterTable.setThankYouMsg(nullSafeString(masterRes.getThankyouMessage()));
            masterTable.setWelcomeScreenMsg(nullSafeString(masterRes.getWelcomeScreenMsg()));
            masterTable.setLoopSurvey(masterRes.getLoopSurvey());
            masterTable.setShowHeader(masterRes.isShowHeader());
            masterTable.setHeaderImageURL(nullSafeString(masterRes.getHeaderImage()));
            masterTable.setWelcomeImageURL(nullSafeString(masterRes.getWelcomeImgUrl()));
            masterTable.setThankYouDuration(nullSafeInteger(masterRes.getThankYouScreenDuration()));
            masterTable.setThankYouImageUrl(nullSafeString(masterRes.getThankYouImageUrl()));
            masterTable.setTimeoutDuration(nullSafeInteger(masterRes.getTimeoutDuration()));
            masterTable.setTimeout(masterRes.isTimeout());
            masterTable.setMasterHeaderText(nullSafeString(masterRes.getHeaderText()));
            masterTable.setUpdatedOn(nullSafeString(masterRes.getUpdatedOn()));
            masterTable.setBackgroundLocationCapture(masterRes.isBackgroundLocationCapture());
            masterTable.setCaptureLocationMandatory(masterRes.isCaptureLocationMandatory());
            masterTable.setGPSLocationAllowManual(masterRes.isGPSLocationAllowManual());
            masterTable.setSubForm(masterRes.isSubForm());
            masterTable.setLanguageId(masterRes.getLanguageId());
            masterTable.setEditable(masterRes.isEditable());
            masterTable.setAutoSaveOnTimeout(masterRes.isAutoSaveOnTimeout());
            dao.getSurveyMaster().create(masterTable);
        }
    }

    @SuppressWarnings("unused")
    public List<SurveyMasterTable> getSurveyMasterData() throws SQLException {
        return dao.getSurveyMaster().queryBuilder().query();
    }

    public List<SurveyMasterTable> getSurveyMasterDataIsNotEditable() throws SQLException {
        QueryBuilder<SurveyMasterTable, Integer> qb = dao.getSurveyMaster().queryBuilder();
        Where<SurveyMasterTable, Integer> where = qb.where();

        where.eq("isEditable", false).and().eq("isSubForm", false);
        return  qb.query();
    }

    public List<SurveyMasterTable> getMainSurveyMasterData() throws SQLException {
        QueryBuilder<SurveyMasterTable, Integer> qb = dao.getSurveyMaster().queryBuilder();
        qb.where().eq("isSubForm", false);

        return  qb.query();
    }

    @SuppressWarnings("unused")
    public List<SurveyMasterTable> getSurveyMasterData(Integer surveyMasterId) throws SQLException {
        QueryBuilder<SurveyMasterTable, Integer> qb = dao.getSurveyMaster().queryBuilder();
        qb.where().eq("SurveyMasterId", surveyMasterId);
        return  qb.query();
    }

    public void updateSurveyMaster(String columnName, Integer id, String value) throws SQLException {
        UpdateBuilder<SurveyMasterTable, Integer> ub = dao.getSurveyMaster().updateBuilder();
        ub.where().eq("SurveyMasterId", id);
        // The value is bound through SelectArg. columnName is not bound and must be a real column
        // of the table.
        ub.updateColumnValue(columnName, new SelectArg(value));
        ub.update();
    }

    private void deleteSurveyMasterTable() throws SQLException {
        DeleteBuilder<SurveyMasterTable, Integer> sBuilder = dao.getSurveyMaster().deleteBuilder();
        sBuilder.delete();
    }

    /**
     * Works as an upsert keyed on SurveyUUID plus FormUUID. It first updates any matching row and
     * creates a new one only when no row matched. Callers can therefore pass the same survey form
     * many times without making duplicate master rows. A null or empty answerMaster is ignored.
     */
    public void insertMasterForUpload(SurveyAnswerMaster answerMaster) throws SQLException {

        GalreNorUtil.logE("insertMasterForUpload:        " + answerMaster);

        if (!hasValue(answerMaster)) {
            return;
        }

        UpdateBuilder<SurveyAnswerMaster, Integer> sBuilder = dao.getSurveyAnswerMaster().updateBuilder();
        Where<SurveyAnswerMaster, Integer> where = sBuilder.where();
        where.and(where.eq("SurveyUUID", nullSafeString(answerMaster.getSurveyUUID())),
            where.or(where.isNull("FormUUID"), where.eq("FormUUID", nullSafeString(answerMaster.getFormUUID()))));

        sBuilder.updateColumnValue("SurveyEndedOn", new SelectArg(nullSafeString(answerMaster.getSurveyEndedOn())));
        sBuilder.updateColumnValue("UserId", new SelectArg(nullSafeInteger(answerMaster.getUserId())));
        sBuilder.updateColumnValue("FilterColumnId", new SelectArg(nullSafeInteger(answerMaster.getFilterColumnId())));
        sBuilder.updateColumnValue("Latitude", new SelectArg(nullSafeDouble(answerMaster.getLatitude())));
        sBuilder.updateColumnValue("Longitude", new SelectArg(nullSafeDouble(answerMaster.getLongitude())));
        sBuilder.updateColumnValue("UserName", new SelectArg(nullSafeString(answerMaster.getUserName())));
        sBuilder.updateColumnValue("ProjectLanguageId", new SelectArg(nullSafeInteger(answerMaster.getProjectLanguageId())));
        sBuilder.updateColumnValue("IsFailed", new SelectArg(answerMaster.getFailed() != null? answerMaster.getFailed() : false));
        sBuilder.updateColumnValue("IsSubForm", new SelectArg(answerMaster.getSubForm() != null? answerMaster.getSubForm() : false));

        int update = sBuilder.update();

        GalreNorUtil.logE("insertMasterForUpload: update " + update);

        // A zero count means no master row exists yet for this survey and form. In that case the
        // full row is built from the input, with null numbers, strings and coordinates replaced by
        // their null-safe defaults.
        if (update == 0) {
            SurveyAnswerMaster answerMasterTemp = new SurveyAnswerMaster();
            answerMasterTemp.setSurveyStartedOn(nullSafeString(answerMaster.getSurveyStartedOn()));
            answerMasterTemp.setSurveyEndedOn(nullSafeString(answerMaster.getSurveyEndedOn()));
            answerMasterTemp.setSurveyUUID(nullSafeString(answerMaster.getSurveyUUID()));
            answerMasterTemp.setFormUUID(nullSafeString(answerMaster.getFormUUID()));
            answerMasterTemp.setUserId(nullSafeInteger(answerMaster.getUserId()));
            answerMasterTemp.setSurveyId(nullSafeInteger(answerMaster.getSurveyId()));
            answerMasterTemp.setLocaleId(nullSafeInteger(answerMaster.getLocaleId()));
            answerMasterTemp.setFilterColumnId(nullSafeInteger(answerMaster.getFilterColumnId()));
            answerMasterTemp.setLatitude(answerMaster.getLatitude() != null? answerMaster.getLatitude() : 0.0);
            answerMasterTemp.setLongitude(answerMaster.getLongitude() != null? answerMaster.getLongitude() : 0.0);
            answerMasterTemp.setUserName(nullSafeString(answerMaster.getUserName()));
            answerMasterTemp.setProjectLanguageId(nullSafeInteger(answerMaster.getProjectLanguageId()));
            answerMasterTemp.setSubForm(answerMaster.getSubForm() == null? false : answerMaster.getSubForm());

            sBuilder.updateColumnValue("IsFailed", false);

            // SurveyStartedOn, SurveyId and LocaleId are written only on this create path. The
            // update above leaves those columns as they were on an existing row.
            int create = dao.getSurveyAnswerMaster().create(answerMasterTemp);
            GalreNorUtil.logE("insertMasterForUpload: create " + create);
        }

    }

    /**
     * Creates or refreshes a master row for every other form that has answers under the parent's
     * SurveyUUID. Each such row is marked as a sub form and not failed, and it copies the user,
     * language, locale and filter fields from the parent. SQL errors are logged and not thrown, so
     * a failure part way leaves the rows written so far.
     */
    public void insertSubFormEntriesInSurveyAnswerMaster(SurveyAnswerMaster parentSurveyAnswerMaster) {
        try {
            GalreNorUtil.logD("upgrading insertSubFormEntriesInSurveyAnswerMaster " + parentSurveyAnswerMaster);
            QueryBuilder<AnswerTable, Integer> answerTableIntegerQueryBuilder = dao.getAnswerTable().queryBuilder();
            // DISTINCT over SurveyUUID, FormUUID and FormID gives one entry per form instance. The
            // ne clause leaves out the parent's own form.
            answerTableIntegerQueryBuilder.distinct().selectColumns("SurveyUUID", "FormUUID", "FormID")
                    .where().eq("SurveyUUID", parentSurveyAnswerMaster.getSurveyUUID())
                    .and().ne("FormUUID", parentSurveyAnswerMaster.getFormUUID());

            List<AnswerTable> answers = answerTableIntegerQueryBuilder.query();

            if(answers.isEmpty()) {
                return;
            }

            // Caches FormId to survey id lookups so each form id hits the sections table once, as
            // long as a section was found for it.
            HashMap<Integer, Integer> formToSurveyMapper = new HashMap<>();

            for(int i = 0; i < answers.size(); i++) {
                AnswerTable answer = answers.get(i);

                if (formToSurveyMapper.get(answer.getFormId()) == null) {
                    fetchSurveyIdForFormId(formToSurveyMapper, answer.getFormId());
                }

                SurveyAnswerMaster repSurveyAnswerMaster = new SurveyAnswerMaster();
                repSurveyAnswerMaster.setSurveyUUID(answer.getSurveyUUID());
                repSurveyAnswerMaster.setFormUUID(answer.getFormUUID());
                repSurveyAnswerMaster.setSubForm(true);
                repSurveyAnswerMaster.setFailed(false);
                repSurveyAnswerMaster.setFilterColumnId(parentSurveyAnswerMaster.getFilterColumnId());
                repSurveyAnswerMaster.setProjectLanguageId(parentSurveyAnswerMaster.getProjectLanguageId());
                repSurveyAnswerMaster.setLocaleId(parentSurveyAnswerMaster.getLocaleId());
                // This is null when no section exists for the form id.
                repSurveyAnswerMaster.setSurveyId(formToSurveyMapper.get(answer.getFormId()));
                repSurveyAnswerMaster.setUserId(parentSurveyAnswerMaster.getUserId());
                repSurveyAnswerMaster.setUserName(parentSurveyAnswerMaster.getUserName());

                QueryBuilder<AnswerTable, Integer> answerTableIntegerQueryBuilder1 = dao.getAnswerTable().queryBuilder();
                Where<AnswerTable, Integer> integerWhere = answerTableIntegerQueryBuilder1.where();
                integerWhere.eq("SurveyUUID", answer.getSurveyUUID())
                        .and().eq("FormUUID", answer.getFormUUID())
                        .and().lt("QuestionId", 0);


                List<AnswerTable> answerTables = answerTableIntegerQueryBuilder1.query();

                // Negative question ids hold the form's start time, end time, latitude and longitude
                for (int j = 0; j < answerTables.size(); j++) {
                    if (answerTables.get(j).getQuestionId() == -1) {
                        repSurveyAnswerMaster.setSurveyStartedOn(answerTables.get(j).getAnswer());
                    } else if (answerTables.get(j).getQuestionId() == -2) {
                        repSurveyAnswerMaster.setSurveyEndedOn(answerTables.get(j).getAnswer());
                    } else if (answerTables.get(j).getQuestionId() == -3) {
                        repSurveyAnswerMaster.setLatitude(parseDouble(answerTables.get(j).getAnswer(), null));
                    } else if (answerTables.get(j).getQuestionId() == -4) {
                        repSurveyAnswerMaster.setLongitude(parseDouble(answerTables.get(j).getAnswer(), null));
                    }
                }

                // Goes through the upsert, so running this again for the same survey updates the
                // existing sub form rows and does not duplicate them.
                insertMasterForUpload(repSurveyAnswerMaster);
            }

        } catch (SQLException e) {
            GalreNorUtil.logE(e);
        }

    }

    /**
     * Removes only the sub form master rows of the survey. The main form row with IsSubForm false
     * is kept. Errors are logged, not thrown.
     */
    public void deleteSubFormMasterEntries(final String surveyUUID) {
        try {
            DeleteBuilder<SurveyAnswerMaster, Integer> surveyAnswerMasterIntegerDeleteBuilder = dao.getSurveyAnswerMaster().deleteBuilder();
            surveyAnswerMasterIntegerDeleteBuilder.where().eq("SurveyUUID", surveyUUID)
                    .and().eq("IsSubForm", true);
            surveyAnswerMasterIntegerDeleteBuilder.delete();
        } catch (SQLException e) {
            GalreNorUtil.logE(e);
        }
    }

    /**
     * Gives every sub form row of the survey the same end time as the passed master. Rows with an
     * empty end time are the ones the incomplete queries pick up, so this moves the sub forms out
     * of that state.
     */
    public void setEndDateToSubForms(final SurveyAnswerMaster surveyAnswerMaster) {
        try {
            UpdateBuilder<SurveyAnswerMaster, Integer> surveyAnswerMasterIntegerUpdateBuilder = dao.getSurveyAnswerMaster().updateBuilder();
            surveyAnswerMasterIntegerUpdateBuilder.updateColumnValue("SurveyEndedOn", new SelectArg(surveyAnswerMaster.getSurveyEndedOn()));
            surveyAnswerMasterIntegerUpdateBuilder.where().eq("SurveyUUID", surveyAnswerMaster.getSurveyUUID()).and()
                    .eq("IsSubForm", true);
            surveyAnswerMasterIntegerUpdateBuilder.update();
        } catch (SQLException e) {
            GalreNorUtil.logE(e);
        }
    }

    /**
     * queryForFirst takes any one section with the form id. When none exists, the map gets no
     * entry and the caller's lookup stays null.
     */
    private void fetchSurveyIdForFormId(HashMap<Integer, Integer> formToSurveyMapper, Integer formId) throws SQLException {
        GalreNorUtil.logD("DatabaseManagerinsert fetchSurveyIdForFormId() called with: formId = [" + formId + "]");

        QueryBuilder<SectionsTable, Integer> sectionsTableIntegerQueryBuilder = dao.getSectionsTable().queryBuilder();
        Where<SectionsTable, Integer> sectionsTableIntegerWhere = sectionsTableIntegerQueryBuilder.where();
        sectionsTableIntegerWhere.eq("FormId", formId);
        SectionsTable firstMaster = sectionsTableIntegerQueryBuilder.queryForFirst();
        if (firstMaster != null) {
            formToSurveyMapper.put(formId, firstMaster.getSurveyMasterId());
        }


    }

    /**
     * Reads the user id from the stored login response, which must be present, or the call fails.
     */
    public List<SurveyAnswerMaster> getAnswerMastersForIncompleteUpload() throws SQLException {

        LoginRes loginResponse = GalreNorSharedPreferences.getLoginRes();

        QueryBuilder<SurveyAnswerMaster, Integer> qb = dao.getSurveyAnswerMaster().queryBuilder();
        qb.where().isNull("SurveyEndedOn")
                .or().eq("SurveyEndedOn", "")
                .and()
                .eq("UserId", loginResponse.getUserId());

        return  qb.query();
    }

    public List<SurveyAnswerMaster> getAnswerMastersForIsNotEditable() throws SQLException {

        LoginRes loginResponse = GalreNorSharedPreferences.getLoginRes();

        QueryBuilder<SurveyAnswerMaster, Integer> qb = dao.getSurveyAnswerMaster().queryBuilder();
        qb.where().isNull("SurveyEndedOn")
                .or().eq("SurveyEndedOn", "")
                .and()
                .eq("UserId", loginResponse.getUserId());

        return  qb.query();
    }

    /**
     * A master counts as finished once SurveyEndedOn is non-null and non-empty. Both checks are
     * needed because an empty string is also written as "no end time".
     */
    public List<SurveyAnswerMaster> getAnswerMastersForUpload() throws SQLException {
        QueryBuilder<SurveyAnswerMaster, Integer> qb = dao.getSurveyAnswerMaster().queryBuilder();
        qb.where().isNotNull("SurveyEndedOn")
                .and()
                .ne("SurveyEndedOn", "");

        return qb.query();
    }

    public List<SurveyAnswerMaster> getPendingAnswerMastersForUpload() throws SQLException {
        QueryBuilder<SurveyAnswerMaster, Integer> qb = dao.getSurveyAnswerMaster().queryBuilder();
        qb.where().isNotNull("SurveyEndedOn")
                .and()
                .ne("SurveyEndedOn", "")
                .and()
                .eq("IsFailed", false);

        // Rows of one survey come out together. The descending IsSubForm order puts sub form rows
        // before the main form row, and rows with the same flag follow in start-time order.
        qb.orderBy("SurveyUUID", true)
        .orderBy("IsSubForm", false)
        .orderBy("SurveyStartedOn", true);

        return qb.query();
    }

    /**
     * Uses the same filter as getPendingAnswerMastersForUpload, so the count matches that list's
     * size. The two must change together.
     */
    public long getPendingAnswerMastersForUploadCount() throws SQLException {
        QueryBuilder<SurveyAnswerMaster, Integer> qb = dao.getSurveyAnswerMaster().queryBuilder();
        qb.where()
                .isNotNull("SurveyEndedOn")
                .and()
                .ne("SurveyEndedOn", "")
                .and()
                .eq("IsFailed", false);
        return  qb.countOf();
    }

    public long getFailedAnswerMastersForUploadCount() throws SQLException {
        QueryBuilder<SurveyAnswerMaster, Integer> qb = dao.getSurveyAnswerMaster().queryBuilder();
        qb.where().isNotNull("SurveyEndedOn")
                .and()
                .ne("SurveyEndedOn", "")
                .and()
                .eq("IsFailed", true);
        return  qb.countOf();
    }

    /**
     * Only rows that still hold the opposite flag are matched, so rows already at the value are
     * not rewritten.
     */
    public void updateIsFailedFlagForAllRecords(boolean value) throws SQLException {
        UpdateBuilder<SurveyAnswerMaster, Integer> ub = dao.getSurveyAnswerMaster().updateBuilder();
        ub.where()
                .eq("IsFailed", !value);
        ub.updateColumnValue("IsFailed", value);
        ub.update();
    }

    /**
     * Has no where clause, so every master row is reset to not failed.
     */
    private void updateIsFailedFlagForOldRecords() throws SQLException {
        UpdateBuilder<SurveyAnswerMaster, Integer> ub = dao.getSurveyAnswerMaster().updateBuilder();
        ub.updateColumnValue("IsFailed", false);
        ub.update();
    }

    /**
     * Has no where clause, so every filtering row gets this AndBlock value.
     */
    private void updateAndBlockForOldRecords() throws SQLException {
        UpdateBuilder<AnswerFiltering, Integer> ub = dao.getAnswerFiltering().updateBuilder();
        ub.updateColumnValue("AndBlock", "#FFFFFF");
        ub.update();
    }

    /**
     * This must run before updateDependentQuestionId. That method sets the same rows'
     * DependentQuestionId to 0, and after it this copy would carry zeros.
     */
    private void updateForwardingQuestionId() throws SQLException {
        UpdateBuilder<AnswerFiltering, Integer> ub = dao.getAnswerFiltering().updateBuilder();
        ub.where().gt("FilterType", 0);
        // Copies the dependent question id column into the forwarding question id column
        ub.updateColumnExpression("ForwardingQuestionId", "DependentQuestionId");
        ub.update();
    }

    /**
     * Touches the same rows as updateForwardingQuestionId, those with FilterType greater than 0.
     */
    private void updateDependentQuestionId() throws SQLException {
        UpdateBuilder<AnswerFiltering, Integer> ub = dao.getAnswerFiltering().updateBuilder();
        ub.where().gt("FilterType", 0);
        ub.updateColumnValue("DependentQuestionId", 0);
        ub.update();
    }

    @SuppressWarnings("unused")
    public List<SurveyAnswerMaster> getAnswerMastersForSurveyId(Integer surveyId) throws SQLException {
        QueryBuilder<SurveyAnswerMaster, Integer> qb = dao.getSurveyAnswerMaster().queryBuilder();
        qb.where()
            .isNotNull("SurveyEndedOn")
            .and()
            .ne("SurveyEndedOn", "")
            .and()
            .eq("SurveyId", surveyId);
        return qb.query();
    }


    public List<SurveyMasterTable> getAllRelatedSurveyMasterTable(Integer surveyId) throws SQLException {
        // The survey id is joined into the SQL text. The inner queries collect every survey that
        // shares a SurveyUUID with a survey of this id, which includes its sub forms. Each result
        // row is name then id, read as index 0 and 1.
        List<String[]> surveyMasterTable = dao.getSurveyMaster().queryRaw("select SurveyMasterName, surveyMasterId FROM SurveyMasterTable where surveyMasterId IN (select DISTINCT SurveyId from SurveyAnswerMaster where surveyUUID IN (select DISTINCT Surveyuuid from SurveyAnswerMaster where surveyId = "
                + surveyId + "))").getResults();

        List<SurveyMasterTable> surveyMasterList = new ArrayList<>();
        for (String[] queryResult: surveyMasterTable) {
            // Integer.parseInt throws NumberFormatException if the id column comes back null or
            // not numeric.
            surveyMasterList.add(new SurveyMasterTable(Integer.parseInt( queryResult[1]), queryResult[0]));
        }

        return surveyMasterList;
    }

    /**
     * Returns only main form masters. Sub form rows with this survey id are left out.
     */
    public List<SurveyAnswerMaster> getAllAnswerMastersForSurveyId(Integer surveyId) throws SQLException {
        QueryBuilder<SurveyAnswerMaster, Integer> qb = dao.getSurveyAnswerMaster().queryBuilder();

        qb.where().eq("SurveyId", surveyId).and()
                .eq("IsSubForm", false);
        return qb.query();
    }

    @SuppressWarnings("unused")
    public void deleteSurveyAnswerMasterTable(String surveyUUID, String formUUID, boolean deleteSingleForm) throws SQLException {
        DeleteBuilder<SurveyAnswerMaster, Integer> sBuilder = dao.getSurveyAnswerMaster().deleteBuilder();
        // A non-null formUUID always narrows the delete to that one form. deleteSingleForm matters
        // only when formUUID is null, and then it compares FormUUID against null rather than
        // deleting the whole survey.
        if (deleteSingleForm || formUUID != null) {
            sBuilder.where().eq("SurveyUUID", surveyUUID)
                .and()
                .eq("FormUUID", formUUID);
        } else {
            sBuilder.where().eq("SurveyUUID", surveyUUID);
        }
        sBuilder.delete();
    }

    /**
     * Has no where clause, so every answer master row is deleted.
     */
    private void deleteSurveyAnswerMasterTable() throws SQLException {
        DeleteBuilder<SurveyAnswerMaster, Integer> sBuilder = dao.getSurveyAnswerMaster().deleteBuilder();
        sBuilder.delete();
    }

    /**
     * Replaces any earlier answer for this question, survey, form and form number with a single
     * new row.
     */
    public void insertAnswerIntoDatabase(Integer questionId, String answer, String metaData, SurveyAnswerMaster surveyAnswerMaster, Integer formNo, Integer formId) throws SQLException {

        // The existing metadata has to be read before the delete below removes the old row.
        // Otherwise a call that passes null metadata would lose it.
        if (metaData == null) {
            metaData = getAnswerMetaDataString(questionId, surveyAnswerMaster.getSurveyUUID(), surveyAnswerMaster.getFormUUID(), formNo);
        }

        deleteAnswerFromDatabase(questionId, surveyAnswerMaster.getSurveyUUID(), surveyAnswerMaster.getFormUUID(), formNo);

        AnswerTable answerTable = new AnswerTable();
        answerTable.setSurveyUUID(nullSafeString(surveyAnswerMaster.getSurveyUUID()));
        answerTable.setFormUUID(nullSafeString(surveyAnswerMaster.getFormUUID()));
        answerTable.setFormNo(nullSafeInteger(formNo));
        answerTable.setFormId(nullSafeInteger(formId));
        answerTable.setQuestionId(nullSafeInteger(questionId));
        answerTable.setAnswer(nullSafeString(answer));
        answerTable.setMetaData(nullSafeString(metaData));
        answerTable.setUserId(nullSafeInteger(surveyAnswerMaster.getUserId()));
        answerTable.setUserName(nullSafeString(surveyAnswerMaster.getUserName()));
        answerTable.setProjectLanguageId(nullSafeInteger(surveyAnswerMaster.getProjectLanguageId()));

        dao.getAnswerTable().create(answerTable);

    }

    /**
     * Returns null when the survey, or the given form of it, has no answer rows. Otherwise the
     * first matching row supplies the user and language fields for the request. A null formUUID
     * takes the answers of all forms of the survey.
     */
    public AnswerUploadReq getAnswerForUpload(String surveyUUID, String formUUID) throws SQLException {
        AnswerUploadReq answerUploadReq = null;

        QueryBuilder<AnswerTable, Integer> qb = dao.getAnswerTable().queryBuilder();

        if (formUUID == null) {
            qb.where().eq("SurveyUUID", surveyUUID);
        } else {
            qb.where().eq("SurveyUUID", surveyUUID)
                    .and()
                    .eq("FormUUID", formUUID);
        }
        AnswerTable answerTable = qb.queryForFirst();
        if (answerTable != null) {
            answerUploadReq = new AnswerUploadReq();
            answerTable.getSurveyAnswerRawApiModels().addAll(getSurveyAnswerApiModel(surveyUUID, formUUID));
            answerUploadReq.setUserId(answerTable.getUserId());
            answerUploadReq.setUserName(answerTable.getUserName());
            answerUploadReq.setProjectLanguageId(hasValue(answerTable.getProjectLanguageId()) ? String.valueOf(answerTable.getProjectLangId()) : "");
            answerUploadReq.setSurveyAnswerRawApiModels(answerTable.getSurveyAnswerRawApiModels());
            answerUploadReq.setUserId(answerTable.getUserId());
        }
        return answerUploadReq;
    }

}
