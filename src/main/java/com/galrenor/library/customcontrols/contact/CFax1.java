/*
 * Contact-form field for the first fax number. It overrides nothing, so its checks all come from
 * PhoneNo.
 */
package com.galrenor.library.customcontrols.contact;

import com.galrenor.library.customcontrols.PhoneNo;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.daomodels.QuestionTable;

/**
 * Contact field: first fax number.
 */
public class CFax1 extends PhoneNo {

    /**
     * Passes both arguments unchanged to PhoneNo.
     */
    public CFax1(QuestionTable question, QuestionHolder holder) {
        super(question, holder);
    }
}
