package com.galrenor.library.customcontrols;

import android.content.Context;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.res.Labels;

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
        super.initView(context);
        if (options.size() <= 1) {
            ((TextView) view.findViewById(R.id.txtPositive)).setText(Labels.instance().getSurveyTrue());
            ((TextView) view.findViewById(R.id.txtNegative)).setText(Labels.instance().getSurveyFalse());
        }
    }
}
