/*
 * Contact-form field for the state of the first address. It overrides nothing, so all of its
 * behaviour comes from SingleLineTextbox.
 */
package com.galrenor.library.customcontrols.contact;

import com.galrenor.library.customcontrols.SingleLineTextbox;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.daomodels.QuestionTable;

/**
 * Contact field: state of the first address.
 */
public class CState1 extends SingleLineTextbox {

    /**
     * Passes both arguments unchanged to SingleLineTextbox.
     */
    public CState1(QuestionTable question, QuestionHolder holder) {
        super(question, holder);
    }
}
