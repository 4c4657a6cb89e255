/*
 * Slider number control whose standalone form is not type one, so a user's move triggers
 * auto-advance rather than an immediate save. The second form uses the grid row and sets
 * insideGrid from its caller before initView reads it.
 */
package com.galrenor.library.customcontrols;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.daomodels.QuestionTable;

public class NumberPointNew2 extends NumberPointNewBase {

    public NumberPointNew2(QuestionTable question, QuestionHolder listener) {
        super(question, listener, false);
        setContext(listener.getContext());
        setRow(R.layout.row_question_type_number_point_new2);
        initView(listener.getContext());
        afterInit();
    }

    public NumberPointNew2(QuestionTable question, QuestionHolder listener, boolean isInsideGrid, boolean isType1) {
        super(question, null, isType1);
        setContext(listener.getContext());
        setRow(R.layout.row_question_type_number_scale_grid2);
        this.insideGrid = isInsideGrid;
        initView(listener.getContext());
        afterInit();
    }
}
