/*
 * Contact-form field for a social network profile. It overrides nothing, so its input, answer and
 * validation all come from SingleLineTextbox.
 */
package com.galrenor.library.customcontrols.contact;

import com.galrenor.library.customcontrols.SingleLineTextbox;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.daomodels.QuestionTable;

/**
 * Contact field: social network profile.
 */
public class CSocialNetwork extends SingleLineTextbox {

    /**
     * Passes both arguments unchanged to SingleLineTextbox.
     */
    public CSocialNetwork(QuestionTable question, QuestionHolder holder) {
        super(question, holder);
    }
}
