/*
 * Gives one shared object whose getters and setters read and write the survey state in TGSession
 * under fixed keys, so every screen using instance() sees the same survey, form and parent form. A
 * setter given null removes its key instead of storing null. The UUID and form-id getters are
 * computed from the stored section and answer masters on each call, so they follow later setter
 * calls; only the sub-form UUID is held in this object's own field.
 */
package com.galrenor.library.utils;

import com.galrenor.library.constants.Constants;
import com.galrenor.library.manager.daomodels.SectionsTable;
import com.galrenor.library.manager.daomodels.SurveyAnswerMaster;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.ralvanix.session.TGSession;

/**
 * The survey being filled in: its master, section (form), answer master and form number, and
 * while a sub-form is open the same values of the parent form. The values live in TGSession under
 * the session keys of Constants; the form number reads -1 when none is set.
 */
public class SurveySession {

    private static SurveySession instance;
    /**
     * Kept only in this field, not in TGSession, so removing session keys leaves it unchanged.
     */
    private String subformUUID;

    /**
     * Synchronized so concurrent first calls create one instance; the accessors below are not
     * synchronized.
     */
    public static synchronized SurveySession instance() {
        if (instance == null) instance = new SurveySession();
        return instance;
    }

    /**
     * The casts in the getters assume each key holds the type its setter stored; another type
     * under the key would throw ClassCastException.
     */
    private static Object get(String key) {
        return TGSession.instance().get(key);
    }

    private static void put(String key, Object value) {
        // Removing on null makes a cleared value read as unset, e.g. setFormNo(null) followed by
        // getFormNo() yields the -1 default.
        if (value == null) TGSession.instance().remove(key);
        else TGSession.instance().put(key, value);
    }

    public SurveyMasterTable getSurveyMasterTable() {
        return (SurveyMasterTable) get(Constants.SURVEY_MASTER_TABLE);
    }

    public void setSurveyMasterTable(SurveyMasterTable surveyMasterTable) {
        put(Constants.SURVEY_MASTER_TABLE, surveyMasterTable);
    }

    public SectionsTable getSectionsTable() {
        return (SectionsTable) get(Constants.SECTIONS_TABLE);
    }

    public void setSectionsTable(SectionsTable sectionsTable) {
        put(Constants.SECTIONS_TABLE, sectionsTable);
    }

    public SurveyAnswerMaster getSurveyAnswerMaster() {
        return (SurveyAnswerMaster) get(Constants.SURVEY_ANSWER_MASTER);
    }

    public void setSurveyAnswerMaster(SurveyAnswerMaster surveyAnswerMaster) {
        put(Constants.SURVEY_ANSWER_MASTER, surveyAnswerMaster);
    }

    public Integer getFormNo() {
        // Reads with a default of -1, whereas getParentFormNo passes none.
        return (Integer) TGSession.instance().get(Constants.FORM_NO, -1);
    }

    public void setFormNo(Integer formNo) {
        put(Constants.FORM_NO, formNo);
    }

    public SurveyMasterTable getParentSurveyMasterTable() {
        return (SurveyMasterTable) get(Constants.PARENT_SURVEY_MASTER_TABLE);
    }

    public void setParentSurveyMasterTable(SurveyMasterTable parentSurveyMasterTable) {
        put(Constants.PARENT_SURVEY_MASTER_TABLE, parentSurveyMasterTable);
    }

    public SectionsTable getParentSectionsTable() {
        return (SectionsTable) get(Constants.PARENT_SECTIONS_TABLE);
    }

    public void setParentSectionsTable(SectionsTable parentSectionsTable) {
        put(Constants.PARENT_SECTIONS_TABLE, parentSectionsTable);
    }

    public SurveyAnswerMaster getParentSurveyAnswerMaster() {
        return (SurveyAnswerMaster) get(Constants.PARENT_SURVEY_ANSWER_MASTER);
    }

    public void setParentSurveyAnswerMaster(SurveyAnswerMaster parentSurveyAnswerMaster) {
        put(Constants.PARENT_SURVEY_ANSWER_MASTER, parentSurveyAnswerMaster);
    }

    public Integer getParentFormNo() {
        // The parent form number is stored under the PREVIOUS_FORM_NO key and read without a
        // default.
        return (Integer) get(Constants.PREVIOUS_FORM_NO);
    }

    public void setParentFormNo(Integer parentFormNo) {
        put(Constants.PREVIOUS_FORM_NO, parentFormNo);
    }

    public String getSubformUUID() {
        return subformUUID;
    }

    public void setSubformUUID(String subformUUID) {
        this.subformUUID = subformUUID;
    }

    /**
     * Form id of the current section, null when no section is set.
     */
    public Integer getFormId() {
        SectionsTable sectionsTable = getSectionsTable();
        return sectionsTable == null ? null : sectionsTable.getFormId();
    }

    public String getSurveyUUID() {
        // Null while no answer master is set; getFormUUID reads the same master.
        SurveyAnswerMaster master = getSurveyAnswerMaster();
        return master == null ? null : master.getSurveyUUID();
    }

    public String getFormUUID() {
        SurveyAnswerMaster master = getSurveyAnswerMaster();
        return master == null ? null : master.getFormUUID();
    }

    /**
     * FormUUID of the parent form, null when no sub-form is open.
     */
    public String getParentFormUUID() {
        SurveyAnswerMaster master = getParentSurveyAnswerMaster();
        return master == null ? null : master.getFormUUID();
    }

    /**
     * True when the current survey master is a sub-form.
     */
    public boolean isSubForm() {
        SurveyMasterTable master = getSurveyMasterTable();
        // False while no survey master is set.
        return master != null && master.isSubForm();
    }
}
