/*
 * Runs the SingleLineTextbox checks first, then adds a web-address check using Android's
 * Patterns.WEB_URL.
 */
package com.galrenor.library.customcontrols.contact;

import android.util.Patterns;

import com.galrenor.library.customcontrols.SingleLineTextbox;
import com.galrenor.library.customlistener.QuestionHolder;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.GalreNorUtil;

/**
 * Contact field: website. A text field whose non-empty answer must also be a web address.
 */
public class CWebsite extends SingleLineTextbox {

    public CWebsite(QuestionTable question, QuestionHolder holder) {
        super(question, holder);
    }

    @Override
    public Boolean validate() {
        // A failure in the base check returns at once, so the base error message is the one that
        // stays set.
        if (!super.validate())
            return false;
        String answer = getAnswer();
        // Only an answer that hasValue accepts is tested. matches() needs the whole answer to fit
        // the pattern, so any extra text around a valid address fails.
        if (GalreNorUtil.hasValue(answer) && !Patterns.WEB_URL.matcher(answer).matches()) {
            // When isType1 is set, the mandatory-question message is added on a second line.
            setError(Labels.instance().getInvalidinput() + (isType1 ? "\n" + getMandatoryQstnErrMsg() : ""));
            return false;
        }
        return true;
    }
}
