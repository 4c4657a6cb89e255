/*
 * Contact-form field for an anniversary date. It overrides nothing, so its input, answer and
 * validation all come from DateSelect.
 */
package com.galrenor.library.customcontrols.contact;

import com.galrenor.library.customcontrols.DateSelect;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.daomodels.QuestionTable;

/**
 * Contact field: anniversary date.
 */
public class CAnniversary extends DateSelect {

    /**
     * Passes both arguments unchanged to DateSelect.
     */
    public CAnniversary(QuestionTable question, QuestionHolder holder) {
        super(question, holder);
    }
}
