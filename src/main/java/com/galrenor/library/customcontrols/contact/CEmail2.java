/*
 * Contact-form field for the second e-mail address. It overrides nothing, so its checks all come
 * from Email.
 */
package com.galrenor.library.customcontrols.contact;

import com.galrenor.library.customcontrols.Email;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.daomodels.QuestionTable;

/**
 * Contact field: second e-mail address.
 */
public class CEmail2 extends Email {

    /**
     * Passes both arguments unchanged to Email.
     */
    public CEmail2(QuestionTable question, QuestionHolder holder) {
        super(question, holder);
    }
}
