/*
 * Describes one export column: the survey, form and question it belongs to, the question text, its
 * answer type, its info-field type and, for sub-form questions, the sub-form's survey. Every field
 * is a boxed type, so each stays null until its setter runs.
 */
package com.galrenor.library.model;

/**
 * One CSV column of an export: the question and, for a sub-form question (answer type 37), the
 * survey id of the sub-form.
 */
public class ExportQuestion {

    private Integer surveyId;
    private Integer formId;
    private Integer questionId;
    private String question;
    /**
     * Read back through getAnswerTypeId, so the export can tell sub-form columns from ordinary
     * ones.
     */
    private Integer answerTypeId;
    private Integer infoFieldType;
    /**
     * Stays null for a question that is not a sub-form, because nothing sets it by default.
     */
    private Integer subFormSurveyId;

    public void setSurveyId(Integer surveyId) {
        this.surveyId = surveyId;
    }

    public void setFormId(Integer formId) {
        this.formId = formId;
    }

    public Integer getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public Integer getAnswerTypeId() {
        return answerTypeId;
    }

    public void setAnswerTypeId(Integer answerTypeId) {
        this.answerTypeId = answerTypeId;
    }

    public Integer getInfoFieldType() {
        return infoFieldType;
    }

    public void setInfoFieldType(Integer infoFieldType) {
        this.infoFieldType = infoFieldType;
    }

    public Integer getSubFormSurveyId() {
        return subFormSurveyId;
    }

    public void setSubFormSurveyId(Integer subFormSurveyId) {
        this.subFormSurveyId = subFormSurveyId;
    }
}
