package com.galrenor.library.manager;
import android.util.Log;
import com.galrenor.library.constants.Constants;
import com.galrenor.library.manager.daomodels.AllQuestionsTable;
import com.galrenor.library.manager.daomodels.AnswerTable;
import com.galrenor.library.manager.daomodels.MediaTable;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.manager.daomodels.SurveyAnswerMaster;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.model.NMedia;
import com.galrenor.library.model.QuestionAnswer;
import com.galrenor.library.req.AnswerUploadReq;
import com.galrenor.library.res.LoginRes;
import com.galrenor.library.utils.GalreNorUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ORMLite helper that reads and writes the survey answer, media, question and survey master tables
 * through the shared dao holder. Every query filters by plain column names, so renaming a column
 * in a table model means changing the strings here as well.
 */
public class DatabaseManager extends OrmLiteSqliteOpenHelper {

    private DatabaseAccessObjects dao;

    /**
     * Returns the FormUUID of the first answer row for this survey and form id, or null when the
     * survey has no answer for that form.
     */
    public  String getFormUUIDForSurveyGUID( Integer formId, String surveyUUID)
            throws SQLException {

        QueryBuilder<AnswerTable, Integer> queryBuilder = dao.getAnswerTable()
                .queryBuilder();
        queryBuilder.where().eq("SurveyUUID", surveyUUID).and()
                .eq( "FormID", formId);
        AnswerTable answerTable = queryBuilder.queryForFirst();
        if (answerTable != null) {
            return answerTable.getFormUUID();
        } else {
            return null;
        }
    }

    /**
     * Only the Answer column is compared with templateId, and the first matching row decides the
     * FormUUID. Returns null when nothing matches.
     */
    public  String getFormUUIDForMasterQuestion( Integer templateId, Integer surveyMasterId)
            throws SQLException {
        QueryBuilder<AnswerTable, Integer> queryBuilder = dao.getAnswerTable().queryBuilder();
        queryBuilder.where().eq("Answer", templateId);
        AnswerTable answerTable = queryBuilder.queryForFirst();
        if (answerTable != null) {
            return answerTable.getFormUUID();
        } else {
            return null;
        }
    }

    /**
     * get List of SurveyAnswerMaster of the logged in user whose SurveyEndedOn is neither null nor empty
     *
     * @return
     * @throws SQLException
     */
    public List<SurveyAnswerMaster> getAnswerMastersForPendingUpload() throws SQLException {
        // Uploads are limited to the user saved in preferences at login, so a survey finished by
        // another user on the same device is not returned.
        LoginRes loginRes = GalreNorSharedPreferences.getLoginRes();
        QueryBuilder<SurveyAnswerMaster, Integer> queryBuilder = dao
                .getSurveyAnswerMaster().queryBuilder();
        // A finished survey needs SurveyEndedOn to be both non-null and non-empty. An empty string
        // counts as not ended, and SQL's != alone would not filter out NULL.
        queryBuilder.where().isNotNull("SurveyEndedOn")
                .and().ne("SurveyEndedOn", "").and()
                .eq("UserId", loginRes.getUserId());
        return queryBuilder.query();
    }

    /**
     * get List of SurveyMasterTable whose isEditable is false
     *
     * @return
     * @throws SQLException
     */
    public List<SurveyMasterTable> getEditableSurveyMasterData() throws SQLException {
        QueryBuilder<SurveyMasterTable, Integer> queryBuilder = dao
                .getSurveyMaster().queryBuilder();
        queryBuilder.where().eq("isEditable",
                false);
        return queryBuilder.query();
    }

