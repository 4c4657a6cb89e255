/*
 * Contact-form field for a last name. It overrides nothing, so its input, answer and validation
 * all come from SingleLineTextbox.
 */
package com.galrenor.library.customcontrols.contact;

import com.galrenor.library.customcontrols.SingleLineTextbox;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.daomodels.QuestionTable;

/**
 * Contact field: last name.
 */
public class CLastName extends SingleLineTextbox {

    /**
     * Passes both arguments unchanged to SingleLineTextbox.
     */
    public CLastName(QuestionTable question, QuestionHolder holder) {
        super(question, holder);
    }
}
