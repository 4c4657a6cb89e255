/*
 * Contact-form field for a job title. It overrides nothing, so all of its behaviour comes from
 * SingleLineTextbox.
 */
package com.galrenor.library.customcontrols.contact;

import com.galrenor.library.customcontrols.SingleLineTextbox;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.daomodels.QuestionTable;

/**
 * Contact field: job title.
 */
public class CTitle extends SingleLineTextbox {

    /**
     * Passes both arguments unchanged to SingleLineTextbox.
     */
    public CTitle(QuestionTable question, QuestionHolder holder) {
        super(question, holder);
    }
}
