/*
 * Builds the type-2 location control from a plain context with no question holder, passing false
 * as the type flag, using the second location row layout, and assigns the manual-GPS flag before
 * afterInit finishes setup.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.CustomLocationListener;
import com.galrenor.library.customlistener.CustomMapListener;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.views.BaseActivity;

public class Location2 extends LocationBase implements CustomLocationListener, CustomMapListener {


    public Location2(Context context, QuestionTable question, Boolean isGPSLocationAllowManual) {
        super(question, null, false);
        this.context = context;
        // The context has to be a BaseActivity, or this cast throws.
        baseActivity = ((BaseActivity) context);
        this.question = question;
        setRow(R.layout.row_question_type_location_2);
        initView(context);
        this.isGPSLocationAllowManual = isGPSLocationAllowManual;
        afterInit();
    }

}
