/*
 * Contact-form field for an instant-messaging id. It overrides nothing, so all of its behaviour
 * comes from SingleLineTextbox.
 */
package com.galrenor.library.customcontrols.contact;

import com.galrenor.library.customcontrols.SingleLineTextbox;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.daomodels.QuestionTable;

/**
 * Contact field: instant-messaging id.
 */
public class CIM extends SingleLineTextbox {

    /**
     * Passes both arguments unchanged to SingleLineTextbox.
     */
    public CIM(QuestionTable question, QuestionHolder holder) {
        super(question, holder);
    }
}
