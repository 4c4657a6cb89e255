package com.galrenor.library.res;

import com.google.gson.annotations.SerializedName;

/**
 * Score of one question as the server sends it.
 */
public class ScoreRes {

    @SerializedName("QuestionId")
    private Integer questionId;

    /**
     * Boxed, so a missing Score reads null rather than 0.
     */
    @SerializedName("Score")
    private Double score;

    public Integer getQuestionId() {
        return questionId;
    }

    public Double getScore() {
        return score;
    }
}
