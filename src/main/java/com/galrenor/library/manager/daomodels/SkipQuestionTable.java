/*
 * Maps a row of SkipQuestionTable, a rule row that links a question to a parent question, an
 * expected answer and an operator sign, for ORMLite storage. The two parent-survey fields also
 * carry Gson @SerializedName keys. No evaluation happens here: the operator, the answer and
 * AndConditionBlock are kept as raw strings, and other code interprets them.
 */
package com.galrenor.library.manager.daomodels;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = SkipQuestionTable.TABLE_NAME)
public class SkipQuestionTable {

    public static final String TABLE_NAME="SkipQuestionTable";
    public static final String FIELD_QUESTION_ID = "QuestionId";
    public static final String FIELD_PARENT_QUESTION_ID = "ParentQuestionId";
    public static final String FIELD_ANSWER = "Answer";
    public static final String FIELD_OPERATOR_SIGN = "OperatorSign";
    /**
     * AndConditionBlock is a free-text column; this class does not parse it or group conditions by
     * it.
     */
    public static final String FIELD_AND_CONDITION_BLOCK = "AndConditionBlock";
    public static final String FIELD_PARENT_SURVEY_VARIABLE_NAME="ParentSurveyVariableName";
    public static final String FIELD_IS_PARENT_SURVEY="ParentSurvey";

    @DatabaseField(columnName = SkipQuestionTable.FIELD_QUESTION_ID)
    private Integer questionId;

    @DatabaseField(columnName = SkipQuestionTable.FIELD_PARENT_QUESTION_ID)
    private Integer parentQuestionId;

    /**
     * The answer is held as text, whatever the type of the parent question's value.
     */
    @DatabaseField(columnName = SkipQuestionTable.FIELD_ANSWER)
    private String answer;

    @DatabaseField(columnName = SkipQuestionTable.FIELD_OPERATOR_SIGN)
    private String operatorSign;

    @DatabaseField(columnName = SkipQuestionTable.FIELD_AND_CONDITION_BLOCK)
    private String andConditionBlock;


    @SerializedName("ParentSurveyVariableName")
    @DatabaseField(columnName = SkipQuestionTable.FIELD_PARENT_SURVEY_VARIABLE_NAME)
    private String parentSurveyVariableName = "";

    /**
     * This is a primitive boolean, unlike the wrapper fields, so it can never be null and reads
     * false until it is set.
     */
    @SerializedName("ParentSurvey")
    @DatabaseField(columnName = SkipQuestionTable.FIELD_IS_PARENT_SURVEY)
    private boolean isParentSurvey= false;



    public Integer getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public Integer getParentQuestionId() {
        return parentQuestionId;
    }

    public void setParentQuestionId(Integer parentQuestionId) {
        this.parentQuestionId = parentQuestionId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getOperatorSign() {
        return operatorSign;
    }

    public void setOperatorSign(String operatorSign) {
        this.operatorSign = operatorSign;
    }

    public String getAndConditionBlock() {
        return andConditionBlock;
    }

    public void setAndConditionBlock(String andConditionBlock) {
        this.andConditionBlock = andConditionBlock;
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
}
