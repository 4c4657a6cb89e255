/*
 * Holds the phone-number answer shared by its subclasses, which must assign etAnswer before any
 * answer method runs. The answer is the EditText text. validate fails only for a required question
 * with empty text, and sets error to the mandatory message in that case or to "" otherwise.
 * saveToDatabase delegates to the overload with null.
 */
package com.galrenor.library.customcontrols;

import android.text.TextUtils;
import android.widget.EditText;

import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.views.BaseActivity;

public class PhoneNoBase extends BaseControl {

    protected EditText etAnswer;

    PhoneNoBase(QuestionTable question, boolean isType1) {
        super(question, isType1);
    }

    @Override
    public void saveToDatabase() {
        saveToDatabase(null);
    }

    @Override
    public void setAnswer(final String answer) {
        // The text is set on the UI thread, since setAnswer may be called from elsewhere. If the
        // context is not a BaseActivity, nothing happens and the answer is not shown.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    etAnswer.setText(answer);
                }
            });
        }
    }

    @Override
    public String getAnswer() {
        return etAnswer.getText().toString();
    }

    @Override
    public Boolean validate() {
        return isValid(getAnswer(), getMandatoryQstnErrMsg());
    }

    private boolean isValid(CharSequence text, String errMsg) {
        if ((question.getRequired()) && (TextUtils.isEmpty(text))) {
            error = errMsg;
            return false;
        } else {
            error = "";
            return true;
        }
    }

    /**
     * clears editText (etAnswer)
     */
    @Override
    public void clear() {
        super.clear();
        etAnswer.setText("");
    }

    @Override
    public void showError() {
    }

}
