/*
 * Constructs the theme-two rating row, or, with the second constructor, a tablet grid cell. The
 * grid form has no holder, so listener stays null. Its pills use the given width rather than a
 * share of the screen, and insideGridTablet makes NPSBase skip the base view setup.
 */
package com.galrenor.library.customcontrols;

import android.content.Context;

import com.galrenor.library.R;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.daomodels.QuestionTable;

public class NPS2 extends NPSBase {
    public NPS2(QuestionTable question, QuestionHolder holder) {
        super(question, holder, false);
        if (question.getTemplateType() == 3) insideGrid = true;
        setContext(holder.getContext());
        setRow(R.layout.row_question_type_nps2);
        initView(holder.getContext());
        afterInit();
    }

    public NPS2(QuestionTable question, Context context, boolean isGrid, boolean type1, int width) {
        super(question, null, type1);
        setContext(context);
        setRow(R.layout.row_question_type_nps_grid2);
        insideGrid = isGrid;
        cellWidth = width;
        insideGridTablet = true;
        initView(context);
        afterInit();

    }
}
