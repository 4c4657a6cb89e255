/*
 * Constructs a rating row on the shared NPS layout and leaves all building to NPSBase. insideGrid
 * must be set before initView, because initView returns before media views and labels when it is
 * true.
 */
package com.galrenor.library.customcontrols;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.daomodels.QuestionTable;

public class NPS1 extends NPSBase
{
    public NPS1(QuestionTable question, QuestionHolder holder)
    {
        super(question, holder, true);
        // Template type 3 is treated as a grid cell here.
        if (question.getTemplateType() == 3) insideGrid = true;
        setContext(holder.getContext());
        setRow(R.layout.row_question_type_nps);
        initView(holder.getContext());
        afterInit();
    }

    public NPS1(QuestionTable question, QuestionHolder holder, boolean isGrid, boolean type1)
    {
        super(question, holder, type1);
        setContext(holder.getContext());
        setRow(R.layout.row_question_type_nps);
        insideGrid = isGrid;
        initView(holder.getContext());
        afterInit();
    }
}
