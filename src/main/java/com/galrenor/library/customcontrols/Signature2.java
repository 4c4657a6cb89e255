/*
 * Builds the theme 2 signature row from a bare Context, and this constructor sets no listener. Its
 * initView does not call the base one; it sets up the media views and question text itself before
 * the signature views.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;

import com.galrenor.library.R;
import com.galrenor.library.manager.daomodels.QuestionTable;

/**
 * Signature question with theme 2 styling.
 */
public class Signature2 extends SignatureBase {

    public Signature2(Context context, QuestionTable question) {
        super(question, false);
        setContext(context);
        setRow(R.layout.row_question_type_signature2);
        initView(context);
        afterInit();
    }

    @Override
    protected void initView(Context context) {
        initMediaViews(context);
        setQuestionText();
        initSignatureViews();
        setRelativeViewTheme(view.findViewById(R.id.relCaptureImage), getTheme().getBodyIconColor());
    }
}
