/*
 * Holds the email text field and the validation shared by both email question styles. Subclasses
 * assign etAnswer in their initView, so getAnswer, setAnswer and clear depend on that having run.
 * Validation sets the control's error text and returns whether the entered value is accepted.
 */
package com.galrenor.library.customcontrols;

import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.GalreNorUtil;

public class EmailBase extends BaseControl
{
    protected EditText etAnswer;

    EmailBase(QuestionTable question, boolean isType1)
    {
        super(question, isType1);
    }

    @Override
    public Boolean validate()
    {
        // Validates the text as it is at call time.
        return validate(getAnswer());
    }
    private boolean validate(String emailEntered)
    {
        Boolean emailValid = true;

        String mandatoryError = getMandatoryQstnErrMsg();
        String invalidError = Labels.instance().getInvalidemail();

        // For a required question, empty input fails at once with only the mandatory message.
        if (question.getRequired())
        {
            if (TextUtils.isEmpty(emailEntered))
            {
                error = mandatoryError;
                return false;
            }
            else if (Patterns.EMAIL_ADDRESS.matcher(emailEntered).matches())
            {
                emailValid = true;
            }
            else
            {
                emailValid = false;
            }

            if (!emailValid)
                error = invalidError + (isType1 ? ("\n" + mandatoryError) : "");
            else
                error = "";
        }
        else
        {
            // For an optional question, empty input is accepted and returns true before any
            // pattern check.
            if (TextUtils.isEmpty(emailEntered))
            {
                setError(mandatoryError);
                return true;
            }
            else if (Patterns.EMAIL_ADDRESS.matcher(emailEntered).matches())
            {
                emailValid = true;
            }
            else
            {
                emailValid = false;
            }
            // Non-empty optional input must still match the email pattern, with the same error
            // text as the required case.
            if (!emailValid)
                error = invalidError + (isType1 ? ("\n" + mandatoryError) : "");
            else
                error = "";
        }

        return emailValid;
    }

    @Override
    public String getAnswer()
    {
        return etAnswer.getText().toString();
    }

    @Override
    public void setAnswer(String answer)
    {
        // Null or valueless answers leave the current text in place; clear is what empties the
        // field.
        if (GalreNorUtil.hasValue(answer))
            etAnswer.setText(answer);
    }

    @Override
    public void clear()
    {
        super.clear();
        etAnswer.setText("");
    }

    @Override
    public void showError()
    {
    }
}
