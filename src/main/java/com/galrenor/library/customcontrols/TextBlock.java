package com.galrenor.library.customcontrols;

import android.content.Context;

import com.galrenor.library.R;
import com.galrenor.library.manager.daomodels.QuestionTable;

/**
 * Text block (answer type 33) with theme 1 styling: shows the question text and media only, so it
 * is always valid and its answer is empty.
 */
public class TextBlock extends BaseControl {

    public TextBlock(QuestionTable question, Context context) {
        super(question, true);
        setContext(context);
        setRow(R.layout.row_question_type_text_block);
        initView(context);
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
