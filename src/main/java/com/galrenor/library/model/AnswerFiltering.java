/*
 * Holds one answer-filtering rule, linking a question id, a dependent question id, a comparison
 * answer and operator, and the answers to filter or always show. Gson loads it from JSON and
 * ORMLite saves it as a table row, both using the same names. The filtered and always-displayed
 * answers are kept as single strings. convertFilteredAnswer rewrites both strings through a
 * utility, and the two list getters parse them into string lists on first use and cache the result
 * in transient fields. Those caches are skipped by Gson, by Java serialization and by ORMLite, so
 * any copy rebuilt from one of them starts without the caches and parses again.
 */
package com.galrenor.library.model;

import com.google.gson.annotations.SerializedName;
import com.galrenor.library.utils.GalreNorUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * The question control can use this class to filter list option
 */

@DatabaseTable(tableName = AnswerFiltering.TABLE_NAME)
public class AnswerFiltering implements Serializable {
    public static final String TABLE_NAME = "AnswerFiltering";
    public static final String FIELD_FILTER_TYPE = "FilterType";
    public static final String FIELD_QUESTION_ID = "QuestionId";
    public static final String FIELD_DEPENDENT_QUESTION_ID = "DependentQuestionId";
    public static final String FIELD_ANSWER = "Answer";
    public static final String FIELD_OPERATOR = "Operator";
    public static final String FIELD_FILTERED_ANSWERS = "FilteredAnswers";
    public static final String FIELD_ALWAYS_DISPLAY_ANSWER = "AlwaysDisplayAnswers";
    public static final String FIELD_AND_CONDITION_BLOCK = "AndConditionBlock";
    public static final String FIELD_FORM_ID = "FormId";
    public static final String FIELD_FORWARDING_QUESTION_ID = "ForwardingQuestionId";
    public static final String FIELD_AND_BLOCK = "AndBlock";
    public static final String FIELD_PARENT_SURVEY_VARIABLE_NAME = "ParentSurveyVariableName";
    public static final String FIELD_IS_PARENT_SURVEY = "ParentSurvey";

    @SerializedName("QuestionId")
    @DatabaseField(columnName = FIELD_QUESTION_ID)
    private Integer questionId;

    @SerializedName("DependentQuestionId")
    @DatabaseField(columnName = FIELD_DEPENDENT_QUESTION_ID)
    private Integer dependentQuestionId;

    @SerializedName("Answer")
    @DatabaseField(columnName = FIELD_ANSWER)
    private String answer;

    @SerializedName("Operator")
    @DatabaseField(columnName = FIELD_OPERATOR)
    private String operator;

    @SerializedName("AndConditionBlock")
    @DatabaseField(columnName = FIELD_AND_CONDITION_BLOCK)
    private String andConditionBlock;

    @SerializedName("FilteredAnswers")
    @DatabaseField(columnName = FIELD_FILTERED_ANSWERS)
    private String filteredAnswers;

    @SerializedName("AlwaysDisplayAnswers")
    @DatabaseField(columnName = FIELD_ALWAYS_DISPLAY_ANSWER)
    private String alwaysDisplayAnswers;

    @SerializedName("FormId")
    @DatabaseField(columnName = FIELD_FORM_ID)
    private String formId;

    /**
     * Field initializers set defaults on objects made with the no-argument constructor. Gson uses
     * that constructor here, so a default stays when the JSON omits the key but is overwritten
     * when the JSON carries an explicit null.
     */
    @SerializedName("ForwardingQuestionId")
    @DatabaseField(columnName = FIELD_FORWARDING_QUESTION_ID)
    private Integer forwardingQuestionId = 0;

    @SerializedName("AndBlock")
    @DatabaseField(columnName = FIELD_AND_BLOCK)
    private String andBlock = "#FFFFFF";

    @SerializedName("FilterType")
    @DatabaseField(columnName = FIELD_FILTER_TYPE)
    private Integer filterType = 0;

    @SerializedName("ParentSurveyVariableName")
    @DatabaseField(columnName = FIELD_PARENT_SURVEY_VARIABLE_NAME)
    private String parentSurveyVariableName = "";

    /**
     * Primitive boolean, so Gson leaves it false when the JSON key is missing or null.
     */
    @SerializedName("ParentSurvey")
    @DatabaseField(columnName = FIELD_IS_PARENT_SURVEY)
    private boolean isParentSurvey = false;

    /**
     * Parsed form of filteredAnswers, filled lazily by getFilteredAnswersList. transient keeps it
     * out of JSON and Java serialization.
     */
    private transient List<String> filteredAnswersList;
    private transient List<String> alwaysDisplayList;

    public Integer getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public Integer getDependentQuestionId() {
        return dependentQuestionId;
    }

    public void setDependentQuestionId(Integer dependentQuestionId) {
        this.dependentQuestionId = dependentQuestionId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getAndConditionBlock() {
        return andConditionBlock;
    }

    public void setAndConditionBlock(String andConditionBlock) {
        this.andConditionBlock = andConditionBlock;
    }

    public List<String> getFilteredAnswersList() {
        // Parsing runs only once the string has a value. Until then the method returns null and
        // caches nothing, so a later call tries again. setFilteredAnswers and
        // convertFilteredAnswer do not clear the cache, so call them before the first read, or the
        // old list keeps being returned.
        if (filteredAnswersList == null && GalreNorUtil.hasValue(filteredAnswers)) {
            filteredAnswersList = GalreNorUtil.jsonArrayToStringList(filteredAnswers);
        }
        return filteredAnswersList;
    }

    public List<String> getAlwaysDisplayList() {
        // Unlike the filtered list, the string is parsed without any check first, so whatever
        // jsonArrayToStringList returns for an empty or null value is cached.
        if (alwaysDisplayList == null) {
            alwaysDisplayList = GalreNorUtil.jsonArrayToStringList(alwaysDisplayAnswers);
        }
        return alwaysDisplayList;
    }

    public String getFilteredAnswers() {
        return filteredAnswers;
    }

    public void setFilteredAnswers(String filteredAnswers) {
        this.filteredAnswers = filteredAnswers;
    }

    /**
     * Rewrites both stored strings in place. The list getters cache on their first read, so
     * calling this after them does not change the lists they return.
     */
    public void convertFilteredAnswer() {
        this.filteredAnswers = GalreNorUtil.convertOptionsSeparatedStringToJsonString(filteredAnswers);
        this.alwaysDisplayAnswers = GalreNorUtil.convertOptionsSeparatedStringToJsonString(alwaysDisplayAnswers);
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public Integer getFilterType() {
        // Writes the 0 default back into the field when it is null, so a later save stores 0
        // instead of null.
        if(filterType == null){
            filterType = 0;
        }
        return filterType;
    }

    public void setFilterType(Integer filterType) {
        this.filterType = filterType;
    }

    public String getParentSurveyVariableName() {
        return parentSurveyVariableName;
    }

    public void setParentSurveyVariableName(String parentSurveyVariableName) {
        this.parentSurveyVariableName = parentSurveyVariableName;
    }

    public boolean isParentSurvey() {
        return isParentSurvey;
    }

    public void setParentSurvey(boolean parentSurvey) {
        isParentSurvey = parentSurvey;
    }

    public String getAndBlock() {
        return andBlock;
    }

    public void setAndBlock(String andBlock) {
        this.andBlock = andBlock;
    }

    public Integer getForwardingQuestionId() {
        return forwardingQuestionId;
    }

    public void setForwardingQuestionId(Integer forwardingQuestionId) {
        this.forwardingQuestionId = forwardingQuestionId;
    }
}
