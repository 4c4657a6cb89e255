/*
 * Stores question rows in QuestionTable with columns inherited from AllQuestionsTable, and adds an
 * answer and a visibility flag that are kept only in memory.
 */
package com.galrenor.library.manager.daomodels;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = QuestionTable.TABLE_NAME)
public class QuestionTable extends AllQuestionsTable {
    public static final String TABLE_NAME="QuestionTable";
    private transient String answer;
    private transient Boolean isQuestionVisible;

    @Override
    public String getAnswer() {
        return answer;
    }

    @Override
    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public Boolean getQuestionVisible() {
        return isQuestionVisible;
    }

    public void setQuestionVisible(Boolean questionVisible) {
        isQuestionVisible = questionVisible;
    }
}
