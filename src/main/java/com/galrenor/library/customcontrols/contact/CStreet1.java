/*
 * Contact-form field for the street of the first address. It overrides nothing, so all of its
 * behaviour comes from SingleLineTextbox.
 */
package com.galrenor.library.customcontrols.contact;

import com.galrenor.library.customcontrols.SingleLineTextbox;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.daomodels.QuestionTable;

/**
 * Contact field: street of the first address.
 */
public class CStreet1 extends SingleLineTextbox {

    /**
     * Passes both arguments unchanged to SingleLineTextbox.
     */
    public CStreet1(QuestionTable question, QuestionHolder holder) {
        super(question, holder);
    }
}
