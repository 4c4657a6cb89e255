/*
 * Contact-form field for a company. It overrides nothing, so its input, answer and validation all
 * come from SingleLineTextbox.
 */
package com.galrenor.library.customcontrols.contact;

import com.galrenor.library.customcontrols.SingleLineTextbox;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.daomodels.QuestionTable;

/**
 * Contact field: company.
 */
public class CCompany extends SingleLineTextbox {

    /**
     * Passes both arguments unchanged to SingleLineTextbox.
     */
    public CCompany(QuestionTable question, QuestionHolder holder) {
        super(question, holder);
    }
}
