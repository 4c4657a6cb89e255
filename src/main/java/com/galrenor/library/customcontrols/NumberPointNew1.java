/*
 * Slider number control whose standalone form is type one, so NumberPointNewBase saves and reports
 * each move at once. The second form uses the grid row, takes insideGrid and the type from its
 * caller, and sets insideGrid before initView reads it.
 */
package com.galrenor.library.customcontrols;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.daomodels.QuestionTable;

public class NumberPointNew1 extends NumberPointNewBase {

    public NumberPointNew1(QuestionTable question, QuestionHolder listener) {
        super(question, listener, true);
        setContext(listener.getContext());
        setRow(R.layout.row_question_type_number_point_new);
        initView(listener.getContext());
        afterInit();
    }

    public NumberPointNew1(QuestionTable question, QuestionHolder listener, boolean isInsideGrid, boolean isType1) {
        super(question, null, isType1);
        setContext(listener.getContext());
        setRow(R.layout.row_question_type_number_scale_grid2);
        this.insideGrid = isInsideGrid;
        initView(listener.getContext());
        afterInit();
    }
}
