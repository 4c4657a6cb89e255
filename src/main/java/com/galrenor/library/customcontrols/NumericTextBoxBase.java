/*
 * Numeric answer control shared by the two numeric text box layouts, covering reading, validating
 * and saving the answer. getAnswer strips a leading plus and turns text that is not a number into
 * an empty string, and validate works on that cleaned value. Validation runs in a fixed order: the
 * required check, then the OTP check for template type 8, then the min/max range check, then the
 * validation pattern. The OTP check compares the entry with the OTP that setOTP stored in the
 * metaData of mobileNumberControl. When it matches, both controls are marked verified, and
 * initControlForOTPTemplate later reads that flag to lock or unlock the field.
 */
package com.galrenor.library.customcontrols;

import android.text.TextUtils;
import android.widget.AutoCompleteTextView;

import com.google.gson.Gson;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.views.BaseActivity;
import com.ralvanix.util.TGUtil;

import java.util.HashMap;

import org.apache.commons.lang3.math.NumberUtils;

public class NumericTextBoxBase extends BaseControl {

    /**
     * Subclasses assign this in their initView. Every method here reads it, so it must be set
     * before getAnswer, validate or setAnswer is called.
     */
    AutoCompleteTextView etAnswer;
    protected boolean insideGrid = false;
    /**
     * The phone number control whose metaData holds the real OTP and receives the verified flag.
     * It must be assigned before validate runs on an OTP-template question at a nonzero position.
     */
    public NumericTextBoxBase mobileNumberControl = null;

    /**
     * isType1 is true for NumericTextbox and false for NumericTextbox2. It decides whether clear
     * empties the field and whether the mandatory message is appended to range errors.
     */
    NumericTextBoxBase(QuestionTable questionModel, boolean isType1) {
        super(questionModel, isType1);
    }

    @Override
    public void saveToDatabase() {
        // The whole metaData map is written as JSON, so the real OTP and the verified flag are
        // saved together with the answer.
        String json = new Gson().toJson(metaData);
        saveToDatabase(json);
    }

    @Override
    public void setValueFromDatabase() {
        super.setValueFromDatabase();
        // This runs after the base restore so that getAnswer already sees the saved text when the
        // OTP lock state is decided.
        initControlForOTPTemplate();
    }

    @Override
    public String getAnswer() {
        // For example, "+123" gives "123" and "-7" stays "-7". "12a" is not parsable, so it gives
        // "", which means validate treats non-numeric text as empty.
        String answerText = etAnswer.getText().toString();
        if (!answerText.isEmpty()) {
            if (answerText.startsWith("+")) {
                answerText = answerText.substring(answerText.indexOf("+") + 1);
            }
            try {
                if (!NumberUtils.isParsable(answerText)) {
                    answerText = "";
                }
            } catch (Exception e) {
                GalreNorUtil.logD("Exception in NumberUtils");
            }
        }
        return answerText;
    }

