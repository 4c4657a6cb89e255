/*
 * Builds the theme 1 signature row from a QuestionHolder, which supplies both the listener and the
 * context. Setup runs in a fixed order (context, row layout, views, then afterInit), so each step
 * finds what the one before it made.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.daomodels.QuestionTable;

/**
 * Signature question with theme 1 styling.
 */
public class Signature extends SignatureBase {

    public Signature(QuestionHolder questionHolder, QuestionTable question) {
        super(question, true);
        listener = questionHolder;
        setContext(questionHolder.getContext());
        setRow(R.layout.row_question_type_signature);
        initView(questionHolder.getContext());
        afterInit();
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        // Runs after the base initView so the inflated row already holds the capture and delete
        // views it looks up.
        initSignatureViews();
        setRelativeViewTheme(view.findViewById(R.id.relCaptureImage), getTheme().getBodyIconColor());
    }
}
