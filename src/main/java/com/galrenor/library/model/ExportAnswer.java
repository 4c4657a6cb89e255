/*
 * Holds one survey record for export: its survey and form ids, a list of per-question answers and
 * the record's media rows. Callers either add to the list that getAnswerDataSetList returns or
 * replace it through the setter. The media list stays null until it is set.
 */
package com.galrenor.library.model;

import com.galrenor.library.manager.daomodels.MediaTable;

import java.util.ArrayList;
import java.util.List;

/**
 * One exported survey record: its answers and media. The answer list starts empty, so a record
 * without answers exports as an empty row.
 */
public class ExportAnswer {

    private Integer surveyId;
    private String surveyUUID;
    private String formUUID;
    /**
     * getAnswerDataSetList returns this same list object, not a copy, so additions made through it
     * change the record.
     */
    private List<AnswerDataSet> answerDataSetList = new ArrayList<>();
    /**
     * There is no initial value, so null here means the media were never set, which is not the
     * same as an empty list.
     */
    private List<MediaTable> mediaTableList;

    public void setSurveyId(Integer surveyId) {
        this.surveyId = surveyId;
    }

    public String getSurveyUUID() {
        return surveyUUID;
    }

    public void setSurveyUUID(String surveyUUID) {
        this.surveyUUID = surveyUUID;
    }

    public String getFormUUID() {
        return formUUID;
    }

    public void setFormUUID(String formUUID) {
        this.formUUID = formUUID;
    }

    public List<AnswerDataSet> getAnswerDataSetList() {
        return answerDataSetList;
    }

    /**
     * Passing null replaces the initial empty list, after which getAnswerDataSetList returns null.
     */
    public void setAnswerDataSetList(List<AnswerDataSet> answerDataSetList) {
        this.answerDataSetList = answerDataSetList;
    }

    public List<MediaTable> getMediaTableList() {
        return mediaTableList;
    }

    public void setMediaTableList(List<MediaTable> mediaTableList) {
        this.mediaTableList = mediaTableList;
    }

    /**
     * The answer to one question of the record.
     */
    public class AnswerDataSet {

        /**
         * AnswerDataSet is a non-static inner class, so creating one needs an ExportAnswer
         * instance, as in record.new AnswerDataSet().
         */
        private Integer formId;
        private Integer questionId;
        private String answer;

        public void setFormId(Integer formId) {
            this.formId = formId;
        }

        public Integer getQuestionId() {
            return questionId;
        }

        public void setQuestionId(Integer questionId) {
            this.questionId = questionId;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }
    }
}
