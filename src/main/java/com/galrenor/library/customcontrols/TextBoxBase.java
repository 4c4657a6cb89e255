/*
 * Provides the text-answer logic shared by the single- and multi-line text boxes, reading and
 * writing the answer through etAnswer. validate works through three checks in a fixed order: empty
 * field, then length against getMinValue and getMaxValue, then the question's validation pattern.
 * It leaves its message in error, and sets errorHeader only for a pattern failure. setAnswer
 * writes the field with fromInit raised, on the UI thread when the context is a BaseActivity.
 */
package com.galrenor.library.customcontrols;

import android.text.TextUtils;
import android.widget.EditText;

import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.views.BaseActivity;

/**
 * Shared text answer handling for the single- and multi-line text boxes: the answer is the field
 * text, checked for required, length (min/max length) and the question's validation pattern.
 */
public class TextBoxBase extends BaseControl {

    /**
     * Never assigned here, so it must be set before getAnswer, validate, setAnswer or clear run,
     * or they throw NullPointerException.
     */
    EditText etAnswer;

    TextBoxBase(QuestionTable question, boolean isType1) {
        super(question, isType1);
    }

    @Override
    public String getAnswer() {
        return etAnswer.getText().toString();
    }

    @Override
    public Boolean validate() {
        String answer = getAnswer();
        String mandatoryError = getMandatoryQstnErrMsg();
        // Reset first so a header left by an earlier pattern failure does not stay after a later
        // empty or length result.
        errorHeader = null;
        // An empty field skips the length and pattern checks: it fails with the mandatory message
        // only when the question is required, and otherwise passes with error set to "".
        if (TextUtils.isEmpty(answer)) {
            error = question.getRequired() ? mandatoryError : "";
            return !question.getRequired();
        }
        // Length is counted in chars of the raw text; with min 3 and max 10, "ab" (2) and an
        // 11-char answer fail while "abc" passes.
        long min = getMinValue(), max = getMaxValue();
        if (answer.length() < min || answer.length() > max) {
            // Theme 1 controls add the mandatory message on a new line under the length message.
            error = getLengthErrorMessage(max, min) + (isType1 ? "\n" + mandatoryError : "");
            return false;
        }
        if (GalreNorUtil.patternNotMatched(question.getValidationPattern(), answer)) {
            error = question.getValidationMessage();
            errorHeader = Labels.instance().getAlert();
            return false;
        }
        error = "";
        return true;
    }

    /**
     * Picks the length message by the question's error code, compared ignoring case: 1001 fills
     * {0} with min and {1} with max, 1002 fills only min, and 1003 only max. Any other code falls
     * back to the question's own message when both code and message have a value, and otherwise to
     * "".
     */
    private String getLengthErrorMessage(long max, long min) {
        String code = question.getErrorMessageCode();
        Labels labels = Labels.instance();
        if ("text.error.message-1001".equalsIgnoreCase(code))
            return labels.getTxtErrorMessage1001().replace("{0}", String.valueOf(min)).replace("{1}", String.valueOf(max));
        if ("text.error.message-1002".equalsIgnoreCase(code))
            return labels.getTxtErrorMessage1002().replace("{0}", String.valueOf(min));
        if ("text.error.message-1003".equalsIgnoreCase(code))
            return labels.getTxtErrorMessage1003().replace("{1}", String.valueOf(max));
        return GalreNorUtil.hasValue(code) && GalreNorUtil.hasValue(question.getErrorMessage()) ? question.getErrorMessage() : "";
    }

    @Override
    public void setAnswer(final String answer) {
        Runnable setText = new Runnable() {
            @Override
            public void run() {
                // fromInit keeps the text watcher from treating a restored answer as an edit.
                boolean wasFromInit = fromInit;
                fromInit = true;
                etAnswer.setText(answer == null ? "" : answer);
                fromInit = wasFromInit;
            }
        };
        // The field is set on the UI thread only when the context is a BaseActivity; otherwise it
        // is set on the calling thread.
        if (context instanceof BaseActivity)
            ((BaseActivity) context).runOnUiThread(setText);
        else
            setText.run();
    }

    @Override
    public void clear() {
        super.clear();
        etAnswer.setText("");
    }

    @Override
    public void showError() {
    }
}
