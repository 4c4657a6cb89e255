/*
 * Abstract base that forwards the question and sub-form flag to BaseControl and requires
 * subclasses to handle clicks.
 */
package com.galrenor.library.customcontrols;

import android.view.View;

import com.galrenor.library.manager.daomodels.QuestionTable;

public abstract class RadioWithMultipleTextBase extends BaseControl implements View.OnClickListener {

    RadioWithMultipleTextBase(QuestionTable question, boolean isSubForm) {
        super(question, isSubForm);
    }
}