    /**
     * get next FormNo (Max FormNo + 1) for parentQuestionId   @param parentQuestionId, parentFormUUID, surveyUUID
     *
     * @return
     */
    public Integer getNextFormNo(String surveyUUID, String parentFormUUID, Integer parentQuestionId) {
        GalreNorUtil.logD("getNextFormNo() called with: " +
                "surveyGuid = [" + surveyUUID + "], parentFormUUID = [" + parentFormUUID + "], " +
                "parentQuestionId = [" + parentQuestionId + "]");
        // Starts at 1 so the failure paths above still return a usable first form number.
        int dataCount = 1;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("Select MAX(").append("FormNo");
            // FormUUID != ? leaves out the parent form's own rows, so only sibling sub-forms under
            // the same parent answer count. Example: existing sub-forms numbered 1, 2 and 3 give a
            // result of 4.
            sb.append(") as MaxVal from ").append("AnswerTable")
                    .append(" WHERE ").append("SurveyUUID")
                    .append(" = ?")
                    .append(" AND ").append("Answer").append(" = ?")
                    .append(" AND ").
                    append("FormUUID").append(" != ?");
            // Every argument is passed as a string. A null surveyUUID or parentFormUUID becomes
            // the literal text "null" rather than SQL NULL.
            CloseableIterator<String[]> iterator = dao.getAnswerTable()
                    .queryRaw(sb.toString(), String.valueOf(surveyUUID), String.valueOf(parentQuestionId),
                            String.valueOf(parentFormUUID)).closeableIterator();
            if (iterator == null || !iterator.hasNext()) {
                return 1;
            }
            try {
                String[] resultArray = iterator.next();
                // MAX over zero rows still returns one row, but its value is null. That case is
                // caught here and returns 1.
                if (resultArray == null || resultArray.length == 0 || resultArray[0] == null) {
                    return 1;
                }
                // A non-numeric FormNo makes parseInt throw, and the outer catch then returns the
                // default of 1.
                dataCount = 1 + Integer.parseInt(resultArray[0]);
            } finally {
                iterator.close();
            }
            GalreNorUtil.logD("DatabaseManager getNextFormNo: " + dataCount);
        } catch (Exception e) {
            GalreNorUtil.logE("getNextFormNo: ", e);
        }
        return dataCount;
    }

    public List<String> getAutocompleteForQuestion( int questionId, int formId) throws SQLException {
        // Only the Answer column is selected, and DISTINCT removes repeated values. The returned
        // rows therefore carry nothing but Answer.
        QueryBuilder<AnswerTable, Integer> queryBuilder = dao.getAnswerTable().queryBuilder().distinct()
                .selectColumns("Answer");
        queryBuilder.where().eq("QuestionId", questionId).and().eq("FormID", formId);
        // COLLATE NOCASE sorts the suggestions without regard to case, so "apple" and "Banana"
        // appear in alphabetical order. Values that differ only in case both stay in the list.
        queryBuilder.orderByRaw("Answer"
                + " COLLATE NOCASE");
        List<AnswerTable> resultAnswers = queryBuilder.query();

        List<String> autoCompleteResult = new ArrayList<>();
        for (AnswerTable a : resultAnswers) {
            autoCompleteResult.add(a.getAnswer());
        }

        return autoCompleteResult;
    }

    /**
     * get List of SurveyAnswerRawApiModel for SurveyUUID
     *
     * @param surveyUUID
     * @return
     * @throws SQLException
     */
    private List<AnswerUploadReq.SurveyAnswerRawApiModel> getSurveyAnswerApiModel(String surveyUUID, String formUUID)
            throws SQLException {
        Log.d(Constants.TAG, "DatabaseManager getSurveyAnswerApiModel() called with: surveyUUID = [" + surveyUUID + "], formUUID = [" + formUUID + "]");
        QueryBuilder<AnswerTable, Integer> queryBuilder = dao
                .getAnswerTable().queryBuilder();
        // A null formUUID widens the query to every answer in the survey, across all forms.
        if (formUUID == null) {
            queryBuilder.where().eq("SurveyUUID", surveyUUID);
        } else {
            queryBuilder.where().eq("SurveyUUID", surveyUUID).and().eq("FormUUID", formUUID);
        }
        List<AnswerTable> answer = queryBuilder.query();
        List<AnswerUploadReq.SurveyAnswerRawApiModel> surveyAnswerApiModelList = new ArrayList<>();
        for (AnswerTable a : answer) {
            // SurveyAnswerRawApiModel is an inner class, so each row needs its own outer
            // AnswerUploadReq instance to create it.
            AnswerUploadReq.SurveyAnswerRawApiModel answerApiModel = new AnswerUploadReq().new SurveyAnswerRawApiModel();
            answerApiModel.setAnswer(a.getAnswer());
            answerApiModel.setFormGUID(a.getFormUUID());
            answerApiModel.setFormId(a.getFormId());
            answerApiModel.setQuestionId(a.getQuestionId());
            answerApiModel.setFormNo(a.getFormNo());
            surveyAnswerApiModelList.add(answerApiModel);
        }
        return surveyAnswerApiModelList;
    }

    /**
     * get Identifier Answer of active survey
     *
     * @param surveyUUID, questionId
     * @return
     * @throws SQLException
     */
    public AnswerTable getSurveyIdentifierAnswerOfSurvey( String surveyUUID, Integer questionId)
            throws SQLException {
        QueryBuilder<AnswerTable, Integer> queryBuilder = dao.getAnswerTable()
                .queryBuilder();
        queryBuilder.orderBy("QuestionId", true);

        queryBuilder.where().eq("SurveyUUID", surveyUUID).and().eq("QuestionId", questionId);
        AnswerTable answerTable = queryBuilder.queryForFirst();
        return answerTable;
    }

    /**
     * Update the answer of a question in the answer table
     */
    public void insertResponseStringIntoAnswerTableAsAnswer( String surveyUUID,
                                                             String formUUID, Integer questionId, final String answer) throws SQLException {
        Log.d(Constants.TAG,
                "DatabaseManageraaaaaa insertResponseStringIntoAnswerTableAsAnswer() called with: "+
                        "surveyUUID = [" + surveyUUID + "], formUUID = [" + formUUID + "], questionId = [" + questionId + "], answer = [" + answer + "]");
        final UpdateBuilder<AnswerTable, Integer> queryBuilder = dao.getAnswerTable()
                .updateBuilder();
        // SelectArg binds the answer as a parameter, so quotes or other SQL characters in free
        // text are stored as typed.
        queryBuilder.updateColumnValue("Answer", new SelectArg(answer));
        queryBuilder.where().eq("SurveyUUID", surveyUUID).and()
                .eq("FormUUID", formUUID).and().eq("QuestionId", questionId);
        // This method only updates existing rows and never inserts one. When no row matches, the
        // count is zero, which is only logged, and the answer is dropped.
        int status = queryBuilder.update();
        if(status == 0) {
            Log.e(Constants.TAG, "DatabaseManager insertResponseStringIntoAnswerTableAsAnswer: NOT FOUND  called with: " +
                    "surveyUUID = [" + surveyUUID + "], formUUID = [" + formUUID + "], questionId = [" + questionId + "], answer = [" + answer + "]");
        }
    }

    public AnswerTable getAnswerForQuestionId( Integer questionId, String surveyGUID,
                                               String formUUID, Integer formNo, Integer formId)
            throws SQLException {
        QueryBuilder<AnswerTable, Integer> queryBuilder = dao
                .getAnswerTable().queryBuilder();
        queryBuilder.where().eq("QuestionId", questionId).and()
                .eq("SurveyUUID", surveyGUID).and()
                .eq("FormUUID", formUUID).and()
                .eq("FormNo", formNo).and().eq("FormID", formId);

        return queryBuilder.queryForFirst();

    }

    /**
     * place holder
     **/

    public QuestionTable getQuestionWithPlaceHolder(String placeHolder, boolean isForAverageForm)
            throws SQLException {
        // answer type codes whose answers can replace a placeholder
        List<Integer> answertypes = new ArrayList<Integer>();
        answertypes.add(3);
        answertypes.add(4);
        answertypes.add(1);
        answertypes.add(5);
        answertypes.add(8);
        answertypes.add(7);
        answertypes.add(9);
        answertypes.add(17);
        answertypes.add(18);
        answertypes.add(19);
        answertypes.add(22);
        answertypes.add(23);
        answertypes.add(36);
        answertypes.add(24);
        answertypes.add(27);
        answertypes.add(32);
        answertypes.add(35);
        answertypes.add(38);
        answertypes.add(42);
        answertypes.add(40);
        if (isForAverageForm ) {
            answertypes.add(6);

            answertypes.add(10);
            answertypes.add(20);
            answertypes.add(41);
        }

        QueryBuilder<QuestionTable, Integer> queryBuilder = dao
                .getQuestionTable().queryBuilder();
        queryBuilder.where()
                .eq("VariableName", placeHolder).and()
                .in("AnswerTypeCodeId", answertypes).and()
                .eq("TemplateType", 0);
        return queryBuilder.queryForFirst();

    }

    /**
     * This works like the QuestionTable variant, but it searches AllQuestionsTable and is limited
     * to the given master form. The extra codes are always included here.
     */
    public AllQuestionsTable getQuestionWithPlaceHolder(String placeHolder,  int master_form_id)
            throws SQLException {
        // answer type codes whose answers can replace a placeholder
        List<Integer> answertypes = new ArrayList<Integer>();
        answertypes.add(3);
        answertypes.add(4);
        answertypes.add(1);
        answertypes.add(5);
        answertypes.add(8);
        answertypes.add(7);
        answertypes.add(9);
        answertypes.add(17);
        answertypes.add(18);
        answertypes.add(19);
        answertypes.add(22);
        answertypes.add(23);
        answertypes.add(36);
        answertypes.add(24);
        answertypes.add(27);
        answertypes.add(32);
        answertypes.add(35);
        answertypes.add(42);
        answertypes.add(38);
        answertypes.add(40);
        answertypes.add(10);
        answertypes.add(6);
        answertypes.add(10);
        answertypes.add(20);
        QueryBuilder<AllQuestionsTable, Integer> queryBuilder = dao
                .getAllQuestionsTable().queryBuilder();
        queryBuilder.where()
                .eq("VariableName", placeHolder).and()
                .in("AnswerTypeCodeId", answertypes).and().eq("FormId", master_form_id).and().eq("TemplateType", 0);
        return queryBuilder.queryForFirst();

    }
    /**
     * This looks up questions whose value may feed a weight placeholder. The question can have any
     * of the listed template types, not only 0.
     */
    public QuestionTable getQuestionWithPlaceHolderForWeight(String placeHolder)
            throws SQLException {

        List<Integer> templates = new ArrayList<Integer>();
        templates.add(0);
        templates.add(3);
        templates.add(4);
        templates.add(5);
        templates.add(6);
        templates.add(19);
        templates.add(20);

        List<Integer> answerTypes = new ArrayList<>();
        answerTypes.add(5);
        answerTypes.add(8);
        answerTypes.add(40);
        answerTypes.add(7);
        answerTypes.add(9);
        answerTypes.add(6);
        answerTypes.add(10);
        answerTypes.add(20);
        answerTypes.add(41);
        answerTypes.add(23);
        answerTypes.add(36);
        answerTypes.add(32);
        answerTypes.add(18);
        answerTypes.add(19);
        answerTypes.add(1);
        answerTypes.add(3);
        answerTypes.add(4);

        QueryBuilder<QuestionTable, Integer> queryBuilder = dao
                .getQuestionTable().queryBuilder();
        queryBuilder.where().eq("VariableName", placeHolder).and()
                .in("AnswerTypeCodeId", answerTypes).and()
                .in("TemplateType", templates);
        return queryBuilder.queryForFirst();

    }

    public QuestionTable getQuestionWithPlaceHolderCheckBoxCount(String placeHolder)
            throws SQLException {
        // This list is matched against AnswerTypeCodeId, not TemplateType, even though it is named
        // templates.
        List<Integer> templates = new ArrayList<Integer>();
        templates.add(6);
        templates.add(10);
        templates.add(20);
        templates.add(41);
        templates.add(37);

        QueryBuilder<QuestionTable, Integer> queryBuilder = dao
                .getQuestionTable().queryBuilder();
        queryBuilder.where().eq("VariableName", placeHolder).and()
                .in("AnswerTypeCodeId", templates).and()
                .eq("TemplateType", 0);
        return queryBuilder.queryForFirst();

    }

    public List<QuestionTable> getQuestionsWithFormulaContainingGivenVariableName(String placeHolder)
            throws SQLException {
        final QueryBuilder<QuestionTable, Integer> qb = dao.getQuestionTable().queryBuilder();
        // Matches formulas that reference the variable as {{name}}. Example: "age" gives the
        // pattern "%{{age}}%". A % or _ inside the name acts as a LIKE wildcard. Only questions
        // with InfoFieldType 12 are returned.
        qb.where().like("Formula", "%{{" + placeHolder + "}}%").and().eq("InfoFieldType", 12);
        return qb.query();
    }

    /**
     * get display answer for sub forms
     * @param parentQuestionUUID, formUUIDs, surveyGUID
     * @return
     * @throws SQLException
     */
    public List<AnswerTable> getSubFormDisplayAnswersForQuestionId(
            String parentQuestionUUID, Set<String> formUUIDs, String surveyGUID)
            throws SQLException {
        QueryBuilder<AnswerTable, Integer> queryBuilder = dao
                .getAnswerTable().queryBuilder();
        queryBuilder.where().eq("QuestionId", parentQuestionUUID).and()
                .eq("SurveyUUID", surveyGUID).and()
                .eq("QuestionId", parentQuestionUUID).and()
                .in("FormUUID", formUUIDs);
        // Sorted by FormNo so sub-form answers come back in the order the forms were created.
        queryBuilder.orderBy("FormNo", true);


        return queryBuilder.query();
    }

    /**
     * get display images for sub forms
     * @param parentQuestionId, formUUIDs, surveyGUID
     * @return
     * @throws SQLException
     */
    public List<MediaTable> getSubFormDisplayImagesForQuestionId(String parentQuestionId,
                                                                 Set<String> formUUIDs, String surveyGUID) throws SQLException {
        QueryBuilder<MediaTable, Integer> queryBuilder = dao
                .getMediaTable().queryBuilder();
        queryBuilder.where().eq("QuestionId", parentQuestionId).and()
                .eq("SurveyUUID", surveyGUID).and()
                .eq("QuestionId", parentQuestionId).and()
                .in("FormUUID", formUUIDs);
        return queryBuilder.query();

    }

    public Map<Integer, QuestionAnswer> getAnswerForQuestionIds(List<Integer> questionIds,
                                                                List<String> formUUIDs)
            throws SQLException {
        QueryBuilder<AnswerTable, Integer> queryBuilder = dao
                .getAnswerTable().queryBuilder();
        queryBuilder.where()
                .in("QuestionId", questionIds).and()
                .in("FormUUID", formUUIDs);
        List<AnswerTable> answerList = queryBuilder.query();
        Map<Integer, QuestionAnswer> map = new HashMap<>();
        for (AnswerTable answer : answerList) {
            // The map is keyed by question id alone. When the same question has answers in several
            // of the given forms, the row read last overwrites the others.
            map.put(answer.getQuestionId(), new QuestionAnswer(answer.getQuestionId(), answer.getAnswer()));
        }
        return map;
    }

    public void deleteAnswerFromDatabase(Integer questionId,
                                         SurveyAnswerMaster surveyAnswerMaster, int formNo)
            throws SQLException {

        // A null master makes this call do nothing instead of throwing.
        if (surveyAnswerMaster != null) {
            DeleteBuilder<AnswerTable, Integer> deleteBuilder = dao
                    .getAnswerTable().deleteBuilder();
            deleteBuilder.where().eq("QuestionId", questionId)
                    .and()
                    .eq("SurveyUUID",
                            surveyAnswerMaster.getSurveyUUID()).and()
                    .eq("FormUUID", surveyAnswerMaster.getFormUUID())
                    .and().eq("FormNo", formNo);
            deleteBuilder.delete();
        }

    }

    public void deleteAnswerTable(String surveyGUID, String formUUID)
            throws SQLException {
        DeleteBuilder<AnswerTable, Integer> deleteBuilder = dao
                .getAnswerTable().deleteBuilder();
        // A null formUUID deletes every answer of the survey, not just one form's answers.
        if (formUUID == null) {
            deleteBuilder.where().eq("SurveyUUID", surveyGUID);
        } else {
            deleteBuilder.where().eq("SurveyUUID", surveyGUID)
                    .and().eq("FormUUID", formUUID);
        }

        deleteBuilder.delete();

    }

    public void deleteAnswerTableForAllSubFormsOfMasterForm(String surveyGUID,
                                                            String masterFormUUID, Set<String> setSubForUUID) throws SQLException {
        DeleteBuilder<AnswerTable, Integer> deleteBuilder = dao
                .getAnswerTable().deleteBuilder();
        // The ne condition keeps the master form's answers even if its UUID is in the set, so only
        // sub-form rows are removed.
        deleteBuilder.where().eq("SurveyUUID", surveyGUID).and()
                .ne("FormUUID", masterFormUUID).and()
                .in("FormUUID", setSubForUUID);
        deleteBuilder.delete();
    }

    /**
     * Deletes every row in the answer table, for all surveys and users.
     */
    private void deleteAnswerTable() throws SQLException {
        DeleteBuilder<AnswerTable, Integer> deleteBuilder = dao
                .getAnswerTable().deleteBuilder();
        deleteBuilder.delete();

    }

    public void deleteAnswerTableForForm(String formUUID)
            throws SQLException {
        DeleteBuilder<AnswerTable, Integer> deleteBuilder = dao
                .getAnswerTable().deleteBuilder();
        deleteBuilder.where().eq("FormUUID", formUUID);
        deleteBuilder.delete();

    }

    private void deleteAnswerTable(Boolean withFormUUID, String surveyGUID,
                                   Integer formNo, String formUUID) throws SQLException {
        DeleteBuilder<AnswerTable, Integer> deleteBuilder = dao
                .getAnswerTable().deleteBuilder();
        // When withFormUUID is true only formUUID is used, and surveyGUID and formNo are ignored.
        // When it is false, rows are matched by survey and form number across all forms.
        if (withFormUUID) {
            deleteBuilder.where().eq("FormUUID", formUUID);
        } else {
            deleteBuilder.where().eq("SurveyUUID", surveyGUID)
                    .and().eq("FormNo", formNo);
        }

        deleteBuilder.delete();

    }

    private String getAnswerMetaDataString(Integer questionId,
                                           String surveyUUID, String formUUID, Integer formNo)
            throws SQLException {
        QueryBuilder<AnswerTable, Integer> queryBuilder = dao
                .getAnswerTable().queryBuilder();
        queryBuilder.where().eq("SurveyUUID", surveyUUID).and()
                .eq("FormNo", formNo).and()
                .eq("FormUUID", formUUID)
                .and().eq("QuestionId", questionId);
        AnswerTable answerTable = queryBuilder.queryForFirst();
        return answerTable == null ? null : answerTable.getMetaData();
    }

    public AnswerTable getAnswerTableForMetadata(Integer questionId,
                                                 String surveyUUID, String formUUID, Integer formNo)
            throws SQLException {
        QueryBuilder<AnswerTable, Integer> queryBuilder = dao
                .getAnswerTable().queryBuilder();
        queryBuilder.where().eq("SurveyUUID", surveyUUID).and()
                .eq("FormNo", formNo).and()
                .eq("FormUUID", formUUID).and()
                .eq("QuestionId", questionId);
        AnswerTable answerTable = queryBuilder.queryForFirst();
        return answerTable == null ? null : answerTable;
    }

    private void deleteAnswerFromDatabase(Integer questionId, String surveyUUID,
                                          String formUUID, Integer formNo) throws SQLException {
        DeleteBuilder<AnswerTable, Integer> deleteBuilder = dao
                .getAnswerTable().deleteBuilder();
        deleteBuilder.where().eq("SurveyUUID", surveyUUID)
                .and().eq("FormNo", formNo).and()
                .eq("FormUUID", formUUID).and()
                .eq("QuestionId", questionId);

        deleteBuilder.delete();

    }

    /**
     * Replace the stored media row of the given media with a new one
     *
     * @throws SQLException
     */
    public void insertInMediaTable(NMedia media) throws SQLException {
        // The old row is deleted first, so each media keeps a single row and the new values
        // replace the earlier ones.
        deleteFromMediaTable(media);
        MediaTable mediaDetail = new MediaTable();
        // The nullSafe helpers normalise missing values before they are stored. FormUUID is the
        // exception and is stored exactly as given, null included.
        mediaDetail.setQuestionId(GalreNorUtil.nullSafeInteger(media.getQuestionId()));
        mediaDetail.setMediaType(GalreNorUtil.nullSafeInteger(media.getType()));
        mediaDetail.setSurveyUUID(GalreNorUtil.nullSafeString(media.getSurveyUUID()));
        mediaDetail.setMediaPath(GalreNorUtil.nullSafeString(media.getPath()));
        mediaDetail.setFormId(GalreNorUtil.nullSafeInteger(media.getSurveyFormId()));
        mediaDetail.setResponseString(GalreNorUtil.nullSafeString(media.getResponseString()));
        mediaDetail.setSurveyId(GalreNorUtil.nullSafeInteger(media.getSurveyMasterId()));
        // The form number is stored in NumOfForms. setResponseStringForImage matches on that same
        // column through NoOfForms.
        mediaDetail.setNumOfForms(GalreNorUtil.nullSafeInteger(media.getFormNo()));
        mediaDetail.setUserId(GalreNorUtil.nullSafeInteger(media.getUserId()));
        mediaDetail.setUserName(GalreNorUtil.nullSafeString(media.getUserName()));
        mediaDetail.setProjectLanguageId(GalreNorUtil.nullSafeInteger(media.getProjectLanguageId()));
        mediaDetail.setCaption(GalreNorUtil.nullSafeString(media.getCaption()));
        mediaDetail.setFormUUID(media.getFormUUID());
        dao.getMediaTable().create(mediaDetail);
    }

    /**
     * get Media List for upload @param surveyUUID, formUUID
     *
     * @return
     * @throws SQLException
     */
    public List<MediaTable> getMediaForUpload( String surveyUUID, String formUUID)
            throws SQLException {
        Log.d(Constants.TAG,    "DatabaseManageraaaaaa getMediaForUpload() called with: "+
                 "surveyUUID = [" + surveyUUID + "], formUUID = [" + formUUID + "]");
        QueryBuilder<MediaTable, Integer> queryBuilder = dao
                .getMediaTable().queryBuilder();
        // A null formUUID returns the media of every form in the survey.
        if (formUUID == null) {
            queryBuilder.where().eq("SurveyUUID", surveyUUID);
        } else {
            queryBuilder.where().eq("SurveyUUID", surveyUUID).and()
                    .eq("FormUUID", formUUID);
        }
        return queryBuilder.query();
    }

    public  MediaTable getPathOfImageQuestionType( Integer questionId, String surveyUUID, String formUUID)
            throws SQLException {
        QueryBuilder<MediaTable, Integer> queryBuilder = dao
                .getMediaTable().queryBuilder();
        // The OR lets rows stored without a FormUUID still match any form of the survey. The first
        // row found is returned, which may be one of those unassigned rows.
        Where<MediaTable, Integer> where = queryBuilder.where();
        where.and(
                where.and(
                        where.eq("SurveyUUID", surveyUUID),
                        where.eq("QuestionId", questionId)),
                where.or(
                        where.eq("FormUUID", formUUID),
                        where.isNull("FormUUID")
                ));
        return queryBuilder.queryForFirst();
    }

    public void setResponseStringForImage(String surveyUUID, String formUUID, Integer questionId,
                                          String pic64, Integer noOfForms) throws SQLException {
        UpdateBuilder<MediaTable, Integer> updateBuilder = dao.getMediaTable().updateBuilder();
        updateBuilder.where()
                .eq("SurveyUUID", surveyUUID).and()
                .eq("FormUUID", formUUID).and()
                .eq("NoOfForms", noOfForms).and()
                .eq("QuestionId", questionId);
        updateBuilder.updateColumnValue("ResponseString", pic64);
        updateBuilder.update();
    }

    public void updateCaptionInMediaTable(String activeSurveyUUID, String activeFormUUID,
                                          int activeSurveyMasterId,
                                          int questionId, String caption) throws SQLException {
        UpdateBuilder<MediaTable, Integer> updateBuilder = dao.getMediaTable().updateBuilder();
        updateBuilder.where()
                .eq("SurveyUUID", activeSurveyUUID).and()
                .eq("FormUUID", activeFormUUID).and()
                .eq("SurveyId", activeSurveyMasterId).and()
                .eq("QuestionId", questionId);
        // The caption is bound through SelectArg so user text with quotes is stored as typed.
        updateBuilder.updateColumnValue("Caption", new SelectArg(caption));
        updateBuilder.update();
    }

}
