package com.galrenor.library.customcontrols;

import android.content.Context;

import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.res.Labels;

import java.util.Arrays;

/**
 * True/false question: the yes/no buttons of YesNo2, labelled true and false unless the question
 * has its own two options.
 */
public class TrueFalse2 extends YesNo2 {

    public TrueFalse2(QuestionTable question, Context context) {
        super(question, context);
    }

    @Override
    public void initView(Context context) {
        // Set before YesNo2 puts its yes/no labels in place of missing options; the labels are the answers.
        if (options.size() <= 1) options = Arrays.asList(Labels.instance().getSurveyTrue(), Labels.instance().getSurveyFalse());
        super.initView(context);
    }
}
