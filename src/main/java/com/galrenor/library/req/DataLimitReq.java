/*
 * Builds the JSON body for a request that sends a survey id, a condition block string, a language
 * id and a list of question and answer pairs. Callers fill it through setters, add
 * DataLimitQuestion items to the list from getDataLimitQuestionList, then call getRequestBody.
 */
package com.galrenor.library.req;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataLimitReq implements Serializable {

    @Expose
    @SerializedName("SurveyId")
    private Integer surveyId;

    @Expose
    @SerializedName("ConditionBlock")
    private String conditionBlock;

    @Expose
    @SerializedName("LanguageId")
    private Integer languageId;

    /**
     * Serialized under the key Questions. It starts empty, and a list set to null is left out of
     * the JSON.
     */
    @Expose
   @SerializedName("Questions")
    private List<DataLimitQuestion> dataLimitQuestionList = new ArrayList<>();

    public List<DataLimitQuestion> getDataLimitQuestionList() {
        return dataLimitQuestionList;
    }

    public void setDataLimitQuestionList(List<DataLimitQuestion> dataLimitQuestionList) {
        this.dataLimitQuestionList = dataLimitQuestionList;
    }

    public Integer getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(Integer surveyId) {
        this.surveyId = surveyId;
    }

    public String getConditionBlock() {
        return conditionBlock;
    }

    public void setConditionBlock(String conditionBlock) {
        this.conditionBlock = conditionBlock;
    }

    public Integer getLanguageId() {
        return languageId;
    }

    public void setLanguageId(Integer languageId) {
        this.languageId = languageId;
    }

    public String getRequestBody() {
        return (new Gson()).toJson(this);
    }

    public static class DataLimitQuestion {

        @SerializedName("QuestionId")
        private Integer questionId;

        @SerializedName("Answer")
        private String answer;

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
