/*
 * Stores one branching rule for a form question, and the same field names serve both Gson parsing
 * and ORMLite columns. getAnswerValidationResult classifies the rule from branchPageNumber,
 * pageExpression and discardDataOnEnd. The three predicates isExitSurvey, isBranching and
 * isPageExpression decide the outcome.
 */
package com.galrenor.library.manager.daomodels;

import com.google.gson.annotations.SerializedName;
import com.galrenor.library.utils.GalreNorUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = BranchingQuestionnaire.TABLE_NAME)
public class BranchingQuestionnaire implements Serializable {

    public static final String TABLE_NAME = "BranchingQuestionnaire";
    public static final String FIELD_BRANCH_PAGE_NUMBER = "BranchPageNumber";
    public static final String FIELD_ANSWER = "Answer";
    public static final String FIELD_FORCE_EXIT = "ForceExit";
    public static final String FIELD_DISCARD_DATA_ON_END = "DiscardDataOnEnd";
    public static final String FIELD_FORM_ID = "FormId";
    public static final String FIELD_QUESTION_ID = "QuestionId";
    public static final String FIELD_AND_CONDITION_BLOCK = "AndConditionBlock";
    public static final String FIELD_BRANCH_BLOCK = "BranchBlock";
    public static final String FIELD_PAGE_NUMBER = "PageNumber";
    public static final String FIELD_MESSAGE_ON_END_SURVEY = "MessageOnEndSurvey";
    public static final String FIELD_OPERATOR = "Operator";
    public static final String FIELD_PAGE_EXPRESSION = "PageExpression";
    public static final String FIELD_DATA_LIMIT = "DataLimit";

    /**
     * Starts at 0, so a row or JSON object that omits DataLimit keeps 0 instead of null.
     */
    @SerializedName("DataLimit")
    @DatabaseField(columnName = FIELD_DATA_LIMIT)
    private Integer dataLimit = 0;

    @SerializedName("PageNumber")
    @DatabaseField(columnName = FIELD_PAGE_NUMBER)
    private int pageNumber;

    @SerializedName("BranchBlock")
    @DatabaseField(columnName = FIELD_BRANCH_BLOCK)
    private String branchBlock;

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getBranchBlock() {
        return branchBlock;
    }

    public void setBranchBlock(String branchBlock) {
        this.branchBlock = branchBlock;
    }

    @DatabaseField(columnName = FIELD_QUESTION_ID)
    @SerializedName("QuestionId")
    private Integer questionId;

    /**
     * Unboxes the Integer field. If no question id was ever set, the call throws
     * NullPointerException.
     */
    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    @DatabaseField(columnName = FIELD_OPERATOR)
    @SerializedName("Operator")
    private String operator;

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    @DatabaseField(columnName = FIELD_ANSWER)
    @SerializedName("Answer")
    private String answer;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    @DatabaseField(columnName = FIELD_AND_CONDITION_BLOCK)
    @SerializedName("AndConditionBlock")
    private String andConditionBlock;

    public String getAndConditionBlock() {
        return andConditionBlock;
    }

    public void setAndConditionBlock(String andConditionBlock) {
        this.andConditionBlock = andConditionBlock;
    }

    @DatabaseField(columnName = FIELD_MESSAGE_ON_END_SURVEY)
    @SerializedName("MessageOnEndSurvey")
    private String messageOnEndSurvey;

    public String getMessageOnEndSurvey() {
        return messageOnEndSurvey;
    }

    public void setMessageOnEndSurvey(String messageOnEndSurvey) {
        this.messageOnEndSurvey = messageOnEndSurvey;
    }

    /**
     * getAnswerValidationResult reads this whenever the rule exits the survey, and null there
     * counts as false.
     */
    @DatabaseField(columnName = FIELD_DISCARD_DATA_ON_END)
    @SerializedName("DiscardDataOnEnd")
    private Boolean discardDataOnEnd;

    public Boolean getDiscardDataOnEnd() {
        return discardDataOnEnd;
    }

    public void setDiscardDataOnEnd(Boolean discardDataOnEnd) {
        this.discardDataOnEnd = discardDataOnEnd;
    }

    @DatabaseField(columnName = FIELD_BRANCH_PAGE_NUMBER)
    @SerializedName("BranchPageNumber")
    private int branchPageNumber;

    public int getBranchPageNumber() {
        return branchPageNumber;
    }

    public void setBranchPageNumber(int branchPageNumber) {
        this.branchPageNumber = branchPageNumber;
    }

    @DatabaseField(columnName = FIELD_FORM_ID)
    @SerializedName("FormId")
    private int formId;

    public int getFormId() {
        return formId;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    @DatabaseField(columnName = FIELD_PAGE_EXPRESSION)
    @SerializedName("PageExpression")
    private String pageExpression;

    public String getPageExpression() {
        return pageExpression;
    }

    public void setPageExpression(String pageExpression) {
        this.pageExpression = pageExpression;
    }

    @DatabaseField(columnName = FIELD_FORCE_EXIT)
    @SerializedName("ForceExit")
    private Boolean forceExit;

    /**
     * An absent ForceExit value, stored as null, is reported as false.
     */
    public boolean isForceExit() {
        return forceExit == null ? false : forceExit;
    }

    public void setForceExit(Boolean forceExit) {
        this.forceExit = forceExit;
    }

    // Result codes: 4 discard and end survey, 3 end survey, 5 go to page, 6 page expression, 2 valid
    public int getAnswerValidationResult(){
        // The checks run in a fixed order. A page expression makes both isExitSurvey and
        // isBranching false, so it always yields 6. Some traces: branchPageNumber -1, no
        // expression and discardDataOnEnd TRUE gives 4. Page 3 with no expression gives 5. Page 0
        // with no expression matches nothing and gives 2.
        if(isExitSurvey()){
            return Boolean.TRUE.equals(discardDataOnEnd) ? 4 : 3;
        }
        else if(isBranching()){
            return 5;
        }
        else if(isPageExpression()){
            return 6;
        }
        else {
            return 2;
        }
    }

    /**
     * A negative branch page means the survey ends, but only when GalreNorUtil.hasValue rejects
     * pageExpression.
     */
    public boolean isExitSurvey(){
        return branchPageNumber < 0 && !GalreNorUtil.hasValue(pageExpression);
    }

    /**
     * A positive branch page means a jump to that page. Zero never counts as branching.
     */
    public boolean isBranching(){
        return branchPageNumber > 0 && !GalreNorUtil.hasValue(pageExpression);
    }

    /**
     * Whenever hasValue accepts pageExpression, this takes precedence over branchPageNumber in
     * getAnswerValidationResult.
     */
    public boolean isPageExpression(){
        return GalreNorUtil.hasValue(pageExpression);
    }

    public Integer getDataLimit() {
        return dataLimit;
    }

    public void setDataLimit(Integer dataLimit) {
        this.dataLimit = dataLimit;
    }
}
