/*
 * Builds the type-1 location question row inside a question holder: context and host activity come
 * from the holder, the location row layout is inflated and its views set up, and the manual-GPS
 * flag is assigned before afterInit finishes setup.
 */
package com.galrenor.library.customcontrols;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.CustomLocationListener;
import com.galrenor.library.customlistener.CustomMapListener;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.views.BaseActivity;

public class Location1 extends LocationBase implements CustomLocationListener, CustomMapListener {


    public Location1(QuestionHolder questionHolder, QuestionTable question, Boolean isGPSLocationAllowManual) {
        super(question, questionHolder, true);
        setContext(questionHolder.getContext());
        // The holder's context has to be a BaseActivity, or this cast throws.
        baseActivity = ((BaseActivity) questionHolder.getContext());
        this.question = question;
        setRow(R.layout.row_question_type_location);
        initView(questionHolder.getContext());
        this.isGPSLocationAllowManual = isGPSLocationAllowManual;
        afterInit();
    }

}
