/*
 * Base for decimal-number answer controls backed by the EditText etAnswer. getAnswer normalises
 * the typed text, and validate runs that answer through a required check, then decimal-place and
 * min/max range checks, then the question's validation pattern. It sets error along the way, and
 * also errorHeader for pattern failures. Range and precision messages come from label templates
 * chosen by the question's error message code.
 */
package com.galrenor.library.customcontrols;

import android.text.TextUtils;
import android.widget.EditText;

import com.galrenor.library.constants.Constants;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.GalreNorUtil;

import org.apache.commons.lang3.math.NumberUtils;

public class DecimalTextBoxBase extends BaseControl {
    EditText etAnswer;
    protected boolean insideGrid = false;

    DecimalTextBoxBase(QuestionTable question, boolean insideGrid) {
        super(question, insideGrid);
    }

    /**
     * Does nothing for decimal controls.
     */
    @Override
    public void showError() {

    }

    @Override
    public void saveToDatabase() {
        // Delegates to the overload, passing null.
        this.saveToDatabase(null);
    }

    @Override
    public void setAnswer(String text) {
        // Null or empty text leaves the field's current content untouched.
        if (GalreNorUtil.hasValue(text)) {
            etAnswer.setText(text);
        }
    }

    @Override
    public String getAnswer() {
        String numericAnswer = etAnswer.getText().toString();
        if (!numericAnswer.isEmpty()) {
            // A leading plus is dropped, so "+12.5" becomes "12.5". Anything
            // NumberUtils.isParsable rejects, including empty text, comes back as "".
            if (numericAnswer.startsWith("+")) {
                numericAnswer = numericAnswer.substring((numericAnswer.indexOf('+') + 1), numericAnswer.length());
            }
        }
        return !NumberUtils.isParsable(numericAnswer) ? "" : numericAnswer;
    }

    @Override
    public Boolean validate() {
        return validate(getAnswer(), getMandatoryQstnErrMsg());
    }

    private Boolean validate(CharSequence text, String mandtoryQstnErrMsg) {
        // Reset on every run, so a header from an earlier pattern failure does not carry over.
        errorHeader = null;
        if (question.getRequired() && TextUtils.isEmpty(text)) {
            setError(getMandatoryQstnErrMsg());
            return false;
        }
        // An optional question left empty is valid without any range or pattern check.
        if (TextUtils.isEmpty(text)) {
            error = "";
            return true;
        }
        if (!isLengthAndPrecisionValid()) {
            // Type 1 controls get the mandatory-question message on a new line after the range
            // text.
            error = setErrorMessage() + (isType1 ? ("\n" + mandtoryQstnErrMsg) : "");
            return false;
        }
        // The pattern is checked only after precision and range have passed, and this failure gets
        // the Alert header.
        if (GalreNorUtil.patternNotMatched(question.getValidationPattern(), text.toString())) {
            error = question.getValidationMessage();
            errorHeader = Labels.instance().getAlert();
            return false;
        }

        error = "";
        return true;
    }

    private boolean isLengthAndPrecisionValid() {
        // Formula fields skip both the precision and the range check.
        if (question.getInfoFieldType() == Constants.INFO_FIELD_TYPE_FORMULA) return true;
        String str = getAnswer();
        double value;
        String afterNumber;
        int length = str.length();
        if (length == 0) {
            value = 0;
            afterNumber = "";
        } else if (str.equals(".") || str.endsWith(".")) {
            return false;
        } else {

            value = Double.parseDouble(str);
            // "12.345" gives afterNumber "345". "12" gives "0", a single digit, which passes the
            // decimals check whenever at least one decimal is allowed.
            if (str.contains(".")) {
                afterNumber = str.substring((str.indexOf('.') + 1));
            } else {
                afterNumber = "0";
            }
        }
        return checkLengthAndDecimalPrecision(value, afterNumber);
    }

