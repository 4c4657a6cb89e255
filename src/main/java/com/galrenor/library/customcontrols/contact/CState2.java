/*
 * Contact-form field for the state of the second address. It overrides nothing, so all of its
 * behaviour comes from SingleLineTextbox.
 */
package com.galrenor.library.customcontrols.contact;

import com.galrenor.library.customcontrols.SingleLineTextbox;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.daomodels.QuestionTable;

/**
 * Contact field: state of the second address.
 */
public class CState2 extends SingleLineTextbox {

    /**
     * Passes both arguments unchanged to SingleLineTextbox.
     */
    public CState2(QuestionTable question, QuestionHolder holder) {
        super(question, holder);
    }
}
