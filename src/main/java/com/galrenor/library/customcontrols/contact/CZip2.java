package com.galrenor.library.customcontrols.contact;

import com.galrenor.library.customcontrols.SingleLineTextbox;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.daomodels.QuestionTable;

/**
 * Contact field: postal code of the second address (text, as codes may hold letters).
 */
public class CZip2 extends SingleLineTextbox {

    /**
     * Passes both arguments unchanged to SingleLineTextbox; no format check is added for the code.
     */
    public CZip2(QuestionTable question, QuestionHolder holder) {
        super(question, holder);
    }
}