    private boolean checkLengthAndDecimalPrecision(Double number, String afterNumber) {
        Integer numOfDecimal = question.getNumOfDecimal();
        String minLength = question.getMinLength();
        String maxLength = question.getMaxLength();

        // A configured count of zero decimals is treated as 2, here and in setErrorMessage.
        if (numOfDecimal == 0) {
            numOfDecimal = 2;
        }

        boolean flag = true;

        if (afterNumber.length() != 0) {
            // More fractional digits than allowed fails. With 2 allowed, "1.234" fails and "1.23"
            // passes.
            flag = !(afterNumber.length() > numOfDecimal);
        }

        if (!flag) return flag;

        // Both bounds are optional and inclusive. With min "1" and max "10", 10 passes and 10.5
        // fails; with neither bound set, any value passes.
        flag = (GalreNorUtil.hasValue(maxLength) && GalreNorUtil.hasValue(minLength) &&
                (number >= Double.parseDouble(minLength) && number <= Double.parseDouble(maxLength))) ||
                (!GalreNorUtil.hasValue(maxLength) && GalreNorUtil.hasValue(minLength) &&
                        number >= Double.parseDouble(minLength)) ||
                (GalreNorUtil.hasValue(maxLength) && !GalreNorUtil.hasValue(minLength) &&
                        number <= Double.parseDouble(maxLength)) ||
                (!GalreNorUtil.hasValue(maxLength) && !GalreNorUtil.hasValue(minLength));

        return flag;
    }

    private String setErrorMessage() {
        Integer numOfDecimal = question.getNumOfDecimal();
        String minLength = question.getMinLength();
        String maxLength = question.getMaxLength();

        if (numOfDecimal == 0) {
            numOfDecimal = 2;
        }

        // Each known code picks a label and fills {0} with min, {1} with max and {2} with the
        // decimal count. A missing or unknown code gives "".
        if (question.getErrorMessageCode() != null && !question.getErrorMessageCode().isEmpty()) {
            if (question.getErrorMessageCode().equalsIgnoreCase("textdecimal.error.message-1001"))
                return Labels.instance().getTxtDecimalErrorMessage1001().replace("{0}", String.valueOf(minLength))
                        .replace("{1}", String.valueOf(maxLength));
            else if (question.getErrorMessageCode().equalsIgnoreCase("textdecimal.error.message-1002"))
                return Labels.instance().getTxtDecimalErrorMessage1002().replace("{0}", String.valueOf(minLength))
                        .replace("{1}", String.valueOf(maxLength)).replace("{2}", String.valueOf(numOfDecimal));
            else if (question.getErrorMessageCode().equalsIgnoreCase("textdecimal.error.message-1003"))
                return Labels.instance().getTxtDecimalErrorMessage1003().replace("{0}", String.valueOf(minLength));
            else if (question.getErrorMessageCode().equalsIgnoreCase("textdecimal.error.message-1004"))
                return Labels.instance().getTxtDecimalErrorMessage1004().replace("{0}", String.valueOf(minLength))
                        .replace("{2}", String.valueOf(numOfDecimal));
            else if (question.getErrorMessageCode().equalsIgnoreCase("textdecimal.error.message-1005"))
                return Labels.instance().getTxtDecimalErrorMessage1005().replace("{1}", String.valueOf(maxLength));
            else if (question.getErrorMessageCode().equalsIgnoreCase("textdecimal.error.message-1006"))
                return Labels.instance().getTxtDecimalErrorMessage1006().replace("{1}", String.valueOf(maxLength))
                        .replace("{2}", String.valueOf(numOfDecimal));
            else if (question.getErrorMessageCode().equalsIgnoreCase("textdecimal.error.message-1007"))
                return Labels.instance().getTxtDecimalErrorMessage1007().replace("{2}", String.valueOf(numOfDecimal));
            else return "";
        }
        return "";
    }

    @Override
    public void clear() {
        super.clear();
        // Only type 1 controls also empty the text field.
        if (isType1) {
            etAnswer.setText("");
        }
    }
}