    /**
     * Each bound applies only when the question has the matching length field. For example, with
     * max 100 and min 10, an entry of 150 fails. With only max 100 set, an entry of 5 passes, and
     * with neither bound set every value passes.
     */
    private Boolean getBooleanForValueCheck(Long maxValue, Long minValue, Long enteredValue) {
        Boolean isValid = false;
        if (GalreNorUtil.hasValue(question.getMaxLength())) {
            if (enteredValue <= maxValue) {
                if (GalreNorUtil.hasValue(question.getMinLength())) {
                    if (enteredValue >= minValue) {
                        isValid = true;
                    }
                } else {
                    isValid = true;
                }
            }
        } else if (GalreNorUtil.hasValue(question.getMinLength())) {
            if (enteredValue >= minValue) {
                isValid = true;
            }
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * A leading plus is dropped, so "+42" gives 42. A lone "-", empty text, or anything Long
     * cannot parse (a decimal, or a value past the long range) gives 0.
     */
    private long getEnteredValue(CharSequence enteredValue) {
        try {
            String text = enteredValue.toString();
            if (!text.isEmpty()) {
                if (text.startsWith("+"))
                    text = text.substring(1);
            }
            if (GalreNorUtil.hasValue(text) && !"-".equals(text)) {
                return Long.valueOf(text);
            }
        } catch (NumberFormatException ignored) {
        }
        return 0L;
    }

    /**
     * Code 1001 fills {0} with min and {1} with max, 1002 fills only {0}, and 1003 fills only {1}.
     * For example, a label "{0} to {1}" with min 1 and max 9 becomes "1 to 9". Any other code
     * falls back to the question's own message, and a null or empty code gives "".
     */
    private String setErrorMessage(Long maxValue, Long minValue) {
        String errorMessage = "";
        if (question.getErrorMessageCode() != null && !question.getErrorMessageCode().isEmpty()) {
            if (question.getErrorMessageCode().equalsIgnoreCase("textnumeric.error.message-1001")) {
                errorMessage = Labels.instance().getTxtNumericErrorMessage1001();
                errorMessage = errorMessage.replace("{0}", String.valueOf(minValue));
                errorMessage = errorMessage.replace("{1}", String.valueOf(maxValue));
            } else if (question.getErrorMessageCode().equalsIgnoreCase("textnumeric.error.message-1002")) {
                errorMessage = Labels.instance().getTxtNumericErrorMessage1002();
                errorMessage = errorMessage.replace("{0}", String.valueOf(minValue));
            } else if (question.getErrorMessageCode().equalsIgnoreCase("textnumeric.error.message-1003")) {
                errorMessage = Labels.instance().getTxtNumericErrorMessage1003();
                errorMessage = errorMessage.replace("{1}", String.valueOf(maxValue));
            } else {
                errorMessage = question.getErrorMessage();
            }
        }
        return errorMessage;
    }

    @Override
    public Boolean validate() {
        // Because the cleaned answer is passed in, non-numeric text counts as empty. It fails a
        // required question with the mandatory message and passes an optional one.
        return validate(getAnswer(), getMandatoryQstnErrMsg());
    }

    private Boolean validate(CharSequence answerText, String errMsg) {
        // The header is cleared first so that only the OTP and pattern failures below leave the
        // Alert header set.
        errorHeader = null;
        Long maxValue = getMaxValue();
        Long minValue = getMinValue();

        // An empty optional answer returns true at once and skips every later check. A lone "-" is
        // rejected with the mandatory message.
        if (question.getRequired() && TextUtils.isEmpty(answerText)) {
            error = errMsg;
            return false;
        } else if (TextUtils.isEmpty(answerText)) {
            error = "";
            return true;
        } else if (answerText.toString().length() == 1 && answerText.toString().contains("-")) {
            error = errMsg;
            return false;
        }

        // in the OTP template, every question after the first one must match the OTP
        if (TGUtil.hasValue(answerText) && question.getTemplateType() == 8
                && question.getPositionInTemplate() != 0) {

            // real OTP stored on the phone number control
            String realOTP = "" + mobileNumberControl.getMetaData().get(META_REAL_OTP);

            GalreNorUtil.logD("NumericTextBoxBase validate OTP : " + realOTP + " -> " + question.getQuestionText() + " = " + answerText);

            // verify OTP entered by comparing with real OTP
            if (!answerText.toString().equals(realOTP)) {
                GalreNorUtil.logD("NumericTextBoxBase validate: invalid " + answerText + " != " + realOTP);
                error = Labels.instance().getOtpMessageInvalid();
                errorHeader = Labels.instance().getAlert();
                return false;
            } else {
                GalreNorUtil.logD("NumericTextBoxBase validate: valid " + answerText + " = " + realOTP);

                // mark both the OTP and the phone number question as verified
                mobileNumberControl.getMetaData().put(META_IS_VERIFIED, "true");
                getMetaData().put(META_IS_VERIFIED, "true");
            }
        }

        // An OTP that matches still goes on to the range and pattern checks, so it must also
        // satisfy those.
        Boolean isValueValid = getBooleanForValueCheck(maxValue, minValue, getEnteredValue(answerText));
        if (!isValueValid) {
            // Theme-one controls add the mandatory message on a new line after the range message.
            error = setErrorMessage(maxValue, minValue) + (isType1 ? "\n" + errMsg : "");
        } else {
            // The pattern is checked only after the range check passes. A mismatch shows the
            // question's validation message under the Alert header.
            String validationPattern = question.getValidationPattern();
            if (GalreNorUtil.patternNotMatched(validationPattern, answerText.toString())) {
                error = question.getValidationMessage();
                errorHeader = Labels.instance().getAlert();
                return false;
            }
        }
        return isValueValid;
    }

    @Override
    public void clear() {
        super.clear();
        // Only theme-one controls empty the text field here.
        if (isType1)
            etAnswer.setText("");
    }

    @Override
    public void setAnswer(final String answer) {
        GalreNorUtil.logD("NumericTextBoxBase setAnswer [" + question.getQuestionText() + "]: " + answer);

        // The text is posted to the UI thread, and only when the context is a BaseActivity;
        // otherwise the answer is not shown. fromInit stays true during setText so that text
        // watchers skip the data lookup edit handling.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fromInit = true;
                    etAnswer.setText(answer);
                    fromInit = false;
                }
            });
        }
    }

    /**
     * Stores the OTP in the meta data so the entered OTP can be verified against it.
     */
    public void setOTP(String OTP) {
        // metaData may still be null if nothing was restored, so it is created on demand.
        if (metaData == null) {
            metaData = new HashMap<>();
        }
        metaData.put(META_REAL_OTP, OTP);

        GalreNorUtil.logD("NumericTextBoxBase setOTP: " + (new Gson().toJson(metaData)));
    }

    /**
     * If an answer is already saved for an OTP template question, initialises its UI state
     * according to its position in the template.
     */
    public void initControlForOTPTemplate() {
        try {
            // This acts only for an OTP template that already has a saved answer. It marks the
            // question read-only first, and any exception is dropped, leaving the UI as it was.
            if (TGUtil.hasValue(getAnswer()) && question.getTemplateType() == 8) {

                // disable question edit by default if answer is already given
                question.setReadOnly(true);

                // The view changes run on the UI thread when a BaseActivity is available, and
                // directly otherwise.
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initUIForOTP();
                        }
                    });
                } else {
                    initUIForOTP();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The field and lookup icon start disabled. Only questions after the first position are
     * enabled again, and only while they are not yet verified, so the phone number and any
     * verified OTP stay locked.
     */
    private void initUIForOTP() {

        // disable answer by default
        if (etAnswer != null) {
            etAnswer.setEnabled(false);
        }

        // disable datalookup icon by default
        if (dataLookup != null) {
            dataLookup.setEnabled(false);
        }

        // questions after the first one stay editable until the OTP is verified
        if (question.getPositionInTemplate() != 0) {

            if (!"true".equals(getMetaData().get(META_IS_VERIFIED))) {

                question.setReadOnly(false);

                if (etAnswer != null) {
                    etAnswer.setEnabled(true);
                }

                if (dataLookup != null) {
                    dataLookup.setEnabled(true);
                }
            }
        }
    }

    // meta data keys
    public static String META_REAL_OTP = "realOTP";
    /**
     * Both keys are stored in metaData, which saveToDatabase writes out as JSON. This lets the
     * real OTP and the verified flag survive a reload and drive initUIForOTP.
     */
    public static String META_IS_VERIFIED = "isVerified";

    @Override
    public void showError() {

    }
}
