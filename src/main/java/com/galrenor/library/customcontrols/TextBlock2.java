package com.galrenor.library.customcontrols;

import android.content.Context;

import com.galrenor.library.R;
import com.galrenor.library.manager.daomodels.QuestionTable;

/**
 * Text block (answer type 33) with theme 2 styling: shows the question text and media only, so it
 * is always valid and its answer is empty.
 */
public class TextBlock2 extends BaseControl {

    public TextBlock2(QuestionTable question, Context context) {
        super(question, false);
        setContext(context);
        setRow(R.layout.row_question_type_text_block2);
        initMediaViews(context);
        setQuestionText();
    }

    @Override
    public Boolean validate() {
        return true;
    }

    @Override
    public String getAnswer() {
        return "";
    }

    @Override
    public void showError() {
    }
}
