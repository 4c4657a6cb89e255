/*
 * Contact-form field for the first e-mail address. It overrides nothing, so its checks all come
 * from Email.
 */
package com.galrenor.library.customcontrols.contact;

import com.galrenor.library.customcontrols.Email;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.daomodels.QuestionTable;

/**
 * Contact field: first e-mail address.
 */
public class CEmail1 extends Email {

    /**
     * Passes both arguments unchanged to Email.
     */
    public CEmail1(QuestionTable question, QuestionHolder holder) {
        super(question, holder);
    }
}
