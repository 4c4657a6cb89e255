/*
 * Contact-form field for the first mobile number. It overrides nothing, so its checks all come
 * from PhoneNo.
 */
package com.galrenor.library.customcontrols.contact;

import com.galrenor.library.customcontrols.PhoneNo;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.daomodels.QuestionTable;

/**
 * Contact field: first mobile number.
 */
public class CMobile1 extends PhoneNo {

    /**
     * Passes both arguments unchanged to PhoneNo.
     */
    public CMobile1(QuestionTable question, QuestionHolder holder) {
        super(question, holder);
    }
}
