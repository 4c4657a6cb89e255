/*
 * Maps a question id and its score to an ORMLite row. Only setters exist, so the class is used to
 * build rows for writing.
 */
package com.galrenor.library.manager.daomodels;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Score the server assigns to a question.
 */
@DatabaseTable(tableName = ScoreTable.TABLE_NAME)
public class ScoreTable {

    public static final String TABLE_NAME = "ScoreTable";
    public static final String FIELD_QUESTION_ID = "QuestionId";
    public static final String FIELD_SCORE = "Score";

    @DatabaseField(columnName = FIELD_QUESTION_ID)
    private Integer questionId;

    /**
     * Wrapper types let either column be stored as null when its setter was never called.
     */
    @DatabaseField(columnName = FIELD_SCORE)
    private Double score;

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public void setScore(Double score) {
        this.score = score;
    }
}
