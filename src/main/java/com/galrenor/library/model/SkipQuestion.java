/*
 * Holds one skip rule read from JSON: the question it belongs to, a dependent question id, an
 * operator string, an answer string, an and-condition block and parent-survey details. Every field
 * is marked @Expose, so the rule still maps under a Gson instance that excludes unannotated
 * fields. The class is Serializable, so it can be passed through Java serialization. No method
 * here compares the answer using the operator; the getters return the strings unchanged.
 */
package com.galrenor.library.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class SkipQuestion implements Serializable {

	/* Attributes */
	@Expose
	@SerializedName("QuestionId")
	private Integer questionId;

	@Expose
	@SerializedName("DependentQuestionId")
	private Integer dependentQuestionId;

	/**
	 * Kept as free text; nothing here limits it to a known set of operators.
	 */
	@Expose
	@SerializedName("Operator")
	private String operator;

	@Expose
	@SerializedName("Answer")
	private String answer;

	@Expose
	@SerializedName("AndConditionBlock")
	private String andConditionBlock;

	@Expose
	@SerializedName("ParentSurveyVariableName")
	private String parentSurveyVariableName;

	/**
	 * A primitive boolean, so a payload without ParentSurvey gives false; it is reached through
	 * getIsParentSurvey and setIsParentSurvey.
	 */
	@Expose
	@SerializedName("ParentSurvey")
	private boolean isParentSurvey;

	/* Getter and Setter */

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

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAndConditionBlock() {
		return this.andConditionBlock;
	}

	public void setAndConditionBlock(String andConditionBlock) {
		this.andConditionBlock = andConditionBlock;
	}

	public String getParentSurveyVariableName() {
		return this.parentSurveyVariableName;
	}

	public void setParentSurveyVariableName(String parentSurveyVariableName) {
		this.parentSurveyVariableName = parentSurveyVariableName;
	}

	public boolean getIsParentSurvey() {
		return this.isParentSurvey;
	}

	public void setIsParentSurvey(boolean isParentSurvey) {
		this.isParentSurvey = isParentSurvey;
	}
}
