/*
 * Contact-form field for the second telephone number. It overrides nothing, so its checks all come
 * from PhoneNo.
 */
package com.galrenor.library.customcontrols.contact;

import com.galrenor.library.customcontrols.PhoneNo;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.daomodels.QuestionTable;

/**
 * Contact field: second telephone number.
 */
public class CTelephone2 extends PhoneNo {

    /**
     * Passes both arguments unchanged to PhoneNo.
     */
    public CTelephone2(QuestionTable question, QuestionHolder holder) {
        super(question, holder);
    }
}
