package com.galrenor.library.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A question id with its answer, as data-lookup requests send them and responses return them.
 * The question text is filled locally for display and is never sent.
 */
public class QuestionAnswer implements Serializable {

    @SerializedName("QuestionId")
    private Integer questionId;

    @SerializedName("Answer")
    private String answer;

    /**
     * transient keeps the text out of Java serialization, and Gson skips transient fields by
     * default, so it never goes into a request body.
     */
    private transient String question;

    public QuestionAnswer(Integer questionId, String answer) {
        this.questionId = questionId;
        this.answer = answer;
    }

    public Integer getQuestionId() {
        return questionId;
    }

    public String getAnswer() {
        return answer;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
