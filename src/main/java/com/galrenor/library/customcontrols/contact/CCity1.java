/*
 * Contact-form field for the city of the first address. It overrides nothing, so all of its
 * behaviour comes from SingleLineTextbox.
 */
package com.galrenor.library.customcontrols.contact;

import com.galrenor.library.customcontrols.SingleLineTextbox;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.daomodels.QuestionTable;

/**
 * Contact field: city of the first address.
 */
public class CCity1 extends SingleLineTextbox {

    /**
     * Passes both arguments unchanged to SingleLineTextbox.
     */
    public CCity1(QuestionTable question, QuestionHolder holder) {
        super(question, holder);
    }
}
